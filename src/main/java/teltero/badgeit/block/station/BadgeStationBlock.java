/*
 * Handles the badge station block: its state holds a horizontal facing and an OCCUPIED flag, and a
 * server-side use decides whether the player may open the design menu. The checks run in order.
 * Badge parts must be registered, and the station must not be held by a live station menu. A
 * non-creative player needs either a held blueprint that they designed and that has never been
 * minted, or blueprint paper. If every check passes, the block is marked occupied. The server then
 * opens a BadgeStationMenu carrying the position, the edited design id and the open time. The
 * client receives the initial design and the config limits through BadgeStationOpenData.
 */
package teltero.badgeit.block.station;

import com.mojang.serialization.MapCodec;

import java.util.Optional;
import java.util.UUID;

import teltero.badgeit.badge.BadgeDesign;
import teltero.badgeit.badge.db.BadgeDesignDatabase;
import teltero.badgeit.badge.db.DesignRecord;
import teltero.badgeit.badge.registry.BadgeRegistries;
import teltero.badgeit.config.BadgeItConfig;
import teltero.badgeit.init.ModDataComponents;
import teltero.badgeit.init.ModItems;
import teltero.badgeit.network.BadgeStationOpenData;
import teltero.badgeit.platform.Services;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.ContainerLevelAccess;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.phys.BlockHitResult;

/**
 * The badge station: right-click to open the design GUI.
 */
public class BadgeStationBlock extends HorizontalDirectionalBlock {

    /**
     * simpleCodec rebuilds the block from its Properties alone; codec() hands this out as the
     * block type's codec.
     */
    public static final MapCodec<BadgeStationBlock> CODEC = simpleCodec(BadgeStationBlock::new);

    /**
     * Set while a player has the GUI open; a reentrant use is refused.
     */
    public static final BooleanProperty OCCUPIED = BooleanProperty.create("occupied");

    public BadgeStationBlock(BlockBehaviour.Properties properties) {
        super(properties);
        // Stations start unoccupied; getStateForPlacement replaces only the facing.
        registerDefaultState(this.stateDefinition.any()
                .setValue(FACING, Direction.NORTH)
                .setValue(OCCUPIED, false));
    }

    @Override
    protected MapCodec<? extends HorizontalDirectionalBlock> codec() {
        return CODEC;
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(FACING, OCCUPIED);
    }

    @Override
    public BlockState getStateForPlacement(BlockPlaceContext context) {
        // The front faces the placer: a player looking north places a station whose FACING is
        // south.
        return defaultBlockState().setValue(FACING, context.getHorizontalDirection().getOpposite());
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hitResult) {
        // On the client this only reports success; every check and the menu opening happen on the
        // server.
        if (!(level instanceof ServerLevel serverLevel) || !(player instanceof ServerPlayer serverPlayer)) {
            return InteractionResult.SUCCESS;
        }
        // With no registered parts the design GUI has nothing to offer, so nothing is opened.
        if (BadgeRegistries.server().isEmpty()) {
            serverPlayer.displayClientMessage(Component.translatable("gui.badgeit.station.no_parts"), true);
            return InteractionResult.CONSUME;
        }
        // The flag alone is not believed: the station counts as busy only when isReallyInUse finds
        // an online player whose open menu is a station menu at this position. Otherwise the open
        // goes ahead and the flag is set again below.
        if (state.getValue(OCCUPIED) && isReallyInUse(serverLevel, pos)) {
            serverPlayer.displayClientMessage(Component.translatable("gui.badgeit.station.in_use"), true);
            return InteractionResult.CONSUME;
        }

        Optional<BadgeDesign> initial = Optional.empty();
        Optional<UUID> editing = Optional.empty();
        ItemStack held = player.getMainHandItem();
        BadgeDesign heldDesign = held.get(ModDataComponents.BADGE_DESIGN);

        // Creative players may prefill from a held blueprint or badge and skip the ownership,
        // minted and paper checks. Editing stays empty, so saving registers a new design.
        if (player.isCreative()) {
            if (heldDesign != null && (held.is(ModItems.BLUEPRINT) || held.is(ModItems.BADGE))) {
                initial = Optional.of(heldDesign);
            }
        } else {
            DesignRecord own = null;
            if (heldDesign != null && held.is(ModItems.BLUEPRINT)) {
                if (!heldDesign.designer().id().equals(player.getUUID())) {
                    serverPlayer.displayClientMessage(Component.translatable("gui.badgeit.station.not_yours"), true);
                    return InteractionResult.CONSUME;
                }
                // A blueprint whose design id is not in the database leaves own null, so it falls
                // through to the paper check as if nothing were held.
                own = BadgeDesignDatabase.get(serverLevel.getServer()).find(heldDesign.designId()).orElse(null);
                // A design with at least one minted badge is locked against edits.
                if (own != null && own.mintedCount() > 0) {
                    serverPlayer.displayClientMessage(Component.translatable("gui.badgeit.station.already_minted"), true);
                    return InteractionResult.CONSUME;
                }
            }
            if (own != null) {
                initial = Optional.of(heldDesign);
                editing = Optional.of(own.designId());
            } else if (!player.getInventory().contains(new ItemStack(BadgeItConfig.blueprintPaperItem()))) {
                serverPlayer.displayClientMessage(Component.translatable("gui.badgeit.station.need_paper"), true);
                return InteractionResult.CONSUME;
            }
        }

        // The flag is set before the menu opens; BadgeStationMenu.removed clears it when the menu
        // closes.
        level.setBlock(pos, state.setValue(OCCUPIED, true), Block.UPDATE_ALL);

        ContainerLevelAccess access = ContainerLevelAccess.create(level, pos);
        // editing is reassigned above, so the lambda needs this final copy.
        Optional<UUID> editingId = editing;
        // The open time comes from the server's game clock, so trySave's hold check does not
        // depend on anything the client sends.
        long openedAt = level.getGameTime();
        // Only the server-side menu gets the position, editing id and open time. The client is
        // sent just the open data, encoded with STREAM_CODEC.
        Services.PLATFORM.openMenu(
                serverPlayer,
                Component.translatable("gui.badgeit.station.title"),
                (syncId, inventory, menuPlayer) -> new BadgeStationMenu(syncId, inventory, access, pos, editingId, openedAt),
                new BadgeStationOpenData(initial, BadgeItConfig.saveHoldSeconds(), BadgeItConfig.maxEditionSize()),
                BadgeStationOpenData.STREAM_CODEC);
        return InteractionResult.CONSUME;
    }

    /**
     * Scans every online player, so a menu closed without resetting the flag does not lock the
     * station.
     */
    private static boolean isReallyInUse(ServerLevel level, BlockPos pos) {
        return level.getServer().getPlayerList().getPlayers().stream().anyMatch(player ->
                player.containerMenu instanceof BadgeStationMenu stationMenu && stationMenu.pos().equals(pos));
    }
}
