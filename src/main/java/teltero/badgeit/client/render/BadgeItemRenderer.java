/*
 * Draws badge items through BadgeWorldRenderer and clears the client-side badge texture caches. A
 * resource reload clears the composited-texture, part-icon and resource-pack caches, and a
 * disconnect clears those as well as SyncedTextureProvider.
 */
package teltero.badgeit.client.render;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;

public final class BadgeItemRenderer {

    private BadgeItemRenderer() {}

    public static void render(ItemStack stack, ItemDisplayContext displayContext, PoseStack poseStack,
            MultiBufferSource buffers, int light, int overlay) {
        var entry = BadgeWorldRenderer.entryFor(stack);
        // The stack's foil flag is passed through, so an enchanted badge also gets the glint.
        BadgeWorldRenderer.drawEntry(entry, poseStack, buffers, light, overlay, stack.hasFoil());
    }

    public static void onResourceReload() {
        BadgeTextureCache.clear();
        PartIconCache.clear();
        ResourcePackTextureProvider.INSTANCE.clear();
    }

    public static void onDisconnect() {
        // Reuses the reload clearing, so a disconnect resets the same caches as a reload plus the
        // synced provider.
        onResourceReload();
        SyncedTextureProvider.INSTANCE.clear();
    }
}
