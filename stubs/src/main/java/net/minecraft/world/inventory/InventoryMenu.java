// Stand-in for Minecraft 1.21.1's InventoryMenu (the player's own menu).
package net.minecraft.world.inventory;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.CraftingInput;

// The vanilla slot layout: 0 result, 1-4 crafting grid, 5-8 armour, 9-35 main inventory, 36-44 hotbar, 45 offhand.
// On the server the 2x2 grid crafts what the server's RecipeManager matches; taking the result uses one of each item.
public class InventoryMenu extends AbstractContainerMenu {
    public static final int RESULT_SLOT = 0;
    public static final int CRAFT_SLOT_START = 1;
    public static final int ARMOR_SLOT_START = 5;
    public static final int INV_SLOT_START = 9;
    public static final int USE_ROW_SLOT_START = 36;
    public static final int SHIELD_SLOT = 45;

    private final SimpleContainer craftSlots = new SimpleContainer(4);
    private final ResultContainer resultSlots = new ResultContainer();
    private final Player owner;

    public InventoryMenu(Inventory inventory, boolean active, Player owner) {
        super(null, 0);
        this.owner = owner;
        craftSlots.addListener(container -> craftGridChanged());
        addSlot(new Slot(resultSlots, 0, 154, 28) {
            @Override
            public boolean mayPlace(ItemStack stack) {
                return false;
            }

            // Unlike Minecraft's result slot, this gives back no remaining items (such as empty
            // buckets) and records no crafting.
            @Override
            public void onTake(Player player, ItemStack stack) {
                for (int index = 0; index < craftSlots.getContainerSize(); index++) {
                    craftSlots.removeItem(index, 1);
                }
            }
        });
        for (int index = 0; index < 4; index++) {
            addSlot(new Slot(craftSlots, index, 98 + index % 2 * 18, 18 + index / 2 * 18));
        }
        for (int index = 0; index < 4; index++) {
            // Head first: inventory slot 39 is the head, 36 the feet.
            addSlot(new Slot(inventory, 39 - index, 8, 8 + index * 18) {
                @Override
                public int getMaxStackSize() {
                    return 1;
                }
            });
        }
        for (int row = 0; row < 3; row++) {
            for (int column = 0; column < 9; column++) {
                addSlot(new Slot(inventory, column + (row + 1) * 9, 8 + column * 18, 84 + row * 18));
            }
        }
        for (int column = 0; column < 9; column++) {
            addSlot(new Slot(inventory, column, 8 + column * 18, 142));
        }
        addSlot(new Slot(inventory, 40, 77, 62));
    }

    private void craftGridChanged() {
        if (owner.level() instanceof ServerLevel level) {
            CraftingInput input = CraftingInput.of(2, 2, craftSlots.getItems());
            resultSlots.setItem(0, level.getServer().getRecipeManager().getRecipeFor(input, level)
                    .map(recipe -> recipe.assemble(input, level.registryAccess())).orElse(ItemStack.EMPTY));
        }
    }

    // Main inventory and hotbar trade places; everything else goes to the main inventory and hotbar.
    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        Slot slot = slots.get(index);
        if (!slot.hasItem()) {
            return ItemStack.EMPTY;
        }
        ItemStack stack = slot.getItem();
        ItemStack before = stack.copy();
        boolean moved;
        // Minecraft also shift-clicks wearable gear into free armour slots and moves the result
        // slot's stack in from the hotbar's end backwards; this stub does neither.
        if (index >= INV_SLOT_START && index < USE_ROW_SLOT_START) {
            moved = moveItemStackTo(stack, USE_ROW_SLOT_START, SHIELD_SLOT, false);
        } else if (index >= USE_ROW_SLOT_START && index < SHIELD_SLOT) {
            moved = moveItemStackTo(stack, INV_SLOT_START, USE_ROW_SLOT_START, false);
        } else {
            moved = moveItemStackTo(stack, INV_SLOT_START, SHIELD_SLOT, false);
        }
        if (!moved) {
            return ItemStack.EMPTY;
        }
        if (stack.isEmpty()) {
            slot.setByPlayer(ItemStack.EMPTY);
        } else {
            slot.setChanged();
        }
        if (index == RESULT_SLOT) {
            slot.onTake(player, before);
        }
        return stack.getCount() == before.getCount() ? ItemStack.EMPTY : before;
    }

    @Override
    public boolean stillValid(Player player) {
        return true;
    }

    // Items left in the crafting grid go back to the player.
    @Override
    public void removed(Player player) {
        super.removed(player);
        resultSlots.clearContent();
        if (player.level().isClientSide()) {
            return;
        }
        for (int index = 0; index < craftSlots.getContainerSize(); index++) {
            ItemStack stack = craftSlots.removeItemNoUpdate(index);
            if (!stack.isEmpty()) {
                player.getInventory().placeItemBackInInventory(stack);
            }
        }
    }
}
