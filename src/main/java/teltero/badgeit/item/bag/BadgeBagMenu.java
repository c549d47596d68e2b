/*
 * Container menu over a SimpleContainer laid out as display slot 0, eight paged grid slots, 27
 * inventory slots and 9 hotbar slots, in that order of addSlot calls. On the server it wraps a
 * BagSource, copies the bag's items in and writes the whole contents back on every container
 * change; on the client it holds a container sized for one page that only mirrors what the server
 * syncs. The current page and page count live in a two-value ContainerData shared with the client
 * through data slots and changed by the two page buttons. Page 0 shows only the display slot, and
 * grid pages 1 to pages() reuse the same eight slots, which map to different container indices
 * through pageIndex.
 */
package teltero.badgeit.item.bag;

import java.util.Optional;

import teltero.badgeit.init.ModItems;
import teltero.badgeit.init.ModMenus;

import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.inventory.SimpleContainerData;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.DyeColor;
import net.minecraft.world.item.ItemStack;

import org.jetbrains.annotations.Nullable;

/// The bag window: a display slot and an eight-slot paged grid, with the usual player inventory
/// (and hotbar) underneath. Page 0 shows the display slot, the later pages show the grid.
public class BadgeBagMenu extends AbstractContainerMenu {
    /**
     * Menu slot indices follow addSlot order: 0 display, 1 to 8 grid (PAGE_END exclusive), 9 to 35
     * inventory, 36 to 44 hotbar, 45 the exclusive end.
     */
    public static final int DISPLAY_SLOT = 0;
    public static final int PAGE_START = 1;
    public static final int PAGE_END = 9;
    private static final int INV_START = 9;
    private static final int HOTBAR_START = 36;
    private static final int INV_END = 45;

    public static final int BUTTON_PREVIOUS = 0;
    public static final int BUTTON_NEXT = 1;

    /**
     * Indices into the synced data: the current page and the total page count.
     */
    private static final int DATA_PAGE = 0;
    private static final int DATA_PAGES = 1;

    /**
     * Null on the client, which is how the menu tells its two sides apart.
     */
    private final @Nullable BagSource source;
    private final SimpleContainer container;
    private final ContainerData data = new SimpleContainerData(2);
    private final Optional<DyeColor> color;

    /// Client side: the server already owns the real contents; the grid mirrors what it reports.
    public BadgeBagMenu(int syncId, Inventory inventory, BagOpenData openData) {
        // The client container holds one page only, and pageIndex always maps the client's grid
        // slots to indices 1 to 8, so slot syncing from the server fills them with whatever page
        // the server is showing.
        this(
                syncId,
                inventory,
                null,
                new SimpleContainer(BagContents.sizeFor(1)),
                openData.pages(),
                openData.lockedSlot(),
                openData.color());
    }

    /// Server side: wraps the live bag and writes every change back through [BadgeBagMenu.source].
    public BadgeBagMenu(int syncId, Inventory inventory, BagSource source) {
        // The server container holds the full bag, sized from the source's stored contents.
        this(
                syncId,
                inventory,
                source,
                new SimpleContainer(source.read().size()),
                source.read().pages(),
                source.lockedSlot(),
                source.color());
        var contents = source.read();
        for (int index = 0; index < contents.size(); index++) {
            container.setItem(index, contents.items().get(index));
        }
        // Every container change rewrites the whole contents with the current page count, so the
        // bag's storage stays in step while the menu is open.
        container.addListener(changed -> source.write(BagContents.of(pages(), container.getItems())));
    }

