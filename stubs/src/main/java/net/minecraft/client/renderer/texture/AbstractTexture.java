// Stand-in for Minecraft 1.21.1's AbstractTexture (only what this mod calls): no GL id behind it.
package net.minecraft.client.renderer.texture;

public abstract class AbstractTexture implements AutoCloseable {
    @Override
    public void close() {
    }
}
