/*
 * Draws an equipped badge bag on a humanoid wearer. The bag model is sized by what covers the
 * torso, placed in the body part's space and textured from the bag's color component. If the bag's
 * contents name a badge to display, that badge is then drawn on the pouch face. The pose is pushed
 * once and popped once at the end, so none of these transforms reach other renderers.
 */
package teltero.badgeit.compat.accessories;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import io.wispforest.accessories.api.client.AccessoryRenderer;
import io.wispforest.accessories.api.slot.SlotReference;

import java.util.Optional;

import teltero.badgeit.client.render.BadgeWorldRenderer;
import teltero.badgeit.init.ModDataComponents;
import teltero.badgeit.item.bag.BagContents;

import net.minecraft.client.model.EntityModel;
import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;

/** Renders an equipped badge bag on the wearer's torso, with its displayed badge on the pouch. */
public class BadgeBagAccessoryRenderer implements AccessoryRenderer {
    /**
     * Pouch position in the space of the bag's cube_r1 part, in blocks, where 1/16 is one model
     * pixel: -0.125 is two pixels.
     */
    private static final float POUCH_X = -0.125F;
    private static final float POUCH_Y = -0.125F;
    private static final float POUCH_Z = -0.0625F;
    /**
     * The badge's size; it also sets the small Z shift applied before drawing the badge.
     */
    private static final float BADGE_SIZE = 0.20F;

    @Override
    public <M extends LivingEntity> void render(ItemStack stack, SlotReference slot, PoseStack poseStack, EntityModel<M> parentModel, MultiBufferSource multiBufferSource, int light, float limbSwing, float limbSwingAmount, float partialTicks, float ageInTicks, float netHeadYaw, float headPitch) {
        // Other model types have no body part to attach the bag to, so nothing is drawn.
        if (!(parentModel instanceof HumanoidModel<?> humanoidModel)) return;

        // The model grows with the cover: 1.0 with a chestplate, 0.5 with only leggings, and 0
        // when the torso is bare.
        ModelPart bagModel = BadgeBagWornModel.root(TorsoCover.armorInflation(slot.entity()));
        poseStack.pushPose();
        humanoidModel.body.translateAndRotate(poseStack);

        // A bag with no color component passes an empty Optional to the texture lookup.
        VertexConsumer vc = multiBufferSource.getBuffer(RenderType.entityCutoutNoCull(BadgeBagWornModel.texture(Optional.ofNullable(stack.get(ModDataComponents.BAG_COLOR)))));
        bagModel.render(poseStack, vc, light, OverlayTexture.NO_OVERLAY);

        // A bag with no contents component falls back to BagContents.DEFAULT.
        ItemStack displayedBadge = stack.getOrDefault(ModDataComponents.BAG_CONTENTS, BagContents.DEFAULT).display();
        if (!displayedBadge.isEmpty()) {
            // Applies the bag's own part transforms in order, so the badge follows the pouch face
            // however the model places it.
            ModelPart main = bagModel.getChild("bb_main");
            main.translateAndRotate(poseStack);
            main.getChild("cube_r1").translateAndRotate(poseStack);
            // The Z shift is half of BADGE_SIZE/16, so 0.5 * 0.20 / 16 = 0.00625, which turns
            // -0.0625 into -0.06875.
            poseStack.translate(POUCH_X, POUCH_Y, POUCH_Z - 0.5F * BADGE_SIZE / 16.0F);
            BadgeSlotRenderer.faceFront(poseStack);
            BadgeWorldRenderer.render(displayedBadge, poseStack, multiBufferSource, BADGE_SIZE, light, OverlayTexture.NO_OVERLAY);
        }

        poseStack.popPose();
    }
}
