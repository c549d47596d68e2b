package teltero.badgeit.block.corkboard;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.UUIDUtil;
import net.minecraft.world.item.DyeColor;
import net.minecraft.world.phys.Vec2;
import net.minecraft.world.phys.Vec3;

/**
 * A colored string run between two pins, which may sit on different boards. The two
 * endpoints carry the pin geometry so the length of the string and its
 * connection points can be computed here.
 */
public record BoardString(UUID id, BlockPos from, int fromPin, int fromX, int fromY, Direction fromFacing, BlockPos to, int toPin, int toX, int toY, Direction toFacing, DyeColor color, boolean glowing) {
    /**
     * "glowing" defaults to false when the field is absent.
     */
    public static final Codec<BoardString> CODEC = RecordCodecBuilder.create(instance -> instance.group(
            UUIDUtil.CODEC.fieldOf("id").forGetter(BoardString::id),
            BlockPos.CODEC.fieldOf("from").forGetter(BoardString::from),
            Codec.INT.fieldOf("from_pin").forGetter(BoardString::fromPin),
            Codec.INT.fieldOf("from_x").forGetter(BoardString::fromX),
            Codec.INT.fieldOf("from_y").forGetter(BoardString::fromY),
            Direction.CODEC.fieldOf("from_facing").forGetter(BoardString::fromFacing),
            BlockPos.CODEC.fieldOf("to").forGetter(BoardString::to),
            Codec.INT.fieldOf("to_pin").forGetter(BoardString::toPin),
            Codec.INT.fieldOf("to_x").forGetter(BoardString::toX),
            Codec.INT.fieldOf("to_y").forGetter(BoardString::toY),
            Direction.CODEC.fieldOf("to_facing").forGetter(BoardString::toFacing),
            DyeColor.CODEC.fieldOf("color").forGetter(BoardString::color),
            Codec.BOOL.optionalFieldOf("glowing", false).forGetter(BoardString::glowing)
    ).apply(instance, BoardString::new));

    /** Number of straight segments the sagging curve is built from. */
    public static final int SEGMENTS = 24;
    /** Keep the endpoints this far off the cork so they do not clip into it. */
    public static final double OFF_CORK = 0.00625;

    public boolean touches(BlockPos board, int pinIndex) {
        return from.equals(board) && fromPin == pinIndex || to.equals(board) && toPin == pinIndex;
    }

    public boolean links(BlockPos boardA, int pinIndexA, BlockPos boardB, int pinIndexB) {
        // Matches in either direction, so swapped endpoints still count as the same link.
        return from.equals(boardA) && fromPin == pinIndexA && to.equals(boardB) && toPin == pinIndexB
                || from.equals(boardB) && fromPin == pinIndexB && to.equals(boardA) && toPin == pinIndexA;
    }

    public BoardString withColor(DyeColor newColor) {
        return new BoardString(id, from, fromPin, fromX, fromY, fromFacing, to, toPin, toX, toY, toFacing, newColor, glowing);
    }

    public BoardString lit() {
        return new BoardString(id, from, fromPin, fromX, fromY, fromFacing, to, toPin, toX, toY, toFacing, color, true);
    }

    /** Whether both ends face the same way and lie in the same wall plane. */
    public boolean sameWall() {
        // Equal facings alone are not enough. The boards must also share the coordinate along that
        // facing's axis.
        return fromFacing == toFacing && from.get(fromFacing.getAxis()) == to.get(fromFacing.getAxis());
    }

    public Vec3 worldFrom() {
        return CorkboardBlock.pinWorldPosition(from, fromFacing, fromX, fromY, OFF_CORK);
    }

    public Vec3 worldTo() {
        return CorkboardBlock.pinWorldPosition(to, toFacing, toX, toY, OFF_CORK);
    }

    public double length() {
        return worldFrom().distanceTo(worldTo());
    }

    /** The endpoint on a wall, in that wall's pixel space. */
    public Vec2 fromIn(BlockPos board, Direction facing) {
        return pixels(board, facing, from, fromX, fromY);
    }

