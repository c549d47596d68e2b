// Stand-in for NeoForge's SidedInvWrapper (only what this mod calls).
package net.neoforged.neoforge.items.wrapper;

import org.jetbrains.annotations.Nullable;

import net.minecraft.core.Direction;
import net.minecraft.world.WorldlyContainer;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.items.IItemHandler;

// Exposes the slots a WorldlyContainer offers on one face; handler slot i is the face's i-th slot.
public class SidedInvWrapper implements IItemHandler {
    protected final WorldlyContainer inv;
    @Nullable
    protected final Direction side;

    /**
     * Unlike NeoForge's class, this stub implements only IItemHandler, so it has no
     * setStackInSlot.
     */
    public SidedInvWrapper(WorldlyContainer inv, @Nullable Direction side) {
        this.inv = inv;
        this.side = side;
    }

    // The container slot behind handler slot, or -1 when out of range.
    private int containerSlot(int slot) {
        int[] slots = inv.getSlotsForFace(side);
        return slot >= 0 && slot < slots.length ? slots[slot] : -1;
    }

    @Override
    public int getSlots() {
        return inv.getSlotsForFace(side).length;
    }

    @Override
    public ItemStack getStackInSlot(int slot) {
        int i = containerSlot(slot);
        return i == -1 ? ItemStack.EMPTY : inv.getItem(i);
    }

    @Override
    public ItemStack insertItem(int slot, ItemStack stack, boolean simulate) {
        if (stack.isEmpty()) {
            return ItemStack.EMPTY;
        }
        int i = containerSlot(slot);
        if (i == -1 || !inv.canPlaceItemThroughFace(i, stack, side) || !inv.canPlaceItem(i, stack)) {
            return stack;
        }
        ItemStack existing = inv.getItem(i);
        int limit = Math.min(stack.getMaxStackSize(), getSlotLimit(slot));
        if (!existing.isEmpty()) {
            if (!ItemStack.isSameItemSameComponents(stack, existing)) {
                return stack;
            }
            limit -= existing.getCount();
        }
        if (limit <= 0) {
            return stack;
        }
        int moved = Math.min(limit, stack.getCount());
        if (!simulate) {
            inv.setItem(i, existing.isEmpty() ? stack.copyWithCount(moved) : existing.copyWithCount(existing.getCount() + moved));
            inv.setChanged();
        }
        return moved == stack.getCount() ? ItemStack.EMPTY : stack.copyWithCount(stack.getCount() - moved);
    }

    @Override
    public ItemStack extractItem(int slot, int amount, boolean simulate) {
        if (amount <= 0) {
            return ItemStack.EMPTY;
        }
        int i = containerSlot(slot);
        if (i == -1) {
            return ItemStack.EMPTY;
        }
        ItemStack inSlot = inv.getItem(i);
        if (inSlot.isEmpty() || !inv.canTakeItemThroughFace(i, inSlot, side)) {
            return ItemStack.EMPTY;
        }
        int taken = Math.min(amount, inSlot.getCount());
        if (simulate) {
            return inSlot.copyWithCount(taken);
        }
        ItemStack result = inv.removeItem(i, taken);
        inv.setChanged();
        return result;
    }

    @Override
    public int getSlotLimit(int slot) {
        return inv.getMaxStackSize();
    }

    @Override
    public boolean isItemValid(int slot, ItemStack stack) {
        int i = containerSlot(slot);
        return i != -1 && inv.canPlaceItem(i, stack);
    }
}
