// Stand-in for Minecraft 1.21.1's AbstractContainerMenu (slots, data slots, clicks and syncing to a client twin).
package net.minecraft.world.inventory;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.NonNullList;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;

import org.jetbrains.annotations.Nullable;

public abstract class AbstractContainerMenu {
    public static final int SLOT_CLICKED_OUTSIDE = -999;

    public final NonNullList<Slot> slots = NonNullList.create();
    private final List<DataSlot> dataSlots = new ArrayList<>();
    @Nullable
    private final MenuType<?> menuType;
    public final int containerId;
    private ItemStack carried = ItemStack.EMPTY;

    // The client-side twin of this server menu, if the host paired one (see pairWithClient).
    @Nullable
    private AbstractContainerMenu remote;

    protected AbstractContainerMenu(@Nullable MenuType<?> menuType, int containerId) {
        this.menuType = menuType;
        this.containerId = containerId;
    }

    public MenuType<?> getType() {
        if (menuType == null) {
            throw new UnsupportedOperationException("Unable to construct this menu by type");
        }
        return menuType;
    }

    protected Slot addSlot(Slot slot) {
        slot.index = slots.size();
        slots.add(slot);
        return slot;
    }

    protected DataSlot addDataSlot(DataSlot dataSlot) {
        dataSlots.add(dataSlot);
        return dataSlot;
    }

    protected void addDataSlots(ContainerData data) {
        for (int index = 0; index < data.getCount(); index++) {
            addDataSlot(DataSlot.forContainer(data, index));
        }
    }

    public Slot getSlot(int index) {
        return slots.get(index);
    }

    public NonNullList<ItemStack> getItems() {
        NonNullList<ItemStack> items = NonNullList.create();
        for (Slot slot : slots) {
            items.add(slot.getItem());
        }
        return items;
    }

    public abstract ItemStack quickMoveStack(Player player, int index);

    public abstract boolean stillValid(Player player);

    protected static boolean stillValid(ContainerLevelAccess access, Player player, Block block) {
        return access.evaluate((level, pos) -> level.getBlockState(pos).is(block)
                && player.canInteractWithBlock(pos, 4.0), true);
    }

    public boolean clickMenuButton(Player player, int id) {
        return false;
    }

    public ItemStack getCarried() {
        return carried;
    }

    public void setCarried(ItemStack stack) {
        carried = stack;
    }

    // Closing the menu gives the carried stack back to the player (dropped if the player is dead); server side only.
    public void removed(Player player) {
        if (player.level().isClientSide() || carried.isEmpty()) {
            return;
        }
        // Minecraft also drops the stack when the player has disconnected, even if alive; this
        // stub checks only that the player is alive.
        if (player.isAlive()) {
            player.getInventory().placeItemBackInInventory(carried);
        } else {
            player.drop(carried, false);
        }
        setCarried(ItemStack.EMPTY);
    }

    /**
     * The state id is ignored here, whereas Minecraft stores it as the menu's state id.
     */
    public void setItem(int slotIndex, int stateId, ItemStack stack) {
        getSlot(slotIndex).set(stack);
    }

    public void setData(int id, int value) {
        dataSlots.get(id).set(value);
    }

    // Stand-in hook for the host: pairs this server menu with the client menu opened for the same window. From then on
    // broadcastChanges copies every slot, data slot and the carried stack that differs from the client's into it, which
    // also undoes client-side click predictions the server did not make.
    public void pairWithClient(@Nullable AbstractContainerMenu clientMenu) {
        remote = clientMenu;
    }

    /**
     * Minecraft sends changed slots, data slots and the carried stack to the client through the
     * menu's synchronizer and also tells slot listeners; this stub tells no listeners and does
     * nothing until a client menu is paired, then writes straight into that menu.
     */
    public void broadcastChanges() {
        if (remote == null) {
            return;
        }
        for (int index = 0; index < slots.size(); index++) {
            ItemStack current = slots.get(index).getItem();
            if (!ItemStack.matches(remote.getSlot(index).getItem(), current)) {
                remote.setItem(index, 0, current.copy());
            }
        }
        for (int index = 0; index < dataSlots.size(); index++) {
            int value = dataSlots.get(index).get();
            if (remote.dataSlots.get(index).get() != value) {
                remote.setData(index, value);
            }
        }
        if (!ItemStack.matches(remote.getCarried(), carried)) {
            remote.setCarried(carried.copy());
        }
    }

    public void clicked(int slotIndex, int button, ClickType clickType, Player player) {
        switch (clickType) {
            case PICKUP -> clickPickup(slotIndex, button, player);
            case QUICK_MOVE -> clickQuickMove(slotIndex, player);
            case SWAP -> clickSwap(slotIndex, button, player);
            case THROW -> clickThrow(slotIndex, button, player);
            // CLONE, QUICK_CRAFT and PICKUP_ALL, which Minecraft handles, throw here instead.
            default -> throw new UnsupportedOperationException(clickType + " clicks are not in the stand-in yet");
        }
    }

