// Stand-in for Minecraft 1.21.1's Items (the vanilla items this mod, its config and its catalogue name).
package net.minecraft.world.item;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

// Registered under minecraft: ids when this class loads.
public class Items {
    public static final Item AIR = register("air", new Item(new Item.Properties()));
    public static final Item STONE = registerBlock(Blocks.STONE);
    public static final Item CAULDRON = registerBlock(Blocks.CAULDRON);
    public static final Item PAPER = register("paper", new Item(new Item.Properties()));
    public static final Item STRING = register("string", new Item(new Item.Properties()));
    /**
     * A plain Item in this stub, not Minecraft's empty map item, so using it creates no map.
     */
    public static final Item MAP = register("map", new Item(new Item.Properties()));
    public static final Item FILLED_MAP = register("filled_map", new MapItem(new Item.Properties()));
    public static final Item GLOW_INK_SAC = register("glow_ink_sac", new Item(new Item.Properties()));
    public static final Item SHEARS = register("shears", new Item(new Item.Properties().durability(238)));
    public static final Item IRON_INGOT = register("iron_ingot", new Item(new Item.Properties()));
    public static final Item GOLD_INGOT = register("gold_ingot", new Item(new Item.Properties()));
    public static final Item COPPER_INGOT = register("copper_ingot", new Item(new Item.Properties()));
    public static final Item DIAMOND = register("diamond", new Item(new Item.Properties()));
    public static final Item EMERALD = register("emerald", new Item(new Item.Properties()));
    public static final Item AMETHYST_SHARD = register("amethyst_shard", new Item(new Item.Properties()));
    /**
     * The golden foods carry no food component in this stub, and the two apples lack Minecraft's
     * rare and epic rarity and the enchanted apple's glint.
     */
    public static final Item GOLDEN_CARROT = register("golden_carrot", new Item(new Item.Properties()));
    public static final Item GOLDEN_APPLE = register("golden_apple", new Item(new Item.Properties()));
    public static final Item ENCHANTED_GOLDEN_APPLE = register("enchanted_golden_apple", new Item(new Item.Properties()));
    /**
     * Lacks Minecraft's uncommon rarity, glint override and stored-enchantments component.
     */
    public static final Item ENCHANTED_BOOK = register("enchanted_book", new Item(new Item.Properties().stacksTo(1)));
    public static final Item WHITE_DYE = registerDye(DyeColor.WHITE);
    public static final Item ORANGE_DYE = registerDye(DyeColor.ORANGE);
    public static final Item MAGENTA_DYE = registerDye(DyeColor.MAGENTA);
    public static final Item LIGHT_BLUE_DYE = registerDye(DyeColor.LIGHT_BLUE);
    public static final Item YELLOW_DYE = registerDye(DyeColor.YELLOW);
    public static final Item LIME_DYE = registerDye(DyeColor.LIME);
    public static final Item PINK_DYE = registerDye(DyeColor.PINK);
    public static final Item GRAY_DYE = registerDye(DyeColor.GRAY);
    public static final Item LIGHT_GRAY_DYE = registerDye(DyeColor.LIGHT_GRAY);
    public static final Item CYAN_DYE = registerDye(DyeColor.CYAN);
    public static final Item PURPLE_DYE = registerDye(DyeColor.PURPLE);
    public static final Item BLUE_DYE = registerDye(DyeColor.BLUE);
    public static final Item BROWN_DYE = registerDye(DyeColor.BROWN);
    public static final Item GREEN_DYE = registerDye(DyeColor.GREEN);
    public static final Item RED_DYE = registerDye(DyeColor.RED);
    public static final Item BLACK_DYE = registerDye(DyeColor.BLACK);

    private Items() {
    }

    private static Item registerDye(DyeColor color) {
        return register(color.getSerializedName() + "_dye", new DyeItem(color, new Item.Properties()));
    }

    private static Item registerBlock(Block block) {
        return Registry.register(BuiltInRegistries.ITEM, BuiltInRegistries.BLOCK.getKey(block),
                new BlockItem(block, new Item.Properties()));
    }

    private static Item register(String name, Item item) {
        return Registry.register(BuiltInRegistries.ITEM, ResourceLocation.withDefaultNamespace(name), item);
    }
}
