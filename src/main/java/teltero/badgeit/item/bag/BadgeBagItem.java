/*
 * Bag item, one per stack, that always starts with default BAG_CONTENTS and keeps its badges in
 * that component. A plain right-click opens the bag menu on the server through open, which first
 * raises the stored page count to the configured minimum and then sends the page count, locked
 * slot and colour to the client. A sneaking right-click on the top face of a block places the bag
 * as a block, copies the stack's components into its block entity and consumes the item. The
 * tooltip reports contents, display badge and dye, and a water cauldron can wash the dye off.
 */
package teltero.badgeit.item.bag;

import java.util.List;

import teltero.badgeit.block.bag.BadgeBagBlock;
import teltero.badgeit.block.bag.BadgeBagBlockEntity;
import teltero.badgeit.block.bag.BagColor;
import teltero.badgeit.config.BadgeItConfig;
import teltero.badgeit.init.ModBlocks;
import teltero.badgeit.init.ModDataComponents;
import teltero.badgeit.init.ModItems;
import teltero.badgeit.platform.Services;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.cauldron.CauldronInteraction;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.stats.Stats;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.ItemInteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.LayeredCauldronBlock;
import net.minecraft.world.level.block.SoundType;

public class BadgeBagItem extends Item {
    public BadgeBagItem(Properties properties) {
        super(properties.stacksTo(1).component(ModDataComponents.BAG_CONTENTS, BagContents.DEFAULT));
    }

    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        var stack = player.getItemInHand(hand);
        // Sneaking passes without opening the menu, leaving sneak-use to other handling such as
        // placing the bag via useOn.
        if (player.isSecondaryUseActive()) {
            return InteractionResultHolder.pass(stack);
        }
        // Only the server builds the menu; the client still returns success so the hand swings.
        if (player instanceof ServerPlayer serverPlayer) {
            open(serverPlayer, BagSource.ofHand(serverPlayer, hand));
        }
        return InteractionResultHolder.sidedSuccess(stack, level.isClientSide());
    }

    @Override
    public InteractionResult useOn(UseOnContext context) {
        var player = context.getPlayer();
        // Placement needs a player, sneaking, and a click on the top face; anything else passes.
        if (player == null || !player.isSecondaryUseActive() || context.getClickedFace() != Direction.UP) {
            return InteractionResult.PASS;
        }
        var level = context.getLevel();
        BlockPos placePos = context.getClickedPos().above();
        // The bag goes into the space above the clicked block, so that space must be replaceable,
        // such as air or grass.
        if (!level.getBlockState(placePos).canBeReplaced()) {
            return InteractionResult.PASS;
        }
        var held = context.getItemInHand();
        // Faces opposite the player's facing so the placed bag looks back at them; the block's
        // colour comes from the stack's BAG_COLOR component.
        var state = ModBlocks.BADGE_BAG
                .defaultBlockState()
                .setValue(BadgeBagBlock.FACING, player.getDirection().getOpposite())
                .setValue(BadgeBagBlock.COLOR, BagColor.of(held.get(ModDataComponents.BAG_COLOR)));
        if (!state.canSurvive(level, placePos)) {
            return InteractionResult.PASS;
        }
        // The block is changed only on the server; the client returns success without placing
        // anything.
        if (!level.isClientSide()) {
            level.setBlock(placePos, state, Block.UPDATE_ALL);
            if (level.getBlockEntity(placePos) instanceof BadgeBagBlockEntity bag) {
                // Components are copied before the shrink below, because shrinking the only item
                // empties the stack and its contents would be lost.
                bag.applyComponentsFromItemStack(context.getItemInHand());
            }
            level.playSound(null, placePos, SoundType.WOOL.getPlaceSound(), SoundSource.BLOCKS, 1.0F, 1.0F);
            context.getItemInHand().shrink(1);
        }
        return InteractionResult.sidedSuccess(level.isClientSide());
    }

    /**
     * Writes the raised page count back before opening, and BagOpenData reads the source again, so
     * both sides agree; with a minimum of 3, a bag stored with 1 page is saved with 3 and the
     * client is told 3.
     */
    public static void open(ServerPlayer player, BagSource source) {
        var contents = source.read();
        if (contents.pages() < BadgeItConfig.bagMinPages()) {
            source.write(contents.withPages(BadgeItConfig.bagMinPages()));
        }
        Services.PLATFORM.openMenu(
                player,
                Component.translatable("gui.badgeit.bag.title"),
                (syncId, inventory, menuPlayer) -> new BadgeBagMenu(syncId, inventory, source),
                new BagOpenData(source.read().pages(), source.lockedSlot(), source.color()),
                BagOpenData.STREAM_CODEC);
    }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext context, List<Component> tooltip, TooltipFlag flag) {
        var contents = stack.getOrDefault(ModDataComponents.BAG_CONTENTS, BagContents.DEFAULT);
        // Capacity is the contents' size minus one because slot 0 is the display slot, not part of
        // the grid.
        tooltip.add(Component.translatable("tooltip.badgeit.bag.count", contents.storedCount(), contents.size() - 1)
                .withStyle(ChatFormatting.GRAY));
        var display = contents.display();
        if (!display.isEmpty()) {
            tooltip.add(Component.translatable("tooltip.badgeit.bag.display", display.getHoverName())
                    .withStyle(ChatFormatting.GRAY));
        }
        var color = stack.get(ModDataComponents.BAG_COLOR);
        // An undyed bag has no BAG_COLOR and gets no colour line; a dyed one uses the vanilla
        // colour translation key for its name.
        if (color != null) {
            tooltip.add(Component.translatable(
                            "tooltip.badgeit.bag.color",
                            Component.translatable("color.minecraft." + color.getSerializedName()))
                    .withStyle(ChatFormatting.GRAY));
        }
    }

    /// Cauldron washing: removes the bag's dye and takes one layer of water.
    public static void registerCauldronInteraction() {
        // Adds the bag to the water cauldron's interaction map, so this must run after
        // ModItems.BADGE_BAG exists.
        CauldronInteraction.WATER.map().put(ModItems.BADGE_BAG, (state, level, pos, player, hand, stack) -> {
            // An undyed bag falls through to the cauldron's default block interaction instead of
            // using water.
            if (!stack.has(ModDataComponents.BAG_COLOR)) {
                return ItemInteractionResult.PASS_TO_DEFAULT_BLOCK_INTERACTION;
            }
            // On the server the dye is removed, the vanilla clean-armor stat is counted and one
            // water level is taken; the client only reports success.
            if (!level.isClientSide()) {
                stack.remove(ModDataComponents.BAG_COLOR);
                player.awardStat(Stats.CLEAN_ARMOR);
                LayeredCauldronBlock.lowerFillLevel(state, level, pos);
            }
            return ItemInteractionResult.sidedSuccess(level.isClientSide());
        });
    }
}
