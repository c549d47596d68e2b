package teltero.badgeit.item;

import teltero.badgeit.badge.BadgeLook;

import net.minecraft.world.inventory.tooltip.TooltipComponent;

/// Tooltip data carrying the badge look shown in a blueprint's preview.
public record BlueprintPreviewTooltip(BadgeLook look) implements TooltipComponent {}
