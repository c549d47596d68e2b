// Stand-in for Minecraft 1.21.1's Inventory (only what this mod calls).
package net.minecraft.world.entity.player;

import java.util.List;

import net.minecraft.core.NonNullList;
import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;

// 36 main slots (0-8 the hotbar), 4 armour slots (36-39, feet to head) and the offhand (40).
public class Inventory implements Container {
    public static final int INVENTORY_SIZE = 36;
    public static final int SLOT_OFFHAND = 40;
    private static final int SELECTION_SIZE = 9;

    public final NonNullList<ItemStack> items = NonNullList.withSize(INVENTORY_SIZE, ItemStack.EMPTY);
    public final NonNullList<ItemStack> armor = NonNullList.withSize(4, ItemStack.EMPTY);
    public final NonNullList<ItemStack> offhand = NonNullList.withSize(1, ItemStack.EMPTY);
    private final List<NonNullList<ItemStack>> compartments = List.of(items, armor, offhand);
    public int selected;
    public final Player player;

    public Inventory(Player player) {
        this.player = player;
    }

    public ItemStack getSelected() {
        return isHotbarSlot(selected) ? items.get(selected) : ItemStack.EMPTY;
    }

    public static boolean isHotbarSlot(int slot) {
        return slot >= 0 && slot < SELECTION_SIZE;
    }

    // Index of the first main-inventory stack with the same item and components, or -1.
    public int findSlotMatchingItem(ItemStack stack) {
        for (int slot = 0; slot < items.size(); slot++) {
            if (!items.get(slot).isEmpty() && ItemStack.isSameItemSameComponents(stack, items.get(slot))) {
                return slot;
            }
        }
        return -1;
    }

    public int getFreeSlot() {
        for (int slot = 0; slot < items.size(); slot++) {
            if (items.get(slot).isEmpty()) {
                return slot;
            }
        }
        return -1;
    }

    // An empty hotbar slot from the selected one onwards, else the selected slot.
    public int getSuitableHotbarSlot() {
        for (int offset = 0; offset < SELECTION_SIZE; offset++) {
            int slot = (selected + offset) % SELECTION_SIZE;
            if (items.get(slot).isEmpty()) {
                return slot;
            }
        }
        return selected;
    }

    // Creative pick: selects the stack if it is on the hotbar, brings it there if it is elsewhere in the main
    // inventory, or puts it in a suitable hotbar slot (moving what was there to a free slot if there is one).
    public void setPickedItem(ItemStack stack) {
        int found = findSlotMatchingItem(stack);
        if (isHotbarSlot(found)) {
            selected = found;
            return;
        }
        if (found != -1) {
            selected = getSuitableHotbarSlot();
            ItemStack previous = items.get(selected);
            items.set(selected, items.get(found));
            items.set(found, previous);
            return;
        }
        selected = getSuitableHotbarSlot();
        if (!items.get(selected).isEmpty()) {
            int free = getFreeSlot();
            if (free != -1) {
                items.set(free, items.get(selected));
            }
        }
        items.set(selected, stack);
    }

    // The selected slot, then the offhand, then the main inventory: the first stack the item can merge into.
    private int getSlotWithRemainingSpace(ItemStack stack) {
        if (hasRemainingSpaceForItem(getItem(selected), stack)) {
            return selected;
        }
        if (hasRemainingSpaceForItem(getItem(SLOT_OFFHAND), stack)) {
            return SLOT_OFFHAND;
        }
        for (int slot = 0; slot < items.size(); slot++) {
            if (hasRemainingSpaceForItem(items.get(slot), stack)) {
                return slot;
            }
        }
        return -1;
    }

    private boolean hasRemainingSpaceForItem(ItemStack present, ItemStack stack) {
        return !present.isEmpty() && ItemStack.isSameItemSameComponents(present, stack) && present.isStackable()
                && present.getCount() < getMaxStackSize(present);
    }

    // Merges into matching stacks, then fills free main slots. What does not fit stays in the stack; a creative
    // player's leftover is discarded. True when nothing is left.
    public boolean add(ItemStack stack) {
        if (stack.isEmpty()) {
            return false;
        }
        while (!stack.isEmpty()) {
            int slot = getSlotWithRemainingSpace(stack);
            if (slot != -1) {
                ItemStack present = getItem(slot);
                int moved = Math.min(stack.getCount(), getMaxStackSize(present) - present.getCount());
                present.grow(moved);
                stack.shrink(moved);
                continue;
            }
            int free = getFreeSlot();
            if (free == -1) {
                break;
            }
            items.set(free, stack.split(Math.min(stack.getCount(), getMaxStackSize(stack))));
        }
        setChanged();
        if (!stack.isEmpty() && player.getAbilities().instabuild) {
            stack.setCount(0);
        }
        return stack.isEmpty();
    }

    // Like add, but whatever does not fit is dropped at the player's feet.
    public void placeItemBackInInventory(ItemStack stack) {
        if (!add(stack) && !stack.isEmpty()) {
            player.drop(stack.copyAndClear(), false);
        }
    }

    // Checks the main inventory, the armour and the offhand.
    public boolean contains(ItemStack stack) {
        for (List<ItemStack> compartment : compartments) {
            for (ItemStack present : compartment) {
                if (!present.isEmpty() && ItemStack.isSameItemSameComponents(present, stack)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public int getContainerSize() {
        return items.size() + armor.size() + offhand.size();
    }

    @Override
    public boolean isEmpty() {
        return compartments.stream().allMatch(compartment -> compartment.stream().allMatch(ItemStack::isEmpty));
    }

    private NonNullList<ItemStack> compartmentOf(int slot) {
        if (slot < items.size()) {
            return items;
        }
        return slot < items.size() + armor.size() ? armor : offhand;
    }

    private int indexIn(int slot) {
        if (slot < items.size()) {
            return slot;
        }
        return slot < items.size() + armor.size() ? slot - items.size() : slot - items.size() - armor.size();
    }

    @Override
    public ItemStack getItem(int slot) {
        return slot >= 0 && slot < getContainerSize() ? compartmentOf(slot).get(indexIn(slot)) : ItemStack.EMPTY;
    }

    @Override
    public void setItem(int slot, ItemStack stack) {
        compartmentOf(slot).set(indexIn(slot), stack);
        setChanged();
    }

    @Override
    public ItemStack removeItem(int slot, int amount) {
        NonNullList<ItemStack> compartment = compartmentOf(slot);
        int index = indexIn(slot);
        ItemStack present = compartment.get(index);
        if (present.isEmpty() || amount <= 0) {
            return ItemStack.EMPTY;
        }
        ItemStack removed = present.split(amount);
        if (present.isEmpty()) {
            compartment.set(index, ItemStack.EMPTY);
        }
        setChanged();
        return removed;
    }

    @Override
    public ItemStack removeItemNoUpdate(int slot) {
        NonNullList<ItemStack> compartment = compartmentOf(slot);
        int index = indexIn(slot);
        ItemStack present = compartment.get(index);
        compartment.set(index, ItemStack.EMPTY);
        return present;
    }

    @Override
    public void setChanged() {
    }

    @Override
    public boolean stillValid(Player player) {
        return this.player.isAlive() && player.distanceToSqr(this.player) <= 64.0;
    }

    @Override
    public void clearContent() {
        for (NonNullList<ItemStack> compartment : compartments) {
            compartment.clear();
        }
    }
}
