/*
 * Client-only bridge that draws an Exposure photograph stack by handing it, with the caller's pose
 * stack, buffer source and packed light, to Exposure's photograph renderer.
 */
package teltero.badgeit.compat.exposure;

import com.mojang.blaze3d.vertex.PoseStack;

import io.github.mortuusars.exposure.ExposureClient;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.world.item.ItemStack;

/** Exposure's client renderer — direct class use confined to the client. */
public final class ExposureClientCompat {
    private ExposureClientCompat() {
    }

    public static void render(ItemStack photo, PoseStack pose, MultiBufferSource buffers, int light) {
        ExposureClient.photographRenderer().render(photo, true, false, pose, buffers, light);
    }
}
