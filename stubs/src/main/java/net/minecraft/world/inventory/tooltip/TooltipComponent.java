// Stand-in for Minecraft 1.21.1's TooltipComponent (a marker for tooltip image data).
package net.minecraft.world.inventory.tooltip;

public interface TooltipComponent {
}
