/*
 * Draws the badge held by a stand's block entity, and draws nothing when the stand holds none. The
 * pose is first turned to the block's facing about its vertical centre line. It is then moved to
 * the anchor and tilted about the x axis. The shared world renderer then draws the badge at half a
 * block, centred on that point.
 */
package teltero.badgeit.client.render;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import teltero.badgeit.block.stand.BadgeStandBlock;
import teltero.badgeit.block.stand.BadgeStandBlockEntity;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;

public class BadgeStandRenderer implements BlockEntityRenderer<BadgeStandBlockEntity> {

    /** Where the badge sits on the stand, in block units. */
    private static final float ANCHOR_X = 0.5f;
    private static final float ANCHOR_Y = 0.6499375f;
    private static final float ANCHOR_Z = 0.5371875f;
    private static final float TILT_DEGREES = -22.5f;
    private static final float SIZE = 0.5f;

    /**
     * The context is not used; the renderer keeps no state between calls.
     */
    public BadgeStandRenderer(BlockEntityRendererProvider.Context context) {
    }

    @Override
    public void render(BadgeStandBlockEntity stand, float partialTick, PoseStack pose,
            MultiBufferSource buffers, int light, int overlay) {
        if (!stand.hasBadge()) {
            return;
        }

        // Every transform sits inside this push and pop, so block entities drawn after this one
        // get the caller's pose back unchanged.
        pose.pushPose();
        BadgeWorldRenderer.alignToFacing(pose, stand.getBlockState().getValue(BadgeStandBlock.FACING));
        pose.translate(ANCHOR_X, ANCHOR_Y, ANCHOR_Z);
        // The tilt comes after the translate, so the badge pivots about its anchor and not about
        // the block corner.
        pose.mulPose(Axis.XP.rotationDegrees(TILT_DEGREES));
        BadgeWorldRenderer.render(stand.badge(), pose, buffers, SIZE, light, overlay);
        pose.popPose();
    }
}
