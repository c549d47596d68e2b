package teltero.badgeit.client.render;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import teltero.badgeit.badge.ColourSpec;
import teltero.badgeit.badge.registry.BadgeLayerResolver;
import teltero.badgeit.badge.registry.BadgeRegistries;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.resources.ResourceLocation;

/**
 * Composites a single part into its own dynamic texture and caches the result,
 * dropping the least recently used icons once the cache is full.
 */
public final class PartIconCache {
	// each entry holds a registered texture, so the bound also limits texture memory
	private static final int MAX_ENTRIES = 256;
	private static final int SIZE = 16;
	/**
	 * The composite is three cells wide. Draw maps u 0..16 onto the first third of it.
	 */
	private static final int TEXTURE_WIDTH = BadgeCompositor.REGIONS * SIZE;

	/**
	 * Colour and main-part flag are part of the key, so one texture tinted two ways gets two
	 * entries.
	 */
	private record Key(ResourceLocation texture, ColourSpec colour, boolean mainPart) {}

	// access-ordered, so iteration starts at the least recently used entry
	private static final Map<Key, ResourceLocation> CACHE = new LinkedHashMap<>(64, 0.75f, true);
	/**
	 * Ids only count up and are never reused, even after clear, so a new icon never takes a
	 * released id.
	 */
	private static int nextId;

	private PartIconCache() {}

	/** Draws the first 16x16 cell of the composited part. */
	public static void draw(GuiGraphics graphics, ResourceLocation texture, ColourSpec colour, boolean mainPart, int x, int y) {
		graphics.blit(get(texture, colour, mainPart), x, y, 0, 0, 0, SIZE, SIZE, TEXTURE_WIDTH, SIZE);
	}

	private static ResourceLocation get(ResourceLocation texture, ColourSpec colour, boolean mainPart) {
		Key key = new Key(texture, colour, mainPart);
		// A hit on the access-ordered map also marks the entry as most recently used.
		ResourceLocation cached = CACHE.get(key);
		if (cached != null) {
			return cached;
		}
		BadgeCompositor.Composite composite = BadgeCompositor.compose(
				List.of(new BadgeLayerResolver.ResolvedLayer(texture, colour, mainPart)),
				0,
				BadgeRegistries.client(),
				SyncedTextureProvider.INSTANCE
		);
		ResourceLocation id = ResourceLocation.fromNamespaceAndPath("badgeit", "dynamic/icon/" + nextId++);
		Minecraft.getInstance().getTextureManager().register(id, new DynamicTexture(composite.image()));
		CACHE.put(key, id);
		// Runs after the put, so the new entry is the most recent and survives. At 257 entries
		// only the eldest is released.
		evictWhileOversized();
		return id;
	}

	public static void clear() {
		TextureManager manager = Minecraft.getInstance().getTextureManager();
		// Textures are released before the map is emptied, or they would stay registered with no
		// way to free them.
		CACHE.values().forEach(manager::release);
		CACHE.clear();
	}

	private static void evictWhileOversized() {
		TextureManager manager = Minecraft.getInstance().getTextureManager();
		Iterator<ResourceLocation> eldest = CACHE.values().iterator();
		// The iterator is taken once. Removing through it keeps it valid while the loop drops
		// entries.
		while (CACHE.size() > MAX_ENTRIES && eldest.hasNext()) {
			manager.release(eldest.next());
			eldest.remove();
		}
	}
}
