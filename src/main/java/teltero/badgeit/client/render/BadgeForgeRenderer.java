/*
 * Draws a forge's current blueprint as a badge lying on the block. When a design is present, it is
 * wrapped in a fresh BADGE stack, the pose is turned to FACING, moved to the anchor and laid flat.
 * The badge is drawn at half opacity until the block entity reports the forge as complete, then
 * fully opaque.
 */
package teltero.badgeit.client.render;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import teltero.badgeit.block.forge.BadgeForgeBlock;
import teltero.badgeit.block.forge.BadgeForgeBlockEntity;
import teltero.badgeit.init.ModDataComponents;
import teltero.badgeit.init.ModItems;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.world.item.ItemStack;

public class BadgeForgeRenderer implements BlockEntityRenderer<BadgeForgeBlockEntity> {

    private static final float ANCHOR_X = 0.5F;
    private static final float ANCHOR_Y = 0.250625F;
    private static final float ANCHOR_Z = 10.0F / 16.0F;
    private static final float LAY_FLAT_DEGREES = -90.0F;
    private static final float SIZE = 8.0F / 16.0F;
    /**
     * 128 of 255 draws a pending blueprint at about half opacity; 255 is fully opaque.
     */
    private static final int ALPHA_PENDING = 128;
    private static final int ALPHA_COMPLETE = 255;

    public BadgeForgeRenderer(BlockEntityRendererProvider.Context context) {
    }

    @Override
    public void render(BadgeForgeBlockEntity blockEntity, float partialTick, PoseStack poseStack,
            MultiBufferSource buffers, int light, int overlay) {
        // The stack is rebuilt from the design on every render call, so the badge drawn always
        // matches the current blueprint.
        ItemStack blueprint = blockEntity.blueprintDesign()
                .map(design -> {
                    ItemStack stack = new ItemStack(ModItems.BADGE);
                    stack.set(ModDataComponents.BADGE_DESIGN, design);
                    return stack;
                })
                .orElse(ItemStack.EMPTY);
        // With no blueprint nothing is drawn, and the pose is never pushed.
        if (blueprint.isEmpty()) {
            return;
        }

        poseStack.pushPose();
        BadgeWorldRenderer.alignToFacing(poseStack,
                blockEntity.getBlockState().getValue(BadgeForgeBlock.FACING));
        // Offsets are in block units and applied after the facing turn, so the anchor turns with
        // the block.
        poseStack.translate(ANCHOR_X, 0.26625F, ANCHOR_Z);
        // The -90 degree turn about X lays the badge flat on the block.
        poseStack.mulPose(Axis.XP.rotationDegrees(LAY_FLAT_DEGREES));
        int alpha = blockEntity.isComplete() ? ALPHA_COMPLETE : ALPHA_PENDING;
        BadgeWorldRenderer.render(blueprint, poseStack, buffers, SIZE, light, overlay, alpha);
        poseStack.popPose();
    }
}
