package teltero.badgeit.badge.cost;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;

/**
 * The items one badge costs, pooled by item kind.
 *
 * @param kinds   item kinds with counts
 * @param overCap whether the cost needs more than {@link #MAX_KINDS} kinds
 */
public record BadgeCost(List<ItemStack> kinds, boolean overCap) {

	/**
	 * Costs with more kinds than this are flagged overCap, not truncated.
	 */
	public static final int MAX_KINDS = 64;

	public BadgeCost {
		// A shallow immutable copy: the list cannot change, but the stacks in it are the ones
		// passed in.
		kinds = List.copyOf(kinds);
	}

	/**
	 * The shortfall per kind index, checking kind {@code i} against slot {@code gridStart + i}.
	 */
	public Map<Integer, Integer> missing(Container container, int gridStart) {
		Map<Integer, Integer> missing = new LinkedHashMap<>();
		for (int i = 0; i < kinds.size(); i++) {
			ItemStack kind = kinds.get(i);
			ItemStack present = container.getItem(gridStart + i);
			// Kind i only counts in slot gridStart + i. Matching is by item alone, and a matching
			// item in another slot counts as 0.
			int have = ItemStack.isSameItem(present, kind) ? present.getCount() : 0;
			if (have < kind.getCount()) {
				// Keyed by kind index in kind order. Example: need 4, have 1 gives 3.
				missing.put(i, kind.getCount() - have);
			}
		}
		return missing;
	}

	/**
	 * How many full recipes' worth of kind {@code i} its slot holds.
	 */
	public int recipesHeld(Container container, int gridStart, int i) {
		ItemStack kind = kinds.get(i);
		ItemStack present = container.getItem(gridStart + i);
		// Integer division. Example: 7 held of 3 needed gives 2.
		return ItemStack.isSameItem(present, kind) ? present.getCount() / kind.getCount() : 0;
	}

	/**
	 * The fewest recipes held by any kind, 0 when there are no kinds.
	 */
	public int leastRecipesHeld(Container container, int gridStart) {
		// The MAX_VALUE start is never returned; an empty cost gives 0 instead.
		int least = Integer.MAX_VALUE;
		for (int i = 0; i < kinds.size(); i++) {
			least = Math.min(least, recipesHeld(container, gridStart, i));
		}
		return kinds.isEmpty() ? 0 : least;
	}
}
