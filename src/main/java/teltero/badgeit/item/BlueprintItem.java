/*
 * Single-stack blueprint item whose optional BADGE_DESIGN component drives its hover display: a
 * preview image built from the design's look plus text lines for the designer, edition size,
 * non-common rarity, glint and, in advanced tooltips, the design id. A blueprint with no design
 * gets no image and one grey line saying it is empty.
 */
package teltero.badgeit.item;

import java.util.List;
import java.util.Optional;

import teltero.badgeit.badge.BadgeDesign;
import teltero.badgeit.badge.BadgeStyle;
import teltero.badgeit.init.ModDataComponents;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.world.inventory.tooltip.TooltipComponent;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.item.TooltipFlag;

public class BlueprintItem extends Item {
    public BlueprintItem(Properties properties) {
        super(properties.stacksTo(1));
    }

    @Override
    public Optional<TooltipComponent> getTooltipImage(ItemStack stack) {
        var design = stack.get(ModDataComponents.BADGE_DESIGN);
        // The image carries only the design's look; with no design component no preview image is
        // shown.
        return design == null ? Optional.empty() : Optional.of(new BlueprintPreviewTooltip(design.look()));
    }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext context, List<Component> tooltip, TooltipFlag flag) {
        var design = stack.get(ModDataComponents.BADGE_DESIGN);
        if (design == null) {
            tooltip.add(Component.translatable("tooltip.badgeit.blueprint.empty").withStyle(ChatFormatting.GRAY));
            return;
        }
        tooltip.add(Component.translatable("tooltip.badgeit.badge.designed_by", design.designer().name())
                .withStyle(ChatFormatting.GRAY));
        // Only the edition size is listed here, since a blueprint has no edition number of its
        // own.
        design.editionSize()
                .ifPresent(size -> tooltip.add(Component.translatable("tooltip.badgeit.blueprint.limited", size)
                        .withStyle(ChatFormatting.GOLD)));
        // Common designs add no rarity line; for any other rarity its name is coloured with that
        // rarity's own colour inside an otherwise grey line.
        if (design.style().rarity() != Rarity.COMMON) {
            tooltip.add(Component.translatable(
                            "tooltip.badgeit.blueprint.rarity",
                            Component.translatable(BadgeStyle.rarityKey(design.style().rarity()))
                                    .withStyle(design.style().rarity().color()))
                    .withStyle(ChatFormatting.GRAY));
        }
        if (design.style().glint()) {
            tooltip.add(Component.translatable("tooltip.badgeit.blueprint.glint").withStyle(ChatFormatting.GRAY));
        }
        // Advanced tooltips only, matching the design-id line that badges show.
        if (flag.isAdvanced()) {
            tooltip.add(Component.translatable("tooltip.badgeit.badge.design_id", design.designId().toString())
                    .withStyle(ChatFormatting.DARK_GRAY));
        }
    }
}
