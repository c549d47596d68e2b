/*
 * A wall, floor or ceiling plate that checks whether the player using it owns a badge and answers
 * with a redstone pulse. In badge mode it wants a badge of the same design as the one stored in
 * the block entity; in player mode it wants any badge created by the stored target player. A plain
 * main-hand use runs check() on the server, which writes MATCH or MISMATCH into RESULT, notifies
 * neighbours and schedules tick() to return to IDLE. A sneaking owner or creative player with an
 * empty hand takes the stored badge back, or opens the target screen when no badge is stored. The
 * static deposit() stores a badge.
 */
package teltero.badgeit.block.checker;

import com.mojang.serialization.MapCodec;

import java.util.Map;
import java.util.UUID;

import teltero.badgeit.badge.PlayerRef;
import teltero.badgeit.badge.ownership.BadgeOwnership;
import teltero.badgeit.block.FacingShapes;
import teltero.badgeit.config.BadgeItConfig;
import teltero.badgeit.network.OpenCheckerScreenPayload;
import teltero.badgeit.platform.Services;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.ItemInteractionResult;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.FaceAttachedHorizontalDirectionalBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.AttachFace;
import net.minecraft.world.level.block.state.properties.EnumProperty;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

import org.jetbrains.annotations.Nullable;

public class BadgeCheckerBlock extends FaceAttachedHorizontalDirectionalBlock implements EntityBlock {

    /**
     * getSignal and getDirectSignal read only this value, so the redstone output turns on and off
     * by setting RESULT and then notifying neighbours.
     */
    public static final EnumProperty<CheckResult> RESULT = EnumProperty.create("result", CheckResult.class);

    /**
     * A plate the full width of the block and four pixels thick, with one shape for each attach
     * face and facing; getShape looks it up by FACE first and then by FACING.
     */
    private static final Map<AttachFace, Map<Direction, VoxelShape>> SHAPES =
            FacingShapes.attached(new double[][]{{0, 0, 0, 16, 4, 16}});

    private static final MapCodec<BadgeCheckerBlock> CODEC = simpleCodec(BadgeCheckerBlock::new);

    public BadgeCheckerBlock(Properties properties) {
        super(properties);
        registerDefaultState(stateDefinition.any()
                .setValue(FACE, AttachFace.FLOOR)
                .setValue(FACING, Direction.SOUTH)
                .setValue(RESULT, CheckResult.IDLE));
    }

    @Override
    protected MapCodec<? extends FaceAttachedHorizontalDirectionalBlock> codec() {
        return CODEC;
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        // RESULT must be registered here next to the inherited FACE and FACING, or the
        // constructor's setValue(RESULT, …) would throw.
        builder.add(FACE, FACING, RESULT);
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new BadgeCheckerBlockEntity(pos, state);
    }

    @Nullable
    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> getTicker(Level level, BlockState state, BlockEntityType<T> type) {
        // Only the server gets a ticker, so the block entity refreshes its looks only on the
        // server and the client receives them through block updates.
        if (level.isClientSide()) {
            return null;
        }
        return (lvl, pos, st, entity) -> {
            // The ticker receives a generic block entity and level, so both are checked before the
            // cast.
            if (entity instanceof BadgeCheckerBlockEntity checker && lvl instanceof ServerLevel serverLevel) {
                checker.serverTick(serverLevel);
            }
        };
    }

