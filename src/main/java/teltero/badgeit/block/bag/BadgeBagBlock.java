/*
 * A placed bag keeps its contents in a BadgeBagBlockEntity. A server-side click opens the bag menu
 * through BadgeBagItem.open, for one player at a time. Removing the block drops a BADGE_BAG item
 * that carries the block entity's components. The state holds a facing and a BagColor. The block
 * turns itself into air once the block below stops being solid, and that removal takes the same
 * drop path.
 */
package teltero.badgeit.block.bag;

import com.mojang.serialization.MapCodec;

import teltero.badgeit.init.ModItems;
import teltero.badgeit.item.bag.BadgeBagItem;
import teltero.badgeit.item.bag.BagSource;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.EnumProperty;
import net.minecraft.world.phys.BlockHitResult;

/**
 * A badge bag set down on a block. It has no block item: it is placed and dropped as the bag item.
 */
public class BadgeBagBlock extends HorizontalDirectionalBlock implements EntityBlock {

    public static final MapCodec<BadgeBagBlock> CODEC = simpleCodec(BadgeBagBlock::new);

    public static final EnumProperty<BagColor> COLOR = EnumProperty.create("color", BagColor.class);

    public BadgeBagBlock(Properties properties) {
        super(properties);
        registerDefaultState(stateDefinition.any().setValue(FACING, Direction.SOUTH).setValue(COLOR, BagColor.NONE));
    }

    @Override
    protected MapCodec<? extends HorizontalDirectionalBlock> codec() {
        return CODEC;
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        // Both properties have to be declared here, because setValue in the constructor rejects
        // any property the state definition does not contain.
        builder.add(FACING, COLOR);
    }

    /** A bag stands on a solid block, and falls off when that block goes. */
    @Override
    protected boolean canSurvive(BlockState state, LevelReader level, BlockPos pos) {
        // Only the block directly below counts. Air or another non-solid state there means the bag
        // cannot stay.
        return level.getBlockState(pos.below()).isSolid();
    }

    @Override
    protected BlockState updateShape(BlockState state, Direction direction, BlockState neighborState, LevelAccessor level,
                                     BlockPos pos, BlockPos neighborPos) {
        // Only an update coming from below re-checks support. Replacing the state with air removes
        // the block, which runs onRemove and drops the bag with its contents.
        return direction == Direction.DOWN && !state.canSurvive(level, pos)
                ? Blocks.AIR.defaultBlockState()
                : super.updateShape(state, direction, neighborState, level, pos, neighborPos);
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new BadgeBagBlockEntity(pos, state);
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit) {
        // The client side, and a position without a bag block entity, just report SUCCESS. Only a
        // server player reaches the viewer check and the menu.
        if (!(player instanceof ServerPlayer serverPlayer) || !(level.getBlockEntity(pos) instanceof BadgeBagBlockEntity bag)) {
            return InteractionResult.SUCCESS;
        }
        // One viewer at a time: each menu writes the whole contents back on close.
        if (bag.viewer() != null && !bag.viewer().equals(player.getUUID())) {
            // The true flag shows the message above the hotbar instead of in chat, and the player
            // gets no menu.
            serverPlayer.displayClientMessage(Component.translatable("gui.badgeit.bag.in_use"), true);
            return InteractionResult.CONSUME;
        }
        // This is reached when no viewer is recorded or the recorded viewer is this same player.
        // The menu's source is tied to this block entity and player.
        BadgeBagItem.open(serverPlayer, BagSource.ofBlock(bag, serverPlayer));
        return InteractionResult.CONSUME;
    }

    @Override
    protected void onRemove(BlockState state, Level level, BlockPos pos, BlockState newState, boolean moved) {
        // A drop happens only when the block itself is replaced. A state change such as a new
        // COLOR or FACING keeps the same block and must not spill a second bag.
        if (!state.is(newState.getBlock()) && level.getBlockEntity(pos) instanceof BadgeBagBlockEntity bag) {
            ItemStack drop = new ItemStack(ModItems.BADGE_BAG);
            // The fresh stack takes every component the block entity collects, so the contents
            // travel with the dropped item.
            drop.applyComponents(bag.collectComponents());
            popResource(level, pos, drop);
        }
        // The base removal runs after the drop, while the block entity can still be read.
        super.onRemove(state, level, pos, newState, moved);
    }
}
