// Stand-in for Minecraft 1.21.1's MapDecoration (only what this mod calls): a marker on a map canvas.
package net.minecraft.world.level.saveddata.maps;

import java.util.Optional;

import net.minecraft.network.chat.Component;

public record MapDecoration(byte x, byte y, byte rot, Optional<Component> name) {
}
