// Stand-in for Minecraft 1.21.1's BooleanOp (only what this mod calls).
package net.minecraft.world.phys.shapes;

public interface BooleanOp {
    BooleanOp OR = (first, second) -> first || second;

    boolean apply(boolean first, boolean second);
}
