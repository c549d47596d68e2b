/*
 * Badge item that stacks to 64 and reads two data components to build its name and tooltip. A
 * DATA_BADGE component takes priority: its id is resolved through BadgeRegistries for the name,
 * description lines, optional number and advanced id line. Only when that component is absent does
 * a BADGE_DESIGN component supply the sample marker, designer and creator lines, edition numbering
 * and design id. Sneak-using the item on a badge checker block hands the held stack to
 * BadgeCheckerBlock.deposit, which decides whether anything is stored.
 */
package teltero.badgeit.item;

import java.util.List;

import teltero.badgeit.badge.BadgeDesign;
import teltero.badgeit.badge.DataBadge;
import teltero.badgeit.badge.PlayerRef;
import teltero.badgeit.badge.registry.BadgeRegistries;
import teltero.badgeit.badge.registry.DataBadgeDefinition;
import teltero.badgeit.block.checker.BadgeCheckerBlock;
import teltero.badgeit.init.ModBlocks;
import teltero.badgeit.init.ModDataComponents;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;

public class BadgeItem extends Item {
    public BadgeItem(Properties properties) {
        super(properties.stacksTo(64));
    }

    @Override
    public InteractionResult useOn(UseOnContext context) {
        var player = context.getPlayer();
        var level = context.getLevel();
        // All three checks must pass; a missing player, a non-sneaking player or any other block
        // returns PASS so normal block and item handling carries on.
        if (player == null
                || !player.isSecondaryUseActive()
                || !level.getBlockState(context.getClickedPos()).is(ModBlocks.BADGE_CHECKER)) {
            return InteractionResult.PASS;
        }
        boolean stored = BadgeCheckerBlock.deposit(level, context.getClickedPos(), player, context.getItemInHand());
        // When nothing was stored the result stays PASS; otherwise sidedSuccess gives SUCCESS on
        // the client and CONSUME on the server.
        return stored ? InteractionResult.sidedSuccess(level.isClientSide()) : InteractionResult.PASS;
    }

    @Override
    public Component getName(ItemStack stack) {
        var data = stack.get(ModDataComponents.DATA_BADGE);
        if (data == null) {
            return super.getName(stack);
        }
        // An id with no registered definition still gets a readable name: the unknown-badge key
        // with the raw id string as its argument.
        return BadgeRegistries.anyDataBadge(data.id())
                .map(DataBadgeDefinition::displayName)
                .orElseGet(() -> Component.translatable("tooltip.badgeit.data_badge.unknown", data.id().toString()));
    }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext context, List<Component> tooltip, TooltipFlag flag) {
        var data = stack.get(ModDataComponents.DATA_BADGE);
        // A data badge returns here, so its tooltip never mixes with design lines even if the
        // stack also carries a BADGE_DESIGN.
        if (data != null) {
            appendDataBadgeText(data, tooltip, flag);
            return;
        }

        var design = stack.get(ModDataComponents.BADGE_DESIGN);
        if (design == null) {
            return;
        }
        if (design.sample()) {
            tooltip.add(Component.translatable("tooltip.badgeit.badge.sample").withStyle(ChatFormatting.GOLD));
        }
        // When the designer made the badge a single created-by line names them; otherwise both
        // names are shown, and creator().get() relies on a creator being present whenever
        // createdByDesigner() is false.
        if (design.createdByDesigner()) {
            tooltip.add(Component.translatable("tooltip.badgeit.badge.created_by", design.designer().name())
                    .withStyle(ChatFormatting.GRAY));
        } else {
            tooltip.add(Component.translatable("tooltip.badgeit.badge.designed_by", design.designer().name())
                    .withStyle(ChatFormatting.GRAY));
            tooltip.add(Component.translatable(
                            "tooltip.badgeit.badge.created_by",
                            design.creator().get().name())
                    .withStyle(ChatFormatting.GRAY));
        }
        // Both edition values are needed; a badge numbered 3 in an edition of 10 passes 3 and 10
        // to the limited key, while a size with no number prints nothing.
        if (design.editionNumber().isPresent() && design.editionSize().isPresent()) {
            tooltip.add(Component.translatable(
                            "tooltip.badgeit.badge.limited", design.editionNumber().get(), design.editionSize().get())
                    .withStyle(ChatFormatting.GOLD));
        }
        // The design id appears only with advanced tooltips enabled, in dark grey under the other
        // lines.
        if (flag.isAdvanced()) {
            tooltip.add(Component.translatable("tooltip.badgeit.badge.design_id", design.designId().toString())
                    .withStyle(ChatFormatting.DARK_GRAY));
        }
    }

    /**
     * Description entries are translation keys, each added as its own grey line; with no matching
     * definition they are skipped, but the number and advanced id lines are still added.
     */
    private static void appendDataBadgeText(DataBadge data, List<Component> tooltip, TooltipFlag flag) {
        var definition = BadgeRegistries.anyDataBadge(data.id()).orElse(null);
        if (definition != null) {
            for (String line : definition.description()) {
                tooltip.add(Component.translatable(line).withStyle(ChatFormatting.GRAY));
            }
        }
        data.number()
                .ifPresent(number -> tooltip.add(Component.translatable("tooltip.badgeit.data_badge.number", number)
                        .withStyle(ChatFormatting.GOLD)));
        if (flag.isAdvanced()) {
            tooltip.add(Component.translatable("tooltip.badgeit.data_badge.id", data.id().toString())
                    .withStyle(ChatFormatting.DARK_GRAY));
        }
    }
}
