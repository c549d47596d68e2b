/*
 * Keeps every registered badge design in an id-keyed map stored as Minecraft saved data on the
 * overworld, so the table persists with the world. get returns the shared instance under NAME, and
 * load and save convert the map to and from a "designs" list through DesignRecord.CODEC. register,
 * mint and update never edit a record in place: each stores a new immutable record under the same
 * id and calls setDirty so the change is written on the next save. The lookups by id, by minter
 * and newest-first all read only the in-memory map.
 */
package teltero.badgeit.badge.db;

import com.mojang.serialization.DataResult;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;

import teltero.badgeit.BadgeIt;
import teltero.badgeit.badge.BadgeLook;
import teltero.badgeit.badge.BadgeStyle;
import teltero.badgeit.badge.PlayerRef;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtOps;
import net.minecraft.nbt.Tag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.saveddata.SavedData;

import org.jetbrains.annotations.Nullable;

/** Server saved-data table of registered badge designs. */
public final class BadgeDesignDatabase extends SavedData {

    private static final String NAME = "badgeit_designs";
    private static final String KEY_DESIGNS = "designs";

    /**
     * LinkedHashMap keeps insertion order, so the saved list and createdBy results follow
     * registration order, and a put for an existing id keeps that id's original position.
     */
    private final Map<UUID, DesignRecord> records = new LinkedHashMap<>();

    private BadgeDesignDatabase() { }

    public static BadgeDesignDatabase get(MinecraftServer server) {
        // computeIfAbsent returns the instance already held for NAME. On first use it reads the
        // file through load, or builds an empty table with the constructor if no file exists.
        return server.overworld().getDataStorage().computeIfAbsent(
                new SavedData.Factory<>(BadgeDesignDatabase::new, BadgeDesignDatabase::load, null),
                NAME);
    }

    private static BadgeDesignDatabase load(CompoundTag tag, HolderLookup.Provider registries) {
        BadgeDesignDatabase db = new BadgeDesignDatabase();
        DataResult<List<DesignRecord>> parsed = DesignRecord.CODEC.listOf()
                .parse(NbtOps.INSTANCE, tag.get(KEY_DESIGNS));
        // A damaged list only logs an error and does not abort loading: resultOrPartial keeps
        // whatever entries did decode, so bad entries are dropped rather than the whole table.
        parsed.error().ifPresent(error -> BadgeIt.LOGGER.error(
                "Badge design database is damaged, some designs were skipped: {}", error.message()));
        // Entries that share a design id collapse into one, and the later entry in the list wins.
        parsed.resultOrPartial().ifPresent(list -> list.forEach(record ->
                db.records.put(record.designId(), record)));
        return db;
    }

    @Override
    public CompoundTag save(CompoundTag tag, HolderLookup.Provider registries) {
        Tag list = DesignRecord.CODEC.listOf()
                .encodeStart(NbtOps.INSTANCE, new ArrayList<>(records.values()))
                .getOrThrow(message -> new IllegalStateException("Cannot save badge designs: " + message));
        tag.put(KEY_DESIGNS, list);
        return tag;
    }

    public Optional<DesignRecord> find(UUID designId) {
        return Optional.ofNullable(records.get(designId));
    }

    /** Registers a new design under a fresh, unused id. */
    public DesignRecord register(BadgeLook look, PlayerRef designer, Optional<Integer> editionSize,
                                 BadgeStyle style) {
        UUID id;
        // Redraws a random UUID until it is not already a key, so the id is unique within this
        // table even in the unlikely case of a collision.
        do id = UUID.randomUUID(); while (records.containsKey(id));
        DesignRecord record = DesignRecord.fresh(id, look, designer,
                System.currentTimeMillis(), editionSize, style);
        records.put(id, record);
        setDirty();
        return record;
    }

    public DesignRecord mint(DesignRecord record, UUID creator) {
        // The new value is built from the argument, not from the map, so the caller must pass the
        // current record or newer counts would be overwritten.
        DesignRecord minted = record.minted(creator);
        records.put(record.designId(), minted);
        setDirty();
        return minted;
    }

    public DesignRecord update(DesignRecord record, BadgeLook look, Optional<Integer> editionSize, BadgeStyle style) {
        DesignRecord updated = record.redesigned(look, editionSize, style);
        records.put(record.designId(), updated);
        setDirty();
        return updated;
    }

    public List<DesignRecord> createdBy(UUID creator) {
        return records.values().stream().filter(record -> record.createdBy(creator)).toList();
    }

    /** Newest first, optionally limited to one designer. */
    public List<DesignRecord> newestFirst(@Nullable UUID designer) {
        // A null designer returns every design. Sorting is by createdAt descending, so times 100,
        // 300 and 200 come out as 300, 200, 100, and equal times keep map order.
        return records.values().stream()
                .filter(record -> designer == null || record.designer().id().equals(designer))
                .sorted(Comparator.comparingLong(DesignRecord::createdAt).reversed())
                .toList();
    }
}
