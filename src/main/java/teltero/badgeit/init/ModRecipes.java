/*
 * Registers the two bag crafting recipe serializers, one for upgrading and one for dyeing, and
 * keeps them in static fields that stay null until register() runs.
 */
package teltero.badgeit.init;

import teltero.badgeit.BadgeIt;
import teltero.badgeit.item.bag.BagDyeRecipe;
import teltero.badgeit.item.bag.BagUpgradeRecipe;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.crafting.SimpleCraftingRecipeSerializer;

public class ModRecipes {

    private ModRecipes() {}

    public static RecipeSerializer<BagUpgradeRecipe> BAG_UPGRADE;
    public static RecipeSerializer<BagDyeRecipe> BAG_DYE;

    public static void register() {
        BadgeIt.LOGGER.info("Registering recipe serializers for {}", "badgeit");

        // SimpleCraftingRecipeSerializer only builds the recipe from its constructor, so the
        // matching and result logic sits in BagUpgradeRecipe and BagDyeRecipe rather than in
        // recipe data.
        BAG_UPGRADE = Registry.register(BuiltInRegistries.RECIPE_SERIALIZER, id("bag_upgrade"),
                new SimpleCraftingRecipeSerializer<>(BagUpgradeRecipe::new));
        BAG_DYE = Registry.register(BuiltInRegistries.RECIPE_SERIALIZER, id("bag_dye"),
                new SimpleCraftingRecipeSerializer<>(BagDyeRecipe::new));
    }

    /**
     * Prefixes the badgeit namespace, so "bag_dye" becomes badgeit:bag_dye.
     */
    private static ResourceLocation id(String name) {
        return ResourceLocation.fromNamespaceAndPath("badgeit", name);
    }
}
