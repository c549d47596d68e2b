// Stand-in for Minecraft 1.21.1's GameRenderer (only what this mod calls).
package net.minecraft.client.renderer;

import net.minecraft.client.gui.MapRenderer;

public class GameRenderer {
    private final MapRenderer mapRenderer = new MapRenderer();

    public MapRenderer getMapRenderer() {
        return mapRenderer;
    }
}
