// Stand-in for Minecraft 1.21.1's EntityModelSet (only what this mod calls): no baked layers.
package net.minecraft.client.model.geom;

public class EntityModelSet {
}
