// Stand-in for NeoForge's IPayloadContext (only what this mod calls); the host implements it.
package net.neoforged.neoforge.network.handling;

import java.util.concurrent.CompletableFuture;

import net.minecraft.world.entity.player.Player;

public interface IPayloadContext {
    CompletableFuture<Void> enqueueWork(Runnable task);

    // The receiving client's player, or the sending player on the server.
    Player player();
}
