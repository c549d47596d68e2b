/*
 * Uses the same layout as NoteTextPayload: position, VarInt pin id, then lines through the shared
 * LINES_CODEC. Lines sent to fill the editor are therefore held to the same caps as the lines it
 * sends back. messages() converts the received list into the fixed-length array the editor works
 * with.
 */
package teltero.badgeit.network;

import io.netty.buffer.ByteBuf;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import teltero.badgeit.block.corkboard.SheetKind;

/** Opens the six-line note editor for a pin, carrying the current lines so
 *  the editor starts filled. */
public record OpenNoteEditorPayload(BlockPos pos, int pinId, List<String> lines) implements CustomPacketPayload {
    public static final Type<OpenNoteEditorPayload> TYPE = new Type<>(
            ResourceLocation.fromNamespaceAndPath("badgeit", "open_note_editor"));

    /**
     * Reusing NoteTextPayload.LINES_CODEC keeps the string and list limits identical in both
     * directions.
     */
    public static final StreamCodec<ByteBuf, OpenNoteEditorPayload> STREAM_CODEC = StreamCodec.composite(
            BlockPos.STREAM_CODEC, OpenNoteEditorPayload::pos,
            ByteBufCodecs.VAR_INT, OpenNoteEditorPayload::pinId,
            NoteTextPayload.LINES_CODEC, OpenNoteEditorPayload::lines,
            OpenNoteEditorPayload::new);

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    /** Exactly six lines, missing ones filled with empty strings. */
    public String[] messages() {
        // The array length is always NOTE_LINES, whatever the list length.
        String[] messages = new String[SheetKind.NOTE_LINES];
        for (int i = 0; i < messages.length; i++) {
            // For example, with three received lines, slots 0 to 2 copy them and every later slot
            // holds an empty string. Because the codec caps the list at NOTE_LINES, no entry is
            // dropped.
            messages[i] = i < lines.size() ? lines.get(i) : "";
        }
        return messages;
    }
}
