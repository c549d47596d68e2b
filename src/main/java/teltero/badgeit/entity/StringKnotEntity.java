/*
 * Models the loose end of a string tied to a corkboard pin while a server player carries it.
 * spawn() records the board position, pin id and holder UUID on the server, and syncs the holder's
 * network entity id so clients can find the holder too. Each server tick checks the holder and the
 * pin, and on any failure dropAndDiscard() leaves a string item behind and removes the knot.
 * Nothing is persisted, so a knot does not survive a save and reload.
 */
package teltero.badgeit.entity;

import java.util.List;
import java.util.UUID;

import teltero.badgeit.block.corkboard.CorkboardBlockEntity;
import teltero.badgeit.init.ModEntities;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

/**
 * Unsaved knot tied to a corkboard pin and held by a player. Drops a string item
 * when the holder leaves, moves too far, opens a menu or the pin disappears.
 */
public class StringKnotEntity extends Entity {
    /** How far the holder may move from the knot before tick() drops it. */
    public static final double DROP_DISTANCE = 10.0;

    /**
     * Larger than DROP_DISTANCE, so the box around the player still contains any knot that tick()
     * has not yet dropped for distance.
     */
    private static final double SEARCH_RANGE = 12.0;
    /**
     * Carries the holder's runtime entity id to clients, because the UUID field is only set on the
     * server instance; -1 means no holder.
     */
    private static final EntityDataAccessor<Integer> HOLDER_ID =
            SynchedEntityData.defineId(StringKnotEntity.class, EntityDataSerializers.INT);

    private BlockPos board = BlockPos.ZERO;
    private int pinId = -1;
    @Nullable
    private UUID holder;

    public StringKnotEntity(EntityType<? extends StringKnotEntity> type, Level level) {
        super(type, level);
        noPhysics = true;
    }

    public static StringKnotEntity spawn(ServerLevel level, BlockPos board, int pinId,
            Vec3 at, ServerPlayer holder) {
        StringKnotEntity knot = new StringKnotEntity(ModEntities.STRING_KNOT, level);
        knot.board = board;
        knot.pinId = pinId;
        knot.holder = holder.getUUID();
        knot.entityData.set(HOLDER_ID, holder.getId());
        knot.setPos(at);
        level.addFreshEntity(knot);
        return knot;
    }

    @Nullable
    public static StringKnotEntity heldBy(ServerLevel level, ServerPlayer player) {
        // Scans entities near the player and matches the stored UUID; if several knots match, the
        // first one in the returned list is used.
        AABB around = player.getBoundingBox().inflate(SEARCH_RANGE);
        List<StringKnotEntity> knots = level.getEntitiesOfClass(StringKnotEntity.class, around,
                knot -> player.getUUID().equals(knot.holder));
        return knots.isEmpty() ? null : knots.get(0);
    }

    public BlockPos board() {
        return board;
    }

    public int pinId() {
        return pinId;
    }

    public boolean isTiedTo(BlockPos board, int pinId) {
        return this.board.equals(board) && this.pinId == pinId;
    }

    @Nullable
    public Entity holderEntity() {
        int id = entityData.get(HOLDER_ID);
        // Looks the holder up by runtime id, so it works on both sides, but only while the holder
        // is loaded in this level.
        return id < 0 ? null : level().getEntity(id);
    }

    @Override
    public void tick() {
        super.tick();
        // Clients only render the knot; every drop decision runs on the server.
        if (!(level() instanceof ServerLevel serverLevel)) {
            return;
        }
        Player player = holder == null ? null : serverLevel.getPlayerByUUID(holder);
        // The pin counts as gone when the block at the board has no corkboard block entity, or
        // that corkboard no longer has this pin id.
        boolean pinGone = !(serverLevel.getBlockEntity(board)
                instanceof CorkboardBlockEntity be) || be.pinById(pinId).isEmpty();
        // Squared distance avoids a square root: beyond 10 blocks means a squared distance above
        // 100. Any open menu other than the player's own inventory also drops the knot.
        if (player == null || player.isRemoved() || !player.isAlive()
                || player.distanceToSqr(this) > DROP_DISTANCE * DROP_DISTANCE
                || player.containerMenu != player.inventoryMenu || pinGone) {
            dropAndDiscard();
        }
    }

    public void dropAndDiscard() {
        // Only the server spawns the dropped string; on a client the knot is just discarded.
        if (level() instanceof ServerLevel serverLevel) {
            ItemEntity item = new ItemEntity(serverLevel,
                    getX(), getY(), getZ(), new ItemStack(Items.STRING));
            item.setDefaultPickUpDelay();
            serverLevel.addFreshEntity(item);
        }
        discard();
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        builder.define(HOLDER_ID, -1);
    }

    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {
    }

    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {
    }

    /**
     * With both save-data hooks empty and saving disabled, the board, pin and holder are never
     * persisted.
     */
    @Override
    public boolean shouldBeSaved() {
        return false;
    }

    @Override
    public boolean isPickable() {
        return false;
    }

    @Override
    public boolean isPushable() {
        return false;
    }

    @Override
    public AABB getBoundingBoxForCulling() {
        Entity holderEntity = holderEntity();
        AABB box = super.getBoundingBoxForCulling();
        // Widens the culling box to include the holder's box, so the knot is culled only when both
        // it and its holder are out of view.
        return holderEntity == null ? box : box.minmax(holderEntity.getBoundingBox());
    }
}
