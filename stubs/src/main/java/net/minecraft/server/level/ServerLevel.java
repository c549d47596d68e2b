// Stand-in for Minecraft 1.21.1's ServerLevel (only what this mod calls): the server's level with its tick loop,
// saved data and the block changes it sends to players.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.function.BooleanSupplier;

import net.minecraft.core.BlockPos;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientboundBlockUpdatePacket;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.saveddata.maps.MapId;
import net.minecraft.world.level.saveddata.maps.MapItemSavedData;
import net.minecraft.world.level.storage.DimensionDataStorage;

import org.jetbrains.annotations.Nullable;

/**
 * Unlike vanilla's ServerLevel, changed blocks go to every player in this level instead of only
 * the players tracking that chunk, and tick never consults its time budget.
 */
public class ServerLevel extends Level {
    private final MinecraftServer server;
    private final DimensionDataStorage dataStorage;
    private final List<ServerPlayer> players = new ArrayList<>();
    private final Set<BlockPos> changedBlocks = new LinkedHashSet<>();

    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension, DimensionDataStorage dataStorage) {
        super(dimension, server.registryAccess(), false);
        this.server = server;
        this.dataStorage = dataStorage;
    }

    @Override
    public MinecraftServer getServer() {
        return server;
    }

    public DimensionDataStorage getDataStorage() {
        return dataStorage;
    }

    @Override
    public List<ServerPlayer> players() {
        return players;
    }

    public void addNewPlayer(ServerPlayer player) {
        players.add(player);
        addFreshEntity(player);
    }

    public void removePlayer(ServerPlayer player) {
        players.remove(player);
        removeEntity(player);
    }

    @Override
    public void sendBlockUpdated(BlockPos pos, BlockState oldState, BlockState newState, int flags) {
        // Only the position is recorded and the states and flags are ignored, whereas vanilla also
        // notifies the chunk holder and pathfinding.
        changedBlocks.add(pos.immutable());
    }

    /**
     * One tick: game time advances, due block ticks run in order, entities and block entity tickers
     * tick, and changed blocks are sent to the players.
     */
    public void tick(BooleanSupplier hasTimeLeft) {
        gameTime++;
        runScheduledTicks();
        tickEntities();
        tickBlockEntities();
        broadcastChanges();
    }

    private void runScheduledTicks() {
        // Due ticks are ordered by trigger time alone, where vanilla also orders them by priority
        // and scheduling order.
        List<ScheduledTick> due = scheduledTicks.stream()
                .filter(tick -> tick.triggerTime() <= gameTime)
                .sorted(Comparator.comparingLong(ScheduledTick::triggerTime))
                .toList();
        scheduledTicks.removeAll(due);
        for (ScheduledTick tick : due) {
            BlockState state = getBlockState(tick.pos());
            if (state.is(tick.block())) {
                state.tick(this, tick.pos(), random);
            }
        }
    }

    /** Sends each changed block's state, and its block entity's update packet, to every player here. */
    public void broadcastChanges() {
        List<BlockPos> changed = List.copyOf(changedBlocks);
        changedBlocks.clear();
        for (BlockPos pos : changed) {
            ClientboundBlockUpdatePacket blockPacket = new ClientboundBlockUpdatePacket(pos, getBlockState(pos));
            BlockEntity blockEntity = getBlockEntity(pos);
            Packet<?> dataPacket = blockEntity == null ? null : blockEntity.getUpdatePacket();
            for (ServerPlayer player : players) {
                player.connection.send(blockPacket);
                if (dataPacket != null) {
                    player.connection.send(dataPacket);
                }
            }
        }
    }

    /** Map data is kept in the overworld's storage, as in vanilla. */
    @Nullable
    @Override
    public MapItemSavedData getMapData(MapId id) {
        return server.overworld().getDataStorage().get(MapItemSavedData.factory(), id.key());
    }

    @Override
    public void setMapData(MapId id, MapItemSavedData data) {
        server.overworld().getDataStorage().set(id.key(), data);
    }

    @Override
    public String toString() {
        return "ServerLevel[" + dimension().location() + "]";
    }
}
