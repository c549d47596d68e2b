package teltero.badgeit.block.forge;

import teltero.badgeit.BadgeIt;
import teltero.badgeit.badge.BadgeDesign;
import teltero.badgeit.badge.BadgeStacks;
import teltero.badgeit.badge.PlayerRef;
import teltero.badgeit.badge.db.BadgeDesignDatabase;
import teltero.badgeit.badge.db.DesignRecord;
import teltero.badgeit.init.ModBlocks;
import teltero.badgeit.init.ModItems;
import teltero.badgeit.init.ModMenus;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.inventory.ContainerLevelAccess;
import net.minecraft.world.inventory.ResultContainer;
import net.minecraft.world.inventory.SimpleContainerData;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

import org.jetbrains.annotations.Nullable;

/**
 * The forge's menu: the blueprint slot, the strip of input slots, the result slot, and the player's inventory with
 * its hotbar below.
 *
 * <p>On the server the menu is bound to the forge block entity; on the client a plain container mirrors it and the plan
 * is rebuilt from the synced data.
 *
 * <p>The result slot shows a preview of the next badge while the strip covers the cost; taking it presses one badge,
 * and shift-clicking it presses as many as the strip covers.
 */
public class BadgeForgeMenu extends AbstractContainerMenu {
    /** Menu slot indices. */
    public static final int BLUEPRINT_SLOT = 0;
    /**
     * Menu layout: 0 is the blueprint, 1..64 the strip, 65 the result, 66..92 the main inventory
     * and 93..101 the hotbar. INV_END (102) is exclusive.
     */
    public static final int GRID_START = 1;
    public static final int GRID_SIZE = 64;
    public static final int RESULT_SLOT = GRID_START + GRID_SIZE;
    private static final int INV_START = RESULT_SLOT + 1;
    private static final int HOTBAR_START = INV_START + 27;
    private static final int INV_END = HOTBAR_START + 9;

    /** Where the strip slots stand, in the menu's coordinates. */
    public static final int STRIP_SLOT_Y = 45;
    /**
     * Kind k sits at x = 8 + 18k. For example, kind 3 sits at x = 62.
     */
    public static final int STRIP_SLOT_X = 8;
    public static final int STRIP_SLOT_STEP = 18;

    // Data slots: what the client cannot compute itself, since the database that decides it is server-side.
    private static final int DATA_STATUS = 0;
    /**
     * This holds the plan's remaining, with UNLIMITED (-1) for designs without an edition limit.
     */
    private static final int DATA_REMAINING = 1;

    /** Re-costs the plan this often, in broadcasts, even when the contents did not change. */
    private static final int REFRESH_TICKS = 20;

    private final ContainerLevelAccess access;
    private final Player player;
    @Nullable
    private final BadgeForgeBlockEntity forge;
    /**
     * On the server this is the forge itself. On the client it is a 65-slot mirror, so the slot
     * indices line up with the block entity's.
     */
    private final Container container;
    private final ResultContainer result = new ResultContainer();
    private final ContainerData data;

    private BadgeForgePlan plan = BadgeForgePlan.EMPTY;

    /** The forge's revision when the contents were last read. */
    private int seenRevision = -1;

    private int ticks;

    /** The server-side menu, bound to the forge block entity. */
    public BadgeForgeMenu(int syncId, Inventory inventory, BadgeForgeBlockEntity forge, ContainerLevelAccess access) {
        this(syncId, inventory, forge, forge, access);
    }

    /** The client-side menu: a local container mirrored from the block, and a plan rebuilt from the synced data. */
    public BadgeForgeMenu(int syncId, Inventory inventory) {
        // The result slot is not part of this container. It lives in its own ResultContainer.
        this(syncId, inventory, null, new SimpleContainer(GRID_START + GRID_SIZE), ContainerLevelAccess.NULL);
        // Any change to the mirrored contents re-plans.
        ((SimpleContainer) container).addListener(changed -> recompute());
    }

