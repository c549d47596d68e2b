/*
 * Draws a string knot entity as a tiny white cube centred on the entity's render origin. While the
 * knot has a holder, it also draws a rope from the knot to the holder's rope hold point, using the
 * knot's packed light and a light value sampled where the holder's eyes are. The name tag is
 * turned off, and culling looks only at the knot's own culling box.
 */
package teltero.badgeit.client.render;

import com.mojang.blaze3d.vertex.PoseStack;

import teltero.badgeit.entity.StringKnotEntity;
import teltero.badgeit.item.BadgeItPalette;

import net.minecraft.client.renderer.LightTexture;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.culling.Frustum;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.DyeColor;
import net.minecraft.world.level.LightLayer;
import net.minecraft.world.phys.Vec3;

/**
 * A small white knot cube, with a rope drawn from it to the entity holding it, if any.
 */
public class StringKnotRenderer extends EntityRenderer<StringKnotEntity> {

    /**
     * Edge length of the knot cube (1/16 of a block).
     */
    private static final float KNOT = 0.0625F;

    public StringKnotRenderer(EntityRendererProvider.Context context) {
        super(context);
    }

    @Override
    public void render(StringKnotEntity entity, float entityYaw, float partialTick, PoseStack poseStack, MultiBufferSource bufferSource, int packedLight) {
        // The knot and its rope always use the palette's white, whatever the entity's state.
        int colour = BadgeItPalette.rgb(DyeColor.WHITE);
        poseStack.pushPose();

        // The corners run from -KNOT/2 to +KNOT/2 on each axis, so the cube is centred on the
        // pushed pose origin, the entity's interpolated position.
        RopeRenderer.box(poseStack, bufferSource, -KNOT / 2, -KNOT / 2, -KNOT / 2, KNOT / 2, KNOT / 2, KNOT / 2, colour, packedLight);

        Entity holder = entity.holderEntity();
        if (holder != null) {
            Vec3 handPosition = holder.getRopeHoldPosition(partialTick);
            Vec3 from = entity.getPosition(partialTick);
            BlockPos holderPos = BlockPos.containing(holder.getEyePosition(partialTick));
            int holderLight = LightTexture.pack(
                    holder.level().getBrightness(LightLayer.BLOCK, holderPos),
                    holder.level().getBrightness(LightLayer.SKY, holderPos));
            // The rope is given as an offset from the knot's interpolated position to the hand.
            // Two light values are passed: the knot's own, and one packed from the block and sky
            // brightness at the block holding the holder's eyes.
            RopeRenderer.render3d(poseStack, bufferSource, handPosition.subtract(from), colour, packedLight, holderLight);
        }
        poseStack.popPose();

        super.render(entity, entityYaw, partialTick, poseStack, bufferSource, packedLight);
    }

    @Override
    public boolean shouldRender(StringKnotEntity entity, Frustum frustum, double camX, double camY, double camZ) {
        // Only the knot's culling box decides visibility.
        return frustum.isVisible(entity.getBoundingBoxForCulling());
    }

    @Override
    public ResourceLocation getTextureLocation(StringKnotEntity entity) {
        return RopeRenderer.WHITE;
    }

    @Override
    protected boolean shouldShowName(StringKnotEntity entity) {
        return false;
    }
}
