// Stand-in for Minecraft 1.21.1's MapItemSavedData (only what this mod calls): a map's 128x128 colour canvas.
package net.minecraft.world.level.saveddata.maps;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.HolderLookup;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.saveddata.SavedData;

public class MapItemSavedData extends SavedData {
    public static final int SIZE = 128;

    public final int centerX;
    public final int centerZ;
    public final ResourceKey<Level> dimension;
    public final byte scale;
    public final boolean locked;
    public byte[] colors = new byte[SIZE * SIZE];
    private final List<MapDecoration> decorations = new ArrayList<>();

    private MapItemSavedData(int centerX, int centerZ, byte scale, boolean locked, ResourceKey<Level> dimension) {
        this.centerX = centerX;
        this.centerZ = centerZ;
        this.scale = scale;
        this.locked = locked;
        this.dimension = dimension;
    }

    public static SavedData.Factory<MapItemSavedData> factory() {
        return new SavedData.Factory<>(() -> {
            throw new IllegalStateException("Should never create an empty map saved data");
        }, MapItemSavedData::load, null);
    }

    /** A blank map whose canvas is aligned to the grid of its scale. */
    public static MapItemSavedData createFresh(double x, double z, byte scale, ResourceKey<Level> dimension) {
        int size = SIZE * (1 << scale);
        int centerX = Math.floorDiv((int) Math.floor(x) + 64, size) * size + size / 2 - 64;
        int centerZ = Math.floorDiv((int) Math.floor(z) + 64, size) * size + size / 2 - 64;
        return new MapItemSavedData(centerX, centerZ, scale, false, dimension);
    }

    public static MapItemSavedData load(CompoundTag tag, HolderLookup.Provider registries) {
        // Minecraft throws when it cannot read the dimension; this stub uses the overworld
        // whenever tryParse gives null.
        ResourceLocation dimensionId = ResourceLocation.tryParse(tag.getString("dimension"));
        ResourceKey<Level> dimension = dimensionId == null ? Level.OVERWORLD
                : ResourceKey.create(Registries.DIMENSION, dimensionId);
        // Tracking flags, banners and frames, which Minecraft also reads, are ignored here.
        MapItemSavedData data = new MapItemSavedData(tag.getInt("xCenter"), tag.getInt("zCenter"),
                (byte) Math.max(0, Math.min(tag.getByte("scale"), 4)), tag.getBoolean("locked"), dimension);
        byte[] colors = tag.getByteArray("colors");
        if (colors.length == SIZE * SIZE) {
            data.colors = colors;
        }
        return data;
    }

    @Override
    public CompoundTag save(CompoundTag tag, HolderLookup.Provider registries) {
        tag.putString("dimension", dimension.location().toString());
        tag.putInt("xCenter", centerX);
        tag.putInt("zCenter", centerZ);
        tag.putByte("scale", scale);
        tag.putByteArray("colors", colors);
        tag.putBoolean("locked", locked);
        return tag;
    }

    /**
     * Always empty in this stub, as nothing adds to the list; Minecraft fills it with player,
     * banner and frame markers.
     */
    public Iterable<MapDecoration> getDecorations() {
        return decorations;
    }

    /** A rectangle of the canvas, as sent to clients. */
    public record MapPatch(int startX, int startY, int width, int height, byte[] mapColors) {
    }
}
