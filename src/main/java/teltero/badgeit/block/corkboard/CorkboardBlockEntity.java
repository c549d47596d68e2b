package teltero.badgeit.block.corkboard;

import com.mojang.serialization.Codec;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;

import teltero.badgeit.BadgeIt;
import teltero.badgeit.config.BadgeItConfig;
import teltero.badgeit.entity.StringKnotEntity;
import teltero.badgeit.init.ModBlockEntities;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtOps;
import net.minecraft.nbt.Tag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.network.protocol.game.ClientboundMapItemDataPacket;
import net.minecraft.resources.RegistryOps;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.DyeColor;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.MapItem;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.saveddata.maps.MapDecoration;
import net.minecraft.world.level.saveddata.maps.MapId;
import net.minecraft.world.level.saveddata.maps.MapItemSavedData;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/// The corkboard's saved state: the pins hanging on the board and the strings tied between pins.
///
/// Pins and strings are saved through codecs with the registry-aware ops, so the item stacks keep
/// their components.
///
/// A [BoardString] is stored on both of its boards; tying, recolouring, relighting and removing a
/// string update the other board too when it is loaded.
public class CorkboardBlockEntity extends BlockEntity {

    /// Upper bound on pins read back from saved data.
    public static final int MAX_PINS = 80;
    /// Size of a badge on the board.
    public static final float BADGE_SIZE = 5f / 15f;

    /// How often, in ticks, the board checks whether map data needs sending to nearby players.
    private static final int MAP_SYNC_INTERVAL = 20;

    /// A map on a sheet is re-sent to a nearby player at most once every 30 seconds.
    private static final int MAP_RESEND_TICKS = 600;

    /**
     * Compared as a squared distance in serverTick, so the range is 64 × 64 = 4096 square blocks.
     */
    private static final double MAP_SYNC_RANGE = 64;

    private static final String TAG_PINS = "pins";
    private static final String TAG_NEXT_ID = "next_pin_id";
    private static final String TAG_STRINGS = "strings";

    private static final Codec<List<Pin>> PINS_CODEC = Pin.CODEC.listOf();
    private static final Codec<List<BoardString>> STRINGS_CODEC = BoardString.CODEC.listOf();

    private final List<Pin> pins = new ArrayList<>();
    private final List<BoardString> strings = new ArrayList<>();
    /**
     * Ids are unique on this board, because strings refer to a pin by board position and id. This
     * only grows while the board is in use, and it is saved so a reload does not hand out an id
     * again.
     */
    private int nextPinId;

    // Per player, the game time at which each map was last sent to them.
    private final Map<UUID, Map<MapId, Long>> mapsSent = new HashMap<>();

