/*
 * A facing block whose BadgeForgeBlockEntity is also the forge's item container. A server-side
 * click opens a BadgeForgeMenu through the platform service, handing it that block entity and a
 * level access for this position. Breaking the block spills every item stored in the container. On
 * placement the front is turned toward the player.
 */
package teltero.badgeit.block.forge;

import com.mojang.serialization.MapCodec;

import teltero.badgeit.platform.Services;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Unit;
import net.minecraft.world.Containers;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.ContainerLevelAccess;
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
 * The manufacturing station: right-click to open the forge, which mints badges from a blueprint
 * and materials.
 */
public class BadgeForgeBlock extends HorizontalDirectionalBlock implements EntityBlock {

    public static final MapCodec<BadgeForgeBlock> CODEC = simpleCodec(BadgeForgeBlock::new);

    public BadgeForgeBlock(Properties properties) {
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
        // The facing is the opposite of the player's view, so a player looking north places a
        // forge facing south, toward them.
        return defaultBlockState().setValue(FACING, context.getHorizontalDirection().getOpposite());
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new BadgeForgeBlockEntity(pos, state);
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit) {
        // Clients, and positions without a forge block entity, return SUCCESS without opening
        // anything. The menu is built only on the server.
        if (!(player instanceof ServerPlayer serverPlayer) || !(level.getBlockEntity(pos) instanceof BadgeForgeBlockEntity forge)) {
            return InteractionResult.SUCCESS;
        }
        // The access binds the menu to this level and position, so it can reach the block after
        // opening.
        ContainerLevelAccess access = ContainerLevelAccess.create(level, pos);
        // The factory hands the block entity straight to the menu. The extra opening data is Unit,
        // sent with a unit stream codec that writes no bytes.
        Services.PLATFORM.openMenu(serverPlayer, Component.translatable("gui.badgeit.forge.title"),
                (syncId, inventory, menuPlayer) -> new BadgeForgeMenu(syncId, inventory, forge, access),
                Unit.INSTANCE, StreamCodec.unit(Unit.INSTANCE));
        return InteractionResult.CONSUME;
    }

    @Override
    protected void onRemove(BlockState state, Level level, BlockPos pos, BlockState newState, boolean moved) {
        // Items spill only when the block is really replaced. dropContents empties each slot of
        // the forge container as item entities at the position.
        if (!state.is(newState.getBlock()) && level.getBlockEntity(pos) instanceof BadgeForgeBlockEntity forge) {
            Containers.dropContents(level, pos, forge);
        }
        // This runs after the spill because the base removal discards the block entity.
        super.onRemove(state, level, pos, newState, moved);
    }
}
