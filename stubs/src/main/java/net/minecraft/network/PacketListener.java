// Stand-in for Minecraft 1.21.1's PacketListener (only what this mod and the other stand-ins call).
package net.minecraft.network;

public interface PacketListener {
}
