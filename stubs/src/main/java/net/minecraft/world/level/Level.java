// Stand-in for Minecraft 1.21.1's Level (only what this mod calls): block states, block entities, entities,
// neighbour and shape updates, redstone queries and scheduled ticks, shared by the server and client levels.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.saveddata.maps.MapId;
import net.minecraft.world.level.saveddata.maps.MapItemSavedData;
import net.minecraft.world.phys.AABB;

import org.jetbrains.annotations.Nullable;

public abstract class Level implements LevelAccessor {
    public static final ResourceKey<Level> OVERWORLD =
            ResourceKey.create(Registries.DIMENSION, ResourceLocation.withDefaultNamespace("overworld"));

    // Vanilla's order for neighbour updates.
    private static final Direction[] UPDATE_ORDER = {
            Direction.WEST, Direction.EAST, Direction.DOWN, Direction.UP, Direction.NORTH, Direction.SOUTH};
    private static final int MAX_UPDATE_DEPTH = 512;

    public final boolean isClientSide;
    public final RandomSource random = RandomSource.create();
    private final ResourceKey<Level> dimension;
    private final RegistryAccess registryAccess;
    protected long gameTime;

    private final Map<BlockPos, BlockState> blocks = new HashMap<>();
    private final Map<BlockPos, BlockEntity> blockEntities = new LinkedHashMap<>();
    private final Map<BlockPos, BlockEntityTicker<?>> tickers = new LinkedHashMap<>();
    private final Map<Integer, Entity> entities = new LinkedHashMap<>();
    protected final List<ScheduledTick> scheduledTicks = new ArrayList<>();
    private final List<PlayedSound> playedSounds = new ArrayList<>();
    private final Map<MapId, MapItemSavedData> maps = new HashMap<>();

    protected Level(ResourceKey<Level> dimension, RegistryAccess registryAccess, boolean isClientSide) {
        this.dimension = dimension;
        this.registryAccess = registryAccess;
        this.isClientSide = isClientSide;
    }

    @Override
    public boolean isClientSide() {
        return isClientSide;
    }

    public ResourceKey<Level> dimension() {
        return dimension;
    }

    public RegistryAccess registryAccess() {
        return registryAccess;
    }

    @Override
    public RandomSource getRandom() {
        return random;
    }

    public long getGameTime() {
        return gameTime;
    }

    @Nullable
    public MinecraftServer getServer() {
        // Always null in this base class, whereas in Minecraft only a client level gives null and
        // a server level gives its server.
        return null;
    }

    public abstract List<? extends Player> players();

    // ---- Blocks --------------------------------------------------------------------------------

    @Override
    public BlockState getBlockState(BlockPos pos) {
        BlockState state = blocks.get(pos);
        return state != null ? state : Blocks.AIR.defaultBlockState();
    }

    public boolean setBlockAndUpdate(BlockPos pos, BlockState state) {
        return setBlock(pos, state, Block.UPDATE_ALL);
    }

    @Override
    public boolean setBlock(BlockPos pos, BlockState state, int flags) {
        return setBlock(pos, state, flags, MAX_UPDATE_DEPTH);
    }

