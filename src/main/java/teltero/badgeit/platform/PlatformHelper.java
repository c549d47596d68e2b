package teltero.badgeit.platform;

import java.nio.file.Path;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuConstructor;
import net.minecraft.world.inventory.MenuType;

/**
 * The loader services the mod needs: mod detection, the config folder, payloads and menus that
 * carry open data.
 */
public interface PlatformHelper {

    boolean isModLoaded(String modId);

    Path getConfigDir();

    void sendPayloadToPlayer(ServerPlayer player, CustomPacketPayload payload);

    void sendPayloadToServer(CustomPacketPayload payload);

    /** A menu type whose client menu is built from the open data decoded with the codec. */
    <M extends AbstractContainerMenu, D> MenuType<M> createMenuType(MenuFactory<M, D> factory,
                                                                   StreamCodec<? super RegistryFriendlyByteBuf, D> codec);

    /** Opens a server menu and sends the open data, encoded with the same codec, to the client. */
    <D> void openMenu(ServerPlayer player, Component title, MenuConstructor constructor, D data,
                      StreamCodec<? super RegistryFriendlyByteBuf, D> codec);

    @FunctionalInterface
    interface MenuFactory<M extends AbstractContainerMenu, D> {
        M create(int syncId, Inventory inventory, D data);
    }
}
