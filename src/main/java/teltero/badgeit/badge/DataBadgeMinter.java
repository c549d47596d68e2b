package teltero.badgeit.badge;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import teltero.badgeit.badge.db.DataBadgeCounters;
import teltero.badgeit.badge.registry.DataBadgeDefinition;
import teltero.badgeit.init.ModDataComponents;
import teltero.badgeit.init.ModItems;

import net.minecraft.server.MinecraftServer;
import net.minecraft.world.item.ItemStack;

/**
 * Mints data badge items: a numbered badge receives the next per-id counter value, every copy
 * otherwise identical.
 */
public final class DataBadgeMinter {

    private DataBadgeMinter() {
    }

    /**
     * Builds {@code count} badges of a data badge definition. An unnumbered badge comes as one
     * stack of {@code count}; a numbered one as {@code count} single stacks, each with the next
     * counter value.
     */
    public static List<ItemStack> mint(MinecraftServer server, DataBadgeDefinition definition, int count) {
        // Unnumbered badges never touch the counters, so minting them consumes no numbers.
        if (!definition.numbered()) {
            return List.of(stack(definition, Optional.empty(), count));
        }
        // Each next() call uses up one value for this id. A count of 0 returns an empty list and
        // uses none.
        DataBadgeCounters counters = DataBadgeCounters.get(server);
        List<ItemStack> out = new ArrayList<>(count);
        for (int i = 0; i < count; i++) {
            // One item per stack, because each carries its own number and the stacks must not
            // merge.
            out.add(stack(definition, Optional.of(counters.next(definition.id())), 1));
        }
        return out;
    }

    private static ItemStack stack(DataBadgeDefinition definition, Optional<Integer> number, int count) {
        ItemStack stack = new ItemStack(ModItems.BADGE, count);
        stack.set(ModDataComponents.DATA_BADGE, new DataBadge(definition.id(), number));
        // Stamped after the badge component is set, so the stack already has its identity.
        BadgeStacks.stamp(stack, definition.rarity(), definition.glint());
        return stack;
    }
}
