/*
 * Draws the badge on a badge checker block. The pose is rotated to the block's attach face and
 * facing, moved to the nub and laid flat. Then either the inserted badge is drawn, or, when none
 * is inserted, the block entity's display looks take turns over game time.
 */
package teltero.badgeit.client.render;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import java.util.List;

import teltero.badgeit.badge.BadgeLook;
import teltero.badgeit.block.checker.BadgeCheckerBlock;
import teltero.badgeit.block.checker.BadgeCheckerBlockEntity;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.core.Direction;
import net.minecraft.world.level.block.state.properties.AttachFace;

public class BadgeCheckerRenderer implements BlockEntityRenderer<BadgeCheckerBlockEntity> {

    /**
     * Half a block, the size passed to the badge draw.
     */
    private static final float SIZE = 8.0F / 16.0F;
    private static final float NUB_X = 8.0F;
    private static final float NUB_Y = 2.0F;
    private static final float NUB_Z = 7.0F;
    /**
     * At the standard 20 ticks per second, each look stays for five seconds.
     */
    private static final int CYCLE_TICKS = 100;

    public BadgeCheckerRenderer(BlockEntityRendererProvider.Context context) {
    }

    @Override
    public void render(BadgeCheckerBlockEntity blockEntity, float partialTick, PoseStack poseStack,
            MultiBufferSource buffers, int light, int overlay) {
        poseStack.pushPose();
        alignToState(poseStack, blockEntity.getBlockState().getValue(BadgeCheckerBlock.FACE),
                blockEntity.getBlockState().getValue(BadgeCheckerBlock.FACING));
        // Moves to x 0.5 and z 7/16 of a block in the aligned frame; the -90 degree X turn below
        // then lays the badge flat against the face.
        poseStack.translate(0.5F, 0.140625F, NUB_Z / 16.0F);
        poseStack.mulPose(Axis.XP.rotationDegrees(-90.0F));
        if (!blockEntity.badge().isEmpty()) {
            BadgeWorldRenderer.render(blockEntity.badge(), poseStack, buffers, SIZE, light, overlay);
        } else {
            List<BadgeLook> looks = blockEntity.displayLooks();
            // Without a level there is no game time to pick a look from, so nothing is drawn.
            if (!looks.isEmpty() && blockEntity.getLevel() != null) {
                // Cycle through the looks, switching every CYCLE_TICKS game ticks
                int index = (int) ((blockEntity.getLevel().getGameTime() / CYCLE_TICKS) % looks.size());
                BadgeWorldRenderer.render(looks.get(index), poseStack, buffers, SIZE, light, overlay);
            }
        }
        poseStack.popPose();
    }

    /**
     * Floor keeps the pose, wall tips it 270 degrees about X, and ceiling flips it 180. On the
     * ceiling the yaw gains another 180 to make up for the flip, so a yaw of 270 becomes (270 +
     * 180) % 360 = 90.
     */
    private static void alignToState(PoseStack poseStack, AttachFace face, Direction facing) {
        float xRotation = switch (face) {
            case FLOOR -> 0.0F;
            case WALL -> 270.0F;
            case CEILING -> 180.0F;
        };
        float yRotation = face == AttachFace.CEILING
                ? (facing.toYRot() + 180.0F) % 360.0F
                : facing.toYRot();
        // Translating to the block centre before rotating and back afterwards makes both rotations
        // pivot on the centre instead of the corner.
        poseStack.translate(0.5F, 0.5F, 0.5F);
        poseStack.mulPose(Axis.YP.rotationDegrees(-yRotation));
        poseStack.mulPose(Axis.XP.rotationDegrees(-xRotation));
        poseStack.translate(-0.5F, -0.5F, -0.5F);
    }
}
