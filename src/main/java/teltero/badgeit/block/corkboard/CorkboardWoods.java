package teltero.badgeit.block.corkboard;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.stream.Stream;

import teltero.badgeit.compat.CompatMods;

/**
 * The woods corkboards are made in: the vanilla ones, plus those of the supported wood mods that
 * are present.
 */
public final class CorkboardWoods {

    public static final List<CorkboardWood> VANILLA = vanilla("oak", "spruce", "birch", "jungle", "acacia",
            "dark_oak", "mangrove", "cherry", "bamboo", "crimson", "warped");

    private CorkboardWoods() {
    }

    /** Vanilla woods first, then the modded woods of every present mod. */
    public static Collection<CorkboardWood> active() {
        List<CorkboardWood> woods = new ArrayList<>(VANILLA);
        if (CompatMods.isCobblemonLoaded()) {
            woods.addAll(modded("cobblemon", "apricorn"));
        }
        if (CompatMods.isCobbleSafariLoaded()) {
            woods.addAll(modded("cobblesafari", "safari"));
        }
        if (CompatMods.isBiomesOPlentyLoaded()) {
            woods.addAll(modded("biomesoplenty", "fir", "pine", "maple", "redwood", "mahogany", "jacaranda",
                    "palm", "willow", "dead", "magic", "umbran", "hellbark", "empyreal"));
        }
        if (CompatMods.isBiomesWeveGoneLoaded()) {
            woods.addAll(modded("biomeswevegone", "aspen", "baobab", "cypress", "ebony", "fir", "holly",
                    "ironwood", "jacaranda", "mahogany", "maple", "palm", "pine", "redwood", "sakura", "willow"));
        }
        return woods;
    }

    private static List<CorkboardWood> vanilla(String... ids) {
        return Stream.of(ids).map(id -> new CorkboardWood(id, true)).toList();
    }

    /** Modded woods are prefixed with their mod, so two mods' woods of the same name stay apart. */
    private static List<CorkboardWood> modded(String modId, String... ids) {
        return Stream.of(ids).map(id -> new CorkboardWood(modId + "_" + id, false)).toList();
    }
}