    /**
     * Stores the state, runs onRemove/onPlace (server only), creates or keeps the block entity, then
     * sends the change (UPDATE_CLIENTS), notifies neighbours (UPDATE_NEIGHBORS) and updates the
     * neighbours' shapes (unless UPDATE_KNOWN_SHAPE).
     */
    public boolean setBlock(BlockPos pos, BlockState state, int flags, int recursionLeft) {
        // Any height is accepted here, whereas Minecraft refuses a position outside the build
        // height and returns false.
        pos = pos.immutable();
        BlockState old = getBlockState(pos);
        if (old == state) {
            return false;
        }
        boolean moved = (flags & Block.UPDATE_MOVE_BY_PISTON) != 0;
        if (state.isAir()) {
            blocks.remove(pos);
        } else {
            blocks.put(pos, state);
        }
        if (!isClientSide) {
            old.onRemove(this, pos, state, moved);
        } else if (!old.is(state.getBlock()) && old.hasBlockEntity()) {
            removeBlockEntity(pos);
        }
        if (getBlockState(pos) != state) {
            // onRemove replaced the block again.
            return false;
        }
        if (!isClientSide && !moved) {
            state.onPlace(this, pos, old, false);
        }
        if (state.getBlock() instanceof EntityBlock entityBlock) {
            BlockEntity existing = blockEntities.get(pos);
            if (existing != null && !existing.getType().isValid(state)) {
                removeBlockEntity(pos);
                existing = null;
            }
            if (existing == null) {
                BlockEntity created = entityBlock.newBlockEntity(pos, state);
                if (created != null) {
                    setBlockEntity(created);
                }
            } else {
                existing.setBlockState(state);
                updateTicker(existing);
            }
        }
        if ((flags & Block.UPDATE_CLIENTS) != 0) {
            sendBlockUpdated(pos, old, state, flags);
        }
        // This runs on the client as well, whereas Minecraft notifies neighbours only on the
        // server and also updates comparators beside a block with an analog output.
        if ((flags & Block.UPDATE_NEIGHBORS) != 0) {
            updateNeighborsAt(pos, old.getBlock());
        }
        if ((flags & Block.UPDATE_KNOWN_SHAPE) == 0 && recursionLeft > 0) {
            // Only direct neighbours get shape updates, whereas Minecraft also runs the indirect
            // (diagonal) shape updates of the old and new state.
            updateNeighbourShapes(pos, state, flags & ~(Block.UPDATE_NEIGHBORS | Block.UPDATE_SUPPRESS_DROPS), recursionLeft - 1);
        }
        return true;
    }

    // Each neighbour re-checks its state against this one; a neighbour that turns into air breaks.
    private void updateNeighbourShapes(BlockPos pos, BlockState state, int flags, int recursionLeft) {
        // Shapes follow the neighbour-update order here, whereas Minecraft updates shapes west,
        // east, north, south, down, up.
        for (Direction direction : UPDATE_ORDER) {
            BlockPos neighbourPos = pos.relative(direction);
            BlockState neighbour = getBlockState(neighbourPos);
            BlockState updated = neighbour.updateShape(direction.getOpposite(), state, this, neighbourPos, pos);
            if (updated == neighbour) {
                continue;
            }
            if (updated.isAir()) {
                if (!isClientSide) {
                    destroyBlock(neighbourPos, (flags & Block.UPDATE_SUPPRESS_DROPS) == 0, recursionLeft);
                }
            } else {
                setBlock(neighbourPos, updated, flags & ~Block.UPDATE_SUPPRESS_DROPS, recursionLeft);
            }
        }
    }

    public boolean removeBlock(BlockPos pos, boolean movedByPiston) {
        // Always leaves air, whereas Minecraft leaves the block of the fluid at that position.
        return setBlock(pos, Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL | (movedByPiston ? Block.UPDATE_MOVE_BY_PISTON : 0));
    }

    public boolean destroyBlock(BlockPos pos, boolean dropBlock) {
        return destroyBlock(pos, dropBlock, MAX_UPDATE_DEPTH);
    }

    private boolean destroyBlock(BlockPos pos, boolean dropBlock, int recursionLeft) {
        BlockState state = getBlockState(pos);
        if (state.isAir()) {
            return false;
        }
        if (dropBlock) {
            Block.dropResources(state, this, pos, getBlockEntity(pos));
        }
        // Always leaves air and plays no break effect, whereas Minecraft places the block of the
        // position's fluid and plays the break particles and sound.
        return setBlock(pos, Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL, recursionLeft);
    }

    /** Tells clients about a change; the server level records it for sending. */
    public void sendBlockUpdated(BlockPos pos, BlockState oldState, BlockState newState, int flags) {
    }

