// Stand-in for Minecraft 1.21.1's ServerGamePacketListenerImpl (only what this mod calls): keeps what the server
// sends to the player so the host can deliver it.
package net.minecraft.server.network;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.inventory.MenuType;

public class ServerGamePacketListenerImpl {
    public final ServerPlayer player;
    private final MinecraftServer server;
    private final List<Packet<?>> sentPackets = new ArrayList<>();
    private final List<OpenedMenu> openedMenus = new ArrayList<>();

    public ServerGamePacketListenerImpl(MinecraftServer server, ServerPlayer player) {
        this.server = server;
        this.player = player;
    }

    public void send(Packet<?> packet) {
        sentPackets.add(packet);
    }

    public void recordOpenedMenu(OpenedMenu menu) {
        openedMenus.add(menu);
    }

    /** Packets not yet delivered; the host takes them out of this list. */
    public List<Packet<?>> sentPackets() {
        return sentPackets;
    }

    public List<OpenedMenu> openedMenus() {
        return openedMenus;
    }

    public MinecraftServer server() {
        return server;
    }

    /** A menu opened on the server, with the extra open data as the client would receive it. */
    public record OpenedMenu(int containerId, MenuType<?> type, Component title, byte[] extraData) {
    }
}
