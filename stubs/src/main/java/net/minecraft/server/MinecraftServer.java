// Stand-in for Minecraft 1.21.1's MinecraftServer (only what this mod calls): the levels, the players and a task
// queue run on the server thread.
package net.minecraft.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.mojang.serialization.JsonOps;

import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.Executor;
import java.util.function.BooleanSupplier;

import net.minecraft.core.RegistryAccess;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.packs.resources.ClasspathResourceManager;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.server.players.GameProfileCache;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.DimensionDataStorage;
import net.minecraft.world.level.storage.loot.LootTable;
import net.neoforged.fml.ModList;

import org.jetbrains.annotations.Nullable;

public class MinecraftServer implements Executor {
    private final RegistryAccess registryAccess;
    private final Map<ResourceKey<Level>, ServerLevel> levels = new LinkedHashMap<>();
    private final PlayerList playerList;
    private final GameProfileCache profileCache = new GameProfileCache();
    private final RecipeManager recipeManager = new RecipeManager();
    @Nullable
    private ResourceManager resourceManager;
    private final Queue<Runnable> tasks = new ConcurrentLinkedQueue<>();
    private final Thread serverThread;
    private boolean runningTask;
    private int tickCount;

    /** Creates the overworld, whose saved data lives in {@code worldDirectory/data}. Called on the server thread. */
    public MinecraftServer(Path worldDirectory, RegistryAccess registryAccess) {
        this.serverThread = Thread.currentThread();
        this.registryAccess = registryAccess;
        DimensionDataStorage storage = new DimensionDataStorage(worldDirectory.resolve("data"), registryAccess);
        levels.put(Level.OVERWORLD, new ServerLevel(this, Level.OVERWORLD, storage));
        this.playerList = new PlayerList(this);
    }

    public ServerLevel overworld() {
        return levels.get(Level.OVERWORLD);
    }

    @Nullable
    public ServerLevel getLevel(ResourceKey<Level> dimension) {
        return levels.get(dimension);
    }

    public Iterable<ServerLevel> getAllLevels() {
        return List.copyOf(levels.values());
    }

    /** Filled by the host on each datapack reload. */
    public RecipeManager getRecipeManager() {
        return recipeManager;
    }

    public PlayerList getPlayerList() {
        return playerList;
    }

    @Nullable
    public GameProfileCache getProfileCache() {
        return profileCache;
    }

    public RegistryAccess registryAccess() {
        return registryAccess;
    }

    /** The datapack as of the host's last reload; read from the classpath at first use if the host has not reloaded. */
    public ResourceManager getResourceManager() {
        if (resourceManager == null) {
            resourceManager = new ClasspathResourceManager("data");
        }
        return resourceManager;
    }

    /** Set by the host on each datapack reload. */
    public void setResourceManager(ResourceManager resourceManager) {
        this.resourceManager = resourceManager;
    }

    /**
     * The datapack's loot table data/<namespace>/loot_table/<path>.json, read now; a missing file, or one whose
     * NeoForge conditions (neoforge:mod_loaded, the only kind known here) name an absent mod, gives an empty table.
     */
    public LootTable getLootTable(ResourceLocation id) {
        Optional<Resource> file = getResourceManager().getResource(
                ResourceLocation.fromNamespaceAndPath(id.getNamespace(), "loot_table/" + id.getPath() + ".json"));
        if (file.isEmpty()) {
            return LootTable.EMPTY;
        }
        try (Reader reader = file.get().openAsReader()) {
            JsonElement json = JsonParser.parseReader(reader);
            JsonArray conditions = json.getAsJsonObject().getAsJsonArray("neoforge:conditions");
            if (conditions != null && !conditions.asList().stream()
                    .allMatch(condition -> ModList.get().isLoaded(condition.getAsJsonObject().get("modid").getAsString()))) {
                return LootTable.EMPTY;
            }
            return LootTable.DIRECT_CODEC.parse(JsonOps.INSTANCE, json)
                    .getOrThrow(message -> new IllegalStateException("Loot table " + id + ": " + message));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public int getTickCount() {
        return tickCount;
    }

    public boolean isSameThread() {
        return Thread.currentThread() == serverThread;
    }

    /** Runs at once on the server thread, else queued for the next tick. */
    @Override
    public void execute(Runnable task) {
        if (runningTask || !isSameThread()) {
            tasks.add(task);
        } else {
            task.run();
        }
    }

    public void runAllTasks() {
        Runnable task;
        while ((task = tasks.poll()) != null) {
            runningTask = true;
            try {
                task.run();
            } finally {
                runningTask = false;
            }
        }
    }

    /** One server tick: queued tasks, then every level. */
    public void tickServer(BooleanSupplier hasTimeLeft) {
        runAllTasks();
        tickCount++;
        for (ServerLevel level : getAllLevels()) {
            level.tick(hasTimeLeft);
        }
    }

    /** Writes every level's saved data to the world folder. */
    public boolean saveEverything(boolean suppressLogs, boolean flush, boolean force) {
        for (ServerLevel level : getAllLevels()) {
            level.getDataStorage().save();
        }
        return true;
    }

    public void stopServer() {
        runAllTasks();
        saveEverything(false, true, true);
    }
}
