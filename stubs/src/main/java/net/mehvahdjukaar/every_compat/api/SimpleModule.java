// Stand-in for Every Compat's SimpleModule (only what this mod calls).
package net.mehvahdjukaar.every_compat.api;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SimpleModule {
    private final String modId;
    private final String shortId;
    private final String namespace;
    private final List<SimpleEntrySet<?, ?>> entries = new ArrayList<>();

    // modId: the mod whose blocks are copied; shortId: prefix of generated paths; namespace: where
    // generated blocks are registered.
    public SimpleModule(String modId, String shortId, String namespace) {
        this.modId = modId;
        this.shortId = shortId;
        this.namespace = namespace;
    }

    public String getModId() {
        return modId;
    }

    public String getShortId() {
        return shortId;
    }

    public String getNamespace() {
        return namespace;
    }

    public <E extends SimpleEntrySet<?, ?>> E addEntry(E entry) {
        entries.add(entry);
        return entry;
    }

    public List<SimpleEntrySet<?, ?>> getEntries() {
        return Collections.unmodifiableList(entries);
    }

    // Mods whose block types already have these blocks; no entries are made for their types.
    public List<String> getAlreadySupportedMods() {
        return List.of();
    }
}
