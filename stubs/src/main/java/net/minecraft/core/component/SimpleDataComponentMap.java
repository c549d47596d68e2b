// Stand-in helper: the plain DataComponentMap built by DataComponentMap.Builder, and content equality
// shared with PatchedDataComponentMap.
package net.minecraft.core.component;

import java.util.Collections;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import org.jetbrains.annotations.Nullable;

final class SimpleDataComponentMap implements DataComponentMap {
    private final Map<DataComponentType<?>, Object> map;

    SimpleDataComponentMap(Map<DataComponentType<?>, Object> map) {
        this.map = map;
    }

    @Override
    @SuppressWarnings("unchecked")
    @Nullable
    public <T> T get(DataComponentType<? extends T> type) {
        return (T) map.get(type);
    }

    @Override
    public Set<DataComponentType<?>> keySet() {
        return Collections.unmodifiableSet(map.keySet());
    }

    /**
     * Matches any DataComponentMap with the same contents, so EMPTY also equals an empty patched
     * map, unlike Minecraft, where the builder's map equals only its own kind with an equal
     * backing map and EMPTY equals only itself.
     */
    @Override
    public boolean equals(Object other) {
        return other instanceof DataComponentMap m && sameContents(this, m);
    }

    @Override
    public int hashCode() {
        return contentHash(this);
    }

    @Override
    public String toString() {
        return map.toString();
    }

    static boolean sameContents(DataComponentMap a, DataComponentMap b) {
        if (!a.keySet().equals(b.keySet())) {
            return false;
        }
        for (DataComponentType<?> type : a.keySet()) {
            if (!Objects.equals(a.get(type), b.get(type))) {
                return false;
            }
        }
        return true;
    }

    static int contentHash(DataComponentMap map) {
        int hash = 0;
        for (DataComponentType<?> type : map.keySet()) {
            hash += type.hashCode() ^ Objects.hashCode(map.get(type));
        }
        return hash;
    }
}
