/*
 * Defines the mod's creative tabs: a main tab with a fixed listing and a second tab holding
 * corkboards for active non-vanilla woods. Both keys and both tabs are created when the class
 * loads, but register() only adds the modded wood tab to the registry when hasModdedWoodTab()
 * allows it. The displayItems lambdas and the main icon supplier read ModItems, ModBlocks and
 * ModDataComponents when the contents are built, so those registries must be populated first. The
 * listing order is the order of the accept calls.
 */
package teltero.badgeit.init;

import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import teltero.badgeit.BadgeIt;
import teltero.badgeit.block.corkboard.CorkColor;
import teltero.badgeit.block.corkboard.CorkboardWood;
import teltero.badgeit.block.corkboard.CorkboardWoods;
import teltero.badgeit.compat.CompatMods;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.DyeColor;
import net.minecraft.world.item.ItemStack;

public class ModCreativeTabs {

    private ModCreativeTabs() {
    }

    public static final ResourceKey<CreativeModeTab> MAIN_KEY = ResourceKey.create(
            BuiltInRegistries.CREATIVE_MODE_TAB.key(),
            ResourceLocation.fromNamespaceAndPath("badgeit", "main")
    );

    public static final ResourceKey<CreativeModeTab> MODDED_WOOD_KEY = ResourceKey.create(
            BuiltInRegistries.CREATIVE_MODE_TAB.key(),
            ResourceLocation.fromNamespaceAndPath("badgeit", "modded_wood")
    );

    /** Dye colours sorted by their serialized name. */
    private static final List<DyeColor> DYES_BY_NAME = Arrays.stream(DyeColor.values())
            .sorted(Comparator.comparing(DyeColor::getSerializedName)).toList();

    // Corkboard colours listed in the tabs, in this order.
    private static final List<CorkColor> CORK_LISTING = List.of(CorkColor.NATURAL, CorkColor.BLACK, CorkColor.WHITE);

    /** Main tab: stations, cork, checker, badge bags, stands, vanilla-wood corkboards and drawing pins. */
    public static final CreativeModeTab MAIN_TAB = CreativeModeTab.builder(CreativeModeTab.Row.TOP, 0)
            .title(Component.translatable("itemGroup.badgeit.main"))
            .icon(() -> new ItemStack(ModItems.BADGE))
            .displayItems((params, output) -> {
                // This plain bag carries no BAG_COLOR component, so it shows as the uncoloured bag
                // ahead of its dyed variants.
                output.accept(ModBlocks.BADGE_STATION);
                output.accept(ModBlocks.MANUFACTURING_STATION);
                output.accept(ModItems.CORK_FRAGMENT);
                output.accept(ModBlocks.CORK);
                output.accept(ModBlocks.BADGE_CHECKER);
                output.accept(ModItems.BADGE_BAG);

                // Badge Bag variants: base item first, then one per dye colour.
                for (DyeColor dye : DYES_BY_NAME) {
                    // A fresh stack per dye keeps each colour component on its own stack; the
                    // alphabetical order puts black, then blue, then brown first.
                    ItemStack bag = new ItemStack(ModItems.BADGE_BAG);
                    // Requires ModDataComponents.register() to have run, since BAG_COLOR is null
                    // before that.
                    bag.set(ModDataComponents.BAG_COLOR, dye);
                    output.accept(bag);
                }

                // All badge stands.
                ModBlocks.BADGE_STANDS.values().forEach(output::accept);

                // Vanilla-wood corkboards, grouped by colour.
                for (CorkColor color : CORK_LISTING) {
                    for (CorkboardWood wood : CorkboardWoods.VANILLA) {
                        // The outer loop fixes the colour, so all vanilla woods appear in natural
                        // cork, then all in black, then all in white; each block is found by the
                        // id that CorkColor.blockId builds from the wood id.
                        output.accept(ModBlocks.CORKBOARDS.get(color.blockId(wood.id())));
                    }
                }

                // Drawing pins, one per dye colour.
                for (DyeColor dye : DYES_BY_NAME) {
                    // Reads the map filled by ModItems.register(); before that it is empty and
                    // every lookup yields null.
                    output.accept(ModItems.DRAWING_PINS.get(dye));
                }
            })
            .build();

    /** Corkboards of every active modded wood, grouped by colour. */
    public static final CreativeModeTab MODDED_WOOD_TAB = CreativeModeTab.builder(CreativeModeTab.Row.TOP, 1)
            .title(Component.translatable("itemGroup.badgeit.modded_wood"))
            .icon(ModCreativeTabs::moddedWoodIcon)
            .displayItems((params, output) -> {
                // Uses the same colour-first order as the main tab, but walks the active woods and
                // skips those reporting isVanilla.
                for (CorkColor color : CORK_LISTING) {
                    for (CorkboardWood wood : CorkboardWoods.active()) {
                        if (!wood.isVanilla()) {
                            output.accept(ModBlocks.CORKBOARDS.get(color.blockId(wood.id())));
                        }
                    }
                }
            })
            .build();

    /**
     * Picks the natural corkboard of the first active non-vanilla wood. It falls back to the
     * natural oak corkboard when there is none, which can happen because the tab is also
     * registered when Every Compat is loaded and no active wood is modded.
     */
    private static ItemStack moddedWoodIcon() {
        for (CorkboardWood wood : CorkboardWoods.active()) {
            if (!wood.isVanilla()) {
                return new ItemStack(ModBlocks.CORKBOARDS.get(CorkColor.NATURAL.blockId(wood.id())));
            }
        }
        return new ItemStack(ModBlocks.CORKBOARDS.get(CorkColor.NATURAL.blockId("oak")));
    }

    /** The modded wood tab is only registered when Every Compat is loaded or an active corkboard wood is modded. */
    public static boolean hasModdedWoodTab() {
        // The check short-circuits, so the active woods are only scanned when Every Compat is not
        // loaded.
        return CompatMods.isEveryCompLoaded()
                || CorkboardWoods.active().stream().anyMatch(wood -> !wood.isVanilla());
    }

    public static void register() {
        BadgeIt.LOGGER.info("Registering creative tabs for {}", "badgeit");
        Registry.register(BuiltInRegistries.CREATIVE_MODE_TAB, MAIN_KEY, MAIN_TAB);
        // MODDED_WOOD_TAB is built either way; only its registration is skipped, so the key may
        // point to no registered tab.
        if (hasModdedWoodTab()) {
            Registry.register(BuiltInRegistries.CREATIVE_MODE_TAB, MODDED_WOOD_KEY, MODDED_WOOD_TAB);
        }
    }
}
