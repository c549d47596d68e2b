// Stand-in for Minecraft 1.21.1's CubeListBuilder (only what this mod calls): cubes are never drawn,
// so the builder keeps none.
package net.minecraft.client.model.geom.builders;

public class CubeListBuilder {
    public static CubeListBuilder create() {
        return new CubeListBuilder();
    }

    public CubeListBuilder texOffs(int u, int v) {
        return this;
    }

    public CubeListBuilder addBox(float originX, float originY, float originZ, float width, float height, float depth,
            CubeDeformation deformation) {
        return this;
    }
}
