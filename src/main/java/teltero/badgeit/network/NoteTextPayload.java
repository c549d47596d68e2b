/*
 * Carries the edited lines of one corkboard pin's note from client to server, naming the board by
 * block position and the pin by its id. LINES_CODEC bounds each string to NOTE_MAX_CHARS and the
 * list to NOTE_LINES entries while decoding, so an oversized packet fails in the codec before
 * NoteTextHandler runs.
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

/** Client -> Server: the six note lines of the pin the open editor edits. */
public record NoteTextPayload(BlockPos pos, int pinId, List<String> lines) implements CustomPacketPayload {
    public static final Type<NoteTextPayload> TYPE = new Type<>(
            ResourceLocation.fromNamespaceAndPath("badgeit", "note_text"));

    /** Shared with {@link OpenNoteEditorPayload}: same line list, same caps. */
    static final StreamCodec<ByteBuf, List<String>> LINES_CODEC =
            ByteBufCodecs.stringUtf8(SheetKind.NOTE_MAX_CHARS).apply(ByteBufCodecs.list(SheetKind.NOTE_LINES));

    /**
     * The composite fixes the wire order as position, pin id as a VarInt, then the lines, and the
     * decoder reads them back in that same order.
     */
    public static final StreamCodec<ByteBuf, NoteTextPayload> STREAM_CODEC = StreamCodec.composite(
            BlockPos.STREAM_CODEC, NoteTextPayload::pos,
            ByteBufCodecs.VAR_INT, NoteTextPayload::pinId,
            LINES_CODEC, NoteTextPayload::lines,
            NoteTextPayload::new);

    @Override
    public Type<? extends CustomPacketPayload> type() {
        // Returning the shared TYPE constant ties every instance to the badgeit:note_text id.
        return TYPE;
    }
}
