// Stand-in for Minecraft 1.21.1's LocalPlayer (only what this mod calls): the client's own player.
package net.minecraft.client.player;

import java.util.function.IntConsumer;

import com.mojang.authlib.GameProfile;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.GameType;

import org.jetbrains.annotations.Nullable;

public class LocalPlayer extends Player {
    private final Minecraft minecraft;
    // A real client tells the server with a packet that it closed a menu; the host sets this hook to
    // close the server side of the menu with the given container id.
    @Nullable
    public IntConsumer containerCloseHook;

    public LocalPlayer(Minecraft minecraft, ClientLevel level, GameProfile profile) {
        super(level, BlockPos.ZERO, 0.0F, profile);
        this.minecraft = minecraft;
    }

    private GameType gameMode() {
        return minecraft.gameMode == null ? GameType.SURVIVAL : minecraft.gameMode.getPlayerMode();
    }

    @Override
    public boolean isCreative() {
        return gameMode() == GameType.CREATIVE;
    }

    @Override
    public boolean isSpectator() {
        return gameMode() == GameType.SPECTATOR;
    }

    @Override
    public void closeContainer() {
        if (containerCloseHook == null) {
            throw new UnsupportedOperationException("closing a menu on the server is not wired in the stand-in yet");
        }
        containerCloseHook.accept(containerMenu.containerId);
        clientSideCloseContainer();
    }

    // Also what the host calls when the server closes the menu.
    public void clientSideCloseContainer() {
        super.closeContainer();
        minecraft.setScreen(null);
    }
}