    public Vec2 toIn(BlockPos board, Direction facing) {
        return pixels(board, facing, to, toX, toY);
    }

    /** This string's endpoint on a wall, in pixels. */
    public Vec2 endIn(BlockPos board) {
        // A board matching neither end, or both, gives an answer. A board matching neither gets
        // the "to" end; one matching both gets the "from" end.
        return from.equals(board) ? new Vec2(fromX, fromY) : new Vec2(toX, toY);
    }

    /**
     * The unit direction the curve leaves this endpoint in, as a pixel
     * vector on the wall. The tangent at an endpoint points along the chord less
     * its sag, so it is not simply toward the other end.
     */
    public Vec2 leavesIn(BlockPos board, Direction facing) {
        boolean atFrom = from.equals(board);
        Vec3 here = atFrom ? worldFrom() : worldTo();
        Vec3 there = atFrom ? worldTo() : worldFrom();

        Vec3 delta = there.subtract(here);
        double sag = Math.min(0.08 * delta.length(), 0.5);
        Direction right = facing.getCounterClockWise();
        // Only the wall's horizontal axis counts, with the counter-clockwise side taken as +x.
        double x = delta.x * right.getStepX() + delta.z * right.getStepZ();
        // This is the curve's slope at t = 0 (chord minus 4·sag). It holds at either end, because
        // "here" and "there" are swapped for the far end.
        double y = delta.y - 4 * sag;

        double length = Math.hypot(x, y);
        // When the ends coincide there is no direction, so it falls back to straight down.
        return length < 1.0e-6 ? new Vec2(0, -1) : new Vec2((float) (x / length), (float) (y / length));
    }

    private static Vec2 pixels(BlockPos board, Direction facing, BlockPos other, int x, int y) {
        Direction right = facing.getCounterClockWise();
        BlockPos delta = other.subtract(board);
        int dx = delta.getX() * right.getStepX() + delta.getZ() * right.getStepZ();
        // Each block of offset is 16 pixels, so a pin at x = 3 on the board one block to the right
        // maps to x = 19.
        return new Vec2(dx * 16 + x, delta.getY() * 16 + y);
    }

    /** The sag of the curve, growing with its length up to a cap. */
    public static float sag(float pixelLength) {
        // The cap of 1.5 pixels is reached at a length of 18.75 pixels.
        return Math.min(0.08F * pixelLength, 1.5F);
    }

    /** A point on the sagging curve at the given segment index, in pixels. */
    public static Vec2 point(Vec2 s, Vec2 e, int segment) {
        float t = segment / (float) SEGMENTS;
        float len = (float) Math.hypot(e.x - s.x, e.y - s.y);
        float sag = sag(len);

        float x = s.x + (e.x - s.x) * t;
        // The drop 4·sag·t(1−t) is zero at both ends and peaks at exactly sag at t = 0.5. A
        // 10-pixel string sags 0.8 there.
        float y = s.y + (e.y - s.y) * t - (4 * sag * t * (1 - t));
        return new Vec2(x, y);
    }

    /** Pixel distance from a point to the sagging curve. */
    public static double distance(Vec2 s, Vec2 e, double px, double py) {
        // The result is approximate: it is the nearest of the 24 chords, not the true curve.
        double best = Double.MAX_VALUE;
        Vec2 prev = point(s, e, 0);
        for (int i = 1; i <= SEGMENTS; i++) {
            Vec2 curr = point(s, e, i);
            best = Math.min(best, distanceToSegment(prev, curr, px, py));
            prev = curr;
        }
        return best;
    }

    static double distanceToSegment(Vec2 a, Vec2 b, double px, double py) {
        double dx = b.x - a.x;
        double dy = b.y - a.y;
        double lenSq = dx * dx + dy * dy;
        // The projection is clamped to the segment. A zero-length segment measures to its start
        // point.
        double t = lenSq == 0 ? 0 : Math.max(0, Math.min(1, ((px - a.x) * dx + (py - a.y) * dy) / lenSq));
        return Math.hypot(a.x + t * dx - px, a.y + t * dy - py);
    }
}