    private BadgeForgeMenu(int syncId, Inventory inventory, @Nullable BadgeForgeBlockEntity forge, Container container,
                           ContainerLevelAccess access) {
        super(ModMenus.BADGE_FORGE, syncId);
        this.access = access;
        this.player = inventory.player;
        this.forge = forge;
        this.container = container;
        // Two values: DATA_STATUS and DATA_REMAINING.
        this.data = new SimpleContainerData(2);

        // The blueprint slot.
        addSlot(new Slot(container, BLUEPRINT_SLOT, 44, 13) {
            @Override
            public boolean mayPlace(ItemStack stack) {
                return stack.is(ModItems.BLUEPRINT) && stack.has(teltero.badgeit.init.ModDataComponents.BADGE_DESIGN);
            }

            /** Withdrawable only while the strip is empty. */
            @Override
            public boolean mayPickup(Player p) {
                // Keeping the blueprint in place while the strip holds anything ensures the
                // strip's items always belong to the current plan.
                return gridEmpty();
            }

            @Override
            public int getMaxStackSize() {
                return 1;
            }
        });

        // One strip slot per kind.
        for (int kind = 0; kind < GRID_SIZE; kind++) {
            // All 64 slots always exist. isActive hides the ones past the plan's kinds.
            addSlot(new StripSlot(container, kind));
        }

        // The result slot.
        addSlot(new BadgeForgeResultSlot(this, result, 0, 116, 13));

        // The player's inventory, then the hotbar.
        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 9; col++) {
                // Inventory indices 9..35 are the main rows. Indices 0..8 are the hotbar, added
                // below.
                addSlot(new Slot(inventory, col + row * 9 + 9, 8 + col * 18, 84 + row * 18));
            }
        }
        for (int col = 0; col < 9; col++) {
            addSlot(new Slot(inventory, col, 8 + col * 18, 142));
        }

        addDataSlots(data);
        // The data slots must be registered before this call, since on the server it writes to
        // them.
        recompute();
    }

    /** A strip slot: it accepts only the kind the plan puts in its column, and shows only while the plan has that kind. */
    public class StripSlot extends Slot {
        private final int kind;

        StripSlot(Container container, int kind) {
            super(container, GRID_START + kind, STRIP_SLOT_X + STRIP_SLOT_STEP * kind, STRIP_SLOT_Y);
            this.kind = kind;
        }

        public int kind() {
            return kind;
        }

        @Override
        public boolean mayPlace(ItemStack stack) {
            return plan.acceptsInGrid(kind, stack);
        }

        @Override
        public boolean isActive() {
            return kind < plan.kinds().size();
        }

        /** Strip slots never draw the hover highlight. */
        @Override
        public boolean isHighlightable() {
            return false;
        }
    }

    @Override
    public void setData(int id, int value) {
        super.setData(id, value);
        // On the client a new status or remaining changes the plan, so it is rebuilt here.
        recompute();
    }

    @Override
    public void broadcastChanges() {
        // ticks only advances on broadcasts where the revision is unchanged, because the
        // comparison short-circuits.
        if (forge != null && (forge.revision() != seenRevision || ++ticks % REFRESH_TICKS == 0)) {
            forge.invalidatePlan();
            recompute();
        }
        super.broadcastChanges();
    }

    /** The plan behind the current slots. */
    public BadgeForgePlan plan() {
        return plan;
    }

    public Container container() {
        return container;
    }

    /** True when the whole grid is empty — the one state in which the blueprint may be lifted back out of the block. */
    public boolean gridEmpty() {
        // Container indices 1..64. RESULT_SLOT (65) is the exclusive end.
        for (int i = GRID_START; i < RESULT_SLOT; i++) {
            if (!container.getItem(i).isEmpty()) return false;
        }
        return true;
    }

    /** True when the plan is OK and the strip holds its whole cost. */
    public boolean canCraft() {
        return plan.status() == BadgeForgePlan.ForgeStatus.OK
                && plan.cost().map(cost -> cost.missing(container, 1).isEmpty()).orElse(false);
    }

    private void recompute() {
        if (forge == null) {
            // Client: status and remaining arrive through the data slots.
            plan = BadgeForgePlan.client(container.getItem(BLUEPRINT_SLOT), BadgeForgePlan.ForgeStatus.byOrdinal(data.get(DATA_STATUS)), data.get(DATA_REMAINING));
            return;
        }
        plan = forge.plan();
        seenRevision = forge.revision();
        data.set(DATA_STATUS, plan.status().ordinal());
        data.set(DATA_REMAINING, plan.remaining());
        // The preview is only set on the server. The client gets the result slot through the
        // normal slot sync.
        result.setItem(0, canCraft() ? preview() : ItemStack.EMPTY);
    }

    /** The badge that would be pressed next, for the result slot to show. */
    private ItemStack preview() {
        var design = plan.blueprint().orElseThrow();
        // The next number is the count minted so far plus one. For example, size 10 with 3
        // remaining gives number 8.
        var number = design.editionSize().map(size -> size - plan.remaining() + 1);
        // This is only reached through the forge branch of recompute, and the cast assumes that
        // menu's player is a ServerPlayer.
        return BadgeStacks.badge(design.withCreator(PlayerRef.of((ServerPlayer) player), number));
    }

    /**
     * One press: takes the recipe's cost from the strip and mints the next badge of the design.
     *
     * @return the minted badge, or empty when nothing could be pressed.
     */
    ItemStack craftOne(ServerPlayer crafter) {
        var design = plan.blueprint().orElse(null);
        if (design == null || !canCraft()) return ItemStack.EMPTY;

        var db = BadgeDesignDatabase.get(crafter.server);
        // The database is asked again at press time, because the plan may be up to a refresh
        // behind.
        var record = db.find(design.designId()).filter(DesignRecord::hasSlotLeft).orElse(null);
        if (record == null) return ItemStack.EMPTY;

        var kinds = plan.kinds();
        for (int i = 0; i < kinds.size(); i++) {
            // Each column gives up its kind's count for one press. On the server each removal
            // marks the forge changed.
            container.removeItem(GRID_START + i, kinds.get(i).getCount());
        }

        var minted = db.mint(record, crafter.getUUID());
        // After minting, mintedCount is this badge's own number, matching the preview's size -
        // remaining + 1.
        var number = minted.editionSize().map(size -> minted.mintedCount());
        recompute();
        return BadgeStacks.badge(BadgeDesign.badgeOf(minted, PlayerRef.of(crafter), number));
    }

    void onResultTaken(Player taker, ItemStack taken) {
        if (!(taker instanceof ServerPlayer crafter)) {
            // The client only re-plans; the real result comes from the server.
            recompute();
            return;
        }
        var made = craftOne(crafter);
        if (made.isEmpty()) {
            // The design could no longer be minted since the preview was shown.
            BadgeIt.LOGGER.warn("Refused a badge to {}: the design could not be minted any more", crafter.getGameProfile().getName());
            // The taken stack is emptied, so the player keeps nothing from the preview.
            taken.setCount(0); // the previewed badge is withdrawn
            recompute();
            return;
        }
        // The taken stack gets the minted design in place of the preview's.
        taken.set(teltero.badgeit.init.ModDataComponents.BADGE_DESIGN, made.get(teltero.badgeit.init.ModDataComponents.BADGE_DESIGN));
        crafter.level().playSound(null, crafter.blockPosition(), SoundEvents.SMITHING_TABLE_USE, SoundSource.BLOCKS, 1.0f, 1.0f);
    }

    @Override
    public ItemStack quickMoveStack(Player p, int index) {
        if (index == RESULT_SLOT) {
            // Shift-clicking the result presses as many badges as the strip covers, on the server only.
            if (p instanceof ServerPlayer crafter) {
                // craftOne re-plans after every press, so canCraft sees the reduced strip each
                // time.
                while (canCraft()) {
                    var made = craftOne(crafter);
                    if (made.isEmpty()) break;
                    if (!moveItemStackTo(made, INV_START, INV_END, true)) {
                        // The inventory is full: the badge drops at the crafter's feet and pressing stops.
                        crafter.drop(made, false);
                        break;
                    }
                }
                crafter.level().playSound(null, crafter.blockPosition(), SoundEvents.SMITHING_TABLE_USE, SoundSource.BLOCKS, 1.0f, 1.0f);
            }
            // Returning empty stops the vanilla shift-click loop from calling this again.
            return ItemStack.EMPTY;
        }

        // The blueprint stays put while the strip holds anything.
        if (index == BLUEPRINT_SLOT && !gridEmpty()) return ItemStack.EMPTY;

        var slot = slots.get(index);
        if (!slot.hasItem()) return ItemStack.EMPTY;
        var stack = slot.getItem();
        var copy = stack.copy();

        boolean moved;
        if (index < INV_START) {
            // A strip slot or the blueprint: to the inventory, hotbar first.
            moved = moveItemStackTo(stack, INV_START, INV_END, true);
        } else {
            // The player's own slots: into the recipe first, then between main inventory and hotbar.
            moved = moveToRecipe(stack)
                    || (index < HOTBAR_START
                        ? moveItemStackTo(stack, HOTBAR_START, INV_END, false)
                        : moveItemStackTo(stack, INV_START, HOTBAR_START, false));
        }
        if (!moved) return ItemStack.EMPTY;

        if (stack.isEmpty()) {
            slot.setByPlayer(ItemStack.EMPTY);
        } else {
            slot.setChanged();
        }
        // Returning empty when nothing moved ends the vanilla shift-click repeat.
        return stack.getCount() == copy.getCount() ? ItemStack.EMPTY : copy;
    }

    /** Routes a stack into the recipe: a blueprint to the blueprint slot, a kind to its column, anything else nowhere. */
    private boolean moveToRecipe(ItemStack stack) {
        if (stack.is(ModItems.BLUEPRINT)) {
            // mayPlace still turns away a blueprint that carries no design.
            return moveItemStackTo(stack, BLUEPRINT_SLOT, BLUEPRINT_SLOT + 1, false);
        }
        var kinds = plan.kinds();
        for (int i = 0; i < kinds.size(); i++) {
            // The first column with the same item wins. Components and counts are not compared.
            if (ItemStack.isSameItem(stack, kinds.get(i))) {
                return moveItemStackTo(stack, GRID_START + i, GRID_START + i + 1, false);
            }
        }
        return false;
    }

    @Override
    public boolean stillValid(Player p) {
        // On the client the access is NULL, which always passes. On the server it checks the block
        // and the distance.
        return stillValid(access, p, ModBlocks.MANUFACTURING_STATION);
    }
}
