// Stand-in for NeoForge's IMenuTypeExtension (only what this mod calls).
package net.neoforged.neoforge.common.extensions;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;
import net.neoforged.neoforge.network.IContainerFactory;

public interface IMenuTypeExtension<T> {
    static <T extends AbstractContainerMenu> MenuType<T> create(IContainerFactory<T> factory) {
        return new MenuType<>(factory);
    }

    // Builds the client menu from the open data; a MenuType whose factory is an IContainerFactory
    // passes the data on.
    T create(int windowId, Inventory playerInv, RegistryFriendlyByteBuf extraData);
}
