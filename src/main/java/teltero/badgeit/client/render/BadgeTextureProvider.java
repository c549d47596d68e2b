package teltero.badgeit.client.render;

import com.mojang.blaze3d.platform.NativeImage;

import net.minecraft.resources.ResourceLocation;

import org.jetbrains.annotations.Nullable;

/** Where the compositor reads its layer images from. */
public interface BadgeTextureProvider {

    /** Null when there is no image for the id. */
    @Nullable NativeImage get(ResourceLocation texture);
}
