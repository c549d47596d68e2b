/*
 * Holds both halves of the station menu. The server copy is built by the block and carries a real
 * level access, the position, the design being edited and the open time. The client copy is built
 * from BadgeStationOpenData, with a NULL access and no position. The menu has no slots. Its server
 * work is trySave, which validates the submitted look and then either updates the edited design
 * and rewrites that blueprint, or takes paper and gives out a new blueprint. removed clears the
 * block's OCCUPIED flag so that the station can be opened again.
 */
package teltero.badgeit.block.station;

import java.util.Optional;
import java.util.UUID;

import teltero.badgeit.BadgeIt;
import teltero.badgeit.badge.BadgeDesign;
import teltero.badgeit.badge.BadgeDesignValidator;
import teltero.badgeit.badge.BadgeLook;
import teltero.badgeit.badge.BadgeStyle;
import teltero.badgeit.badge.PlayerRef;
import teltero.badgeit.badge.db.BadgeDesignDatabase;
import teltero.badgeit.badge.db.DesignRecord;
import teltero.badgeit.badge.registry.BadgeRegistries;
import teltero.badgeit.config.BadgeItConfig;
import teltero.badgeit.init.ModBlocks;
import teltero.badgeit.init.ModDataComponents;
import teltero.badgeit.init.ModItems;
import teltero.badgeit.init.ModMenus;
import teltero.badgeit.network.BadgeStationOpenData;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerLevelAccess;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Station menu without slots; on the server it only receives a validated {@link #trySave}.
 */
public class BadgeStationMenu extends AbstractContainerMenu {

    /**
     * Converts saveHoldSeconds into game ticks for trySave.
     */
    private static final int TICKS_PER_SECOND = 20;

    private final ContainerLevelAccess access;
    private final BlockPos pos;
    /** Present while editing an existing blueprint. */
    private final Optional<UUID> editing;
    /** Game time when the menu opened; used to enforce the save hold duration. */
    private final long openedAt;
    /** Client-side payload used to build the menu; null on the server side. */
    private final BadgeStationOpenData openData;

    public BadgeStationMenu(int syncId, Inventory inventory, ContainerLevelAccess access, BlockPos pos,
            Optional<UUID> editing, long openedAt) {
        this(syncId, access, pos, editing, openedAt, null);
    }

    /** Client-side constructor: a menu that carries the open data to the screen. */
    public BadgeStationMenu(int syncId, Inventory inventory, BadgeStationOpenData openData) {
        // ContainerLevelAccess.NULL makes removed's execute do nothing, so only the server copy
        // touches the block state.
        this(syncId, ContainerLevelAccess.NULL, BlockPos.ZERO, Optional.empty(), 0, openData);
    }

    private BadgeStationMenu(int syncId, ContainerLevelAccess access, BlockPos pos,
            Optional<UUID> editing, long openedAt, BadgeStationOpenData openData) {
        super(ModMenus.BADGE_STATION, syncId);
        this.access = access;
        this.pos = pos;
        this.editing = editing;
        this.openedAt = openedAt;
        this.openData = openData;
    }

    public BlockPos pos() {
        return pos;
    }

    /** Non-null on the client; carries everything needed to open the screen. */
    public BadgeStationOpenData openData() {
        return openData;
    }

    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        // There are no slots, so shift-clicking never moves anything.
        return ItemStack.EMPTY;
    }

    @Override
    public boolean stillValid(Player player) {
        // The vanilla helper closes the menu once the block at the position is no longer a station
        // or the player moves out of reach.
        return AbstractContainerMenu.stillValid(access, player, ModBlocks.BADGE_STATION);
    }

    @Override
    public void removed(Player player) {
        super.removed(player);
        // The flag is only reset if the block is still a flagged station, so a block that replaced
        // it is never rewritten.
        access.execute((level, blockPos) -> {
            BlockState state = level.getBlockState(blockPos);
            if (state.is(ModBlocks.BADGE_STATION) && state.getValue(BadgeStationBlock.OCCUPIED)) {
                level.setBlock(blockPos, state.setValue(BadgeStationBlock.OCCUPIED, false), Block.UPDATE_ALL);
            }
        });
    }

    /**
     * Validates and applies the crafted design, either registering a new one or updating
     * the one being edited.
     */
    public void trySave(ServerPlayer player, BadgeLook look, Optional<Integer> editionSize, BadgeStyle style) {
        // Anti-fast-click: refuse if the configured save hold duration hasn't elapsed.
        if (player.level().getGameTime() - openedAt < BadgeItConfig.saveHoldSeconds() * (long) TICKS_PER_SECOND) {
            // Worked example: a hold of 3 seconds is 60 ticks, so a menu opened at tick 1000
            // refuses a save at tick 1050 (50 < 60) and accepts one at tick 1060. A failed save
            // leaves the menu open.
            fail(player, "gui.badgeit.station.too_fast");
            return;
        }
        // An absent edition size skips this check. A present one must lie between 1 and
        // maxEditionSize, inclusive: with a maximum of 100, both 0 and 101 are refused.
        if (editionSize.isPresent() && (editionSize.get() < 1 || editionSize.get() > BadgeItConfig.maxEditionSize())) {
            fail(player, "gui.badgeit.station.invalid");
            return;
        }

        // Validation uses the server's registries and the player's real creative flag, not
        // anything the client claims.
        Optional<String> problem = BadgeDesignValidator.validate(look, BadgeRegistries.server(), player.isCreative());
        if (problem.isPresent()) {
            // The reason is logged only on the server; the player sees a generic message.
            BadgeIt.LOGGER.warn("Rejected design from {}: {}", player.getGameProfile().getName(), problem.get());
            fail(player, "gui.badgeit.station.invalid");
            return;
        }

        BadgeDesignDatabase db = BadgeDesignDatabase.get(player.server);

        if (editing.isPresent()) {
            // The minted count is checked again because the check in the block ran at open time. A
            // design that was minted since then, or is no longer found, is refused.
            DesignRecord record = db.find(editing.get()).filter(r -> r.mintedCount() == 0).orElse(null);
            if (record == null) {
                fail(player, "gui.badgeit.station.invalid");
                return;
            }
            // The blueprint must still be in the main hand or the main inventory.
            ItemStack blueprint = findBlueprint(player, record.designId());
            if (blueprint.isEmpty()) {
                fail(player, "gui.badgeit.station.blueprint_missing");
                return;
            }
            DesignRecord updated = db.update(record, look, editionSize, style);
            // findBlueprint returns the live inventory stack, so this rewrites the player's
            // blueprint in place.
            blueprint.set(ModDataComponents.BADGE_DESIGN, BadgeDesign.blueprintOf(updated));
            player.displayClientMessage(Component.translatable("gui.badgeit.station.updated"), true);
        } else {
            // Paper is taken before registering, so a player without paper leaves the database
            // unchanged.
            if (!player.isCreative() && !consumePaper(player)) {
                fail(player, "gui.badgeit.station.need_paper");
                return;
            }
            DesignRecord record = db.register(look, PlayerRef.of(player), editionSize, style);
            ItemStack blueprint = new ItemStack(ModItems.BLUEPRINT);
            blueprint.set(ModDataComponents.BADGE_DESIGN, BadgeDesign.blueprintOf(record));
            // If the inventory is full, the new blueprint is dropped at the player instead of
            // being lost.
            if (!player.getInventory().add(blueprint)) {
                player.drop(blueprint, false);
            }
            player.displayClientMessage(Component.translatable("gui.badgeit.station.saved"), true);
        }

        player.level().playSound(null, player.blockPosition(), SoundEvents.UI_CARTOGRAPHY_TABLE_TAKE_RESULT,
                SoundSource.BLOCKS, 1.0F, 1.0F);
        // Closing the container runs removed, which releases the station.
        player.closeContainer();
    }

    private static void fail(ServerPlayer player, String key) {
        // The true flag shows the message above the hotbar rather than in chat.
        player.displayClientMessage(Component.translatable(key), true);
    }

    private static ItemStack findBlueprint(ServerPlayer player, java.util.UUID designId) {
        // The held stack is checked first, so the blueprint that opened the station is preferred
        // over another stack of the same design.
        ItemStack held = player.getMainHandItem();
        if (isBlueprintOf(held, designId)) {
            return held;
        }
        for (ItemStack stack : player.getInventory().items) {
            if (isBlueprintOf(stack, designId)) {
                return stack;
            }
        }
        return ItemStack.EMPTY;
    }

    private static boolean isBlueprintOf(ItemStack stack, java.util.UUID designId) {
        BadgeDesign design = stack.is(ModItems.BLUEPRINT) ? stack.get(ModDataComponents.BADGE_DESIGN) : null;
        return design != null && design.designId().equals(designId);
    }

    private static boolean consumePaper(ServerPlayer player) {
        Inventory inventory = player.getInventory();
        ItemStack paper = new ItemStack(BadgeItConfig.blueprintPaperItem());
        // This matches item and components in the main inventory only, so paper carrying extra
        // components does not count.
        int slot = inventory.findSlotMatchingItem(paper);
        // Paper held only in the off hand lets the station open, so it pays for the save too.
        if (slot < 0 && ItemStack.isSameItemSameComponents(inventory.getItem(Inventory.SLOT_OFFHAND), paper)) {
            slot = Inventory.SLOT_OFFHAND;
        }
        if (slot < 0) {
            return false;
        }
        // Removes exactly one paper from the chosen slot.
        inventory.removeItem(slot, 1);
        return true;
    }
}
