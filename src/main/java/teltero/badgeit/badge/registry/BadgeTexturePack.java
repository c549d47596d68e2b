package teltero.badgeit.badge.registry;

import java.util.Map;

import net.minecraft.resources.ResourceLocation;

/**
 * Raw PNG bytes the loaded datapacks ship, keyed by texture id, together with their total size.
 */
public record BadgeTexturePack(Map<ResourceLocation, byte[]> files, long totalBytes) {

    public static final BadgeTexturePack EMPTY = new BadgeTexturePack(Map.of(), 0L);

    public BadgeTexturePack {
        // This copies the map but not the arrays, so the byte arrays are still shared with the
        // caller.
        files = Map.copyOf(files);
    }

    public int size() {
        return files.size();
    }
}
