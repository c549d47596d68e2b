// Stand-in for Moonlight's WoodTypeRegistry: the woods Moonlight knows in this stand-in.
package net.mehvahdjukaar.moonlight.api.set.wood;

import java.util.List;

public final class WoodTypeRegistry {
    // One modded wood, from a made-up mod, so Every Compat has something to build for.
    public static final WoodType MYWOOD = WoodType.withChildren("examplewoods", "mywood",
            List.of("planks", "log", "slab", "stairs"));

    private static final List<WoodType> TYPES = List.of(VanillaWoodTypes.OAK, MYWOOD);

    private WoodTypeRegistry() {
    }

    public static List<WoodType> getTypes() {
        return TYPES;
    }
}
