package teltero.badgeit.item.bag;

import teltero.badgeit.init.ModBlocks;
import teltero.badgeit.init.ModDataComponents;
import teltero.badgeit.init.ModItems;
import teltero.badgeit.init.ModRecipes;

import net.minecraft.core.HolderLookup;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.CraftingBookCategory;
import net.minecraft.world.item.crafting.CraftingInput;
import net.minecraft.world.item.crafting.CustomRecipe;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.level.Level;

/**
 * Bag upgrade (+1 page, capped by the config): a shapeless recipe of one bag and one cork.
 */
public class BagUpgradeRecipe extends CustomRecipe {

	public BagUpgradeRecipe(CraftingBookCategory category) {
		super(category);
	}

	/**
	 * Matches only a grid with exactly one bag, one cork and nothing else. A second bag or a
	 * second cork fails the match.
	 */
	private static ItemStack findBag(CraftingInput input) {
		ItemStack bag = ItemStack.EMPTY;
		boolean cork = false;
		for (int i = 0; i < input.size(); i++) {
			ItemStack stack = input.getItem(i);
			if (stack.isEmpty()) {
				continue;
			} else if (stack.is(ModItems.BADGE_BAG) && bag.isEmpty()) {
				bag = stack;
			} else if (stack.is(ModBlocks.CORK.asItem()) && !cork) {
				cork = true;
			} else {
				return ItemStack.EMPTY; // anything else is of no use in this recipe
			}
		}
		// Empty grids and grids holding only a bag or only a cork fall through to here.
		if (bag.isEmpty() || !cork) {
			return ItemStack.EMPTY;
		}
		// At the bag cap the recipe simply no longer matches.
		return bag.getOrDefault(ModDataComponents.BAG_CONTENTS, BagContents.DEFAULT).canUpgrade()
				? bag : ItemStack.EMPTY;
	}

	@Override
	public boolean matches(CraftingInput input, Level level) {
		return !findBag(input).isEmpty();
	}

	@Override
	public ItemStack assemble(CraftingInput input, HolderLookup.Provider registries) {
		ItemStack bag = findBag(input);
		if (bag.isEmpty()) {
			return ItemStack.EMPTY;
		}
		// Works on a copy with count 1, so the stack in the grid is left unmodified.
		ItemStack result = bag.copyWithCount(1);
		BagContents contents = result.getOrDefault(ModDataComponents.BAG_CONTENTS, BagContents.DEFAULT);
		// of() already fills the new slots with empty stacks — growing is just a page bump.
		result.set(ModDataComponents.BAG_CONTENTS, contents.withPages(contents.pages() + 1));
		return result;
	}

	@Override
	public boolean canCraftInDimensions(int width, int height) {
		// The recipe needs at least two grid cells.
		return width * height >= 2;
	}

	@Override
	public RecipeSerializer<?> getSerializer() {
		return ModRecipes.BAG_UPGRADE;
	}
}
