/*
 * Reads badge textures from the resource packs as native images, loading each location at most
 * once and keeping the outcome in a map. A missing or undecodable texture is stored as an empty
 * result, so its warning is logged only on the first request and later calls return null at once.
 * Calling clear closes the stored images, and the next request loads from the packs again.
 */
package teltero.badgeit.client.render;

import com.mojang.blaze3d.platform.NativeImage;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

import teltero.badgeit.BadgeIt;

import net.minecraft.client.Minecraft;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.Resource;

import org.jetbrains.annotations.Nullable;

/** Loads badge textures from the resource packs, caching each result, misses included. */
public final class ResourcePackTextureProvider implements BadgeTextureProvider {
	public static final ResourcePackTextureProvider INSTANCE = new ResourcePackTextureProvider();

	private final Map<ResourceLocation, Optional<NativeImage>> cache = new HashMap<>();

	private ResourcePackTextureProvider() {}

	@Override
	public @Nullable NativeImage get(ResourceLocation texture) {
		// The first request for a location runs load; later ones reuse the stored Optional.
		return cache.computeIfAbsent(texture, this::load).orElse(null);
	}

	private Optional<NativeImage> load(ResourceLocation texture) {
		Optional<Resource> resource = Minecraft.getInstance().getResourceManager().getResource(texture);
		if (resource.isEmpty()) {
			BadgeIt.LOGGER.warn("Badge texture {} is missing from the resource packs", texture);
			return Optional.empty();
		}
		// The stream is closed whether decoding succeeds or throws.
		try (InputStream stream = resource.get().open()) {
			return Optional.of(NativeImage.read(stream));
		} catch (IOException e) {
			BadgeIt.LOGGER.warn("Badge texture {} could not be decoded: {}", texture, e.getMessage());
			return Optional.empty();
		}
	}

	/** Frees every native image and empties the cache. */
	public void clear() {
		// The images are closed before the map is emptied, because clearing it drops the only
		// references to them.
		cache.values().forEach(image -> image.ifPresent(NativeImage::close));
		cache.clear();
	}
}
