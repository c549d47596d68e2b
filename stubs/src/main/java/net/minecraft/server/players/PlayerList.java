// Stand-in for Minecraft 1.21.1's PlayerList (only what this mod calls).
package net.minecraft.server.players;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

import org.jetbrains.annotations.Nullable;

public class PlayerList {
    private final MinecraftServer server;
    private final List<ServerPlayer> players = new ArrayList<>();

    public PlayerList(MinecraftServer server) {
        this.server = server;
    }

    /** Adds the player to the server and to its level, and remembers its profile. */
    public void placeNewPlayer(ServerPlayer player) {
        // Takes only the player; Minecraft's version also takes the connection, loads saved player
        // data and sends join packets.
        players.add(player);
        player.serverLevel().addNewPlayer(player);
        GameProfileCache cache = server.getProfileCache();
        if (cache != null) {
            cache.add(player.getGameProfile());
        }
    }

    public void remove(ServerPlayer player) {
        player.serverLevel().removePlayer(player);
        players.remove(player);
        player.discard();
    }

    public List<ServerPlayer> getPlayers() {
        return players;
    }

    @Nullable
    public ServerPlayer getPlayerByName(String name) {
        for (ServerPlayer player : players) {
            if (player.getGameProfile().getName().equalsIgnoreCase(name)) {
                return player;
            }
        }
        return null;
    }

    @Nullable
    public ServerPlayer getPlayer(UUID id) {
        for (ServerPlayer player : players) {
            if (player.getUUID().equals(id)) {
                return player;
            }
        }
        return null;
    }
}
