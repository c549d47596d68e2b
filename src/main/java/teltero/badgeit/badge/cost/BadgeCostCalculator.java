/*
 * Prices a badge look by walking its main part, its sub-parts in layer order, and its style.
 * Material items are tallied by kind and dye points by nearest dye colour, and the points are then
 * converted to dye stacks. compute drives the walk, charge handles one tint, add counts one
 * material item, and attributeDyes appends dye stacks to the shared kinds list. Any part or
 * material id missing from the registry makes the whole price empty rather than partial.
 */
package teltero.badgeit.badge.cost;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import teltero.badgeit.badge.BadgeLook;
import teltero.badgeit.badge.BadgeStyle;
import teltero.badgeit.badge.ColourSpec;
import teltero.badgeit.badge.SubPartPick;
import teltero.badgeit.badge.registry.BadgeRegistry;
import teltero.badgeit.badge.registry.MainPartDefinition;
import teltero.badgeit.badge.registry.MaterialDefinition;
import teltero.badgeit.badge.registry.SubPartDefinition;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.DyeColor;
import net.minecraft.world.item.DyeItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

/**
 * Prices a badge: materials pool by item, dye points pool by nearest dye colour and every two
 * points cost one dye.
 */
public final class BadgeCostCalculator {

	/**
	 * Points a sub-part's main tint adds. attributeDyes also subtracts this amount for each dye
	 * unit, so one sub-part tint costs one dye.
	 */
	private static final int SUB_PART_POINTS = 2;
	/**
	 * An accent tint adds half as much, so two accents nearest the same colour share one dye.
	 */
	private static final int ACCENT_POINTS = 1;

	/**
	 * Final tie-break by dye name, so the choice does not depend on enum order.
	 */
	private static final Comparator<DyeColor> ALPHABETICAL = Comparator.comparing(DyeColor::getName);

	private BadgeCostCalculator() {
	}

	/** The deterministic cost, or empty when the look cannot be priced against the current registry. */
	public static Optional<BadgeCost> compute(BadgeLook look, BadgeStyle style, StyleCosts costs, BadgeRegistry registry) {
		// Insertion-ordered so kinds appear in the order first charged, starting with the main
		// material.
		Map<Item, Integer> materials = new LinkedHashMap<>();
		Map<DyeColor, Integer> points = new EnumMap<>(DyeColor.class);

		MainPartDefinition main = registry.mainPart(look.main().part()).orElse(null);
		MaterialDefinition mainMaterial = registry.material(look.main().material()).orElse(null);
		if (main == null || mainMaterial == null) {
			return Optional.empty();
		}
		add(materials, mainMaterial.item());

		List<SubPartPick> picks = new ArrayList<>(look.subparts());
		// Sorting by layer fixes the order in which materials are first met, and therefore the
		// kinds order. The sort is stable, so equal layers keep the look's order. An unknown part
		// sorts as layer 0 and then empties the result inside the loop.
		picks.sort(Comparator.comparingInt(pick -> registry.subPart(pick.part())
				.map(SubPartDefinition::layer).orElse(0)));
		for (SubPartPick pick : picks) {
			SubPartDefinition sub = registry.subPart(pick.part()).orElse(null);
			if (sub == null) {
				return Optional.empty();
			}
			sub.materialCost().ifPresent(item -> add(materials, item));
			if (!charge(pick.tint(), SUB_PART_POINTS, registry, materials, points)) {
				return Optional.empty();
			}
			if (pick.accentTint().isPresent()
					&& !charge(pick.accentTint().get(), ACCENT_POINTS, registry, materials, points)) {
				return Optional.empty();
			}
		}

		// Style items are already Item values, so they are merged directly rather than through
		// add's registry lookup.
		costs.rarityItem(style.rarity()).ifPresent(item -> materials.merge(item, 1, Integer::sum));
		if (style.glint()) {
			costs.glint().ifPresent(item -> materials.merge(item, 1, Integer::sum));
		}

		List<ItemStack> kinds = new ArrayList<>();
		materials.forEach((item, count) -> kinds.add(new ItemStack(item, count)));
		// If material kinds alone exceed MAX_KINDS, attributeDyes is skipped and no dye stacks are
		// added. The cost is still returned, flagged overCap.
		boolean overCap = kinds.size() > BadgeCost.MAX_KINDS || !attributeDyes(points, kinds);
		return Optional.of(new BadgeCost(kinds, overCap));
	}

