// Stand-in for NeoForge's PayloadRegistrar (only what this mod calls).
package net.neoforged.neoforge.network.registration;

import java.util.List;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.neoforged.neoforge.network.handling.IPayloadHandler;

public class PayloadRegistrar {
    private final String version;
    private final List<PayloadRegistration<?>> registrations;

    /**
     * Unlike NeoForge's registrar, this one offers no optional, versioned or executesOn settings,
     * and it only records entries.
     */
    public PayloadRegistrar(String version, List<PayloadRegistration<?>> registrations) {
        this.version = version;
        this.registrations = registrations;
    }

    public <T extends CustomPacketPayload> PayloadRegistrar playToClient(CustomPacketPayload.Type<T> type, StreamCodec<? super RegistryFriendlyByteBuf, T> codec, IPayloadHandler<T> handler) {
        return add(new PayloadRegistration<>(version, type, codec, handler, PayloadRegistration.Direction.TO_CLIENT));
    }

    public <T extends CustomPacketPayload> PayloadRegistrar playToServer(CustomPacketPayload.Type<T> type, StreamCodec<? super RegistryFriendlyByteBuf, T> codec, IPayloadHandler<T> handler) {
        return add(new PayloadRegistration<>(version, type, codec, handler, PayloadRegistration.Direction.TO_SERVER));
    }

    private PayloadRegistrar add(PayloadRegistration<?> registration) {
        // A payload id may be registered only once.
        for (PayloadRegistration<?> existing : registrations) {
            if (existing.type().id().equals(registration.type().id())) {
                throw new IllegalStateException("Payload " + registration.type().id() + " is already registered");
            }
        }
        registrations.add(registration);
        return this;
    }
}
