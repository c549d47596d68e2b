// Stand-in for Minecraft 1.21.1's EntityModel (only what this mod calls).
package net.minecraft.client.model;

import net.minecraft.world.entity.Entity;

public abstract class EntityModel<T extends Entity> {
}
