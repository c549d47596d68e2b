package teltero.badgeit.badge;

import java.util.Optional;

import teltero.badgeit.badge.db.BadgeDesignDatabase;
import teltero.badgeit.badge.db.DesignRecord;
import teltero.badgeit.badge.registry.BadgeRegistries;
import teltero.badgeit.init.ModDataComponents;
import teltero.badgeit.init.ModItems;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;

/** Mints copies of existing badges. */
public final class BadgeMinter {

    private BadgeMinter() {
    }

    /**
     * Mint a copy of the given badge for {@code creator}, or empty when the stack is not a badge, has
     * no design, its data badge is unknown, or its design has no record or no slot left.
     *
     * <p>Data badges are minted fresh from their definition; samples are copied as they are.
     */
    public static Optional<ItemStack> mintCopy(MinecraftServer server, ItemStack original, ServerPlayer creator) {
        if (!original.is(ModItems.BADGE)) {
            return Optional.empty();
        }

        DataBadge data = original.get(ModDataComponents.DATA_BADGE);
        if (data != null) {
            // Data badges bypass the design database. An unknown id gives empty; otherwise the
            // result is the single stack minted fresh.
            return BadgeRegistries.server().dataBadge(data.id())
                    .map(definition -> DataBadgeMinter.mint(server, definition, 1).get(0));
        }

        BadgeDesign design = original.get(ModDataComponents.BADGE_DESIGN);
        if (design == null) {
            return Optional.empty();
        }
        // A sample is not tracked in the database, so its copy is just the same stack.
        if (design.sample()) {
            return Optional.of(original.copyWithCount(1));
        }

        BadgeDesignDatabase database = BadgeDesignDatabase.get(server);
        // A design with no record and one with no slot left both give empty.
        DesignRecord record = database.find(design.designId())
                .filter(DesignRecord::hasSlotLeft)
                .orElse(null);
        if (record == null) {
            return Optional.empty();
        }

        // The record returned by mint is used from here on, so the edition number comes from its
        // mintedCount, not the one found above.
        DesignRecord minted = database.mint(record, creator.getUUID());
        // Only limited designs get an edition number; copies of unlimited designs carry none.
        Optional<Integer> number = minted.editionSize().map(size -> minted.mintedCount());
        return Optional.of(BadgeStacks.badge(BadgeDesign.badgeOf(minted, PlayerRef.of(creator), number)));
    }
}
