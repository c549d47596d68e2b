// Stand-in for Minecraft 1.21.1's GameType (only what this mod calls).
package net.minecraft.world.level;

import net.minecraft.world.entity.player.Abilities;

public enum GameType {
    SURVIVAL("survival"),
    CREATIVE("creative"),
    ADVENTURE("adventure"),
    SPECTATOR("spectator");

    private final String name;

    GameType(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public boolean isCreative() {
        return this == CREATIVE;
    }

    public void updatePlayerAbilities(Abilities abilities) {
        abilities.instabuild = this == CREATIVE;
        abilities.mayfly = this == CREATIVE || this == SPECTATOR;
        abilities.invulnerable = this == CREATIVE || this == SPECTATOR;
        // Spectator keeps its flying flag as it was, whereas Minecraft turns flying on for
        // spectators.
        if (!abilities.mayfly) {
            abilities.flying = false;
        }
        abilities.mayBuild = this != ADVENTURE && this != SPECTATOR;
    }
}
