// Stand-in for Minecraft 1.21.1's RecipeManager (crafting only): on each datapack reload it decodes data/<ns>/recipe/*.json
// through the serializer its "type" names, and finds the crafting recipe a grid matches.
package net.minecraft.world.item.crafting;

import com.google.gson.JsonObject;
import com.mojang.serialization.JsonOps;

import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.PreparableReloadListener;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.util.GsonHelper;
import net.minecraft.world.level.Level;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RecipeManager implements PreparableReloadListener {
    private static final Logger LOGGER = LoggerFactory.getLogger(RecipeManager.class);
    private List<CraftingRecipe> crafting = List.of();

    // Files of an unknown type, or that fail to decode, are skipped with a warning.
    @Override
    public void reloadNow(ResourceManager manager) {
        List<CraftingRecipe> found = new ArrayList<>();
        manager.listResources("recipe", id -> id.getPath().endsWith(".json")).forEach((id, resource) -> {
            try (Reader reader = resource.openAsReader()) {
                JsonObject json = GsonHelper.parse(reader);
                ResourceLocation type = json.has("type") ? ResourceLocation.tryParse(json.get("type").getAsString()) : null;
                RecipeSerializer<?> serializer = type == null ? null : BuiltInRegistries.RECIPE_SERIALIZER.get(type);
                if (serializer == null) {
                    LOGGER.warn("Skipping recipe {}: unknown type {}", id, type);
                    return;
                }
                serializer.codec().codec().parse(JsonOps.INSTANCE, json)
                        .resultOrPartial(error -> LOGGER.warn("Skipping recipe {}: {}", id, error))
                        .filter(CraftingRecipe.class::isInstance).map(CraftingRecipe.class::cast).ifPresent(found::add);
            } catch (IOException | RuntimeException e) {
                LOGGER.warn("Skipping recipe {}: {}", id, e.getMessage());
            }
        });
        crafting = List.copyOf(found);
    }

    /**
     * Minecraft's version takes a recipe type, returns a RecipeHolder and gives empty for an empty
     * grid; this one returns the bare first matching crafting recipe in load order, also checks
     * canCraftInDimensions and still tries an empty grid.
     */
    public Optional<CraftingRecipe> getRecipeFor(CraftingInput input, Level level) {
        return crafting.stream()
                .filter(recipe -> recipe.canCraftInDimensions(input.width(), input.height()) && recipe.matches(input, level))
                .findFirst();
    }
}