	private static boolean charge(ColourSpec colour, int dyePoints, BadgeRegistry registry,
								  Map<Item, Integer> materials, Map<DyeColor, Integer> points) {
		switch (colour.method()) {
			case METAL, GEM -> {
				// A METAL or GEM spec is expected to carry a material id. An unregistered material
				// returns false, which makes compute empty.
				MaterialDefinition material = registry.material(colour.material().orElseThrow()).orElse(null);
				if (material == null) {
					return false;
				}
				add(materials, material.item());
			}
			// A DYE spec adds points to its nearest vanilla dye, and NONE adds nothing.
			case DYE -> points.merge(DyeMatcher.nearest(colour.rgb().orElseThrow()), dyePoints, Integer::sum);
			default -> {
			}
		}
		return true;
	}

	private static void add(Map<Item, Integer> materials, ResourceLocation itemId) {
		materials.merge(BuiltInRegistries.ITEM.get(itemId), 1, Integer::sum);
	}

	/**
	 * Turns dye points into dye items: half the total points, rounded up, each unit charged to the
	 * colour with the most points left. Once every free kind slot is taken, a unit for a new colour
	 * goes to the held dye with the fewest units. False when a dye is needed but no kind slot is free.
	 */
	private static boolean attributeDyes(Map<DyeColor, Integer> points, List<ItemStack> kinds) {
		int total = points.values().stream().mapToInt(Integer::intValue).sum();
		// Half the points, rounded up: for example, 3 points need 2 dyes and 4 points also need 2.
		int needed = (total + 1) / 2;
		Map<DyeColor, Integer> units = new LinkedHashMap<>();
		int freeKinds = BadgeCost.MAX_KINDS - kinds.size();
		for (int i = 0; i < needed; i++) {
			// Picks the colour with the most points left. Among colours tied at exactly 1 point,
			// the one holding fewer units wins, and any remaining tie goes by name.
			DyeColor candidate = points.entrySet().stream()
					.filter(e -> e.getValue() > 0)
					.min(Comparator.<Map.Entry<DyeColor, Integer>>comparingInt(e -> -e.getValue())
							.thenComparingInt(e -> e.getValue() == 1 ? units.getOrDefault(e.getKey(), 0) : 0)
							.thenComparing(Map.Entry::getKey, ALPHABETICAL))
					.map(Map.Entry::getKey)
					.orElseThrow();
			// Each unit removes two points, clamped at zero. Example: RED 3 and BLUE 1 give total
			// 4, so 2 units are needed. Unit one goes to RED, leaving it at 1. Unit two is a tie
			// at 1 point, and BLUE holds fewer units, so BLUE gets it.
			points.merge(candidate, -SUB_PART_POINTS, (old, delta) -> Math.max(0, old + delta));
			DyeColor receiver = candidate;
			// A new colour with no free kind slot is redirected to the held dye with the fewest
			// units. With no free slot and no dye held yet, pricing is flagged over cap.
			if (!units.containsKey(candidate) && units.size() >= freeKinds) {
				if (units.isEmpty()) {
					return false;
				}
				receiver = units.entrySet().stream()
						.min(Comparator.<Map.Entry<DyeColor, Integer>>comparingInt(Map.Entry::getValue)
								.thenComparing(Map.Entry::getKey, ALPHABETICAL))
						.map(Map.Entry::getKey)
						.orElseThrow();
			}
			units.merge(receiver, 1, Integer::sum);
		}
		units.forEach((dye, count) -> kinds.add(new ItemStack(DyeItem.byColor(dye), count)));
		return true;
	}
}
