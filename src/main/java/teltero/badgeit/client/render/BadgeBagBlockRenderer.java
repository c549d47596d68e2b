/*
 * Draws the badge shown in a placed bag's pocket. The block entity's contents supply the display
 * stack, the pose is turned to the block's FACING, and the pocket placement from
 * BadgeBagItemRenderer is reused, so placed and held bags show the badge in the same spot.
 */
package teltero.badgeit.client.render;

import com.mojang.blaze3d.vertex.PoseStack;

import teltero.badgeit.block.bag.BadgeBagBlock;
import teltero.badgeit.block.bag.BadgeBagBlockEntity;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.world.item.ItemStack;

public class BadgeBagBlockRenderer implements BlockEntityRenderer<BadgeBagBlockEntity> {

    /**
     * The context is not used, and the renderer keeps no state.
     */
    public BadgeBagBlockRenderer(BlockEntityRendererProvider.Context context) {
    }

    @Override
    public void render(BadgeBagBlockEntity blockEntity, float partialTick, PoseStack poseStack,
            MultiBufferSource buffers, int light, int overlay) {
        ItemStack display = blockEntity.contents().display();
        // An empty display draws nothing here; this renderer never draws the bag itself.
        if (display.isEmpty()) {
            return;
        }
        // Push and pop keep the facing rotation from affecting whatever is rendered after this
        // block entity.
        poseStack.pushPose();
        BadgeWorldRenderer.alignToFacing(poseStack,
                blockEntity.getBlockState().getValue(BadgeBagBlock.FACING));
        BadgeBagItemRenderer.renderDisplayBadge(display, poseStack, buffers, light, overlay);
        poseStack.popPose();
    }
}
