// Stand-in for FML's ModList (only what this mod calls).
package net.neoforged.fml;

import java.util.Arrays;
import java.util.Set;

public final class ModList {
    // Mods that are always present besides the ones the host lists.
    private static final Set<String> ALWAYS = Set.of("minecraft", "neoforge", "badgeit");
    private static final ModList INSTANCE = new ModList();

    private ModList() {
    }

    public static ModList get() {
        return INSTANCE;
    }

    // Other mods present are a host setting: system property badgeit.host.mods, comma-separated ids.
    public boolean isLoaded(String modId) {
        if (ALWAYS.contains(modId)) {
            return true;
        }
        String listed = System.getProperty("badgeit.host.mods", "");
        return Arrays.stream(listed.split(",")).map(String::trim).anyMatch(modId::equals);
    }
}
