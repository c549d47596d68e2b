// Stand-in for NeoForge's RegisterCapabilitiesEvent (only what this mod calls).
package net.neoforged.neoforge.capabilities;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;

public class RegisterCapabilitiesEvent extends Event implements IModBusEvent {
    public record BlockEntityRegistration(BlockCapability<?, ?> capability, BlockEntityType<?> type, ICapabilityProvider<?, ?, ?> provider) {
    }

    private final List<BlockEntityRegistration> blockEntityRegistrations = new ArrayList<>();

    public RegisterCapabilitiesEvent() {
    }

    // Also makes the provider answer BlockCapability.getCapability for block entities of this type.
    public <T, C, BE extends BlockEntity> void registerBlockEntity(BlockCapability<T, C> capability, BlockEntityType<BE> blockEntityType, ICapabilityProvider<? super BE, C, T> provider) {
        capability.addProvider(blockEntityType, provider);
        blockEntityRegistrations.add(new BlockEntityRegistration(capability, blockEntityType, provider));
    }

    public List<BlockEntityRegistration> getBlockEntityRegistrations() {
        return Collections.unmodifiableList(blockEntityRegistrations);
    }
}
