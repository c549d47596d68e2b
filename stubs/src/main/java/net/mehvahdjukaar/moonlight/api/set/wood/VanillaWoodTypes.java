// Stand-in for Moonlight's VanillaWoodTypes (only what this mod calls).
package net.mehvahdjukaar.moonlight.api.set.wood;

import java.util.List;

public final class VanillaWoodTypes {
    public static final WoodType OAK = WoodType.withChildren("minecraft", "oak",
            List.of("planks", "log", "stripped_log", "wood", "slab", "stairs", "fence", "fence_gate", "door", "trapdoor"));

    private VanillaWoodTypes() {
    }
}
