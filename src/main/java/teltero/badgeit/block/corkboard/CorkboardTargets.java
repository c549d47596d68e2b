package teltero.badgeit.block.corkboard;

import java.util.List;
import java.util.Optional;

import net.minecraft.core.Direction;
import net.minecraft.world.phys.Vec2;

import org.jetbrains.annotations.Nullable;

/// Finds which [Pin], sheet or [BoardString] of a corkboard lies under a point in the board's
/// own plane.
public final class CorkboardTargets {

    public enum Kind {
        BADGE,
        TACK,
        SHEET,
        STRING
    }

    /// `pin` is null exactly when [#kind] is [Kind#STRING]; see [#pinOrThrow] and [#string].
    public record Target(Kind kind, @Nullable Pin pin, @Nullable BoardString string) {

        /// The pin this target is on, for the kinds that have one.
        public Pin pinOrThrow() {
            if (pin == null) {
                throw new IllegalStateException("not a pin target: " + kind);
            }

            return pin;
        }

        @Nullable
        public Pin pin() {
            return pin;
        }

        @Nullable
        public BoardString string() {
            return string;
        }
    }

    /// How far off a string a point still picks it.
    private static final double STRING_REACH = 1.0D;
    /// Length of the stub checked for a string that leaves toward another board.
    private static final double ROPE_STUB = 6.0D;

    private CorkboardTargets() {
    }

    /// - Pins come first, then sheets, then the closest string within reach.
    public static Optional<Target> nearest(CorkboardBlockEntity board, double px, double py) {
        // A pin wins even when a sheet or string is nearer. A sheet wins over any string.
        Target best = nearestPin(board.pins(), px, py);
        if (best == null) {
            best = nearestSheet(board.pins(), px, py);
        }
        if (best == null) {
            best = nearestString(board, px, py);
        }

        return Optional.ofNullable(best);
    }

    private static @Nullable Target nearestPin(List<Pin> pins, double px, double py) {
        Pin best = null;
        double bestDistance = 0;
        for (Pin pin : pins) {
            double distance = pin.distanceTo(px, py);
            // With `<=`, the later pin in the list wins a tie.
            if (distance <= pin.kind().grabRadius() && (best == null || distance <= bestDistance)) {
                best = pin;
                bestDistance = distance;
            }
        }

        // A stack that is not a recognised pin reports as BADGE, through Pin#kind.
        return best == null ? null : new Target(best.kind() == PinKind.BADGE ? Kind.BADGE : Kind.TACK, best, null);
    }

    /// A sheet is picked anywhere inside its area (`Pin#sheetContains`). Where sheets overlap, the one
    /// whose centre is closest wins.
    private static @Nullable Target nearestSheet(List<Pin> pins, double px, double py) {
        Pin best = null;
        double bestDistance = 0;
        for (Pin pin : pins) {
            if (!pin.sheetContains(px, py)) {
                continue;
            }

            // Measured to the sheet's centre, SIZE / 2 = 4 below the pin, because the sheet hangs
            // below it.
            double distance = Math.hypot(pin.x() - px, (pin.y() - SheetKind.SIZE / 2) - py);
            if (best == null || distance <= bestDistance) {
                best = pin;
                bestDistance = distance;
            }
        }

        return best == null ? null : new Target(Kind.SHEET, best, null);
    }

    private static @Nullable Target nearestString(CorkboardBlockEntity board, double px, double py) {
        // The facing is needed to place string ends in this board's plane.
        Direction facing = board.getBlockState().getValue(CorkboardBlock.FACING);
        BoardString best = null;
        double bestDistance = 0;
        for (BoardString string : board.strings()) {
            double distance;
            // A string on this wall is measured end to end; one leaving for another board only
            // along a short stub from its end on this board.
            if (string.sameWall()) {
                Vec2 a = string.fromIn(board.getBlockPos(), facing);
                Vec2 b = string.toIn(board.getBlockPos(), facing);
                distance = BoardString.distance(a, b, px, py);
            } else {
                Vec2 end = string.endIn(board.getBlockPos());
                Vec2 leaves = string.leavesIn(board.getBlockPos(), facing);
                // The stub runs from the end on this board along `leaves`, scaled by ROPE_STUB.
                Vec2 stub = new Vec2(end.x + leaves.x * (float) ROPE_STUB, end.y + leaves.y * (float) ROPE_STUB);
                distance = BoardString.distanceToSegment(end, stub, px, py);
            }

            // With a strict `<`, the earlier string in the list wins a tie.
            if (distance <= STRING_REACH && (best == null || distance < bestDistance)) {
                best = string;
                bestDistance = distance;
            }
        }

        return best == null ? null : new Target(Kind.STRING, null, best);
    }

}
