// Stand-in for NeoForge's IClientItemExtensions (only what this mod calls).
package net.neoforged.neoforge.client.extensions.common;

import net.minecraft.client.renderer.BlockEntityWithoutLevelRenderer;

public interface IClientItemExtensions {
    default BlockEntityWithoutLevelRenderer getCustomRenderer() {
        throw new UnsupportedOperationException("The vanilla item renderer is not in the stand-in yet");
    }
}
