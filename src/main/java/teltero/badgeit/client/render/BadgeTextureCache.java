package teltero.badgeit.client.render;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import teltero.badgeit.badge.BadgeAppearance;
import teltero.badgeit.badge.BadgeLook;
import teltero.badgeit.badge.ColourSpec;
import teltero.badgeit.badge.registry.BadgeLayerResolver;
import teltero.badgeit.badge.registry.BadgeRegistries;
import teltero.badgeit.badge.registry.BadgeRegistry;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.resources.ResourceLocation;

import org.jetbrains.annotations.Nullable;

/**
 * Composites badge appearances into dynamic textures and keeps them, with the
 * quads traced from them, in a least-recently-used cache.
 */
public final class BadgeTextureCache {

    /**
     * This is checked only after a put, so the map briefly holds MAX_ENTRIES + 1 before eviction.
     */
    private static final int MAX_ENTRIES = 256;
    /** Grey back for the placeholder badge. */
    private static final int PLACEHOLDER_BACK_RGB = 0x6E6E6E;
    /** Texture shown when a badge cannot be composited. */
    private static final ResourceLocation PLACEHOLDER_TEXTURE =
            ResourceLocation.fromNamespaceAndPath("badgeit", "textures/item/badge.png");
    /** The glint window as a share of the glint texture, per axis. */
    static final float GLINT_U_SCALE = 0.046875f;
    /**
     * The glint uv is scaled into this window. A front face spanning u 0 to 1/3 reads glint u 0 to
     * 0.015625.
     */
    static final float GLINT_V_SCALE = 0.015625f;

    /** A cached badge texture and its cuboid, ready to draw. */
    public record Entry(ResourceLocation textureId, List<BadgeQuadBuilder.Quad> quads) {

        public RenderType renderType() {
            return RenderType.itemEntityTranslucentCull(textureId);
        }

        public void draw(PoseStack.Pose pose, VertexConsumer vertices, int light, int overlay) {
            draw(pose, vertices, light, overlay, -1);
        }

        public void draw(PoseStack.Pose pose, VertexConsumer vertices, int light, int overlay, int argb) {
            for (BadgeQuadBuilder.Quad quad : quads) {
                quad.draw(pose, vertices, light, overlay, argb);
            }
        }

        /**
         * The foil: same quads, same positions, with uv scaled to
         * {@link BadgeTextureCache#GLINT_U_SCALE}'s window.
         */
        public void drawGlint(PoseStack.Pose pose, VertexConsumer vertices, int light, int overlay) {
            for (BadgeQuadBuilder.Quad quad : quads) {
                quad.draw(pose, vertices, light, overlay, -1, GLINT_U_SCALE, GLINT_V_SCALE);
            }
        }
    }

    /** Access-ordered, so iteration starts at the least recently used entry. */
    private static final Map<BadgeAppearance, Entry> CACHE = new LinkedHashMap<>(32, 0.75f, true);
    /**
     * Built on first use and kept outside CACHE, so eviction never touches it. Only clear releases
     * it.
     */
    private static @Nullable Entry placeholder;
    /**
     * Never reset, even by clear, so a released id is never registered again.
     */
    private static int nextId;

    private BadgeTextureCache() {}

    public static Entry get(BadgeAppearance appearance) {
        // With access order, a hit moves the entry to the youngest end.
        Entry cached = CACHE.get(appearance);
        if (cached != null) {
            return cached;
        }

        BadgeRegistry registry = BadgeRegistries.client();
        List<BadgeLayerResolver.ResolvedLayer> layers;
        int back;
        switch (appearance) {
            case BadgeLook look -> {
                layers = BadgeLayerResolver.resolve(look, registry);
                back = BadgeCompositor.backColour(look.main().material(), registry);
            }
            case BadgeAppearance.Fixed fixed -> {
                layers = List.of(new BadgeLayerResolver.ResolvedLayer(fixed.texture(), ColourSpec.none(), false));
                back = fixed.backRgb();
            }
        }
        BadgeCompositor.Composite composite = BadgeCompositor.compose(layers, back, registry, SyncedTextureProvider.INSTANCE);

        // Nothing was drawn: show the placeholder instead of caching an empty badge.
        if (composite.layersDrawn() == 0) {
            // The image is not handed to a texture here, so it is closed directly.
            composite.image().close();
            // Failures are not cached, so such an appearance is composited again on every call.
            return placeholder();
        }

        Entry entry = upload(composite);
        CACHE.put(appearance, entry);
        evictWhileOversized();
        return entry;
    }

    public static Entry placeholder() {
        if (placeholder == null) {
            List<BadgeLayerResolver.ResolvedLayer> layers = List.of(
                    new BadgeLayerResolver.ResolvedLayer(PLACEHOLDER_TEXTURE, ColourSpec.none(), false));
            // The layer count is not checked here, so the placeholder is uploaded whatever was
            // drawn.
            placeholder = upload(BadgeCompositor.compose(layers, PLACEHOLDER_BACK_RGB, BadgeRegistries.client(), SyncedTextureProvider.INSTANCE));
        }
        return placeholder;
    }

    /** Releases every cached texture, the placeholder included. */
    public static void clear() {
        TextureManager manager = Minecraft.getInstance().getTextureManager();
        for (Entry entry : CACHE.values()) {
            manager.release(entry.textureId());
        }
        CACHE.clear();
        if (placeholder != null) {
            manager.release(placeholder.textureId());
            placeholder = null;
        }
    }

    private static Entry upload(BadgeCompositor.Composite composite) {
        ResourceLocation id = ResourceLocation.fromNamespaceAndPath("badgeit", "dynamic/badge/" + nextId++);
        // The texture takes over the image, so the shape is traced first.
        List<BadgeQuadBuilder.Quad> quads = BadgeQuadBuilder.build(composite.image());
        Minecraft.getInstance().getTextureManager().register(id, new DynamicTexture(composite.image()));
        return new Entry(id, quads);
    }

    private static void evictWhileOversized() {
        TextureManager manager = Minecraft.getInstance().getTextureManager();
        Iterator<Entry> eldest = CACHE.values().iterator();
        // Eviction starts from the least recently used end until the size fits. Each texture is
        // released before its entry leaves the map.
        while (CACHE.size() > MAX_ENTRIES && eldest.hasNext()) {
            manager.release(eldest.next().textureId());
            eldest.remove();
        }
    }
}
