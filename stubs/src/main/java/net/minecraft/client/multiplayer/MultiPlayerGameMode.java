// Stand-in for Minecraft 1.21.1's MultiPlayerGameMode (only what this mod calls). A real client sends
// these actions to the server as packets; here the host sets each hook to run the server side of it.
package net.minecraft.client.multiplayer;

import net.minecraft.client.Minecraft;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameType;

import org.jetbrains.annotations.Nullable;

public class MultiPlayerGameMode {
    private final Minecraft minecraft;
    private GameType localPlayerMode = GameType.SURVIVAL;
    @Nullable
    public SlotClickHook slotClickHook;
    @Nullable
    public ButtonClickHook buttonClickHook;
    @Nullable
    public CreativeSlotHook creativeSlotHook;

    public MultiPlayerGameMode(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    // The game mode the server gave this player; the player's abilities follow it.
    public void setLocalMode(GameType mode) {
        localPlayerMode = mode;
        if (minecraft.player != null) {
            mode.updatePlayerAbilities(minecraft.player.getAbilities());
        }
    }

    public GameType getPlayerMode() {
        return localPlayerMode;
    }

    // The client predicts the click on its own copy of the menu, as vanilla does, then tells the server.
    public void handleInventoryMouseClick(int containerId, int slotId, int button, ClickType type, Player player) {
        SlotClickHook hook = require(slotClickHook, "slot clicks");
        if (player.containerMenu.containerId == containerId) {
            player.containerMenu.clicked(slotId, button, type, player);
        }
        hook.click(containerId, slotId, button, type);
    }

    public void handleInventoryButtonClick(int containerId, int buttonId) {
        require(buttonClickHook, "menu button clicks").click(containerId, buttonId);
    }

    public void handleCreativeModeItemAdd(ItemStack stack, int slotId) {
        require(creativeSlotHook, "creative slot changes").set(stack.copy(), slotId);
    }

    private static <H> H require(@Nullable H hook, String what) {
        if (hook == null) {
            throw new UnsupportedOperationException("sending " + what + " to the server is not wired in the stand-in yet");
        }
        return hook;
    }

    @FunctionalInterface
    public interface SlotClickHook {
        void click(int containerId, int slotId, int button, ClickType type);
    }

    @FunctionalInterface
    public interface ButtonClickHook {
        void click(int containerId, int buttonId);
    }

    @FunctionalInterface
    public interface CreativeSlotHook {
        void set(ItemStack stack, int slotId);
    }
}
