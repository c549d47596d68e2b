/*
 * Checks once, in init, whether each of seven optional mods is present by asking the platform
 * service, and caches each answer in a static flag. The named getters, the id-based lookup and the
 * log summary all read those flags and never ask the platform again. init must run before any
 * query: until then every flag is false, so each check reports its mod as absent.
 */
package teltero.badgeit.compat;

import java.util.ArrayList;
import java.util.List;

import teltero.badgeit.platform.Services;

public final class CompatMods {

    public static final String COBBLEMON_ID = "cobblemon";
    public static final String COBBLESAFARI_ID = "cobblesafari";
    public static final String ACCESSORIES_ID = "accessories";
    public static final String EXPOSURE_ID = "exposure";
    public static final String BIOMESOPLENTY_ID = "biomesoplenty";
    public static final String BIOMESWEVEGONE_ID = "biomeswevegone";
    public static final String EVERYCOMP_ID = "everycomp";

    /**
     * Written only by init; each flag stays false until init has run.
     */
    private static boolean cobblemon, cobblesafari, accessories, exposure, biomesoplenty, biomeswevegone, everycomp;

    private CompatMods() {
    }

    /**
     * Calling it again asks the platform again and overwrites every flag.
     */
    public static void init() {
        cobblemon = Services.PLATFORM.isModLoaded(COBBLEMON_ID);
        cobblesafari = Services.PLATFORM.isModLoaded(COBBLESAFARI_ID);
        accessories = Services.PLATFORM.isModLoaded(ACCESSORIES_ID);
        exposure = Services.PLATFORM.isModLoaded(EXPOSURE_ID);
        biomesoplenty = Services.PLATFORM.isModLoaded(BIOMESOPLENTY_ID);
        biomeswevegone = Services.PLATFORM.isModLoaded(BIOMESWEVEGONE_ID);
        everycomp = Services.PLATFORM.isModLoaded(EVERYCOMP_ID);
    }

    public static boolean isCobblemonLoaded() {
        return cobblemon;
    }

    public static boolean isCobbleSafariLoaded() {
        return cobblesafari;
    }

    public static boolean isAccessoriesLoaded() {
        return accessories;
    }

    public static boolean isExposureLoaded() {
        return exposure;
    }

    public static boolean isBiomesOPlentyLoaded() {
        return biomesoplenty;
    }

    public static boolean isBiomesWeveGoneLoaded() {
        return biomeswevegone;
    }

    public static boolean isEveryCompLoaded() {
        return everycomp;
    }

    /**
     * Accepts only the seven id constants above: any other id, including a misspelled one, throws
     * instead of returning false, and a null id throws NullPointerException from the string
     * switch.
     */
    public static boolean isLoaded(String modId) {
        return switch (modId) {
            case COBBLEMON_ID -> cobblemon;
            case COBBLESAFARI_ID -> cobblesafari;
            case ACCESSORIES_ID -> accessories;
            case EXPOSURE_ID -> exposure;
            case BIOMESOPLENTY_ID -> biomesoplenty;
            case BIOMESWEVEGONE_ID -> biomeswevegone;
            case EVERYCOMP_ID -> everycomp;
            default -> throw new IllegalArgumentException("Not an optional mod of Badge It !: " + modId);
        };
    }

    /**
     * Ids come out in the fixed order of the checks below, not in load order; for example, with
     * only cobblemon and exposure loaded the result is "cobblemon, exposure", and with none loaded
     * it is "none (standalone)".
     */
    public static String describeDetected() {
        List<String> detected = new ArrayList<>();
        if (cobblemon) detected.add(COBBLEMON_ID);
        if (cobblesafari) detected.add(COBBLESAFARI_ID);
        if (accessories) detected.add(ACCESSORIES_ID);
        if (exposure) detected.add(EXPOSURE_ID);
        if (biomesoplenty) detected.add(BIOMESOPLENTY_ID);
        if (biomeswevegone) detected.add(BIOMESWEVEGONE_ID);
        if (everycomp) detected.add(EVERYCOMP_ID);
        return detected.isEmpty() ? "none (standalone)" : String.join(", ", detected);
    }
}
