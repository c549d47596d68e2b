package teltero.badgeit.network;

import teltero.badgeit.block.station.BadgeStationMenu;

import net.minecraft.server.level.ServerPlayer;

/** Routes a design submission to the player's open badge station menu. */
public final class SaveDesignHandler {
    private SaveDesignHandler() {}

    public static void handle(ServerPlayer player, SaveDesignPayload payload) {
        // Ignored unless the player's open menu is a badge station. The payload's values reach
        // trySave unchecked here.
        if (player.containerMenu instanceof BadgeStationMenu menu) {
            menu.trySave(player, payload.look(), payload.editionSize(), payload.style());
        }
    }
}
