/*
 * Stores the stand's stack and saves it under "badge". Each setBadge marks the entity changed and
 * asks the level for a client block update. That update's packet and tag carry the full saved
 * data, so clients see the same badge.
 */
package teltero.badgeit.block.stand;

import teltero.badgeit.init.ModBlockEntities;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Holds the one badge shown on a stand.
 */
public class BadgeStandBlockEntity extends BlockEntity {
    private static final String TAG_BADGE = "badge";

    /**
     * EMPTY stands for "no badge", and hasBadge tests only emptiness.
     */
    private ItemStack badge = ItemStack.EMPTY;

    public BadgeStandBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.BADGE_STAND, pos, state);
    }

    public boolean hasBadge() {
        return !badge.isEmpty();
    }

    /**
     * This returns the held stack itself, not a copy. Changing it alters the stand's content
     * without setChanged or a client update.
     */
    public ItemStack badge() {
        return badge;
    }

    public void setBadge(ItemStack stack) {
        this.badge = stack;
        setChanged();
        // level is null before the entity is attached to a world, so the client update is sent
        // only once it is placed.
        if (level != null) {
            level.sendBlockUpdated(worldPosition, getBlockState(), getBlockState(), Block.UPDATE_CLIENTS);
        }
    }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        // saveOptional writes an empty tag for an empty stack. On load, getCompound yields an
        // empty tag when the key is missing and parseOptional turns it back into EMPTY.
        tag.put(TAG_BADGE, badge.saveOptional(registries));
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        badge = ItemStack.parseOptional(registries, tag.getCompound(TAG_BADGE));
    }

    @Override
    public CompoundTag getUpdateTag(HolderLookup.Provider registries) {
        // The client update tag is the full saved data without id or position, so a freshly loaded
        // chunk shows the badge.
        return saveWithoutMetadata(registries);
    }

    @Override
    public Packet<ClientGamePacketListener> getUpdatePacket() {
        return ClientboundBlockEntityDataPacket.create(this);
    }
}
