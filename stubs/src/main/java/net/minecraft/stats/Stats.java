// Stand-in for Minecraft 1.21.1's Stats (only the custom statistics this mod awards, as their ids).
package net.minecraft.stats;

import net.minecraft.resources.ResourceLocation;

public final class Stats {
    public static final ResourceLocation CLEAN_ARMOR = ResourceLocation.withDefaultNamespace("clean_armor");

    private Stats() {
    }
}
