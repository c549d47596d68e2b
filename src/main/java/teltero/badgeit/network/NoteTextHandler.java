package teltero.badgeit.network;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import teltero.badgeit.block.corkboard.CorkboardBlockEntity;
import teltero.badgeit.block.corkboard.Pin;
import teltero.badgeit.block.corkboard.SheetKind;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.FilteredText;
import net.minecraft.util.StringUtil;
import net.minecraft.world.phys.Vec3;

/** Receives a note's lines from the client, relays them through the server's
 *  text filter, and writes the filtered result to the pin. Everything is
 *  re-validated here since the packet comes from an untrusted client. */
public final class NoteTextHandler {
    /**
     * Reach is measured to the block centre and compared squared: 8 blocks gives 64.
     */
    private static final double REACH = 8.0;

    private NoteTextHandler() {}

    /**
     * Drops the packet unless the pin still holds paper within reach. Always sends exactly six
     * lines to the filter, padding missing ones with "" and ignoring any beyond six.
     */
    public static void handle(ServerPlayer player, NoteTextPayload payload) {
        if (paper(player, payload).isEmpty()) return;

        List<String> raw = new ArrayList<>();
        for (int i = 0; i < SheetKind.NOTE_LINES; i++) {
            String line = i < payload.lines().size() ? StringUtil.filterText(payload.lines().get(i)) : "";
            // lines longer than 64 characters are cut before filtering
            raw.add(line.length() > SheetKind.NOTE_MAX_CHARS ? line.substring(0, SheetKind.NOTE_MAX_CHARS) : line);
        }

        // The filter replies asynchronously. Running write on player.server puts it back on the
        // server thread, but the board may have changed by then, which is why write checks paper
        // again.
        player.getTextFilter().processMessageBundle(raw)
                .thenAcceptAsync(filtered -> write(player, payload, filtered), player.server);
    }

    private static void write(ServerPlayer player, NoteTextPayload payload, List<FilteredText> filtered) {
        if (!(player.level().getBlockEntity(payload.pos()) instanceof CorkboardBlockEntity board)) return;
        // A line the filter rejects is stored as an empty string.
        paper(player, payload).ifPresent(pin -> board.note(pin, filtered.stream().map(FilteredText::filteredOrEmpty).toList()));
    }

    /** Re-checks everything the payload claims, both on receipt and once the
     *  filter pass has finished. */
    private static Optional<Pin> paper(ServerPlayer player, NoteTextPayload payload) {
        if (player.isRemoved()
                || player.position().distanceToSqr(Vec3.atCenterOf(payload.pos())) > REACH * REACH) {
            return Optional.empty();
        }
        if (!(player.level().getBlockEntity(payload.pos()) instanceof CorkboardBlockEntity board)) {
            return Optional.empty();
        }
        return board.pinById(payload.pinId()).filter(Pin::holdsPaper);
    }
}
