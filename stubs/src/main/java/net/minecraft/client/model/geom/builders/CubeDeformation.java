// Stand-in for Minecraft 1.21.1's CubeDeformation (only what this mod calls).
package net.minecraft.client.model.geom.builders;

public record CubeDeformation(float growX, float growY, float growZ) {
    public CubeDeformation(float grow) {
        this(grow, grow, grow);
    }
}
