/*
 * Keeps a bag's contents, dye color and custom name while it is placed as a block. The values come
 * in from the item's data components on placement through applyImplicitComponents and go back out
 * through collectImplicitComponents. They persist in NBT under three keys, and clients get them
 * through the update tag and packet. viewer lives only in memory and is neither saved nor sent.
 */
package teltero.badgeit.block.bag;

import java.util.Optional;
import java.util.UUID;

import teltero.badgeit.BadgeIt;
import teltero.badgeit.init.ModBlockEntities;
import teltero.badgeit.init.ModDataComponents;
import teltero.badgeit.item.bag.BagContents;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.component.DataComponentMap;
import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtOps;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.resources.RegistryOps;
import net.minecraft.world.item.DyeColor;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.Nullable;

/**
 * Holds a bag's contents (and color and custom name) while the bag sits on the
 * ground.
 */
public class BadgeBagBlockEntity extends BlockEntity {
    /**
     * These keys are shared by saveAdditional, loadAdditional and removeComponentsFromTag, so they
     * must stay identical across all three.
     */
    private static final String TAG_CONTENTS = "contents";
    private static final String TAG_COLOR = "color";
    private static final String TAG_NAME = "name";

    /**
     * These defaults apply to a new entity and to any data that is absent when loading or applying
     * components.
     */
    private BagContents contents = BagContents.DEFAULT;
    private Optional<DyeColor> color = Optional.empty();
    private Optional<Component> name = Optional.empty();
    /**
     * The viewer is not written by saveAdditional, so it is lost on reload and never reaches
     * clients.
     */
    @Nullable
    private UUID viewer;

    public BadgeBagBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.BADGE_BAG, pos, state);
    }

    public BagContents contents() {
        return contents;
    }

    public void setContents(BagContents contents) {
        this.contents = contents;
        // setChanged marks the chunk for saving. sendBlockUpdated with UPDATE_CLIENTS makes the
        // server resend getUpdatePacket so clients see the new contents. The update is skipped
        // while the entity has no level yet.
        setChanged();
        if (level != null) {
            level.sendBlockUpdated(worldPosition, getBlockState(), getBlockState(), Block.UPDATE_CLIENTS);
        }
    }

    public Optional<DyeColor> color() {
        return color;
    }

    public Optional<Component> name() {
        return name;
    }

    @Nullable
    public UUID viewer() {
        return viewer;
    }

    public void setViewer(@Nullable UUID viewer) {
        this.viewer = viewer;
    }

    @Override
    protected void applyImplicitComponents(DataComponentInput input) {
        super.applyImplicitComponents(input);
        // A missing contents component falls back to DEFAULT, and a missing color or name becomes
        // empty.
        contents = input.getOrDefault(ModDataComponents.BAG_CONTENTS, BagContents.DEFAULT);
        color = Optional.ofNullable(input.get(ModDataComponents.BAG_COLOR));
        name = Optional.ofNullable(input.get(DataComponents.CUSTOM_NAME));
    }

    @Override
    protected void collectImplicitComponents(DataComponentMap.Builder builder) {
        super.collectImplicitComponents(builder);
        builder.set(ModDataComponents.BAG_CONTENTS, contents);
        // Color and name are set only when present, so an absent value stays absent on the dropped
        // item.
        color.ifPresent(c -> builder.set(ModDataComponents.BAG_COLOR, c));
        name.ifPresent(n -> builder.set(DataComponents.CUSTOM_NAME, n));
    }

    @Override
    public void removeComponentsFromTag(CompoundTag tag) {
        // Strips the keys whose data collectImplicitComponents already carries as components, so
        // the same values are not stored twice in item data.
        tag.remove(TAG_CONTENTS);
        tag.remove(TAG_COLOR);
        tag.remove(TAG_NAME);
    }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        // RegistryOps lets the codec resolve registry references. If encoding fails, a warning is
        // logged and the contents key is written only when a partial result exists.
        RegistryOps<Tag> ops = registries.createSerializationContext(NbtOps.INSTANCE);
        BagContents.CODEC.encodeStart(ops, contents)
                .resultOrPartial(error -> BadgeIt.LOGGER.warn("Cannot save bag contents at {}: {}", worldPosition, error))
                .ifPresent(encoded -> tag.put(TAG_CONTENTS, encoded));
        // Color is stored by its serialized dye name, and the name as component JSON.
        color.ifPresent(c -> tag.putString(TAG_COLOR, c.getSerializedName()));
        name.ifPresent(n -> tag.putString(TAG_NAME, Component.Serializer.toJson(n, registries)));
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        RegistryOps<Tag> ops = registries.createSerializationContext(NbtOps.INSTANCE);
        // A missing key yields DEFAULT. A parse error logs a warning and keeps a partial result if
        // the codec returns one, otherwise DEFAULT.
        contents = tag.contains(TAG_CONTENTS)
                ? BagContents.CODEC.parse(ops, tag.get(TAG_CONTENTS))
                .resultOrPartial(error -> BadgeIt.LOGGER.warn("Cannot load bag contents at {}: {}", worldPosition, error))
                .orElse(BagContents.DEFAULT)
                : BagContents.DEFAULT;
        color = tag.contains(TAG_COLOR)
                ? Optional.ofNullable(DyeColor.byName(tag.getString(TAG_COLOR), null))
                : Optional.empty();
        name = tag.contains(TAG_NAME)
                ? Optional.ofNullable(Component.Serializer.fromJson(tag.getString(TAG_NAME), registries))
                : Optional.empty();
    }

    @Override
    public CompoundTag getUpdateTag(HolderLookup.Provider registries) {
        // Sends the full saved data without id and position metadata, so clients receive contents,
        // color and name.
        return saveWithoutMetadata(registries);
    }

    @Override
    public Packet<ClientGamePacketListener> getUpdatePacket() {
        // The packet carries the data from getUpdateTag.
        return ClientboundBlockEntityDataPacket.create(this);
    }
}
