/*
 * Creates and registers every block of the mod under the badgeit namespace, then publishes them
 * through static fields and read-only maps. register() must run before anything reads those fields
 * or maps. Most blocks go through registerWithItem, which also registers a BlockItem under the
 * same id, while the bag block is registered without one. Stands and corkboards are gathered into
 * insertion-ordered maps keyed by registry path, with one corkboard for each colour and active
 * wood pair. Both maps are wrapped read-only before they replace the empty defaults.
 */
package teltero.badgeit.init;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import teltero.badgeit.BadgeIt;
import teltero.badgeit.block.bag.BadgeBagBlock;
import teltero.badgeit.block.checker.BadgeCheckerBlock;
import teltero.badgeit.block.corkboard.CorkColor;
import teltero.badgeit.block.corkboard.CorkboardBlock;
import teltero.badgeit.block.corkboard.CorkboardWood;
import teltero.badgeit.block.corkboard.CorkboardWoods;
import teltero.badgeit.block.forge.BadgeForgeBlock;
import teltero.badgeit.block.stand.BadgeStandBlock;
import teltero.badgeit.block.station.BadgeStationBlock;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockBehaviour;

/**
 * Holds the mod's blocks. Every field stays null, and the maps empty, until register() has run.
 */
public class ModBlocks {

    public static Block BADGE_STATION;
    public static Block MANUFACTURING_STATION;
    public static Block CORK;
    public static Block BADGE_CHECKER;
    public static Block BADGE_BAG;

    /** Badge stands by registry path. */
    public static Map<String, Block> BADGE_STANDS = Collections.emptyMap();

    /** Corkboards by registry path, CorkColor.blockId(wood id). */
    public static Map<String, Block> CORKBOARDS = Collections.emptyMap();

    private ModBlocks() {}

    /**
     * Each call builds new block instances and registers them under the same ids again. The order
     * of the calls here is the order in which the ids enter the block and item registries.
     */
    public static void register() {
        BadgeIt.LOGGER.info("Registering blocks for {}", "badgeit");

        // noOcclusion stops a block from hiding the faces of its neighbours. Cork, at 54, is the
        // only block here built without it, and corkboardProperties adds it too.
        BADGE_STATION = registerWithItem("badge_station", new BadgeStationBlock(BlockBehaviour.Properties.of()
                .strength(2.5F).sound(SoundType.WOOD).noOcclusion()));
        MANUFACTURING_STATION = registerWithItem("manufacturing_station", new BadgeForgeBlock(BlockBehaviour.Properties.of()
                .strength(3.5F).sound(SoundType.METAL).noOcclusion()));
        CORK = registerWithItem("cork", new Block(BlockBehaviour.Properties.of().strength(0.8F).sound(SoundType.WOOD)));
        BADGE_CHECKER = registerWithItem("badge_checker", new BadgeCheckerBlock(BlockBehaviour.Properties.of()
                .strength(1.5F).sound(SoundType.METAL).noOcclusion()));
        // The id badge_bag belongs to the bag item, which also places this block.
        BADGE_BAG = register("badge_bag", new BadgeBagBlock(BlockBehaviour.Properties.of()
                .strength(0.8F).sound(SoundType.WOOL).noOcclusion()));

        // The map holds a single stand, keyed by the same path it is registered under.
        // LinkedHashMap keeps insertion order for anything that iterates the published map.
        Map<String, Block> stands = new LinkedHashMap<>();
        stands.put("badge_stand", registerWithItem("badge_stand", new BadgeStandBlock(BlockBehaviour.Properties.of()
                .strength(1.0F).sound(SoundType.WOOD).noOcclusion())));
        BADGE_STANDS = Collections.unmodifiableMap(stands);

        Map<String, Block> corkboards = new LinkedHashMap<>();
        // Colours form the outer loop, so the map lists every active wood for the first colour
        // before it moves to the next colour. Ids come from CorkColor.blockId; ModStartTest looks
        // up oak_black_corkboard as one of them.
        for (CorkColor color : CorkColor.values()) {
            for (CorkboardWood wood : CorkboardWoods.active()) {
                String id = color.blockId(wood.id());
                // Each board is given a fresh Properties from corkboardProperties() rather than
                // sharing one builder across the loop.
                corkboards.put(id, registerWithItem(id, new CorkboardBlock(color, corkboardProperties())));
            }
        }
        CORKBOARDS = Collections.unmodifiableMap(corkboards);
    }

    public static BlockBehaviour.Properties corkboardProperties() {
        return BlockBehaviour.Properties.of().strength(1.0F).sound(SoundType.WOOD).noOcclusion();
    }

    /**
     * Registers the block only and claims no item id. Outside registerWithItem, the bag block is
     * its only caller.
     */
    private static Block register(String name, Block block) {
        return Registry.register(BuiltInRegistries.BLOCK, ResourceLocation.fromNamespaceAndPath("badgeit", name), block);
    }

    /**
     * The block is registered first, and the BlockItem then takes the same id in the item
     * registry. Returning the block lets callers register and assign it in a single expression.
     */
    private static Block registerWithItem(String name, Block block) {
        register(name, block);
        Registry.register(BuiltInRegistries.ITEM, ResourceLocation.fromNamespaceAndPath("badgeit", name),
                new BlockItem(block, new Item.Properties()));
        return block;
    }
}