    /**
     * Minecraft first lets the carried or clicked item take over the click, as bundles do; this
     * stub skips that and applies only the plain pickup rules.
     */
    private void clickPickup(int slotIndex, int button, Player player) {
        if (slotIndex == SLOT_CLICKED_OUTSIDE) {
            if (!carried.isEmpty()) {
                player.drop(button == 0 ? carried : carried.split(1), true);
                if (button == 0) {
                    setCarried(ItemStack.EMPTY);
                }
            }
            return;
        }
        if (slotIndex < 0) {
            return;
        }
        Slot slot = slots.get(slotIndex);
        ItemStack inSlot = slot.getItem();
        if (inSlot.isEmpty()) {
            if (!carried.isEmpty()) {
                setCarried(slot.safeInsert(carried, button == 0 ? carried.getCount() : 1));
            }
        } else if (slot.mayPickup(player)) {
            if (carried.isEmpty()) {
                int amount = button == 0 ? inSlot.getCount() : (inSlot.getCount() + 1) / 2;
                slot.tryRemove(amount, Integer.MAX_VALUE, player).ifPresent(taken -> {
                    setCarried(taken);
                    slot.onTake(player, taken);
                });
            } else if (slot.mayPlace(carried)) {
                if (ItemStack.isSameItemSameComponents(inSlot, carried)) {
                    setCarried(slot.safeInsert(carried, button == 0 ? carried.getCount() : 1));
                } else if (carried.getCount() <= slot.getMaxStackSize(carried)) {
                    ItemStack held = carried;
                    setCarried(inSlot);
                    slot.setByPlayer(held);
                }
            } else if (ItemStack.isSameItemSameComponents(inSlot, carried)) {
                // A slot that takes nothing in (a result slot) still tops up the carried stack.
                ItemStack held = carried;
                slot.tryRemove(inSlot.getCount(), held.getMaxStackSize() - held.getCount(), player).ifPresent(taken -> {
                    held.grow(taken.getCount());
                    slot.onTake(player, taken);
                });
            }
        }
        slot.setChanged();
    }

    // Repeats the shift-click while it keeps moving stacks of the same item out of the slot.
    private void clickQuickMove(int slotIndex, Player player) {
        if (slotIndex < 0) {
            return;
        }
        Slot slot = slots.get(slotIndex);
        if (!slot.mayPickup(player)) {
            return;
        }
        ItemStack moved = quickMoveStack(player, slotIndex);
        while (!moved.isEmpty() && ItemStack.isSameItem(slot.getItem(), moved)) {
            moved = quickMoveStack(player, slotIndex);
        }
    }

    // Swaps the slot with inventory slot `button` (0-8 hotbar, 40 offhand).
    private void clickSwap(int slotIndex, int button, Player player) {
        if (slotIndex < 0) {
            return;
        }
        Slot slot = slots.get(slotIndex);
        Inventory inventory = player.getInventory();
        ItemStack fromInventory = inventory.getItem(button);
        ItemStack inSlot = slot.getItem();
        if (fromInventory.isEmpty() && inSlot.isEmpty()) {
            return;
        }
        if (fromInventory.isEmpty()) {
            if (slot.mayPickup(player)) {
                inventory.setItem(button, inSlot);
                slot.setByPlayer(ItemStack.EMPTY);
                slot.onTake(player, inSlot);
            }
        } else if (inSlot.isEmpty()) {
            if (slot.mayPlace(fromInventory)) {
                int limit = slot.getMaxStackSize(fromInventory);
                if (fromInventory.getCount() > limit) {
                    slot.setByPlayer(fromInventory.split(limit));
                } else {
                    inventory.setItem(button, ItemStack.EMPTY);
                    slot.setByPlayer(fromInventory);
                }
            }
        } else if (slot.mayPickup(player) && slot.mayPlace(fromInventory)) {
            int limit = slot.getMaxStackSize(fromInventory);
            if (fromInventory.getCount() > limit) {
                slot.setByPlayer(fromInventory.split(limit));
                slot.onTake(player, inSlot);
                if (!inventory.add(inSlot)) {
                    player.drop(inSlot, true);
                }
            } else {
                inventory.setItem(button, inSlot);
                slot.setByPlayer(fromInventory);
                slot.onTake(player, inSlot);
            }
        }
    }

    // Drops one item (button 0) or the whole stack (button 1) from the slot.
    private void clickThrow(int slotIndex, int button, Player player) {
        if (slotIndex < 0 || !carried.isEmpty()) {
            return;
        }
        Slot slot = slots.get(slotIndex);
        int amount = button == 0 ? 1 : slot.getItem().getCount();
        ItemStack taken = slot.safeTake(amount, Integer.MAX_VALUE, player);
        if (!taken.isEmpty()) {
            player.drop(taken, true);
        }
    }

    // Merges the stack into matching stacks of slots [start, end) first, then into the first empty slot that takes it.
    protected boolean moveItemStackTo(ItemStack stack, int start, int end, boolean reverse) {
        boolean moved = false;
        if (stack.isStackable()) {
            for (int index = reverse ? end - 1 : start; !stack.isEmpty() && index >= start && index < end;
                    index += reverse ? -1 : 1) {
                Slot slot = slots.get(index);
                ItemStack present = slot.getItem();
                if (present.isEmpty() || !ItemStack.isSameItemSameComponents(stack, present) || !slot.mayPlace(stack)) {
                    continue;
                }
                int limit = slot.getMaxStackSize(present);
                int amount = Math.min(stack.getCount(), limit - present.getCount());
                if (amount > 0) {
                    stack.shrink(amount);
                    present.grow(amount);
                    slot.setChanged();
                    moved = true;
                }
            }
        }
        if (!stack.isEmpty()) {
            for (int index = reverse ? end - 1 : start; index >= start && index < end; index += reverse ? -1 : 1) {
                Slot slot = slots.get(index);
                if (slot.getItem().isEmpty() && slot.mayPlace(stack)) {
                    slot.setByPlayer(stack.split(Math.min(stack.getCount(), slot.getMaxStackSize(stack))));
                    slot.setChanged();
                    moved = true;
                    break;
                }
            }
        }
        return moved;
    }
}
