/*
 * Shapeless crafting recipe that copies a bag and sets its BAG_COLOR component from a dye. matches
 * and assemble both run the same scan, dyed, so any grid that matches is exactly a grid that
 * produces the result. The serializer comes from ModRecipes.BAG_DYE.
 */
package teltero.badgeit.item.bag;

import teltero.badgeit.init.ModDataComponents;
import teltero.badgeit.init.ModItems;
import teltero.badgeit.init.ModRecipes;

import net.minecraft.core.HolderLookup;
import net.minecraft.world.item.DyeItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.CraftingBookCategory;
import net.minecraft.world.item.crafting.CraftingInput;
import net.minecraft.world.item.crafting.CustomRecipe;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.level.Level;

/**
 * Bag dyeing: a shapeless recipe of one bag and one dye sets the bag's colour.
 */
public class BagDyeRecipe extends CustomRecipe {

	public BagDyeRecipe(CraftingBookCategory category) {
		super(category);
	}

	/**
	 * The dyed bag when the grid holds exactly one bag, one dye and nothing else, else empty.
	 */
	private static ItemStack dyed(CraftingInput input) {
		// bag starts as EMPTY and dye as null, and the first stack of each kind fills them.
		ItemStack bag = ItemStack.EMPTY;
		DyeItem dye = null;
		for (int i = 0; i < input.size(); i++) {
			ItemStack stack = input.getItem(i);
			if (stack.isEmpty()) {
				continue;
			} else if (stack.is(ModItems.BADGE_BAG) && bag.isEmpty()) {
				bag = stack;
			} else if (stack.getItem() instanceof DyeItem item && dye == null) {
				dye = item;
			} else {
				// Any other stack rejects the grid at once: a second bag, a second dye or an
				// unrelated item. For example, bag, red dye and blue dye returns empty as soon as
				// the blue dye is reached.
				return ItemStack.EMPTY;
			}
		}
		// An empty grid, a bag on its own and a dye on its own all end here.
		if (bag.isEmpty() || dye == null) {
			return ItemStack.EMPTY;
		}
		// copyWithCount(1) leaves the grid stack untouched and yields a single bag. The copy keeps
		// the bag's other components, such as its contents and custom name.
		ItemStack result = bag.copyWithCount(1);
		// Any colour the bag already has is replaced.
		result.set(ModDataComponents.BAG_COLOR, dye.getDyeColor());
		return result;
	}

	@Override
	public boolean matches(CraftingInput input, Level level) {
		return !dyed(input).isEmpty();
	}

	@Override
	public ItemStack assemble(CraftingInput input, HolderLookup.Provider registries) {
		return dyed(input);
	}

	@Override
	public boolean canCraftInDimensions(int width, int height) {
		// A bag and a dye need two slots, so a 1x1 grid is refused while 2x2 and 3x3 grids pass.
		return width * height >= 2;
	}

	@Override
	public RecipeSerializer<?> getSerializer() {
		return ModRecipes.BAG_DYE;
	}
}
