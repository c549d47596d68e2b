// Stand-in for Minecraft 1.21.1's BlockEntityRenderDispatcher (only what this mod calls): passed around, never drawn through.
package net.minecraft.client.renderer.blockentity;

public class BlockEntityRenderDispatcher {
}
