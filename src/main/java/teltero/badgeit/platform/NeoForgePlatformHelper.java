/*
 * NeoForge implementation of PlatformHelper, where each method forwards to a NeoForge or vanilla
 * call. Menu open data travels in an extra buffer. openMenu writes that data with a codec on the
 * server, and the menu type built by createMenuType reads it back with a codec on the client
 * before calling the factory. Both sides must therefore pass the same codec for the same menu.
 */
package teltero.badgeit.platform;

import java.nio.file.Path;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuConstructor;
import net.minecraft.world.inventory.MenuType;
import net.neoforged.fml.ModList;
import net.neoforged.fml.loading.FMLPaths;
import net.neoforged.neoforge.common.extensions.IMenuTypeExtension;
import net.neoforged.neoforge.network.PacketDistributor;

public final class NeoForgePlatformHelper implements PlatformHelper {

    @Override
    public boolean isModLoaded(String modId) {
        return ModList.get().isLoaded(modId);
    }

    @Override
    public Path getConfigDir() {
        return FMLPaths.CONFIGDIR.get();
    }

    @Override
    public void sendPayloadToPlayer(ServerPlayer player, CustomPacketPayload payload) {
        // Sends the payload to this one player's connection only.
        PacketDistributor.sendToPlayer(player, payload);
    }

    @Override
    public void sendPayloadToServer(CustomPacketPayload payload) {
        PacketDistributor.sendToServer(payload);
    }

    @Override
    public <M extends AbstractContainerMenu, D> MenuType<M> createMenuType(MenuFactory<M, D> factory,
                                                                          StreamCodec<? super RegistryFriendlyByteBuf, D> codec) {
        // The lambda runs on the client when the menu opens. It decodes the open data from the
        // buffer and hands it to the factory together with the sync id and the inventory.
        return IMenuTypeExtension.create((syncId, inventory, buf) -> factory.create(syncId, inventory, codec.decode(buf)));
    }

    @Override
    public <D> void openMenu(ServerPlayer player, Component title, MenuConstructor constructor, D data,
                             StreamCodec<? super RegistryFriendlyByteBuf, D> codec) {
        // SimpleMenuProvider pairs the constructor with the title. The buffer writer encodes data
        // with the codec, which the decoder from createMenuType reads on the client.
        player.openMenu(new SimpleMenuProvider(constructor, title), buf -> codec.encode(buf, data));
    }
}
