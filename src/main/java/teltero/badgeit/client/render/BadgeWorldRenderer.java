package teltero.badgeit.client.render;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import teltero.badgeit.badge.BadgeDesign;
import teltero.badgeit.badge.BadgeLook;
import teltero.badgeit.badge.DataBadge;
import teltero.badgeit.badge.registry.BadgeLayerResolver;
import teltero.badgeit.badge.registry.BadgeRegistries;
import teltero.badgeit.init.ModDataComponents;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.core.Direction;
import net.minecraft.util.FastColor;
import net.minecraft.world.item.ItemStack;

/**
 * Draws a badge in the world as its cached cuboid.
 *
 * <p>Callers align to their own block faces and place the origin where the
 * badge is attached.
 */
public final class BadgeWorldRenderer {

    /** Depths of the clasp and the plate. */
    public static final float CLASP_DEPTH = 7 / 32f;
    public static final float PLATE_DEPTH = 1 / 32f;

    /**
     * -1 is opaque white, which leaves texture colours untinted.
     */
    private static final int OPAQUE = -1;

    private BadgeWorldRenderer() {}

    /** Draws at the uniform scale {@code size}, centred on the pose origin. */
    public static void render(ItemStack stack, PoseStack pose, MultiBufferSource buffers, float size, int light, int overlay) {
        // Only this overload draws the foil. The alpha and look overloads never do.
        render(entryFor(stack), pose, buffers, size, light, overlay, OPAQUE, stack.hasFoil());
    }

    public static void render(ItemStack stack, PoseStack pose, MultiBufferSource buffers, float size, int light, int overlay, int alpha) {
        // Alpha goes into the top byte over white, so 128 gives 0x80FFFFFF. The expected range is
        // 0 to 255.
        render(entryFor(stack), pose, buffers, size, light, overlay, FastColor.ARGB32.color(alpha, 0xFFFFFF));
    }

    public static void render(BadgeLook look, PoseStack pose, MultiBufferSource buffers, float size, int light, int overlay) {
        render(BadgeTextureCache.get(look), pose, buffers, size, light, overlay, OPAQUE, false);
    }

    private static void render(BadgeTextureCache.Entry entry, PoseStack pose, MultiBufferSource buffers, float size, int light, int overlay, int argb) {
        render(entry, pose, buffers, size, light, overlay, argb, false);
    }

    private static void render(BadgeTextureCache.Entry entry, PoseStack pose, MultiBufferSource buffers, float size, int light, int overlay, int argb, boolean foil) {
        pose.pushPose();
        pose.scale(size, size, size);
        // Translating in scaled space centres the unit cuboid: at size 0.5 it spans -0.25 to 0.25
        // on each axis.
        pose.translate(-0.5f, -0.5f, -0.5f);
        entry.draw(pose.last(), buffers.getBuffer(entry.renderType()), light, overlay, argb);
        if (foil) {
            entry.drawGlint(pose.last(), buffers.getBuffer(RenderType.glint()), light, overlay);
        }
        pose.popPose();
    }

    /** Turns the block-local pose to face {@code facing}, about the block's vertical centre line. */
    public static void alignToFacing(PoseStack pose, Direction facing) {
        // Translate, rotate, then translate back, so the turn is about x = z = 0.5 instead of the
        // block corner.
        pose.translate(0.5f, 0, 0.5f);
        pose.mulPose(Axis.YP.rotationDegrees(-facing.toYRot()));
        pose.translate(-0.5f, 0, -0.5f);
    }

    /** Draws an entry at the current pose, without scaling. */
    static void drawEntry(BadgeTextureCache.Entry entry, PoseStack pose, MultiBufferSource buffers, int light, int overlay, boolean foil) {
        // There is no scale or centring here. The pose must already place the unit cuboid, and the
        // tint is always opaque white.
        entry.draw(pose.last(), buffers.getBuffer(entry.renderType()), light, overlay);
        if (foil) {
            entry.drawGlint(pose.last(), buffers.getBuffer(RenderType.glint()), light, overlay);
        }
    }

    /** The cached entry for a data badge or a designed badge, else the placeholder. */
    static BadgeTextureCache.Entry entryFor(ItemStack stack) {
        DataBadge data = stack.get(ModDataComponents.DATA_BADGE);
        // A data badge takes precedence over a design. An unknown data id warns once and shows the
        // placeholder.
        if (data != null) {
            return BadgeRegistries.client().dataBadge(data.id())
                    .map(definition -> BadgeTextureCache.get(definition.appearance().toAppearance()))
                    .orElseGet(() -> {
                        BadgeLayerResolver.warnOnce(data.id(), "data badge");
                        return BadgeTextureCache.placeholder();
                    });
        }
        BadgeDesign design = stack.get(ModDataComponents.BADGE_DESIGN);
        // A stack with neither component shows the placeholder.
        return design == null ? BadgeTextureCache.placeholder() : BadgeTextureCache.get(design.look());
    }
}
