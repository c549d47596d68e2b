/*
 * A block entity that holds a checker's owner, deposited badge, target player name and id, and a
 * cached list of looks of designs created by the target. mode() works out the check mode from
 * these fields: a badge wins over a target, and neither means unconfigured. Changes that clients
 * must see go through sync(), which marks the entity dirty and sends a block update carrying the
 * full saved tag. serverTick rebuilds the looks from the design database every REFRESH_INTERVAL
 * ticks and syncs only when they changed.
 */
package teltero.badgeit.block.checker;

import com.mojang.serialization.Codec;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.UUID;

import teltero.badgeit.BadgeIt;
import teltero.badgeit.badge.BadgeIdentity;
import teltero.badgeit.badge.BadgeLook;
import teltero.badgeit.badge.PlayerRef;
import teltero.badgeit.badge.db.BadgeDesignDatabase;
import teltero.badgeit.badge.db.DesignRecord;
import teltero.badgeit.init.ModBlockEntities;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.UUIDUtil;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtOps;
import net.minecraft.nbt.Tag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.resources.RegistryOps;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.Nullable;

public class BadgeCheckerBlockEntity extends BlockEntity {
    /**
     * The mode is never stored; mode() works it out from badge and targetId.
     */
    public enum Mode {NONE, BADGE, PLAYER}

    private static final int REFRESH_INTERVAL = 1200;

    private static final String TAG_OWNER = "owner";
    private static final String TAG_BADGE = "badge";
    private static final String TAG_TARGET_NAME = "target_name";
    private static final String TAG_TARGET_ID = "target_id";
    private static final String TAG_DISPLAY = "display_looks";

    private static final Codec<List<BadgeLook>> LOOKS_CODEC = BadgeLook.CODEC.listOf();

    @Nullable
    private PlayerRef owner;
    private ItemStack badge = ItemStack.EMPTY;
    private String targetName = "";
    @Nullable
    private UUID targetId;
    /**
     * The list is changed in place. displayLooks() returns this same list, so callers see later
     * refreshes.
     */
    private final List<BadgeLook> displayLooks = new ArrayList<>();

    public BadgeCheckerBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.BADGE_CHECKER, pos, state);
    }

    public void setOwner(PlayerRef owner) {
        this.owner = owner;
        setChanged();
    }

    public boolean mayConfigure(Player player) {
        // With no owner anyone may configure; creative mode also bypasses ownership.
        return owner == null || owner.id().equals(player.getUUID()) || player.getAbilities().instabuild;
    }

    public ItemStack badge() {
        return badge;
    }

    /**
     * Clearing the target and looks means removing the badge later leaves the checker unconfigured
     * rather than bringing back an old target.
     */
    public void setBadge(ItemStack stack) {
        this.badge = stack;
        this.targetName = "";
        this.targetId = null;
        this.displayLooks.clear();
        sync();
    }

    public ItemStack removeBadge() {
        ItemStack taken = badge;
        badge = ItemStack.EMPTY;
        sync();
        return taken;
    }

    public String targetName() {
        return targetName;
    }

    @Nullable
    public UUID targetId() {
        return targetId;
    }

    /**
     * A forced refresh syncs even when the looks are unchanged, so a new target name alone still
     * reaches clients.
     */
    public void setTarget(String name, UUID id, MinecraftServer server) {
        this.targetName = name;
        this.targetId = id;
        refreshDisplay(server, true);
    }

    public Mode mode() {
        if (!badge.isEmpty()) {
            return Mode.BADGE;
        }
        return targetId != null ? Mode.PLAYER : Mode.NONE;
    }

    public Optional<UUID> referenceDesignId() {
        return BadgeIdentity.designIdOf(badge);
    }

    public List<BadgeLook> displayLooks() {
        return displayLooks;
    }

    /**
     * Looks are collected from every design record the target created, or none without a target. A
     * non-forced call with an equal list returns early and sends no update.
     */
    public void refreshDisplay(MinecraftServer server, boolean force) {
        List<BadgeLook> fresh = new ArrayList<>();
        if (targetId != null) {
            for (DesignRecord record : BadgeDesignDatabase.get(server).createdBy(targetId)) {
                fresh.add(record.look());
            }
        }
        if (!force && fresh.equals(displayLooks)) {
            return;
        }
        displayLooks.clear();
        displayLooks.addAll(fresh);
        sync();
    }

    public void serverTick(ServerLevel level) {
        // Offset by position so checkers don't all refresh on the same tick
        if (targetId != null && Math.floorMod(level.getGameTime() + worldPosition.hashCode(), REFRESH_INTERVAL) == 0) {
            refreshDisplay(level.getServer(), false);
        }
    }

    private void sync() {
        setChanged();
        if (level != null) {
            // Passing the same state twice changes nothing in the world. On the server the call
            // only makes the block entity's update packet go to clients watching the block.
            level.sendBlockUpdated(worldPosition, getBlockState(), getBlockState(), Block.UPDATE_ALL);
        }
    }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        RegistryOps<Tag> ops = registries.createSerializationContext(NbtOps.INSTANCE);
        if (owner != null) {
            // If encoding fails, the owner is left out; on load that reads back as null.
            PlayerRef.CODEC.encodeStart(ops, owner).result().ifPresent(encoded -> tag.put(TAG_OWNER, encoded));
        }
        tag.put(TAG_BADGE, badge.saveOptional(registries));
        tag.putString(TAG_TARGET_NAME, targetName);
        if (targetId != null) {
            UUIDUtil.CODEC.encodeStart(ops, targetId).result().ifPresent(encoded -> tag.put(TAG_TARGET_ID, encoded));
        }
        LOOKS_CODEC.encodeStart(ops, displayLooks)
                .resultOrPartial(error -> BadgeIt.LOGGER.warn("Cannot save checker looks at {}: {}", worldPosition, error))
                .ifPresent(encoded -> tag.put(TAG_DISPLAY, encoded));
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        RegistryOps<Tag> ops = registries.createSerializationContext(NbtOps.INSTANCE);
        // A missing or unparsable owner becomes null, which opens the checker to everyone.
        owner = tag.contains(TAG_OWNER)
                ? PlayerRef.CODEC.parse(ops, tag.get(TAG_OWNER)).result().orElse(null) : null;
        badge = tag.contains(TAG_BADGE)
                ? ItemStack.parseOptional(registries, tag.getCompound(TAG_BADGE)) : ItemStack.EMPTY;
        targetName = tag.getString(TAG_TARGET_NAME);
        targetId = tag.contains(TAG_TARGET_ID)
                ? UUIDUtil.CODEC.parse(ops, tag.get(TAG_TARGET_ID)).result().orElse(null) : null;
        // Clearing first makes a loaded tag or client update replace the cached looks instead of
        // adding to them.
        displayLooks.clear();
        if (tag.contains(TAG_DISPLAY)) {
            LOOKS_CODEC.parse(ops, tag.get(TAG_DISPLAY))
                    .resultOrPartial(error -> BadgeIt.LOGGER.warn("Cannot load checker looks at {}: {}", worldPosition, error))
                    .ifPresent(displayLooks::addAll);
        }
    }

    @Override
    public CompoundTag getUpdateTag(HolderLookup.Provider registries) {
        // The update tag is the full saved data, so clients receive owner, badge, target and
        // looks.
        return saveWithoutMetadata(registries);
    }

    @Override
    public Packet<ClientGamePacketListener> getUpdatePacket() {
        return ClientboundBlockEntityDataPacket.create(this);
    }
}
