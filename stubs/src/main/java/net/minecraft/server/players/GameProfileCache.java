// Stand-in for Minecraft 1.21.1's GameProfileCache (only what this mod calls): profiles of players seen by this
// server; there is no lookup service behind it.
package net.minecraft.server.players;

import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;

import com.mojang.authlib.GameProfile;

public class GameProfileCache {
    private final Map<String, GameProfile> byName = new ConcurrentHashMap<>();

    public void add(GameProfile profile) {
        byName.put(profile.getName().toLowerCase(Locale.ROOT), profile);
    }

    public Optional<GameProfile> get(String name) {
        return Optional.ofNullable(byName.get(name.toLowerCase(Locale.ROOT)));
    }

    /** Completes on another thread, like the real lookup. */
    public CompletableFuture<Optional<GameProfile>> getAsync(String name) {
        return CompletableFuture.supplyAsync(() -> get(name));
    }
}
