/*
 * Hands out serial numbers per data-pack badge id, persisted as overworld saved data so that
 * numbering continues across restarts. get returns the stored instance, and load and save convert
 * the id-to-count map under "counters". next raises the stored count and marks the data dirty, so
 * the new value is written on the next save.
 */
package teltero.badgeit.badge.db;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;

import java.util.LinkedHashMap;
import java.util.Map;

import teltero.badgeit.BadgeIt;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtOps;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.saveddata.SavedData;

/** Server-wide serial counter per data-pack badge id. */
public final class DataBadgeCounters extends SavedData {

    private static final String NAME = "badgeit_data_badges";
    private static final String KEY_COUNTERS = "counters";

    /**
     * Encodes the counters as a map from resource location keys to int values.
     */
    private static final Codec<Map<ResourceLocation, Integer>> CODEC =
            Codec.unboundedMap(ResourceLocation.CODEC, Codec.INT);

    private final Map<ResourceLocation, Integer> counters = new LinkedHashMap<>();

    private DataBadgeCounters() { }

    public static DataBadgeCounters get(MinecraftServer server) {
        return server.overworld().getDataStorage().computeIfAbsent(
                new SavedData.Factory<>(DataBadgeCounters::new, DataBadgeCounters::load, null),
                NAME);
    }

    private static DataBadgeCounters load(CompoundTag tag, HolderLookup.Provider registries) {
        DataBadgeCounters counters = new DataBadgeCounters();
        DataResult<Map<ResourceLocation, Integer>> parsed = CODEC.parse(NbtOps.INSTANCE, tag.get(KEY_COUNTERS));
        // Entries that fail to decode are dropped and the rest are kept. A dropped id counts again
        // from 1 on its next call.
        parsed.error().ifPresent(error -> BadgeIt.LOGGER.error(
                "Data badge counters are damaged, some were reset: {}", error.message()));
        parsed.resultOrPartial().ifPresent(counters.counters::putAll);
        return counters;
    }

    @Override
    public CompoundTag save(CompoundTag tag, HolderLookup.Provider registries) {
        Tag map = CODEC.encodeStart(NbtOps.INSTANCE, counters)
                .getOrThrow(message -> new IllegalStateException("Cannot save data badge counters: " + message));
        tag.put(KEY_COUNTERS, map);
        return tag;
    }

    /** Next serial (starting at 1) for the given data badge. */
    public int next(ResourceLocation id) {
        // An unseen id defaults to 0, so its first call stores and returns 1 and its second
        // returns 2. Past Integer.MAX_VALUE the int addition wraps.
        int number = counters.getOrDefault(id, 0) + 1;
        counters.put(id, number);
        setDirty();
        return number;
    }
}
