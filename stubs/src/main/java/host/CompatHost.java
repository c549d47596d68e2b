// Part of the example host: what Every Compat and Exposure do at start-up when the host lists them present.
package host;

import io.github.mortuusars.exposure.world.item.PhotographItem;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;

import net.mehvahdjukaar.every_compat.api.EveryCompatAPI;
import net.mehvahdjukaar.every_compat.api.SimpleEntrySet;
import net.mehvahdjukaar.every_compat.api.SimpleModule;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ClasspathResourceManager;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.neoforged.fml.ModList;

/**
 * Registers Every Compat and Exposure content itself at start-up, after each registry's
 * RegisterEvent: Exposure's photograph item, each entry set's blocks, their block items and their
 * block entity types. It also copies each base block's loot table to every new block by swapping
 * the id in the JSON text. A creative tab hook adds the new blocks to the tab their entry set
 * names.
 */
final class CompatHost {
    private CompatHost() {
    }

    /** Runs after the mods' own listeners of the registry's RegisterEvent. */
    static void afterRegister(Registry<?> registry) {
        if (registry == BuiltInRegistries.ITEM && ModList.get().isLoaded("exposure")) {
            Registry.register(BuiltInRegistries.ITEM, ResourceLocation.fromNamespaceAndPath("exposure", "photograph"),
                    new PhotographItem(new Item.Properties()));
        }
        for (SimpleModule module : EveryCompatAPI.getModules()) {
            for (SimpleEntrySet<?, ?> set : module.getEntries()) {
                if (registry == BuiltInRegistries.BLOCK) {
                    set.registerBlocks(module);
                    copyLootTables(set);
                } else if (registry == BuiltInRegistries.ITEM) {
                    for (Block block : set.blocks.values()) {
                        Registry.register(BuiltInRegistries.ITEM, BuiltInRegistries.BLOCK.getKey(block), new BlockItem(block, new Item.Properties()));
                    }
                } else if (registry == BuiltInRegistries.BLOCK_ENTITY_TYPE && set.getTile() != null) {
                    set.blocks.values().forEach(set.getTile().get()::addValidBlock);
                }
            }
        }
    }

    /** Every Compat's drop for the blocks a set makes: the loot table of the block they are made from, naming each new block. */
    private static void copyLootTables(SimpleEntrySet<?, ?> set) {
        ResourceLocation baseId = BuiltInRegistries.BLOCK.getKey(set.getBaseBlock());
        new ClasspathResourceManager("data").getResource(lootTableFile(baseId)).ifPresent(table -> {
            try (InputStream in = table.open()) {
                String json = new String(in.readAllBytes(), StandardCharsets.UTF_8);
                for (Block block : set.blocks.values()) {
                    ResourceLocation id = BuiltInRegistries.BLOCK.getKey(block);
                    ClasspathResourceManager.addGenerated("data", lootTableFile(id),
                            json.replace('"' + baseId.toString() + '"', '"' + id.toString() + '"').getBytes(StandardCharsets.UTF_8));
                }
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        });
    }

    private static ResourceLocation lootTableFile(ResourceLocation block) {
        return block.withPath(path -> "loot_table/blocks/" + path + ".json");
    }

    /** Every Compat's blocks join the tab their entry set names, after the tab's own entries. */
    static void addToTab(CreativeModeTab tab, CreativeModeTab.Output output) {
        for (SimpleModule module : EveryCompatAPI.getModules()) {
            for (SimpleEntrySet<?, ?> set : module.getEntries()) {
                if (set.getTab() != null && set.getTab().get() == tab) {
                    set.blocks.values().forEach(output::accept);
                }
            }
        }
    }
}
