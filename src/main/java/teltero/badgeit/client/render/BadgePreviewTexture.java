package teltero.badgeit.client.render;

import com.mojang.blaze3d.vertex.VertexConsumer;

import teltero.badgeit.badge.BadgeLook;
import teltero.badgeit.badge.registry.BadgeLayerResolver;
import teltero.badgeit.badge.registry.BadgeRegistries;
import teltero.badgeit.badge.registry.BadgeRegistry;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.resources.ResourceLocation;

import org.jetbrains.annotations.Nullable;
import org.joml.Matrix4f;

/**
 * The UI twin of {@link BadgeTextureCache}: a composited badge as a plain
 * screen texture for previews. Same compositor, same provider, so the preview
 * matches the world badge.
 *
 * <p>Only the front region of the composite (its first third) is drawn.
 */
public final class BadgePreviewTexture implements AutoCloseable {

    private static final int SIZE = 16;

    /** The front face's region ends a third of the way across the texture. */
    private static final float FRONT_U1 = 1.0f / 3.0f;

    /** Depth the quad is drawn at, in front of the GUI background. */
    private static final float ITEM_Z = 150;

    private final ResourceLocation id;
    private @Nullable BadgeLook shown;
    private boolean uploaded;

    public BadgePreviewTexture(String name) {
        // Previews built with the same name share this id, and so share one texture.
        this.id = ResourceLocation.fromNamespaceAndPath("badgeit", "dynamic/preview/" + name);
    }

    /**
     * Draws the badge at {@code scale} screen units per pixel, re-uploading the
     * texture when the look changed.
     */
    public void draw(GuiGraphics graphics, BadgeLook look, boolean glint, int x, int y, int scale) {
        // A changed look is recomposited and registered again under the same id. The first draw
        // always uploads, because equals against a null shown is false.
        if (!look.equals(shown)) {
            upload(look);
        }
        if (!uploaded) {
            return;
        }

        Matrix4f matrix = graphics.pose().last().pose();
        // One region is SIZE pixels wide, so at scale 3 the quad is 48 by 48 screen units.
        float x1 = x + SIZE * scale;
        float y1 = y + SIZE * scale;
        quad(graphics.bufferSource().getBuffer(RenderType.text(id)), matrix, x, y, x1, y1, 1, 1);
        if (glint) {
            // Same glint window as the world pass in BadgeTextureCache.
            quad(graphics.bufferSource().getBuffer(RenderType.glint()), matrix, x, y, x1, y1,
                    BadgeTextureCache.GLINT_U_SCALE, BadgeTextureCache.GLINT_V_SCALE);
        }
        // Flushing draws the batched quads now, before later GUI elements are drawn over them.
        graphics.flush();
    }

    /** {@code uScale}/{@code vScale} tile the glint like the world pass. */
    private static void quad(VertexConsumer vertices, Matrix4f pose,
            float x0, float y0, float x1, float y1, float uScale, float vScale) {
        // Corners run top-left, bottom-left, bottom-right, top-right, and v is 0 at the top edge.
        vertex(vertices, pose, x0, y0, 0, 0);
        vertex(vertices, pose, x0, y1, 0, vScale);
        // With the glint scales, the right edge lands at u = 1/3 * 0.046875 = 0.015625.
        vertex(vertices, pose, x1, y1, FRONT_U1 * uScale, vScale);
        vertex(vertices, pose, x1, y0, FRONT_U1 * uScale, 0);
    }

    private static void vertex(VertexConsumer vertices, Matrix4f pose,
            float x, float y, float u, float v) {
        vertices.addVertex(pose, x, y, ITEM_Z)
                .setColor(-1)
                .setUv(u, v)
                .setLight(15728880);
    }

    private void upload(BadgeLook look) {
        BadgeRegistry registry = BadgeRegistries.client();
        BadgeCompositor.Composite composite = BadgeCompositor.compose(
                BadgeLayerResolver.resolve(look, registry),
                BadgeCompositor.backColour(look.main().material(), registry),
                registry,
                SyncedTextureProvider.INSTANCE);
        Minecraft.getInstance().getTextureManager().register(id, new DynamicTexture(composite.image()));
        uploaded = true;
        shown = look;
    }

    @Override
    public void close() {
        // Only an uploaded texture is released. Clearing shown makes the next draw upload again.
        if (uploaded) {
            Minecraft.getInstance().getTextureManager().release(id);
            uploaded = false;
            shown = null;
        }
    }
}
