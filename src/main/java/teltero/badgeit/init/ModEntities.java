/*
 * Registers the string knot entity type as badgeit:string_knot and keeps it in STRING_KNOT, which
 * is null until register() runs.
 */
package teltero.badgeit.init;

import teltero.badgeit.BadgeIt;
import teltero.badgeit.entity.StringKnotEntity;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;

public class ModEntities {

    private ModEntities() {}

    public static EntityType<StringKnotEntity> STRING_KNOT;

    public static void register() {
        BadgeIt.LOGGER.info("Registering entities for {}", "badgeit");

        // A 0.125-block box; noSave keeps knots out of saved chunk data, the tracking range is in
        // chunks and updates are sent every 20 ticks.
        STRING_KNOT = Registry.register(
                BuiltInRegistries.ENTITY_TYPE,
                ResourceLocation.fromNamespaceAndPath("badgeit", "string_knot"),
                EntityType.Builder.<StringKnotEntity>of(StringKnotEntity::new, MobCategory.MISC)
                        .sized(0.125F, 0.125F)
                        .noSave()
                        .clientTrackingRange(10)
                        .updateInterval(20)
                        .build("string_knot")
        );
    }
}
