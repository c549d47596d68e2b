// Stand-in for NeoForge's RegisterPayloadHandlersEvent (only what this mod calls).
package net.neoforged.neoforge.network.event;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;
import net.neoforged.neoforge.network.registration.PayloadRegistration;

public class RegisterPayloadHandlersEvent extends Event implements IModBusEvent {
    private final List<PayloadRegistration<?>> registrations = new ArrayList<>();

    public RegisterPayloadHandlersEvent() {
    }

    public PayloadRegistrar registrar(String version) {
        return new PayloadRegistrar(version, registrations);
    }

    // Everything registered through this event's registrars, in registration order.
    public List<PayloadRegistration<?>> getRegistrations() {
        return Collections.unmodifiableList(registrations);
    }
}
