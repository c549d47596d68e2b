// Stand-in for Minecraft 1.21.1's ServerPlayerGameMode: what a player's clicks on blocks do on the server.
package net.minecraft.server.level;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.ItemInteractionResult;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

public class ServerPlayerGameMode {
    private final ServerPlayer player;

    public ServerPlayerGameMode(ServerPlayer player) {
        this.player = player;
    }

    /** A right-click on a block: the block with the item, the block alone, then the item on the block. */
    public InteractionResult useItemOn(InteractionHand hand, BlockHitResult hit) {
        ItemStack stack = player.getItemInHand(hand);
        BlockState state = player.level().getBlockState(hit.getBlockPos());
        // Sneaking with something in hand skips the block and goes straight to the item.
        boolean skipBlock = player.isSecondaryUseActive() && !player.getMainHandItem().isEmpty();
        if (!skipBlock) {
            ItemInteractionResult withItem = state.useItemOn(stack, player.level(), player, hand, hit);
            if (withItem.consumesAction()) {
                return withItem.result();
            }
            if (withItem == ItemInteractionResult.PASS_TO_DEFAULT_BLOCK_INTERACTION && hand == InteractionHand.MAIN_HAND) {
                InteractionResult alone = state.useWithoutItem(player.level(), player, hit);
                if (alone.consumesAction()) {
                    return alone;
                }
            }
        }
        if (stack.isEmpty()) {
            return InteractionResult.PASS;
        }
        return stack.getItem().useOn(new UseOnContext(player, hand, hit));
    }

    /** A right-click in the air with the item in hand. */
    public InteractionResult useItem(InteractionHand hand) {
        InteractionResultHolder<ItemStack> result = player.getItemInHand(hand).getItem().use(player.level(), player, hand);
        player.setItemInHand(hand, result.getObject());
        return result.getResult();
    }

    /** Mining a block; refused while the block gives this player no progress. */
    public boolean destroyBlock(BlockPos pos) {
        BlockState state = player.level().getBlockState(pos);
        if (state.getDestroyProgress(player, player.level(), pos) <= 0) {
            return false;
        }
        state.getBlock().playerWillDestroy(player.level(), pos, state, player);
        return player.level().destroyBlock(pos, !player.isCreative());
    }
}
