package teltero.badgeit.badge;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import teltero.badgeit.badge.registry.BadgeRegistry;
import teltero.badgeit.badge.registry.MainPartDefinition;
import teltero.badgeit.badge.registry.MaterialDefinition;
import teltero.badgeit.badge.registry.MaterialType;
import teltero.badgeit.badge.registry.SubPartDefinition;

import net.minecraft.util.RandomSource;

/**
 * Draws a random {@link BadgeLook} from the registry's catalogue, picking uniformly among the parts
 * that are not creative-only.
 */
public final class BadgeDesignRandomizer {

    private BadgeDesignRandomizer() {
    }

    /**
     * Draw a look, or empty when the catalogue cannot field one — no main part outside
     * {@link MainPartDefinition#creativeOnly}, or no metal for its base.
     */
    public static Optional<BadgeLook> random(BadgeRegistry registry, RandomSource random) {
        // Creative-only main parts are never drawn, so a drawn look also passes the validator when
        // creative is false.
        List<MainPartDefinition> mains = registry.mainParts().values().stream()
                .filter(main -> !main.creativeOnly())
                .toList();
        List<MaterialDefinition> metals = registry.materialsOfType(MaterialType.METAL);
        if (mains.isEmpty() || metals.isEmpty()) {
            return Optional.empty();
        }

        MainPartDefinition main = pick(mains, random);
        // Variants are 1-based: nextInt(n) gives 0..n-1, so with 3 variants the pick is 1, 2 or 3.
        MainPick mainPick = new MainPick(main.id(),
                1 + random.nextInt(main.variants()),
                pick(metals, random).id());

        List<SubPartPick> subparts = new ArrayList<>();
        for (List<SubPartDefinition> slot : registry.slotsFor(main).values()) {
            // A slot whose parts are all creative-only is skipped; otherwise it is filled half the time.
            List<SubPartDefinition> parts = slot.stream().filter(part -> !part.creativeOnly()).toList();
            // Each slot adds at most one sub-part, and a usable slot is left empty half the time.
            if (parts.isEmpty() || random.nextBoolean()) {
                continue;
            }

            SubPartDefinition part = pick(parts, random);
            int variant = 1 + random.nextInt(part.variants());
            ColourSpec colour = randomColour(part.tinting(), registry, random);

            int accents = part.accentCount(variant);
            // An accent is only possible when the chosen variant has any. It is then added half
            // the time, with a 1-based index like variants.
            if (accents > 0 && random.nextBoolean()) {
                subparts.add(SubPartPick.withAccent(part.id(), variant, colour,
                        1 + random.nextInt(accents),
                        randomColour(part.effectiveAccentTinting(), registry, random)));
            } else {
                subparts.add(SubPartPick.plain(part.id(), variant, colour));
            }
        }

        return Optional.of(new BadgeLook(main.type(), mainPick, subparts));
    }

    /**
     * A colour the part will accept. Methods the catalogue has no material for are left out, and when
     * no method is usable the colour is NONE.
     */
    private static ColourSpec randomColour(List<TintMethod> tinting, BadgeRegistry registry, RandomSource random) {
        // DYE needs no material, so it is always kept. Any other method is kept only when the
        // catalogue has a material of its mapped type.
        List<TintMethod> usable = tinting.stream()
                .filter(method -> method == TintMethod.DYE
                        || !registry.materialsOfType(materialType(method)).isEmpty())
                .toList();
        if (usable.isEmpty()) {
            return ColourSpec.none();
        }

        return switch (pick(usable, random)) {
            case NONE -> ColourSpec.none();
            // The bound 0x1000000 yields any 24-bit colour from 0x000000 to 0xFFFFFF, which is
            // exactly the range the validator accepts.
            case DYE -> ColourSpec.dye(random.nextInt(0x1000000));
            case METAL -> ColourSpec.metal(pick(registry.materialsOfType(MaterialType.METAL), random).id());
            case GEM -> ColourSpec.gem(pick(registry.materialsOfType(MaterialType.GEM), random).id());
        };
    }

    /**
     * Only GEM maps to gem materials; every other method maps to METAL.
     */
    private static MaterialType materialType(TintMethod method) {
        return method == TintMethod.GEM ? MaterialType.GEM : MaterialType.METAL;
    }

    private static <T> T pick(List<T> options, RandomSource random) {
        return options.get(random.nextInt(options.size()));
    }
}
