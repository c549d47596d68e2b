/*
 * Registers the data badge loot function type so loot tables can name badgeit:data_badge and have
 * it decoded through DataBadgeLootFunction.CODEC.
 */
package teltero.badgeit.init;

import teltero.badgeit.BadgeIt;
import teltero.badgeit.loot.DataBadgeLootFunction;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.storage.loot.functions.LootItemFunctionType;

public class ModLootFunctions {

    private ModLootFunctions() {}

    public static LootItemFunctionType<DataBadgeLootFunction> DATA_BADGE;

    public static void register() {
        BadgeIt.LOGGER.info("Registering loot functions for {}", "badgeit");

        // Shares its path with the data badge component, which is allowed because it sits in a
        // separate registry.
        DATA_BADGE = Registry.register(
                BuiltInRegistries.LOOT_FUNCTION_TYPE,
                ResourceLocation.fromNamespaceAndPath("badgeit", "data_badge"),
                new LootItemFunctionType<>(DataBadgeLootFunction.CODEC)
        );
    }
}
