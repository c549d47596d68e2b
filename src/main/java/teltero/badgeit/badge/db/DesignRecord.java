/*
 * Immutable value for one design, with a codec used to save it inside the design table. Changes
 * always produce a new record: fresh, redesigned and minted each keep the id, designer and
 * creation time. minted raises the count and adds the minter to the creator list at most once,
 * while isLimited and hasSlotLeft compare the count with the optional edition size.
 */
package teltero.badgeit.badge.db;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.UUID;

import teltero.badgeit.badge.BadgeLook;
import teltero.badgeit.badge.BadgeStyle;
import teltero.badgeit.badge.PlayerRef;

import net.minecraft.core.UUIDUtil;

/**
 * One registered badge design: its look, designer, optional edition size, how often it was
 * minted and the players who minted it.
 */
public record DesignRecord(UUID designId, BadgeLook look, PlayerRef designer, long createdAt, int mintedCount,
                           Optional<Integer> editionSize, List<UUID> creators, BadgeStyle style) {

    /**
     * minted_count, creators and style fall back to 0, an empty list and BadgeStyle.NONE when
     * absent, so entries lacking them still decode. edition_size, when present, must be at least
     * 1.
     */
    public static final Codec<DesignRecord> CODEC = RecordCodecBuilder.create(instance -> instance.group(
            UUIDUtil.CODEC.fieldOf("design_id").forGetter(DesignRecord::designId),
            BadgeLook.CODEC.fieldOf("look").forGetter(DesignRecord::look),
            PlayerRef.CODEC.fieldOf("designer").forGetter(DesignRecord::designer),
            Codec.LONG.fieldOf("created_at").forGetter(DesignRecord::createdAt),
            Codec.INT.optionalFieldOf("minted_count", 0).forGetter(DesignRecord::mintedCount),
            Codec.intRange(1, Integer.MAX_VALUE).optionalFieldOf("edition_size").forGetter(DesignRecord::editionSize),
            UUIDUtil.CODEC.listOf().optionalFieldOf("creators", List.of()).forGetter(DesignRecord::creators),
            BadgeStyle.CODEC.optionalFieldOf("style", BadgeStyle.NONE).forGetter(DesignRecord::style)
    ).apply(instance, DesignRecord::new));

    /** A design with no mints yet. */
    public static DesignRecord fresh(UUID designId, BadgeLook look, PlayerRef designer, long createdAt,
                                     Optional<Integer> editionSize, BadgeStyle style) {
        return new DesignRecord(designId, look, designer, createdAt, 0, editionSize, List.of(), style);
    }

    public boolean isLimited() {
        return editionSize.isPresent();
    }

    public boolean hasSlotLeft() {
        // An unlimited design always has room. With size 10, a count of 9 gives true and a count
        // of 10 gives false.
        return editionSize.map(size -> mintedCount < size).orElse(true);
    }

    /** The same design with a new look, edition size and style (redesign). */
    public DesignRecord redesigned(BadgeLook look, Optional<Integer> editionSize, BadgeStyle style) {
        // mintedCount and creators carry over, so a new edition size below the count already
        // minted makes hasSlotLeft false.
        return new DesignRecord(designId, look, designer, createdAt, mintedCount, editionSize, creators, style);
    }

    public DesignRecord minted(UUID creator) {
        // A repeat minter is not appended again, but the count still rises. For example, two mints
        // by the same player give count 2 and one creator.
        List<UUID> updatedCreators = creators.contains(creator) ? creators : copyWith(creator);
        return new DesignRecord(designId, look, designer, createdAt, mintedCount + 1, editionSize, updatedCreators, style);
    }

    public boolean createdBy(UUID player) {
        return creators.contains(player);
    }

    private List<UUID> copyWith(UUID creator) {
        List<UUID> next = new ArrayList<>(creators);
        next.add(creator);
        // List.copyOf returns an unmodifiable list, like the List.of default.
        return List.copyOf(next);
    }
}
