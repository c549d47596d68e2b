package teltero.badgeit.badge;

import java.util.Optional;
import java.util.UUID;

import teltero.badgeit.init.ModDataComponents;
import teltero.badgeit.init.ModItems;

import net.minecraft.world.item.ItemStack;

/**
 * The one place that decides what a badge is <i>the same badge as</i>.
 *
 * <p>A {@link DataBadge} is grouped by its own design id; any other badge by its design's id, unless
 * it is a sample.
 */
public final class BadgeIdentity {

    private BadgeIdentity() {
    }

    /** The design id that groups this stack, or empty when it is not a badge or ungrouped. */
    public static Optional<UUID> designIdOf(ItemStack stack) {
        if (!stack.is(ModItems.BADGE)) {
            return Optional.empty();
        }
        // When a stack carries both components, the data badge component decides the group.
        DataBadge data = stack.get(ModDataComponents.DATA_BADGE);
        if (data != null) {
            return Optional.of(data.designId());
        }
        BadgeDesign design = stack.get(ModDataComponents.BADGE_DESIGN);
        // A stack that has no design, or is a sample, has no group.
        return design == null || design.sample() ? Optional.empty() : Optional.of(design.designId());
    }
}