    public CorkboardBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.CORKBOARD, pos, state);
    }

    public List<Pin> pins() {
        return pins;
    }

    public List<BoardString> strings() {
        return strings;
    }

    /**
     * Only pins of the same kind count toward the limit. With `>=`, a configured limit of 0 makes
     * the board always full for that kind.
     */
    public boolean isFull(PinKind kind) {
        long count = pins.stream().filter(pin -> pin.kind() == kind).count();
        return count >= (kind == PinKind.BADGE ? BadgeItConfig.corkboardMaxBadges() : BadgeItConfig.corkboardMaxPins());
    }

    public boolean isEmpty() {
        return pins.isEmpty() && strings.isEmpty();
    }

    public Direction facing() {
        return getBlockState().getValue(CorkboardBlock.FACING);
    }

    public Optional<Pin> pinById(int id) {
        return pins.stream().filter(pin -> pin.id() == id).findFirst();
    }

    /**
     * Matches the exact grid cell only; a nearby pin's size is not considered.
     */
    public boolean occupied(int x, int y) {
        return pins.stream().anyMatch(pin -> pin.x() == x && pin.y() == y);
    }

    // ---- Pins -------------------------------------------------------------------------------

    public Pin pin(ItemStack stack, int x, int y) {
        // Post-increment, so a fresh board numbers its pins 0, 1, 2 and so on.
        Pin pin = Pin.of(nextPinId++, stack, x, y);
        pins.add(pin);
        sync();
        return pin;
    }

    /// Hangs a sheet on the pin, replacing whatever sheet it held.
    public void hang(Pin pin, ItemStack sheet) {
        // The previous sheet is not returned here, and the note is cleared (see Pin#withSheet).
        replace(pin, pin.withSheet(Optional.of(sheet)));
    }

    /// Takes the sheet off a pin: the pin stays, the sheet is returned (empty if there was none).
    /// The caller is responsible for handing out the returned stack.
    public ItemStack takeSheet(Pin pin) {
        ItemStack sheet = pin.sheet().orElse(ItemStack.EMPTY);
        // This also clears the pin's note.
        replace(pin, pin.withSheet(Optional.empty()));
        return sheet;
    }

    public void note(Pin pin, List<String> lines) {
        replace(pin, pin.withNote(lines));
    }

    public void light(Pin pin) {
        replace(pin, pin.lit());
    }

    /// Removes the pin and returns its items (the pin and any non-empty sheet); the caller owns them.
    /// - Strings tied to it are removed from both ends and drop their string.
    public List<ItemStack> unpin(Pin pin) {
        List<ItemStack> returned = new ArrayList<>();
        // The pin's own stack always comes back, and so does the sheet when it is not empty.
        returned.add(pin.stack());
        pin.sheet().filter(sheet -> !sheet.isEmpty()).ifPresent(returned::add);

        pins.remove(pin);
        // Iterates a copy, because removeString changes `strings` during the loop.
        for (BoardString string : List.copyOf(strings)) {
            if (string.touches(worldPosition, pin.id())) {
                removeString(string, true);
            }
        }
        // Then any string knots around this board that are tied to this pin.
        if (level instanceof ServerLevel serverLevel) {
            // A box one block wider on every side than the board's block, so knots hanging just
            // off the board are found.
            AABB around = new AABB(worldPosition).inflate(1.0);
            for (StringKnotEntity knot : serverLevel.getEntitiesOfClass(StringKnotEntity.class, around)) {
                if (knot.isTiedTo(worldPosition, pin.id())) {
                    knot.dropAndDiscard();
                }
            }
        }
        // One sync after every change, rather than one per removal.
        sync();
        return returned;
    }

    private void replace(Pin old, Pin updated) {
        // Callers must pass the current Pin instance. A stale or already replaced pin gives -1,
        // and the change is ignored without any error.
        int index = pins.indexOf(old);
        if (index >= 0) {
            pins.set(index, updated);
            sync();
        }
    }

    // ---- Strings ----------------------------------------------------------------------------

    /// Whether a string already links this pin to `otherBoard`'s.
    public boolean hasStringBetween(BlockPos otherBoard, int otherPin, int pinId) {
        return strings.stream().anyMatch(s -> s.links(worldPosition, pinId, otherBoard, otherPin));
    }

    /// Every string touching this pin of this board.
    public List<BoardString> stringsAt(int pinId) {
        return strings.stream().filter(s -> s.touches(worldPosition, pinId)).toList();
    }

    /// Tie a finished string. Both ends store it.
    public void tie(BoardString string) {
        addStringLocal(string);
        // For a string whose ends are both on this board, `other` is empty, so the string is
        // stored here only once.
        other(string).ifPresent(board -> board.addStringLocal(string));
    }

    /// Recolour a string on both ends.
    public void recolor(BoardString string, DyeColor color) {
        BoardString recolored = string.withColor(color);
        // Strings are matched by id, so the new record takes the place of the old one on each
        // board.
        replaceStringLocal(recolored);
        other(string).ifPresent(board -> board.replaceStringLocal(recolored));
    }

    /// Light a string on both ends.
    public void light(BoardString string) {
        BoardString lit = string.lit();
        replaceStringLocal(lit);
        other(string).ifPresent(board -> board.replaceStringLocal(lit));
    }

    /// Remove a string from both ends (the far end only if its board is loaded).
    ///
    /// - When `drop`, one string item pops out in front of this board.
    public void removeString(BoardString string, boolean drop) {
        removeStringLocal(string.id());
        // If the far board is not loaded, it keeps its copy of the string.
        other(string).ifPresent(board -> board.removeStringLocal(string.id()));
        // The item is dropped only by the board this is called on, so removing a string yields
        // exactly one string item.
        if (drop && level != null) {
            Vec3 at = Vec3.atCenterOf(worldPosition.relative(facing()));
            Block.popResource(level, BlockPos.containing(at),
                    new ItemStack(Items.STRING));
        }
    }

    private void addStringLocal(BoardString string) {
        strings.add(string);
        sync();
    }

    private void replaceStringLocal(BoardString string) {
        // The updated string always ends up last in the list. If the id was not present, the
        // string is simply added.
        removeStringLocalQuietly(string.id());
        strings.add(string);
        sync();
    }

    private void removeStringLocal(UUID id) {
        // Sends an update only when something was actually removed.
        if (removeStringLocalQuietly(id)) {
            sync();
        }
    }

    private boolean removeStringLocalQuietly(UUID id) {
        return strings.removeIf(s -> s.id().equals(id));
    }

    /// The other board of a string, if this is a two-board string and that board is loaded.
    private Optional<CorkboardBlockEntity> other(BoardString string) {
        // When `from` is this board, the far end is `to`. Otherwise it is `from`. A string with
        // both ends here gives this position back and so returns empty.
        BlockPos otherPos = string.from().equals(worldPosition) ? string.to() : string.from();
        if (otherPos.equals(worldPosition) || level == null) {
            return Optional.empty();
        }

        // Any block at that position other than a corkboard gives empty.
        return level.getBlockEntity(otherPos) instanceof CorkboardBlockEntity board ? Optional.of(board) : Optional.empty();
    }

    // ---- Map sync ---------------------------------------------------------------------------

    public boolean hasMaps() {
        return pins.stream().anyMatch(pin -> pin.sheet().map(sheet -> sheet.is(Items.FILLED_MAP)).orElse(false));
    }

    /// Every [#MAP_SYNC_INTERVAL] ticks, sends the full data of each filled map on the board to
    /// players within [#MAP_SYNC_RANGE], at most once per [#MAP_RESEND_TICKS] per player and map.
    public void serverTick(ServerLevel serverLevel) {
        long now = serverLevel.getGameTime();
        // Runs only on ticks divisible by 20. The cheap `hasMaps` check skips boards with no
        // filled map.
        if (now % MAP_SYNC_INTERVAL != 0 || !hasMaps()) {
            return;
        }

        Vec3 centre = Vec3.atCenterOf(worldPosition);
        for (Pin pin : pins) {
            ItemStack sheet = pin.sheet().orElse(ItemStack.EMPTY);
            // A filled map without a MAP_ID component, or one whose saved data is missing, is
            // skipped.
            MapId mapId = sheet.is(Items.FILLED_MAP) ? sheet.get(DataComponents.MAP_ID) : null;
            MapItemSavedData data = mapId == null ? null : MapItem.getSavedData(mapId, serverLevel);
            if (data == null) {
                continue;
            }

            for (ServerPlayer player : serverLevel.players()) {
                if (player.position().distanceToSqr(centre) > MAP_SYNC_RANGE * MAP_SYNC_RANGE) {
                    continue;
                }

                Map<MapId, Long> sent = mapsSent.computeIfAbsent(player.getUUID(), id -> new HashMap<>());
                Long last = sent.get(mapId);
                // `last` is null the first time a player sees this map, so the map is sent at
                // once.
                if (last != null && now - last < MAP_RESEND_TICKS) {
                    continue;
                }

                // The time is recorded before sending, so the next chance to send comes after
                // MAP_RESEND_TICKS.
                sent.put(mapId, now);
                List<MapDecoration> decorations = new ArrayList<>();
                data.getDecorations().forEach(decorations::add);
                // Each send carries the whole 128×128 colour canvas from corner (0, 0), not just
                // the changed part.
                player.connection.send(new ClientboundMapItemDataPacket(mapId, data.scale, data.locked, decorations,
                        new MapItemSavedData.MapPatch(0, 0, 128, 128, data.colors)));
            }
        }

        // Forget players who are no longer in this level.
        mapsSent.keySet().removeIf(id -> serverLevel.getPlayerByUUID(id) == null);
    }

    // ---- Sync -------------------------------------------------------------------------------

    private void sync() {
        // `setChanged` marks the board for saving. `sendBlockUpdated` makes clients receive
        // `getUpdatePacket`.
        setChanged();
        if (level != null) {
            level.sendBlockUpdated(worldPosition, getBlockState(), getBlockState(), Block.UPDATE_ALL);
        }
    }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        RegistryOps<Tag> ops = registries.createSerializationContext(NbtOps.INSTANCE);
        // On an encoding error, a warning is logged and any partial result is still written. With
        // no result at all, the key is left out and the next load finds no pins.
        PINS_CODEC.encodeStart(ops, pins)
                .resultOrPartial(error -> BadgeIt.LOGGER.warn("Cannot save corkboard pins at {}: {}", worldPosition, error))
                .ifPresent(encoded -> tag.put(TAG_PINS, encoded));
        STRINGS_CODEC.encodeStart(ops, strings)
                .resultOrPartial(error -> BadgeIt.LOGGER.warn("Cannot save corkboard strings at {}: {}", worldPosition, error))
                .ifPresent(encoded -> tag.put(TAG_STRINGS, encoded));
        tag.putInt(TAG_NEXT_ID, nextPinId);
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        // Loading replaces the contents, because the same entity is loaded again on every client
        // update.
        pins.clear();
        strings.clear();
        // Reads 0 when the key is missing. addLoaded then raises it above every kept id.
        nextPinId = tag.getInt(TAG_NEXT_ID);
        RegistryOps<Tag> ops = registries.createSerializationContext(NbtOps.INSTANCE);
        if (tag.contains(TAG_PINS)) {
            // Pins beyond MAX_PINS are dropped. Pins are added in saved order, so the earlier ones
            // keep their ids.
            PINS_CODEC.parse(ops, tag.get(TAG_PINS))
                    .resultOrPartial(error -> BadgeIt.LOGGER.warn("Cannot load corkboard pins at {}: {}", worldPosition, error))
                    .ifPresent(loaded -> loaded.stream().limit(MAX_PINS).forEach(this::addLoaded));
        }
        if (tag.contains(TAG_STRINGS)) {
            STRINGS_CODEC.parse(ops, tag.get(TAG_STRINGS))
                    .resultOrPartial(error -> BadgeIt.LOGGER.warn("Cannot load corkboard strings at {}: {}", worldPosition, error))
                    .ifPresent(strings::addAll);
        }
    }

    /// - A loaded pin without an id, or with an id already taken, gets a fresh one.
    private void addLoaded(Pin loaded) {
        // Only pins loaded earlier in this same pass are checked, so the first pin with a given id
        // keeps it. Example with next_pin_id 0 and saved ids 3, 3, -1: the first pin keeps 3 (next
        // becomes 4), the second gets 4, and the third gets 5, leaving next at 6.
        boolean taken = pins.stream().anyMatch(p -> p.id() == loaded.id());
        if (loaded.id() == Pin.NO_ID || taken) {
            pins.add(loaded.withId(nextPinId++));
        } else {
            // Keeps `nextPinId` above every kept id, so later pins never collide.
            nextPinId = Math.max(nextPinId, loaded.id() + 1);
            pins.add(loaded);
        }
    }

    @Override
    public CompoundTag getUpdateTag(HolderLookup.Provider registries) {
        // Clients receive the full list of pins and strings, not only a summary.
        return saveWithoutMetadata(registries);
    }

    @Override
    public Packet<ClientGamePacketListener> getUpdatePacket() {
        return ClientboundBlockEntityDataPacket.create(this);
    }
}
