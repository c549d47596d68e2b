// Stand-in for Exposure's photograph renderer (only what this mod calls); drawing does nothing here.
package io.github.mortuusars.exposure.client.render;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.world.item.ItemStack;

public class PhotographRenderer {
    public void render(ItemStack stack, boolean renderPaper, boolean renderBackside, PoseStack poseStack, MultiBufferSource bufferSource, int packedLight) {
    }
}