    public void updateNeighborsAt(BlockPos pos, Block sourceBlock) {
        for (Direction direction : UPDATE_ORDER) {
            // Each neighbour reacts at once, nesting deeper on the call stack, whereas Minecraft
            // queues neighbour updates and runs them in order.
            neighborChanged(pos.relative(direction), sourceBlock, pos);
        }
    }

    public void neighborChanged(BlockPos pos, Block sourceBlock, BlockPos sourcePos) {
        getBlockState(pos).handleNeighborChanged(this, pos, sourceBlock, sourcePos, false);
    }

    // ---- Redstone ------------------------------------------------------------------------------

    /** Strong power the block at pos sends toward the block it is queried from (direction points from there to pos). */
    public int getDirectSignal(BlockPos pos, Direction direction) {
        return getBlockState(pos).getDirectSignal(this, pos, direction);
    }

    public int getDirectSignalTo(BlockPos pos) {
        int max = 0;
        for (Direction direction : Direction.values()) {
            max = Math.max(max, getDirectSignal(pos.relative(direction), direction));
            if (max >= 15) {
                break;
            }
        }
        return max;
    }

    /** Power from pos in that direction; a conducting block also passes on the strong power it receives. */
    public int getSignal(BlockPos pos, Direction direction) {
        BlockState state = getBlockState(pos);
        int signal = state.getSignal(this, pos, direction);
        return state.isRedstoneConductor(this, pos) ? Math.max(signal, getDirectSignalTo(pos)) : signal;
    }

    public boolean hasSignal(BlockPos pos, Direction direction) {
        return getSignal(pos, direction) > 0;
    }

    public boolean hasNeighborSignal(BlockPos pos) {
        for (Direction direction : Direction.values()) {
            if (hasSignal(pos.relative(direction), direction)) {
                return true;
            }
        }
        return false;
    }

    // ---- Scheduled ticks -----------------------------------------------------------------------

    /** Kept on the server only; a tick already waiting for the same block and position is not added again. */
    @Override
    public void scheduleTick(BlockPos pos, Block block, int delay) {
        if (isClientSide) {
            return;
        }
        BlockPos at = pos.immutable();
        boolean waiting = scheduledTicks.stream().anyMatch(t -> t.pos().equals(at) && t.block() == block);
        if (!waiting) {
            scheduledTicks.add(new ScheduledTick(at, block, gameTime + delay));
        }
    }

    public List<ScheduledTick> scheduledTicks() {
        return List.copyOf(scheduledTicks);
    }

    public record ScheduledTick(BlockPos pos, Block block, long triggerTime) {
    }

    // ---- Block entities ------------------------------------------------------------------------

    @Nullable
    @Override
    public BlockEntity getBlockEntity(BlockPos pos) {
        return blockEntities.get(pos);
    }

    public void setBlockEntity(BlockEntity blockEntity) {
        BlockPos pos = blockEntity.getBlockPos();
        // Stored even when the block there has no block entity, whereas Minecraft's chunk ignores
        // such a call and refuses positions outside the build height.
        BlockEntity previous = blockEntities.put(pos, blockEntity);
        if (previous != null && previous != blockEntity) {
            previous.setRemoved();
        }
        blockEntity.setLevel(this);
        blockEntity.clearRemoved();
        updateTicker(blockEntity);
    }

    public void removeBlockEntity(BlockPos pos) {
        BlockEntity removed = blockEntities.remove(pos);
        tickers.remove(pos);
        if (removed != null) {
            removed.setRemoved();
        }
    }

    public List<BlockEntity> blockEntities() {
        return List.copyOf(blockEntities.values());
    }

