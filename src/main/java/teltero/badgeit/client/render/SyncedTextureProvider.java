package teltero.badgeit.client.render;

import com.mojang.blaze3d.platform.NativeImage;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

import teltero.badgeit.BadgeIt;
import teltero.badgeit.network.BadgeTexturesPayload;

import net.minecraft.resources.ResourceLocation;

import org.jetbrains.annotations.Nullable;

/**
 * Serves the datapack textures a server pushed in {@link BadgeTexturesPayload}s.
 *
 * <p>Textures the server did not send fall back to {@link ResourcePackTextureProvider}.
 */
public final class SyncedTextureProvider implements BadgeTextureProvider {

    public static final SyncedTextureProvider INSTANCE = new SyncedTextureProvider();

    /**
     * The encoded images of a set still being received.
     */
    private final Map<ResourceLocation, byte[]> pending = new HashMap<>();
    private Map<ResourceLocation, byte[]> files = Map.of();

    /**
     * Decoded on demand.
     */
    private final Map<ResourceLocation, Optional<NativeImage>> decoded = new HashMap<>();

    private SyncedTextureProvider() {
    }

    public void receive(BadgeTexturesPayload payload) {
        // Index 0 always begins a new set and discards an unfinished one.
        if (payload.index() == 0) {
            // A new set starts: drop any partially received one.
            pending.clear();
        }
        for (BadgeTexturesPayload.Entry entry : payload.entries()) {
            // A later entry with the same id replaces an earlier one.
            pending.put(entry.id(), entry.bytes());
        }
        if (payload.isLast()) {
            // Cached images were decoded from the old set's bytes, so they are closed before the
            // new set replaces them.
            closeDecoded();
            // The immutable snapshot is only swapped in on the last payload, so get never sees a
            // half-received set.
            files = Map.copyOf(pending);
            pending.clear();
            BadgeIt.LOGGER.debug("Received {} datapack textures", files.size());
        }
    }

    @Override
    @Nullable
    public NativeImage get(ResourceLocation texture) {
        byte[] bytes = files.get(texture);
        // Any texture the server did not send goes to the resource packs.
        if (bytes == null) {
            return ResourcePackTextureProvider.INSTANCE.get(texture);
        }
        // A failed decode is cached as empty, so it is not retried or logged again until the next
        // set or clear.
        return decoded.computeIfAbsent(texture, id -> decode(id, bytes)).orElse(null);
    }

    private static Optional<NativeImage> decode(ResourceLocation texture, byte[] bytes) {
        try (ByteArrayInputStream stream = new ByteArrayInputStream(bytes)) {
            return Optional.of(NativeImage.read(stream));
        } catch (IOException e) {
            BadgeIt.LOGGER.warn("Datapack texture {} could not be decoded: {}", texture, e.getMessage());
            return Optional.empty();
        }
    }

    /**
     * Forgets all received textures and closes the decoded images.
     */
    public void clear() {
        closeDecoded();
        files = Map.of();
        pending.clear();
    }

    private void closeDecoded() {
        decoded.values().forEach(image -> image.ifPresent(NativeImage::close));
        decoded.clear();
    }
}
