package teltero.badgeit.block.forge;

import java.util.List;
import java.util.Optional;

import teltero.badgeit.badge.BadgeDesign;
import teltero.badgeit.badge.cost.BadgeCost;
import teltero.badgeit.badge.cost.BadgeCostCalculator;
import teltero.badgeit.badge.db.BadgeDesignDatabase;
import teltero.badgeit.badge.registry.BadgeRegistries;
import teltero.badgeit.init.ModDataComponents;
import teltero.badgeit.init.ModItems;

import net.minecraft.server.MinecraftServer;
import net.minecraft.world.item.ItemStack;

/**
 * What the forge can do with the blueprint it holds: its status, the cost of the design's look and style as computed
 * by {@link BadgeCostCalculator}, the design itself, and how many badges of a limited edition remain.
 *
 * <ul>
 *   <li>each kind the cost names takes a slot in the strip, from {@link BadgeCost#kinds()};</li>
 *   <li>any stack of the right item fits the slot of its kind.</li>
 * </ul>
 *
 * <p>The server computes the plan with {@link #compute}; a client rebuilds one with {@link #client} from the status and
 * {@link #remaining} the server synced.
 */
public record BadgeForgePlan(
        ForgeStatus status,
        Optional<BadgeCost> cost,
        Optional<BadgeDesign> blueprint,
        int remaining
) {
    /** The {@link #remaining} of a design without an edition limit. */
    public static final int UNLIMITED = -1;

    /**
     * Values are wire protocol — they are set into a container slot by ordinal.
     */
    public enum ForgeStatus {
        /** The forge holds no blueprint carrying a design. */
        EMPTY,
        /** The design can be pressed. */
        OK,
        /** The blueprint names a design the server has never stored. */
        UNKNOWN_DESIGN,
        /** The design could not be costed, because it uses parts this server does not have loaded. */
        UNLOADED_PARTS,
        /** The design's cost is over the cap. */
        OVER_CAP,
        /** The design has no edition slot left. */
        SOLD_OUT;

        public static ForgeStatus byOrdinal(int ordinal) {
            var values = values();
            // Data slots start at 0, which is EMPTY. The enum order is what travels over the wire,
            // so reordering or inserting constants changes how received values are read.
            return ordinal >= 0 && ordinal < values.length ? values[ordinal] : EMPTY;
        }
    }

    public static final BadgeForgePlan EMPTY = new BadgeForgePlan(ForgeStatus.EMPTY, Optional.empty(), Optional.empty(), UNLIMITED);

    /** Which kind seats which slot, in column order — empty while there is no cost. */
    public List<ItemStack> kinds() {
        // With no cost there are no kinds, so no strip slot is active or accepts anything.
        return cost.map(BadgeCost::kinds).orElse(List.of());
    }

    public boolean isLimited() {
        return remaining != UNLIMITED;
    }

    /** Whether {@code stack} is the same item as the kind occupying {@code kind}'s slot. */
    public boolean acceptsInGrid(int kind, ItemStack stack) {
        var kinds = kinds();
        // A kind past the end of the list accepts nothing. isSameItem ignores count and
        // components.
        return kind < kinds.size() && ItemStack.isSameItem(stack, kinds.get(kind));
    }

    /** The design a blueprint carries, if it carries one. */
    public static Optional<BadgeDesign> designOf(ItemStack stack) {
        // A design on any item other than a blueprint is ignored.
        return stack.is(ModItems.BLUEPRINT)
                ? Optional.ofNullable(stack.get(ModDataComponents.BADGE_DESIGN))
                : Optional.empty();
    }

    /**
     * Plans the forge from the blueprint's design and the server's design database.
     *
     * <p>It takes the stack rather than the design because a blueprint whose design differs from the stored one is
     * rewritten to the stored form.
     */
    public static BadgeForgePlan compute(MinecraftServer server, ItemStack blueprint) {
        var design = designOf(blueprint).orElse(null);
        if (design == null) {
            return EMPTY;
        }

        var record = BadgeDesignDatabase.get(server).find(design.designId()).orElse(null);
        if (record == null) {
            // The design is kept but there is no cost, so the strip stays closed.
            return new BadgeForgePlan(ForgeStatus.UNKNOWN_DESIGN, Optional.empty(), Optional.of(design), UNLIMITED);
        }

        // A blueprint that differs from the stored design is brought in line with it.
        var canonical = BadgeDesign.blueprintOf(record);
        if (!canonical.equals(design)) {
            // This changes the caller's stack in place. BadgeForgeBlockEntity.plan detects it and
            // sends the change out.
            blueprint.set(ModDataComponents.BADGE_DESIGN, canonical);
            design = canonical;
        }

        // The cost is taken from the stored record, not from the blueprint as it arrived.
        var cost = BadgeCostCalculator.compute(
                record.look(),
                record.style(),
                teltero.badgeit.badge.cost.StyleCosts.fromConfig(),
                BadgeRegistries.server()
        );

        // For example, an edition of 10 with 4 minted leaves 6.
        int remaining = record.editionSize().map(size -> size - record.mintedCount()).orElse(UNLIMITED);

        // The first failing check decides the status.
        ForgeStatus status;
        // The checks run in order: unloaded parts are reported before being over the cap, and that
        // before being sold out.
        if (cost.isEmpty()) {
            status = ForgeStatus.UNLOADED_PARTS;
        } else if (cost.get().overCap()) {
            status = ForgeStatus.OVER_CAP;
        } else if (!record.hasSlotLeft()) {
            status = ForgeStatus.SOLD_OUT;
        } else {
            status = ForgeStatus.OK;
        }

        return new BadgeForgePlan(status, cost, Optional.of(design), remaining);
    }

    /**
     * What a client draws with, given only what the container machinery can carry: the blueprint it is holding and the
     * status and "remaining" the server synced. The cost is recomputed locally against the client's own registry.
     *
     * <p>The status is read from the server's data slots rather than recomputed, because only the server holds the
     * design database that decides between {@link ForgeStatus#SOLD_OUT SOLD_OUT} and {@code OK}.
     */
    public static BadgeForgePlan client(ItemStack blueprint, ForgeStatus status, int remaining) {
        // The cost is computed from the blueprint as synced, which the server has already brought
        // in line with the stored design.
        return designOf(blueprint)
                .map(design -> new BadgeForgePlan(
                        status,
                        BadgeCostCalculator.compute(design.look(), design.style(), BadgeRegistries.clientStyleCosts(), BadgeRegistries.client()),
                        Optional.of(design),
                        remaining
                ))
                .orElse(EMPTY);
    }
}
