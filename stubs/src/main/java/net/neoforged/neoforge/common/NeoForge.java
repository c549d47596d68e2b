// Stand-in for NeoForge's NeoForge class (only what this mod calls).
package net.neoforged.neoforge.common;

import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.event.IModBusEvent;

public final class NeoForge {
    // The game bus; mod-bus events are refused on it.
    public static final IEventBus EVENT_BUS = BusBuilder.builder()
            .classChecker(type -> {
                if (IModBusEvent.class.isAssignableFrom(type)) {
                    throw new IllegalArgumentException("IModBusEvent events are not allowed on the common NeoForge bus: " + type.getName());
                }
            })
            .build();

    private NeoForge() {
    }
}
