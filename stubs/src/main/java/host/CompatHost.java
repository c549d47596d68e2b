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
                    set.blocks.values().forEach(block -> copyLootTable(set.getBaseBlock(), block));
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

    /** Every Compat's drop for a block it makes: the loot table of the block it is made from, naming the new block. */
    private static void copyLootTable(Block base, Block block) {
        ResourceLocation baseId = BuiltInRegistries.BLOCK.getKey(base);
        ResourceLocation id = BuiltInRegistries.BLOCK.getKey(block);
        new ClasspathResourceManager("data").getResource(baseId.withPath(path -> "loot_table/blocks/" + path + ".json")).ifPresent(table -> {
            try (InputStream in = table.open()) {
                String json = new String(in.readAllBytes(), StandardCharsets.UTF_8).replace('"' + baseId.toString() + '"', '"' + id.toString() + '"');
                ClasspathResourceManager.addGenerated("data", id.withPath(path -> "loot_table/blocks/" + path + ".json"), json.getBytes(StandardCharsets.UTF_8));
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        });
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
