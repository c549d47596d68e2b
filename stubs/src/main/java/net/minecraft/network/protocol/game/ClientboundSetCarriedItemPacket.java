// Stand-in for Minecraft 1.21.1's ClientboundSetCarriedItemPacket (only what this mod and the other stand-ins call).
package net.minecraft.network.protocol.game;

import net.minecraft.network.protocol.Packet;

public record ClientboundSetCarriedItemPacket(int slot) implements Packet<ClientGamePacketListener> {
    public int getSlot() {
        return slot;
    }
}