    private void updateTicker(BlockEntity blockEntity) {
        BlockState state = blockEntity.getBlockState();
        BlockEntityTicker<?> ticker = state.getBlock() instanceof EntityBlock entityBlock
                ? entityBlock.getTicker(this, state, blockEntity.getType())
                : null;
        if (ticker == null) {
            tickers.remove(blockEntity.getBlockPos());
        } else {
            tickers.put(blockEntity.getBlockPos(), ticker);
        }
    }

    @SuppressWarnings("unchecked")
    protected void tickBlockEntities() {
        for (Map.Entry<BlockPos, BlockEntityTicker<?>> entry : List.copyOf(tickers.entrySet())) {
            BlockEntity blockEntity = blockEntities.get(entry.getKey());
            if (blockEntity == null || blockEntity.isRemoved() || tickers.get(entry.getKey()) != entry.getValue()) {
                continue;
            }
            BlockState state = getBlockState(entry.getKey());
            if (blockEntity.getType().isValid(state)) {
                ((BlockEntityTicker<BlockEntity>) entry.getValue()).tick(this, entry.getKey(), state, blockEntity);
            }
        }
    }

    // ---- Entities ------------------------------------------------------------------------------

    public boolean addFreshEntity(Entity entity) {
        // Always true, and an entity with the same id replaces the earlier one, whereas
        // Minecraft's server refuses a removed entity or one whose UUID is already present.
        entities.put(entity.getId(), entity);
        return true;
    }

    protected void removeEntity(Entity entity) {
        entities.remove(entity.getId(), entity);
    }

    @Nullable
    public Entity getEntity(int id) {
        Entity entity = entities.get(id);
        return entity == null || entity.isRemoved() ? null : entity;
    }

    public List<Entity> getAllEntities() {
        return entities.values().stream().filter(entity -> !entity.isRemoved()).toList();
    }

    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB area) {
        return getEntitiesOfClass(type, area, entity -> true);
    }

    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB area, Predicate<? super T> filter) {
        List<T> found = new ArrayList<>();
        for (Entity entity : entities.values()) {
            if (type.isInstance(entity) && !entity.isRemoved() && entity.getBoundingBox().intersects(area)) {
                T typed = type.cast(entity);
                if (filter.test(typed)) {
                    found.add(typed);
                }
            }
        }
        return found;
    }

    @Nullable
    public Player getPlayerByUUID(UUID id) {
        for (Player player : players()) {
            if (id.equals(player.getUUID())) {
                return player;
            }
        }
        return null;
    }

    /** Ticks every entity that is still present and forgets removed ones. */
    protected void tickEntities() {
        for (Entity entity : List.copyOf(entities.values())) {
            if (!entity.isRemoved()) {
                // Riders are ticked directly like any other entity, whereas Minecraft ticks a
                // rider through its vehicle.
                entity.tick();
            }
        }
        entities.values().removeIf(Entity::isRemoved);
    }

    // ---- Sounds, light, maps -------------------------------------------------------------------

    public void playSound(@Nullable Player except, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) {
        playSound(except, pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5, sound, source, volume, pitch);
    }

    /** Nothing is heard; the sound is kept so a run can read it. */
    public void playSound(@Nullable Player except, double x, double y, double z, SoundEvent sound, SoundSource source,
                          float volume, float pitch) {
        playedSounds.add(new PlayedSound(except, x, y, z, sound, source, volume, pitch));
    }

    public List<PlayedSound> playedSounds() {
        return playedSounds;
    }

    public record PlayedSound(@Nullable Player except, double x, double y, double z, SoundEvent sound, SoundSource source,
                              float volume, float pitch) {
    }

    /** There is no light engine: the sky is always fully lit and block light is the block's own emission. */
    public int getBrightness(LightLayer layer, BlockPos pos) {
        return layer == LightLayer.SKY ? 15 : getBlockState(pos).getLightEmission();
    }

    @Nullable
    public MapItemSavedData getMapData(MapId id) {
        return maps.get(id);
    }

    public void setMapData(MapId id, MapItemSavedData data) {
        maps.put(id, data);
    }
}
