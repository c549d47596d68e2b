/*
 * Draws a badge worn in an Accessories slot on a humanoid's chest. The pose moves into the body's
 * space, steps out to the torso's front surface (which depends on worn armor), turns to face
 * forward, and then hands the stack to BadgeWorldRenderer. The facing turn is shared with the bag
 * renderer.
 */
package teltero.badgeit.compat.accessories;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import io.wispforest.accessories.api.client.AccessoryRenderer;
import io.wispforest.accessories.api.slot.SlotReference;

import teltero.badgeit.client.render.BadgeWorldRenderer;

import net.minecraft.client.model.EntityModel;
import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;

/** Renders a badge equipped in the Accessories badge slot, centered over the chest/torso. */
public class BadgeSlotRenderer implements AccessoryRenderer {
    /**
     * Offsets in the body's space, in blocks: X is two pixels and Y is three and a half.
     */
    private static final float X = -0.125F;
    private static final float Y = 0.21875F;
    private static final float SIZE = 0.25F;

    @Override
    public <M extends LivingEntity> void render(ItemStack stack, SlotReference slot, PoseStack poseStack, EntityModel<M> parentModel, MultiBufferSource multiBufferSource, int light, float limbSwing, float limbSwingAmount, float partialTicks, float ageInTicks, float netHeadYaw, float headPitch) {
        if (!(parentModel instanceof HumanoidModel<?> humanoidModel)) return;
        poseStack.pushPose();
        humanoidModel.body.translateAndRotate(poseStack);
        // Worked Z values: with a bare torso the surface is -(2 + 0.25) / 16 = -0.140625, and
        // subtracting 0.5 * 0.25 / 16 = 0.0078125 gives -0.1484375; with a chestplate the result
        // is -3/16 - 0.0078125 = -0.1953125.
        poseStack.translate(X, Y, TorsoCover.surface(slot.entity()) - 0.5f * SIZE / 16f);
        faceFront(poseStack);
        BadgeWorldRenderer.render(stack, poseStack, multiBufferSource, SIZE, light, OverlayTexture.NO_OVERLAY);
        poseStack.popPose();
    }

    /**
     * A 180-degree turn about X reverses both Y and Z. It is package-private so the bag renderer
     * can use the same turn.
     */
    static void faceFront(PoseStack poseStack) {
        poseStack.mulPose(Axis.XP.rotationDegrees(180.0F));
    }
}
