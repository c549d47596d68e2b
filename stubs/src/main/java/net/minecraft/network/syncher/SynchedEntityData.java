// Stand-in for Minecraft 1.21.1's SynchedEntityData (only what this mod and the other stand-ins call).
package net.minecraft.network.syncher;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class SynchedEntityData {
    // For each class that defined data, the highest id it handed out; subclasses continue after their parent.
    private static final Map<Class<?>, Integer> LAST_IDS = new HashMap<>();
    private final SyncedDataHolder entity;
    private final Map<Integer, DataItem<?>> items;

    private SynchedEntityData(SyncedDataHolder entity, Map<Integer, DataItem<?>> items) {
        this.entity = entity;
        this.items = items;
    }

    public static <T> EntityDataAccessor<T> defineId(Class<? extends SyncedDataHolder> clazz, EntityDataSerializer<T> serializer) {
        synchronized (LAST_IDS) {
            int id;
            if (LAST_IDS.containsKey(clazz)) {
                id = LAST_IDS.get(clazz) + 1;
            } else {
                id = 0;
                for (Class<?> parent = clazz.getSuperclass(); parent != null; parent = parent.getSuperclass()) {
                    if (LAST_IDS.containsKey(parent)) {
                        id = LAST_IDS.get(parent) + 1;
                        break;
                    }
                }
            }
            if (id > 254) {
                throw new IllegalArgumentException("Data value id is too big with " + id + "! (Max is 254)");
            }
            LAST_IDS.put(clazz, id);
            return serializer.createAccessor(id);
        }
    }

    private <T> DataItem<T> item(EntityDataAccessor<T> accessor) {
        @SuppressWarnings("unchecked")
        DataItem<T> item = (DataItem<T>) items.get(accessor.id());
        // Undefined ids and serializer mismatches throw here; Minecraft's lookup just indexes its
        // item array with neither check.
        if (item == null || item.accessor.serializer() != accessor.serializer()) {
            throw new IllegalArgumentException("Data value " + accessor.id() + " is not defined for " + entity.getClass().getName());
        }
        return item;
    }

    public <T> T get(EntityDataAccessor<T> accessor) {
        return item(accessor).value;
    }

    // The holder is told about every change of value.
    public <T> void set(EntityDataAccessor<T> accessor, T value) {
        DataItem<T> item = item(accessor);
        if (!Objects.equals(value, item.value)) {
            item.value = value;
            entity.onSyncedDataUpdated(accessor);
        }
    }

    /** The values that differ from their defaults, as a client that starts tracking the entity gets them; null when none. */
    public List<DataValue<?>> getNonDefaultValues() {
        List<DataValue<?>> values = new ArrayList<>();
        for (DataItem<?> item : items.values()) {
            if (!Objects.equals(item.value, item.initialValue)) {
                values.add(item.dataValue());
            }
        }
        return values.isEmpty() ? null : values;
    }

    /** Takes values received from the server. */
    public void assignValues(List<DataValue<?>> values) {
        // Only changed values reach the holder here, through set; Minecraft notifies it for every
        // received value and then once with the whole list.
        for (DataValue<?> value : values) {
            assign(value);
        }
    }

    private <T> void assign(DataValue<T> value) {
        set(new EntityDataAccessor<>(value.id(), value.serializer()), value.value());
    }

    public record DataValue<T>(int id, EntityDataSerializer<T> serializer, T value) {
    }

    private static final class DataItem<T> {
        private final EntityDataAccessor<T> accessor;
        private final T initialValue;
        private T value;

        private DataItem(EntityDataAccessor<T> accessor, T value) {
            this.accessor = accessor;
            this.initialValue = value;
            this.value = value;
        }

        private DataValue<T> dataValue() {
            return new DataValue<>(accessor.id(), accessor.serializer(), value);
        }
    }

    public static class Builder {
        private final SyncedDataHolder entity;
        private final Map<Integer, DataItem<?>> items = new HashMap<>();

        public Builder(SyncedDataHolder entity) {
            this.entity = entity;
        }

        public <T> Builder define(EntityDataAccessor<T> accessor, T value) {
            // Duplicates throw IllegalArgumentException and build accepts gaps in the ids;
            // Minecraft throws IllegalStateException for both.
            if (items.containsKey(accessor.id())) {
                throw new IllegalArgumentException("Duplicate id value for " + accessor.id() + "!");
            }
            items.put(accessor.id(), new DataItem<>(accessor, value));
            return this;
        }

        public SynchedEntityData build() {
            return new SynchedEntityData(entity, items);
        }
    }
}
