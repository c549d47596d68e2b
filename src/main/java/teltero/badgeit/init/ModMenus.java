/*
 * Registers the menu types for the badge station, the badge forge and the badge bag through the
 * platform service. Each type pairs a menu factory with a stream codec for the extra data sent
 * when the menu opens; the fields are null until register() runs.
 */
package teltero.badgeit.init;

import teltero.badgeit.BadgeIt;
import teltero.badgeit.block.forge.BadgeForgeMenu;
import teltero.badgeit.block.station.BadgeStationMenu;
import teltero.badgeit.item.bag.BadgeBagMenu;
import teltero.badgeit.item.bag.BagOpenData;
import teltero.badgeit.network.BadgeStationOpenData;
import teltero.badgeit.platform.Services;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Unit;
import net.minecraft.world.inventory.MenuType;

public class ModMenus {

    private ModMenus() {}

    public static MenuType<BadgeStationMenu> BADGE_STATION;
    public static MenuType<BadgeForgeMenu> BADGE_FORGE;
    public static MenuType<BadgeBagMenu> BADGE_BAG;

    public static void register() {
        BadgeIt.LOGGER.info("Registering menus for {}", "badgeit");

        // The station menu receives BadgeStationOpenData decoded with its stream codec as the
        // factory's third argument.
        BADGE_STATION = Registry.register(
                BuiltInRegistries.MENU,
                id("badge_station"),
                Services.PLATFORM.createMenuType(BadgeStationMenu::new, BadgeStationOpenData.STREAM_CODEC)
        );

        // The forge needs no open data: the unit codec writes nothing, and the lambda drops the
        // Unit value and builds the menu from the sync id and inventory alone.
        BADGE_FORGE = Registry.register(
                BuiltInRegistries.MENU,
                id("badge_forge"),
                Services.PLATFORM.createMenuType((syncId, inventory, unit) -> new BadgeForgeMenu(syncId, inventory), StreamCodec.unit(Unit.INSTANCE))
        );

        // The bag menu is opened with BagOpenData, sent through its stream codec.
        BADGE_BAG = Registry.register(
                BuiltInRegistries.MENU,
                id("badge_bag"),
                Services.PLATFORM.createMenuType(BadgeBagMenu::new, BagOpenData.STREAM_CODEC)
        );
    }

    /**
     * Prefixes the badgeit namespace, so "badge_bag" becomes badgeit:badge_bag.
     */
    private static ResourceLocation id(String name) {
        return ResourceLocation.fromNamespaceAndPath("badgeit", name);
    }
}
