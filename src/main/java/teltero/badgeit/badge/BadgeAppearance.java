package teltero.badgeit.badge;

import net.minecraft.resources.ResourceLocation;

/**
 * The visual recipe of a badge — either an open {@link BadgeLook built look} or a fixed
 * {@link Fixed appearance}.
 *
 * <ul>
 *   <li>{@link BadgeLook} — a component-built badge: main part and sub-parts, each with its colour.</li>
 *   <li>{@link Fixed} — a complete, pre-made look drawn whole from one texture, with a back colour.</li>
 * </ul>
 */
public sealed interface BadgeAppearance permits BadgeLook, BadgeAppearance.Fixed {

    /** A complete, pre-made appearance drawn from a single texture. */
    record Fixed(ResourceLocation texture, int backRgb) implements BadgeAppearance {
    }
}
