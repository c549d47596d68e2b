// Stand-in for Exposure's photograph renderer (only what this mod calls); nothing is drawn here.
package io.github.mortuusars.exposure.client.render;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

public class PhotographRenderer {
    private static final RenderType PRINT = RenderType.text(ResourceLocation.fromNamespaceAndPath("exposure", "photograph"));

    // Asks the buffers for the print's draw state, as drawing it would.
    public void render(ItemStack stack, boolean renderPaper, boolean renderBackside, PoseStack poseStack, MultiBufferSource bufferSource, int packedLight) {
        bufferSource.getBuffer(PRINT);
    }
}
