/*
 * A facing stand that displays one badge held in its BadgeStandBlockEntity. Using a badge on an
 * empty stand moves a single badge from the held stack into it. An empty-handed use on a filled
 * stand returns that badge to the player, and breaking the stand drops it. Each change happens
 * only on the server and plays an item-frame sound. Both sides report sided success so the click
 * counts as used.
 */
package teltero.badgeit.block.stand;

import com.mojang.serialization.MapCodec;

import teltero.badgeit.init.ModItems;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.ItemInteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.phys.BlockHitResult;

/**
 * A stand that shows one badge: use a badge on it to put it up, use it empty-handed to take it back.
 */
public class BadgeStandBlock extends HorizontalDirectionalBlock implements EntityBlock {

    public static final MapCodec<BadgeStandBlock> CODEC = simpleCodec(BadgeStandBlock::new);

    public BadgeStandBlock(Properties properties) {
        super(properties);
        registerDefaultState(stateDefinition.any().setValue(FACING, Direction.NORTH));
    }

    @Override
    protected MapCodec<? extends HorizontalDirectionalBlock> codec() {
        return CODEC;
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(FACING);
    }

    @Override
    public BlockState getStateForPlacement(BlockPlaceContext context) {
        // The front faces the placer, so a player looking east places a stand facing west.
        return defaultBlockState().setValue(FACING, context.getHorizontalDirection().getOpposite());
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new BadgeStandBlockEntity(pos, state);
    }

    @Override
    protected ItemInteractionResult useItemOn(ItemStack held, BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) {
        // Any other item, a missing block entity, or an occupied stand passes to the default
        // interaction. With the main hand, that means useWithoutItem, so clicking an occupied
        // stand with a badge still takes its badge back.
        if (!held.is(ModItems.BADGE) || !(level.getBlockEntity(pos) instanceof BadgeStandBlockEntity stand) || stand.hasBadge()) {
            return ItemInteractionResult.PASS_TO_DEFAULT_BLOCK_INTERACTION;
        }
        if (!level.isClientSide()) {
            // split(1) removes one badge from the held stack and returns it. A stack of three
            // leaves two in the hand.
            stand.setBadge(held.split(1));
            // A null player sends the sound to every nearby listener, the user included.
            level.playSound(null, pos, SoundEvents.ITEM_FRAME_ADD_ITEM, SoundSource.BLOCKS, 1.0F, 1.0F);
        }
        // Gives SUCCESS on the client and CONSUME on the server.
        return ItemInteractionResult.sidedSuccess(level.isClientSide());
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit) {
        if (!(level.getBlockEntity(pos) instanceof BadgeStandBlockEntity stand) || !stand.hasBadge()) {
            return InteractionResult.PASS;
        }
        if (!level.isClientSide()) {
            // The stored stack is taken as is. The stand is cleared before the stack is handed
            // over, so the two never share it.
            ItemStack taken = stand.badge();
            stand.setBadge(ItemStack.EMPTY);
            // placeItemBackInInventory drops whatever does not fit near the player, so a full
            // inventory does not lose the badge.
            player.getInventory().placeItemBackInInventory(taken);
            level.playSound(null, pos, SoundEvents.ITEM_FRAME_REMOVE_ITEM, SoundSource.BLOCKS, 1.0F, 1.0F);
        }
        return InteractionResult.sidedSuccess(level.isClientSide());
    }

    @Override
    protected void onRemove(BlockState state, Level level, BlockPos pos, BlockState newState, boolean moved) {
        // A badge drops only when the block is really replaced and one is present. popResource
        // spawns it as an item entity at the stand.
        if (!state.is(newState.getBlock()) && level.getBlockEntity(pos) instanceof BadgeStandBlockEntity stand && stand.hasBadge()) {
            popResource(level, pos, stand.badge());
        }
        super.onRemove(state, level, pos, newState, moved);
    }
}