    private BadgeBagMenu(
            int syncId,
            Inventory inventory,
            @Nullable BagSource source,
            SimpleContainer container,
            int pages,
            int lockedSlot,
            Optional<DyeColor> color) {
        super(ModMenus.BADGE_BAG, syncId);
        this.source = source;
        this.container = container;
        this.color = color;
        // Every menu opens on page 0, the display page.
        this.data.set(DATA_PAGE, 0);
        this.data.set(DATA_PAGES, pages);

        // The display slot is active only on page 0, so it cannot be clicked while a grid page is
        // shown.
        this.addSlot(new BagSlot(container, 0, 80, 4) {
            @Override
            public boolean isActive() {
                return BadgeBagMenu.this.page() == 0;
            }
        });
        for (int index = 0; index < BagContents.PAGE_SIZE; index++) {
            // Four columns of 18 pixels; grid offset 5 lands in column 1, row 1, at x 71, y 31.
            this.addSlot(new PagedSlot(container, index, 53 + 18 * (index % 4), 13 + 18 * (index / 4)));
        }
        for (int row = 0; row < 3; row++) {
            for (int column = 0; column < 9; column++) {
                // Inventory indices 9 to 35 are the main inventory and 0 to 8 the hotbar; each is
                // compared with lockedSlot to freeze the slot holding the open bag.
                this.addSlot(new LockableSlot(inventory, column + row * 9 + 9, 8 + column * 18, 69 + row * 18, lockedSlot));
            }
        }
        for (int column = 0; column < 9; column++) {
            this.addSlot(new LockableSlot(inventory, column, 8 + column * 18, 127, lockedSlot));
        }
        // Registering the data makes page and page-count changes on the server reach the client.
        this.addDataSlots(this.data);
    }

    public int page() {
        return this.data.get(DATA_PAGE);
    }

    public int pages() {
        return this.data.get(DATA_PAGES);
    }

    public Optional<DyeColor> color() {
        return this.color;
    }

    /**
     * Page 0 is treated as page 1 here, and the client always uses 1; on the server page 3, offset
     * 2 gives 1 + 8 * 2 + 2 = 19.
     */
    private int pageIndex(int offset) {
        int shown = this.source == null ? 1 : Math.max(1, this.page());
        return PAGE_START + BagContents.PAGE_SIZE * (shown - 1) + offset;
    }

    /**
     * Pages run from 0 to pages(); returning true when the page changed lets the synced data carry
     * the new page to the client.
     */
    @Override
    public boolean clickMenuButton(Player player, int id) {
        int page = this.page();
        if (id == BUTTON_PREVIOUS && page > 0) {
            this.data.set(DATA_PAGE, page - 1);
            return true;
        }
        if (id == BUTTON_NEXT && page < this.pages()) {
            this.data.set(DATA_PAGE, page + 1);
            return true;
        }
        return false;
    }

    @Override
    public ItemStack quickMoveStack(Player player, int slotIndex) {
        var slot = this.slots.get(slotIndex);
        if (!slot.hasItem()) {
            return ItemStack.EMPTY;
        }
        var stack = slot.getItem();
        var copy = stack.copy();
        var moved = false;
        // Bag slots move into the player inventory, filling from the hotbar end backwards.
        if (slotIndex < INV_START) {
            moved = this.moveItemStackTo(stack, INV_START, INV_END, true);
        } else if (!stack.is(ModItems.BADGE)) {
            moved = slotIndex < HOTBAR_START
                    ? this.moveItemStackTo(stack, HOTBAR_START, INV_END, false)
                    : this.moveItemStackTo(stack, INV_START, HOTBAR_START, false);
        } else {
            // Badges go to the display slot on page 0, otherwise into the current grid page.
            moved = this.page() == 0
                    ? this.moveItemStackTo(stack, DISPLAY_SLOT, DISPLAY_SLOT + 1, false)
                    : this.moveItemStackTo(stack, PAGE_START, PAGE_END, false);
            // The wider fallback runs only on the server, where the container holds every page.
            if (!stack.isEmpty() && this.source != null) {
                moved |= this.storeAnywhere(stack);
            }
        }
        if (!moved) {
            return ItemStack.EMPTY;
        }
        if (stack.isEmpty()) {
            slot.setByPlayer(ItemStack.EMPTY);
        } else {
            slot.setChanged();
        }
        // An empty result tells the caller nothing more can be moved, which ends the repeated
        // shift-click loop.
        return stack.getCount() == copy.getCount() ? ItemStack.EMPTY : copy;
    }

