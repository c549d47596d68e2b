// Stand-in for Minecraft 1.21.1's Packet (only what this mod and the other stand-ins call).
package net.minecraft.network.protocol;

import net.minecraft.network.PacketListener;

// Packets are plain values here; the host reads their contents when it delivers them.
public interface Packet<T extends PacketListener> {
}
