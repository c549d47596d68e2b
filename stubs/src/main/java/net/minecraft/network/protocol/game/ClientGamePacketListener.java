// Stand-in for Minecraft 1.21.1's ClientGamePacketListener (only what this mod and the other stand-ins call).
package net.minecraft.network.protocol.game;

import net.minecraft.network.PacketListener;

public interface ClientGamePacketListener extends PacketListener {
}