    @Override
    protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return SHAPES.get(state.getValue(FACE)).get(state.getValue(FACING));
    }

    @Override
    @Nullable
    public BlockState getStateForPlacement(BlockPlaceContext context) {
        BlockState state = super.getStateForPlacement(context);
        // On floor and ceiling the front faces the placing player
        if (state != null && state.getValue(FACE) != AttachFace.WALL) {
            state = state.setValue(FACING, state.getValue(FACING).getOpposite());
        }
        return state;
    }

    @Override
    public void setPlacedBy(Level level, BlockPos pos, BlockState state, @Nullable LivingEntity placer, ItemStack stack) {
        super.setPlacedBy(level, pos, state, placer, stack);
        // An owner is recorded only when a server player places the block; otherwise it stays
        // null, and mayConfigure then lets anyone configure or mine it.
        if (placer instanceof ServerPlayer player && level.getBlockEntity(pos) instanceof BadgeCheckerBlockEntity checker) {
            checker.setOwner(PlayerRef.of(player));
        }
    }

    @Override
    protected float getDestroyProgress(BlockState state, Player player, BlockGetter level, BlockPos pos) {
        // Zero progress means players who fail mayConfigure can never mine the block; creative
        // players pass mayConfigure.
        if (level.getBlockEntity(pos) instanceof BadgeCheckerBlockEntity checker && !checker.mayConfigure(player)) {
            return 0;
        }
        return super.getDestroyProgress(state, player, level, pos);
    }

    @Override
    protected void onRemove(BlockState state, Level level, BlockPos pos, BlockState newState, boolean moved) {
        // This runs only when the block is replaced by a different block. A RESULT-only state
        // change keeps the same block, so the badge is not dropped during a pulse.
        if (!state.is(newState.getBlock())) {
            if (level.getBlockEntity(pos) instanceof BadgeCheckerBlockEntity checker && !checker.badge().isEmpty()) {
                popResource(level, pos, checker.badge());
            }
            // A block removed mid-pulse notifies its neighbours and the block behind it now, so
            // the signal drops at once rather than waiting for the reset tick.
            if (state.getValue(RESULT) == CheckResult.MATCH) {
                updateNeighbours(state, level, pos);
            }
        }
        super.onRemove(state, level, pos, newState, moved);
    }

    @Override
    protected ItemInteractionResult useItemOn(ItemStack held, BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) {
        // Off-hand uses pass, so each click runs the check at most once.
        if (hand != InteractionHand.MAIN_HAND || !(level.getBlockEntity(pos) instanceof BadgeCheckerBlockEntity checker)) {
            return ItemInteractionResult.PASS_TO_DEFAULT_BLOCK_INTERACTION;
        }

        if (player.isSecondaryUseActive()) {
            if (!held.isEmpty() || !checker.mayConfigure(player)) {
                return ItemInteractionResult.PASS_TO_DEFAULT_BLOCK_INTERACTION;
            }
            // The client only reports success here. The inventory change and the payload happen on
            // the server.
            if (!(player instanceof ServerPlayer serverPlayer)) {
                return ItemInteractionResult.SUCCESS;
            }
            // A stored badge is taken out first. The target screen opens only when no badge is
            // stored and config allows comparing by player id.
            if (!checker.badge().isEmpty()) {
                serverPlayer.getInventory().placeItemBackInInventory(checker.removeBadge());
                level.playSound(null, pos, SoundEvents.ITEM_FRAME_REMOVE_ITEM, SoundSource.BLOCKS, 1.0F, 1.0F);
            } else if (BadgeItConfig.allowComparatorById()) {
                Services.PLATFORM.sendPayloadToPlayer(serverPlayer, new OpenCheckerScreenPayload(pos, checker.targetName()));
            }
            return ItemInteractionResult.CONSUME;
        }

        if (!(level instanceof ServerLevel serverLevel) || !(player instanceof ServerPlayer serverPlayer)) {
            return ItemInteractionResult.SUCCESS;
        }
        // While a pulse is showing, further uses are consumed without a new check, so a pulse
        // cannot be restarted or stretched until tick() returns RESULT to IDLE.
        if (state.getValue(RESULT) != CheckResult.IDLE) {
            return ItemInteractionResult.CONSUME;
        }
        check(checker, state, serverLevel, pos, serverPlayer);
        return ItemInteractionResult.CONSUME;
    }

    /**
     * Stores one item split from the held stack and returns any badge already stored to the
     * player's inventory. For example, a held stack of 5 leaves 4. It returns true for any
     * permitted player on either side, but only the server changes state. Because setBadge clears
     * the target, depositing switches the block to badge mode.
     */
    public static boolean deposit(Level level, BlockPos pos, Player player, ItemStack held) {
        if (!(level.getBlockEntity(pos) instanceof BadgeCheckerBlockEntity checker) || !checker.mayConfigure(player)) {
            return false;
        }
        if (player instanceof ServerPlayer serverPlayer) {
            ItemStack previous = checker.badge();
            checker.setBadge(held.split(1));
            if (!previous.isEmpty()) {
                serverPlayer.getInventory().placeItemBackInInventory(previous);
            }
            level.playSound(null, pos, SoundEvents.ITEM_FRAME_ADD_ITEM, SoundSource.BLOCKS, 1.0F, 1.0F);
        }
        return true;
    }

    private void check(BadgeCheckerBlockEntity checker, BlockState state, ServerLevel level, BlockPos pos, ServerPlayer player) {
        BadgeCheckerBlockEntity.Mode mode = checker.mode();
        // When config disables comparison by id, a stored player target is treated as unconfigured
        // but is kept, so it works again if the setting is turned on.
        if (mode == BadgeCheckerBlockEntity.Mode.PLAYER && !BadgeItConfig.allowComparatorById()) {
            mode = BadgeCheckerBlockEntity.Mode.NONE;
        }
        // An unconfigured check only shows an action-bar message and plays a low note. RESULT is
        // not changed and no pulse is scheduled.
        if (mode == BadgeCheckerBlockEntity.Mode.NONE) {
            player.displayClientMessage(Component.translatable("gui.badgeit.checker.unconfigured"), true);
            level.playSound(null, pos, SoundEvents.NOTE_BLOCK_BASS.value(), SoundSource.BLOCKS, 1.0F, 0.5F);
            return;
        }

        boolean ok;
        if (mode == BadgeCheckerBlockEntity.Mode.BADGE) {
            // If the stored stack has no design id, the Optional is empty and the check fails.
            ok = checker.referenceDesignId()
                    .map(id -> BadgeOwnership.owns(player, BadgeOwnership.sameDesign(id)))
                    .orElse(false);
        } else {
            UUID target = checker.targetId();
            ok = target != null && BadgeOwnership.owns(player, BadgeOwnership.createdBy(target));
            // Each player-mode check also rebuilds the target's looks. Without force, clients are
            // synced only if the list changed.
            checker.refreshDisplay(level.getServer(), false);
        }

        // A match plays a chime at pitch 1.2; a mismatch plays a bass note at pitch 0.6.
        level.playSound(null, pos, ok ? SoundEvents.NOTE_BLOCK_CHIME.value() : SoundEvents.NOTE_BLOCK_BASS.value(),
                SoundSource.BLOCKS, 1.0F, ok ? 1.2F : 0.6F);
        BlockState shown = state.setValue(RESULT, ok ? CheckResult.MATCH : CheckResult.MISMATCH);
        level.setBlock(pos, shown, Block.UPDATE_ALL);
        // setBlock already updates the block's own neighbours. updateNeighbours also reaches the
        // neighbours of the supporting block, which getDirectSignal powers strongly.
        updateNeighbours(shown, level, pos);
        // The pulse lasts for the number of ticks set in config, after which tick() resets the
        // block.
        level.scheduleTick(pos, this, BadgeItConfig.standPulseTicks());
    }

    @Override
    protected void tick(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
        // The guard makes a scheduled tick harmless if the block is already IDLE.
        if (state.getValue(RESULT) != CheckResult.IDLE) {
            BlockState idle = state.setValue(RESULT, CheckResult.IDLE);
            level.setBlock(pos, idle, Block.UPDATE_ALL);
            updateNeighbours(idle, level, pos);
        }
    }

    @Override
    protected boolean isSignalSource(BlockState state) {
        return true;
    }

    @Override
    protected int getSignal(BlockState state, BlockGetter level, BlockPos pos, Direction side) {
        // Weak power of 15 goes out on every side during a MATCH. MISMATCH and IDLE both give 0.
        return state.getValue(RESULT) == CheckResult.MATCH ? 15 : 0;
    }

    @Override
    protected int getDirectSignal(BlockState state, BlockGetter level, BlockPos pos, Direction side) {
        // Strong power goes only toward the block the checker is attached to, so that block can
        // pass the signal on the way a solid block behind a lever does.
        return state.getValue(RESULT) == CheckResult.MATCH && getConnectedDirection(state) == side ? 15 : 0;
    }

    private void updateNeighbours(BlockState state, Level level, BlockPos pos) {
        level.updateNeighborsAt(pos, this);
        // The position opposite the connected direction is the supporting block, whose neighbours
        // must also hear about the change.
        level.updateNeighborsAt(pos.relative(getConnectedDirection(state).getOpposite()), this);
    }
}
