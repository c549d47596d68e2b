/*
 * Boot-time checks on the shared host. They cover one entry in each registry the mod fills, the
 * config file written with defaults, each block with an item dropping itself, an out-of-range
 * config value being reset and saved, and the contents of the main creative tab. All tests share
 * one host and one config file. The config test therefore deletes the file and reloads at the end,
 * so later tests see the defaults again.
 */
package teltero.badgeit;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

import teltero.badgeit.config.BadgeItConfig;
import teltero.badgeit.init.ModBlocks;
import teltero.badgeit.init.ModCreativeTabs;
import teltero.badgeit.init.ModItems;

import host.Host;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.storage.loot.LootContext;

class ModStartTest {

    /**
     * Builds ids in the badgeit namespace.
     */
    private static ResourceLocation id(String path) {
        return ResourceLocation.fromNamespaceAndPath("badgeit", path);
    }

    @Test
    void startRegistersEverythingAndWritesTheConfig() throws Exception {
        Host host = TestHost.get();
        // One entry per registry is enough to show that each registration step ran during
        // start-up.
        assertTrue(BuiltInRegistries.BLOCK.containsKey(id("badge_station")));
        assertTrue(BuiltInRegistries.ITEM.containsKey(id("oak_black_corkboard")));
        assertTrue(BuiltInRegistries.BLOCK_ENTITY_TYPE.containsKey(id("badge_forge")));
        assertTrue(BuiltInRegistries.ENTITY_TYPE.containsKey(id("string_knot")));
        assertTrue(BuiltInRegistries.MENU.containsKey(id("badge_bag")));
        assertTrue(BuiltInRegistries.RECIPE_SERIALIZER.containsKey(id("bag_dye")));
        assertTrue(BuiltInRegistries.DATA_COMPONENT_TYPE.containsKey(id("bag_contents")));
        assertTrue(BuiltInRegistries.LOOT_FUNCTION_TYPE.containsKey(id("data_badge")));
        // Booting the host writes the config file, and 1000 is the default max_edition_size.
        String config = Files.readString(host.gameDir.resolve("config/badgeit_config.json"));
        assertTrue(config.contains("\"max_edition_size\": 1000"), config);
    }

    @Test
    void everyBlockWithAnItemDropsItselfThroughItsLootTable() {
        ServerLevel level = TestHost.get().server.overworld();
        // The bag block is left out because its id belongs to the bag item, not to a BlockItem of
        // its own.
        List<Block> blocks = new ArrayList<>(List.of(ModBlocks.BADGE_STATION, ModBlocks.MANUFACTURING_STATION, ModBlocks.CORK, ModBlocks.BADGE_CHECKER));
        blocks.addAll(ModBlocks.BADGE_STANDS.values());
        blocks.addAll(ModBlocks.CORKBOARDS.values());
        for (Block block : blocks) {
            // Block loot tables live at blocks/<block path>. For example, badgeit:badge_station
            // reads the table badgeit:blocks/badge_station.
            List<ItemStack> drops = level.getServer().getLootTable(BuiltInRegistries.BLOCK.getKey(block).withPath(path -> "blocks/" + path))
                    .getRandomItems(new LootContext(level, level.getRandom()));
            // The block must drop exactly one stack, and it must be the block's own item.
            // block.toString() names the failing block in the message.
            assertEquals(List.of(block.asItem()), drops.stream().map(ItemStack::getItem).toList(), block.toString());
        }
    }

    @Test
    void outOfRangeConfigValueIsResetAndWrittenBack() throws Exception {
        Path file = TestHost.get().gameDir.resolve("config/badgeit_config.json");
        // bag_max_pages 500 is out of range and falls back to 8, while corkboard_max_pins 3 is
        // kept. One bad key therefore does not discard the others.
        Files.writeString(file, "{\"bag_max_pages\": 500, \"corkboard_max_pins\": 3}");
        BadgeItConfig.load();
        assertEquals(8, BadgeItConfig.bagMaxPages());
        assertEquals(3, BadgeItConfig.corkboardMaxPins());
        // The corrected value is written back into the file.
        assertTrue(Files.readString(file).contains("\"bag_max_pages\": 8"));
        Files.delete(file);
        // Without the file, load() returns to the defaults that the other tests expect.
        BadgeItConfig.load();
    }

    @Test
    void mainTabListsTheModInOrderAndTheModdedWoodTabStaysOut() {
        TestHost.get();
        // The tab contents are built directly because no creative screen is open.
        ModCreativeTabs.MAIN_TAB.buildContents(new CreativeModeTab.ItemDisplayParameters(false, null));
        var items = ModCreativeTabs.MAIN_TAB.getDisplayItems().stream().map(ItemStack::getItem).toList();
        // Order check: the badge station comes first and the cork fragment third.
        assertEquals(BuiltInRegistries.ITEM.get(id("badge_station")), items.get(0));
        assertEquals(ModItems.CORK_FRAGMENT, items.get(2));
        // The tab has as many drawing pin entries as ModItems.DRAWING_PINS holds.
        assertEquals(ModItems.DRAWING_PINS.values().size(), items.stream().filter(ModItems.DRAWING_PINS.values()::contains).count());
        assertTrue(BuiltInRegistries.CREATIVE_MODE_TAB.containsKey(id("main")));
        // No modded_wood tab is registered.
        assertFalse(BuiltInRegistries.CREATIVE_MODE_TAB.containsKey(id("modded_wood")));
    }
}
