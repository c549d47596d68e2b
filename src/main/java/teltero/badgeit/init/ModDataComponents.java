/*
 * Registers four item data component types: a badge design, a data badge, bag contents and bag
 * colour. Each is given a persistent codec, so the value is saved with the item stack, and a
 * stream codec, so it is sent to clients. The fields stay null until register() runs. Other code
 * that sets or reads these components, such as the creative tab building dyed bags, depends on
 * this running first.
 */
package teltero.badgeit.init;

import teltero.badgeit.BadgeIt;
import teltero.badgeit.badge.BadgeDesign;
import teltero.badgeit.badge.DataBadge;
import teltero.badgeit.item.bag.BagContents;

import net.minecraft.core.Registry;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.DyeColor;

public class ModDataComponents {

    private ModDataComponents() {}

    /**
     * These fields are assigned only in register(); reading one earlier returns null.
     */
    public static DataComponentType<BadgeDesign> BADGE_DESIGN;
    public static DataComponentType<DataBadge> DATA_BADGE;
    public static DataComponentType<BagContents> BAG_CONTENTS;
    /** The dye a Badge Bag has been painted with. */
    public static DataComponentType<DyeColor> BAG_COLOR;

    public static void register() {
        BadgeIt.LOGGER.info("Registering data components for {}", "badgeit");

        // The persistent codec writes the value into saved item data and the stream codec encodes
        // it for network sync; a type without a persistent codec would not be saved.
        BADGE_DESIGN = Registry.register(
                BuiltInRegistries.DATA_COMPONENT_TYPE,
                ResourceLocation.fromNamespaceAndPath("badgeit", "badge_design"),
                DataComponentType.<BadgeDesign>builder()
                        .persistent(BadgeDesign.CODEC)
                        .networkSynchronized(BadgeDesign.STREAM_CODEC)
                        .build()
        );

        DATA_BADGE = Registry.register(
                BuiltInRegistries.DATA_COMPONENT_TYPE,
                ResourceLocation.fromNamespaceAndPath("badgeit", "data_badge"),
                DataComponentType.<DataBadge>builder()
                        .persistent(DataBadge.CODEC)
                        .networkSynchronized(DataBadge.STREAM_CODEC)
                        .build()
        );

        BAG_CONTENTS = Registry.register(
                BuiltInRegistries.DATA_COMPONENT_TYPE,
                ResourceLocation.fromNamespaceAndPath("badgeit", "bag_contents"),
                DataComponentType.<BagContents>builder()
                        .persistent(BagContents.CODEC)
                        .networkSynchronized(BagContents.STREAM_CODEC)
                        .build()
        );

        // Reuses the vanilla DyeColor codecs, so the colour is stored and synced the same way
        // vanilla stores dye colours.
        BAG_COLOR = Registry.register(
                BuiltInRegistries.DATA_COMPONENT_TYPE,
                ResourceLocation.fromNamespaceAndPath("badgeit", "bag_color"),
                DataComponentType.<DyeColor>builder()
                        .persistent(DyeColor.CODEC)
                        .networkSynchronized(DyeColor.STREAM_CODEC)
                        .build()
        );
    }
}
