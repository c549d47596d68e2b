// Stand-in for NeoForge's PacketDistributor (only what this mod calls).
package net.neoforged.neoforge.network;

import java.util.function.BiConsumer;
import java.util.function.Consumer;

import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;

public final class PacketDistributor {
    // Delivery is the host's part: it sets these hooks (encode with the payload's codec, decode and
    // handle on the other side). Sending while a hook is unset throws IllegalStateException.
    public static volatile BiConsumer<ServerPlayer, CustomPacketPayload> toPlayer;
    public static volatile Consumer<CustomPacketPayload> toServer;

    private PacketDistributor() {
    }

    public static void sendToPlayer(ServerPlayer player, CustomPacketPayload payload, CustomPacketPayload... payloads) {
        BiConsumer<ServerPlayer, CustomPacketPayload> hook = toPlayer;
        if (hook == null) {
            throw new IllegalStateException("No host delivers payloads to players");
        }
        hook.accept(player, payload);
        for (CustomPacketPayload p : payloads) {
            hook.accept(player, p);
        }
    }

    public static void sendToServer(CustomPacketPayload payload, CustomPacketPayload... payloads) {
        Consumer<CustomPacketPayload> hook = toServer;
        if (hook == null) {
            throw new IllegalStateException("No host delivers payloads to the server");
        }
        hook.accept(payload);
        for (CustomPacketPayload p : payloads) {
            hook.accept(p);
        }
    }
}