    /// Shift-click of a badge falls back to any free bag slot once the current page is full: it's
    /// the bag's content either way.
    private boolean storeAnywhere(ItemStack stack) {
        boolean moved = false;
        for (int slot = PAGE_START; slot < this.container.getContainerSize() && !stack.isEmpty(); slot++) {
            if (this.container.getItem(slot).isEmpty()) {
                this.container.setItem(slot, stack.split(1));
                moved = true;
            }
        }
        return moved;
    }

    @Override
    public boolean stillValid(Player player) {
        // The client menu is always treated as valid; on the server the source decides.
        return this.source == null || this.source.stillValid(player);
    }

    @Override
    public void removed(Player player) {
        super.removed(player);
        if (this.source != null) {
            // Lets the source react to the menu closing once the base class has finished its own
            // cleanup.
            this.source.closed();
        }
    }

    /// Slot shared by the display and the pages: badges only, one per slot.
    private static class BagSlot extends Slot {
        /**
         * Hidden slots reject both placing and taking because mayPlace and mayPickup depend on
         * isActive; each holds at most one badge.
         */
        BagSlot(SimpleContainer container, int index, int x, int y) {
            super(container, index, x, y);
        }

        @Override
        public boolean mayPlace(ItemStack stack) {
            return this.isActive() && stack.is(ModItems.BADGE);
        }

        @Override
        public boolean mayPickup(Player player) {
            return this.isActive();
        }

        @Override
        public int getMaxStackSize() {
            return 1;
        }
    }

    /// One of the fixed eight grid slots; the page it shows depends on the menu's current page.
    private class PagedSlot extends BagSlot {
        /**
         * Position within a page, 0 to 7; the index passed to super only fixes the first page.
         */
        private final int offset;

        PagedSlot(SimpleContainer container, int offset, int x, int y) {
            super(container, PAGE_START + offset, x, y);
            this.offset = offset;
        }

        @Override
        public boolean isActive() {
            return BadgeBagMenu.this.page() > 0;
        }

        /**
         * Overridden so code asking for the container index follows the current page rather than
         * the fixed index.
         */
        @Override
        public int getContainerSlot() {
            return BadgeBagMenu.this.pageIndex(this.offset);
        }

        @Override
        public ItemStack getItem() {
            // Reads, writes and removals all go through pageIndex, so the same slot shows a
            // different container entry on each page.
            return this.container.getItem(BadgeBagMenu.this.pageIndex(this.offset));
        }

        @Override
        public boolean hasItem() {
            return !this.getItem().isEmpty();
        }

        @Override
        public void set(ItemStack stack) {
            this.container.setItem(BadgeBagMenu.this.pageIndex(this.offset), stack);
            // Marking the slot changed marks the container changed, which on the server fires the
            // write-back listener.
            this.setChanged();
        }

        @Override
        public ItemStack remove(int amount) {
            return this.container.removeItem(BadgeBagMenu.this.pageIndex(this.offset), amount);
        }
    }

    /// Player inventory slot that is frozen when it is the locked slot (the one holding the opened
    /// bag), so the item can't be moved while the menu is open.
    private static class LockableSlot extends Slot {
        /**
         * Decided once at construction, by comparing this slot's inventory index with the locked
         * index sent when the menu opened.
         */
        private final boolean locked;

        LockableSlot(Inventory inventory, int index, int x, int y, int lockedSlot) {
            super(inventory, index, x, y);
            this.locked = index == lockedSlot;
        }

        @Override
        public boolean mayPickup(Player player) {
            return !this.locked;
        }

        @Override
        public boolean mayPlace(ItemStack stack) {
            return !this.locked;
        }
    }
}
