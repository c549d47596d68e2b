package teltero.badgeit.badge.registry;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import teltero.badgeit.BadgeIt;
import teltero.badgeit.badge.BadgeLook;
import teltero.badgeit.badge.ColourSpec;
import teltero.badgeit.badge.SubPartPick;

import net.minecraft.resources.ResourceLocation;

/**
 * Turns a {@link BadgeLook} back into drawable, ordered layers using one registry snapshot.
 */
public final class BadgeLayerResolver {

    /** One thing to paint: which sprite, how to colour it, and whether it is the main part. */
    public record ResolvedLayer(ResourceLocation texture, ColourSpec colour, boolean mainPart) { }

    /** Unknown ids warn only once so the log is not flooded. */
    private static final Set<ResourceLocation> WARNED = Collections.synchronizedSet(new HashSet<>());

    /**
     * Static helpers only.
     */
    private BadgeLayerResolver() { }

    /** Draw order: `layer < 0` subparts (below), main, `layer >= 0` subparts (above). */
    public static List<ResolvedLayer> resolve(BadgeLook look, BadgeRegistry registry) {
        List<ResolvedLayer> below = new ArrayList<>();
        List<ResolvedLayer> above = new ArrayList<>();
        List<SubPartPick> picks = new ArrayList<>(look.subparts());
        // The sort is stable, so sub-parts on the same layer keep their pick order. Unknown parts
        // sort as layer 0 and are then skipped.
        picks.sort((a, b) -> Integer.compare(layerOf(a, registry), layerOf(b, registry)));

        for (SubPartPick pick : picks) {
            SubPartDefinition sub = registry.subPart(pick.part()).orElse(null);
            if (sub == null) {
                warnOnce(pick.part(), "sub-part");
                continue;
            }
            // Layer 0 draws above the main part: layers -2 and -1 go below, 0 and 3 above.
            List<ResolvedLayer> target = sub.layer() < 0 ? below : above;
            target.add(new ResolvedLayer(sub.texture(pick.variant()), pick.tint(), false));
            // An accent is drawn only when both accent and tint are set, directly above its own
            // sub-part.
            if (pick.accent().isPresent() && pick.accentTint().isPresent()) {
                target.add(new ResolvedLayer(
                        sub.accentTexture(pick.variant(), pick.accent().get()),
                        pick.accentTint().get(), false));
            }
        }

        List<ResolvedLayer> layers = new ArrayList<>(below);
        MainPartDefinition main = registry.mainPart(look.main().part()).orElse(null);
        // A missing main part drops only its own layer; the sub-parts are still drawn.
        if (main == null) {
            warnOnce(look.main().part(), "main part");
        } else {
            layers.add(new ResolvedLayer(main.texture(look.main().variant()),
                    ColourSpec.metal(look.main().material()), true));
        }
        layers.addAll(above);
        return layers;
    }

    private static int layerOf(SubPartPick pick, BadgeRegistry registry) {
        return registry.subPart(pick.part()).map(SubPartDefinition::layer).orElse(0);
    }

    public static void warnOnce(ResourceLocation id, String kind) {
        // Warns once per id, whatever the kind, since the set holds ids alone.
        if (WARNED.add(id)) {
            BadgeIt.LOGGER.warn("Badge references unknown {} {} - layer skipped", kind, id);
        }
    }

    /** Forgets which ids have already been warned about. */
    public static void resetWarnings() {
        // After clearing, the next unknown id warns again.
        WARNED.clear();
    }
}
