// Stand-in for Minecraft 1.21.1's ClientboundContainerClosePacket (only what this mod and the other stand-ins call).
package net.minecraft.network.protocol.game;

import net.minecraft.network.protocol.Packet;

public final class ClientboundContainerClosePacket implements Packet<ClientGamePacketListener> {
    private final int containerId;

    public ClientboundContainerClosePacket(int containerId) {
        this.containerId = containerId;
    }

    public int getContainerId() {
        return containerId;
    }
}
