package teltero.badgeit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import teltero.badgeit.compat.CompatMods;
import teltero.badgeit.compat.accessories.AccessoriesCompat;
import teltero.badgeit.compat.everycomp.BadgeItWoodModule;
import teltero.badgeit.config.BadgeItConfig;
import teltero.badgeit.init.ModBlockEntities;
import teltero.badgeit.init.ModBlocks;
import teltero.badgeit.init.ModCreativeTabs;
import teltero.badgeit.init.ModDataComponents;
import teltero.badgeit.init.ModEntities;
import teltero.badgeit.init.ModItems;
import teltero.badgeit.init.ModLootFunctions;
import teltero.badgeit.init.ModMenus;
import teltero.badgeit.init.ModRecipes;
import teltero.badgeit.item.bag.BadgeBagItem;

/**
 * The loader-independent start of the mod: the three steps the loader module calls in order.
 */
public final class BadgeIt {

    public static final Logger LOGGER = LoggerFactory.getLogger("badgeit");

    private BadgeIt() {
    }

    /** Runs in the mod constructor, before any registry is open. */
    public static void initEarly() {
        CompatMods.init();
        LOGGER.info("Compat mods detected: {}", CompatMods.describeDetected());
        // Every Compat modules must be known before the registry events fire.
        if (CompatMods.isEveryCompLoaded()) {
            BadgeItWoodModule.register();
        }
    }

    /** Runs once, inside the first registry event, while every registry is open. */
    public static void initRegistries() {
        ModBlocks.register();
        // The bag item reads BAG_CONTENTS in its constructor.
        ModDataComponents.register();
        ModItems.register();
        ModBlockEntities.register();
        ModEntities.register();
        ModMenus.register();
        ModRecipes.register();
        ModLootFunctions.register();
        ModCreativeTabs.register();
    }

    /** Runs on the main thread after registration, when every mod's items are known. */
    public static void initLogic() {
        BadgeItConfig.load();
        BadgeBagItem.registerCauldronInteraction();
        if (CompatMods.isAccessoriesLoaded()) {
            AccessoriesCompat.register();
        }
    }
}
