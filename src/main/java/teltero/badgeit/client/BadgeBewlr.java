/*
 * Gives the item-rendering pipeline a renderer for badge and bag items. Each of the two lazily
 * built instances forwards every renderByItem call to a static render method held as a method
 * reference, so none of the base class's own item drawing is used.
 */
package teltero.badgeit.client;

import com.mojang.blaze3d.vertex.PoseStack;

import teltero.badgeit.client.render.BadgeBagItemRenderer;
import teltero.badgeit.client.render.BadgeItemRenderer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.BlockEntityWithoutLevelRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;

/** Item renderer that hands drawing off to a delegate; one shared instance for badges and one for bags. */
public final class BadgeBewlr extends BlockEntityWithoutLevelRenderer {

    /**
     * Shared instance for badge items, created on the first call to badge() and reused afterwards.
     */
    private static BadgeBewlr badge;
    private static BadgeBewlr bag;

    private final Delegate delegate;

    private BadgeBewlr(Delegate delegate) {
        // The base class needs the client's block-entity dispatcher and entity models, so no
        // instance can be built before Minecraft.getInstance() is available.
        super(Minecraft.getInstance().getBlockEntityRenderDispatcher(), Minecraft.getInstance().getEntityModels());
        this.delegate = delegate;
    }

    public static BadgeBewlr badge() {
        // Creating the instance on the first call, not at class load, defers the
        // Minecraft.getInstance() reads in the constructor until a renderer is first requested.
        if (badge == null) {
            badge = new BadgeBewlr(BadgeItemRenderer::render);
        }
        return badge;
    }

    public static BadgeBewlr bag() {
        if (bag == null) {
            bag = new BadgeBewlr(BadgeBagItemRenderer::render);
        }
        return bag;
    }

    @Override
    public void renderByItem(ItemStack stack, ItemDisplayContext displayContext, PoseStack poseStack,
            MultiBufferSource buffers, int light, int overlay) {
        // All arguments pass through unchanged; the delegate alone decides what is drawn.
        delegate.render(stack, displayContext, poseStack, buffers, light, overlay);
    }

    @FunctionalInterface
    public interface Delegate {
        void render(ItemStack stack, ItemDisplayContext displayContext, PoseStack poseStack,
                MultiBufferSource buffers, int light, int overlay);
    }
}
