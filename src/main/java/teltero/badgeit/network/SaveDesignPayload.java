/*
 * Sends a badge design to the server as a look, an optional edition size and a style.
 * SaveDesignHandler passes these fields unchanged to the open BadgeStationMenu's trySave.
 */
package teltero.badgeit.network;

import io.netty.buffer.ByteBuf;

import java.util.Optional;

import teltero.badgeit.badge.BadgeLook;
import teltero.badgeit.badge.BadgeStyle;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

/** Client -> Server: a badge design to save at the station, with its look,
 *  optional edition size and style. */
public record SaveDesignPayload(BadgeLook look, Optional<Integer> editionSize, BadgeStyle style)
        implements CustomPacketPayload {
    public static final Type<SaveDesignPayload> TYPE = new Type<>(
            ResourceLocation.fromNamespaceAndPath("badgeit", "save_design"));

    /**
     * The optional wrapper writes a presence boolean, then the VarInt only when a value is
     * present. No bound is placed on the value itself, so any int, negative included, decodes.
     */
    public static final StreamCodec<ByteBuf, SaveDesignPayload> STREAM_CODEC = StreamCodec.composite(
            BadgeLook.STREAM_CODEC, SaveDesignPayload::look,
            ByteBufCodecs.VAR_INT.apply(ByteBufCodecs::optional), SaveDesignPayload::editionSize,
            BadgeStyle.STREAM_CODEC, SaveDesignPayload::style,
            SaveDesignPayload::new);

    @Override
    public Type<? extends CustomPacketPayload> type() {
        // Every instance reports the single badgeit:save_design type.
        return TYPE;
    }
}
