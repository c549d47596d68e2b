/*
 * Registers the mod's single items and one drawing pin item per dye colour, keeping each in a
 * static field. The pin map starts empty and is replaced by a read-only EnumMap once register()
 * has created all pins, so lookups before that return null rather than throwing.
 */
package teltero.badgeit.init;

import java.util.Collections;
import java.util.EnumMap;
import java.util.Map;

import teltero.badgeit.BadgeIt;
import teltero.badgeit.item.BadgeItem;
import teltero.badgeit.item.BlueprintItem;
import teltero.badgeit.item.DrawingPinItem;
import teltero.badgeit.item.bag.BadgeBagItem;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.DyeColor;
import net.minecraft.world.item.Item;

public class ModItems {

    public static Item BADGE;
    public static Item BLUEPRINT;
    public static Item CORK_FRAGMENT;
    public static Item BADGE_BAG;

    private ModItems() {}

    /**
     * Starts as an empty map rather than null, so early readers such as the creative tab get a
     * null item instead of a NullPointerException.
     */
    public static Map<DyeColor, Item> DRAWING_PINS = Collections.emptyMap();

    public static void register() {
        BadgeIt.LOGGER.info("Registering items for {}", "badgeit");

        BADGE = registerItem("badge", new BadgeItem(new Item.Properties()));
        BLUEPRINT = registerItem("blueprint", new BlueprintItem(new Item.Properties()));
        CORK_FRAGMENT = registerItem("cork_fragment", new Item(new Item.Properties()));
        BADGE_BAG = registerItem("badge_bag", new BadgeBagItem(new Item.Properties()));

        // EnumMap iterates in DyeColor declaration order, whatever order entries were added in.
        Map<DyeColor, Item> pins = new EnumMap<>(DyeColor.class);
        for (DyeColor colour : DyeColor.values()) {
            // The registry name comes from the dye's serialized name, so the red dye gives
            // badgeit:red_drawing_pin.
            pins.put(colour, registerItem(
                    colour.getSerializedName() + "_drawing_pin",
                    new DrawingPinItem(colour, new Item.Properties())));
        }
        // Wrapping the map makes the published pin set read-only after registration.
        DRAWING_PINS = Collections.unmodifiableMap(pins);
    }

    private static Item registerItem(String name, Item item) {
        return Registry.register(BuiltInRegistries.ITEM, ResourceLocation.fromNamespaceAndPath("badgeit", name), item);
    }
}
