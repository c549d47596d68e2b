// Stand-in for Minecraft 1.21.1's EntityDataAccessor (only what this mod and the other stand-ins call).
package net.minecraft.network.syncher;

public record EntityDataAccessor<T>(int id, EntityDataSerializer<T> serializer) {
}
