// Stand-in for Every Compat's EveryCompatAPI (only what this mod calls).
package net.mehvahdjukaar.every_compat.api;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class EveryCompatAPI {
    private static final List<SimpleModule> MODULES = new CopyOnWriteArrayList<>();

    private EveryCompatAPI() {
    }

    public static void registerModule(SimpleModule module) {
        MODULES.add(module);
    }

    public static List<SimpleModule> getModules() {
        return Collections.unmodifiableList(MODULES);
    }
}
