package teltero.badgeit.block.forge;

import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

/**
 * Shows the next badge; nothing can be put in, and taking it presses the badge.
 */
public class BadgeForgeResultSlot extends Slot {
    private final BadgeForgeMenu menu;

    public BadgeForgeResultSlot(BadgeForgeMenu menu, Container result, int index, int x, int y) {
        super(result, index, x, y);
        this.menu = menu;
    }

    @Override
    public boolean mayPlace(ItemStack stack) {
        return false;
    }

    @Override
    public void onTake(Player player, ItemStack stack) {
        menu.onResultTaken(player, stack);
        super.onTake(player, stack);
    }
}
