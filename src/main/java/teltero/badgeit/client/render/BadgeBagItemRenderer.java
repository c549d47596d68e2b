/*
 * Draws the bag as an item in two passes: first the BADGE_BAG block state in the stack's colour,
 * then the displayed badge. renderDisplayBadge is package-visible so that the placed-block
 * renderer can put its badge at the same pocket offset.
 */
package teltero.badgeit.client.render;

import com.mojang.blaze3d.vertex.PoseStack;

import teltero.badgeit.block.bag.BadgeBagBlock;
import teltero.badgeit.block.bag.BagColor;
import teltero.badgeit.init.ModBlocks;
import teltero.badgeit.init.ModDataComponents;
import teltero.badgeit.item.bag.BagContents;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;

/** The bag item: its block model in the stack's colour, plus the displayed badge in the pocket. */
public final class BadgeBagItemRenderer {

    /**
     * Pocket offsets are in block units; 8/16 centres the badge across the block.
     */
    private static final float POCKET_X = 8.0F / 16.0F;
    private static final float POCKET_Y = 0.2125F;
    private static final float POCKET_Z = 0.69375F;
    /**
     * Six sixteenths of a block, the size passed to the badge draw.
     */
    private static final float POCKET_SIZE = 6.0F / 16.0F;

    private BadgeBagItemRenderer() {}

    public static void render(ItemStack stack, ItemDisplayContext context, PoseStack poseStack,
            MultiBufferSource buffers, int light, int overlay) {
        // stack.get gives null when the stack has no BAG_COLOR component; BagColor.of maps that
        // value to the block's COLOR property.
        BlockState state = ModBlocks.BADGE_BAG.defaultBlockState().setValue(
                BadgeBagBlock.COLOR, BagColor.of(stack.get(ModDataComponents.BAG_COLOR)));
        Minecraft.getInstance().getBlockRenderer()
                .renderSingleBlock(state, poseStack, buffers, light, overlay);

        // A stack without BAG_CONTENTS uses BagContents.DEFAULT, so the display is always non-null
        // and only needs the emptiness check.
        ItemStack display = stack.getOrDefault(ModDataComponents.BAG_CONTENTS, BagContents.DEFAULT).display();
        if (!display.isEmpty()) {
            renderDisplayBadge(display, poseStack, buffers, light, overlay);
        }
    }

    static void renderDisplayBadge(ItemStack display, PoseStack poseStack, MultiBufferSource buffers,
            int light, int overlay) {
        // Push and pop keep the pocket offset local, so the caller's pose is unchanged afterwards.
        poseStack.pushPose();
        // Moves to the pocket in block units before drawing; the z value sets how far forward the
        // badge sits.
        poseStack.translate(POCKET_X, POCKET_Y, 0.7054688F);
        BadgeWorldRenderer.render(display, poseStack, buffers, POCKET_SIZE, light, overlay);
        poseStack.popPose();
    }
}
