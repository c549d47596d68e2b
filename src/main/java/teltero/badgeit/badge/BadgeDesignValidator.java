/*
 * Checks a built look against the registry and returns the first problem as a message, or empty
 * when it passes. Every check returns at once, so their order decides which reason a look with
 * several faults reports. The main pick is checked first, then each sub-part in list order, with
 * both sharing the colour and material helpers below. The cost calculation runs only after every
 * structural check has passed.
 */
package teltero.badgeit.badge;

import java.util.HashSet;
import java.util.List;
import java.util.Optional;
import java.util.Set;

import teltero.badgeit.badge.cost.BadgeCostCalculator;
import teltero.badgeit.badge.cost.StyleCosts;
import teltero.badgeit.badge.registry.BadgeRegistry;
import teltero.badgeit.badge.registry.MainPartDefinition;
import teltero.badgeit.badge.registry.MaterialDefinition;
import teltero.badgeit.badge.registry.MaterialType;
import teltero.badgeit.badge.registry.SubPartDefinition;

import net.minecraft.resources.ResourceLocation;

/**
 * Decides whether an arbitrary look is representable: the main part must exist and be reachable;
 * every sub-part must exist, be reachable, and apply to this main part; no two may share a layer;
 * and every choice must stay inside the ranges its definition declared.
 *
 * <p>The 64-kind material cap is checked here too, computed with no style applied.
 */
public final class BadgeDesignValidator {

    private BadgeDesignValidator() {
    }

    /**
     * Whether this look can be produced, and the reason if not.
     *
     * <p>{@code creative} decides whether creative-only parts validate.
     *
     * <p>Materials are only checked to exist and be of the right type.
     */
    public static Optional<String> validate(BadgeLook look, BadgeRegistry registry, boolean creative) {
        // Unknown ids become null so the check can return a message rather than throw.
        MainPartDefinition main = registry.mainPart(look.main().part()).orElse(null);
        if (main == null) {
            return Optional.of("unknown main part " + look.main().part());
        }
        if (main.creativeOnly() && !creative) {
            return Optional.of("creative-only main part " + main.id());
        }
        // Variants count from 1. With variants() of 3, the values 1 to 3 pass, while 0 and 4 fail.
        if (look.main().variant() < 1 || look.main().variant() > main.variants()) {
            return Optional.of("main variant " + look.main().variant() + " out of range for " + main.id());
        }
        if (!main.type().equals(look.type())) {
            return Optional.of("type " + look.type() + " does not match main part " + main.id());
        }
        // The main pick's material must always be a registered metal, whatever tinting the part
        // declares.
        Optional<String> mainMaterial = checkMaterial(look.main().material(), MaterialType.METAL, registry);
        if (mainMaterial.isPresent()) {
            return mainMaterial;
        }

        // Holds the layers taken by earlier sub-parts. Because add returns false on a repeat, two
        // different parts on one layer fail.
        Set<Integer> layers = new HashSet<>();
        for (SubPartPick pick : look.subparts()) {
            SubPartDefinition part = registry.subPart(pick.part()).orElse(null);
            if (part == null) {
                return Optional.of("unknown sub-part " + pick.part());
            }
            // This runs before the creative-only check, so a part that fails both reports the
            // mismatch.
            if (!part.appliesTo(main)) {
                return Optional.of(part.id() + " does not apply to " + main.id());
            }
            if (part.creativeOnly() && !creative) {
                return Optional.of("creative-only sub-part " + part.id());
            }
            if (!layers.add(part.layer())) {
                return Optional.of("two sub-parts on layer " + part.layer());
            }
            if (pick.variant() < 1 || pick.variant() > part.variants()) {
                return Optional.of("variant " + pick.variant() + " out of range for " + part.id());
            }

            // The label goes into messages, so a failure reads like "<id> tint must be coloured".
            Optional<String> tint = checkColour(pick.tint(), part.tinting(), registry, part.id() + " tint");
            if (tint.isPresent()) {
                return tint;
            }

            if (pick.accent().isPresent()) {
                int accent = pick.accent().get();
                // The accent range depends on the chosen variant, and the variant was
                // range-checked just above, so accentCount is asked only about a valid variant.
                if (accent < 1 || accent > part.accentCount(pick.variant())) {
                    return Optional.of("accent " + accent + " out of range for "
                            + part.id() + " variant " + pick.variant());
                }
                // Once an accent is present, its tint is read without a presence check and judged
                // against the part's effective accent tinting, not its main tinting.
                Optional<String> accentTint = checkColour(pick.accentTint().orElseThrow(),
                        part.effectiveAccentTinting(), registry, part.id() + " accent tint");
                if (accentTint.isPresent()) {
                    return accentTint;
                }
            }
        }

        // The cost uses no style, so rarity and glint cannot push a look over the cap. An empty
        // result from compute is itself a failure.
        return BadgeCostCalculator.compute(look, BadgeStyle.NONE, StyleCosts.NONE, registry)
                .map(cost -> cost.overCap()
                        ? Optional.<String>of("more than 64 kinds of material")
                        : Optional.<String>empty())
                .orElse(Optional.of("cost cannot be computed"));
    }

    private static Optional<String> checkColour(ColourSpec spec, List<TintMethod> tinting,
            BadgeRegistry registry, String what) {
        // Leaving a region uncoloured is allowed only when the part lists no tint methods at all.
        if (spec.method() == TintMethod.NONE) {
            return tinting.isEmpty() ? Optional.empty()
                    : Optional.of(what + " must be coloured");
        }
        if (!tinting.contains(spec.method())) {
            return Optional.of(what + " does not allow " + spec.method().getSerializedName());
        }
        // Material methods need a material of the matching type: GEM needs a gem and the other
        // material method needs a metal. The material is read without a presence check.
        if (spec.method().usesMaterial()) {
            MaterialType needed = spec.method() == TintMethod.GEM ? MaterialType.GEM : MaterialType.METAL;
            return checkMaterial(spec.material().orElseThrow(), needed, registry);
        }
        // A dye value must fit in 24 bits. For example, 0xFF8800 passes, while 0x1000000, or any
        // negative value, has higher bits set and fails.
        if (spec.method() == TintMethod.DYE && (spec.rgb().orElseThrow() & ~0xFFFFFF) != 0) {
            return Optional.of(what + " rgb out of range");
        }
        return Optional.empty();
    }

    /**
     * Used for both the main material and material tints. An unknown id is reported before a wrong
     * type.
     */
    private static Optional<String> checkMaterial(ResourceLocation material, MaterialType type, BadgeRegistry registry) {
        MaterialDefinition definition = registry.material(material).orElse(null);
        if (definition == null) {
            return Optional.of("unknown material " + material);
        }
        if (definition.type() != type) {
            return Optional.of("material " + material + " is not a " + type.getSerializedName());
        }
        return Optional.empty();
    }
}
