// Stand-in for NeoForge's RegisterClientTooltipComponentFactoriesEvent (only what this mod calls).
package net.neoforged.neoforge.client.event;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Function;

import net.minecraft.client.gui.screens.inventory.tooltip.ClientTooltipComponent;
import net.minecraft.world.inventory.tooltip.TooltipComponent;
import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;

public class RegisterClientTooltipComponentFactoriesEvent extends Event implements IModBusEvent {
    private final Map<Class<? extends TooltipComponent>, Function<? super TooltipComponent, ? extends ClientTooltipComponent>> factories = new LinkedHashMap<>();

    public RegisterClientTooltipComponentFactoriesEvent() {
    }

    @SuppressWarnings("unchecked")
    public <T extends TooltipComponent> void register(Class<T> type, Function<? super T, ? extends ClientTooltipComponent> factory) {
        if (factories.containsKey(type)) {
            throw new IllegalStateException("A tooltip component factory is already registered for " + type.getName());
        }
        factories.put(type, (Function<? super TooltipComponent, ? extends ClientTooltipComponent>) factory);
    }

    // Each factory takes a component of exactly its key's class.
    public Map<Class<? extends TooltipComponent>, Function<? super TooltipComponent, ? extends ClientTooltipComponent>> getFactories() {
        return Collections.unmodifiableMap(factories);
    }
}
