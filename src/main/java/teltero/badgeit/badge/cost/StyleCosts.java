/*
 * Holds the optional items charged for a badge's rarity and glint, built either from a codec or
 * from the mod config. rarityItem maps a Rarity to its slot, and BadgeCostCalculator adds one of
 * that item per badge.
 */
package teltero.badgeit.badge.cost;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.Optional;

import teltero.badgeit.config.BadgeItConfig;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Rarity;

/**
 * The extra items a badge's style costs: one per rarity above common and one for a glint.
 */
public record StyleCosts(Optional<Item> uncommon, Optional<Item> rare, Optional<Item> epic,
						 Optional<Item> glint) {

	/**
	 * Charges nothing for style, with every slot empty.
	 */
	public static final StyleCosts NONE = new StyleCosts(
			Optional.empty(), Optional.empty(), Optional.empty(), Optional.empty());

	/**
	 * Items are named by registry id, so an unknown id fails decoding.
	 */
	private static final Codec<Item> ITEM = BuiltInRegistries.ITEM.byNameCodec();

	public static final Codec<StyleCosts> CODEC = RecordCodecBuilder.create(instance -> instance.group(
			ITEM.optionalFieldOf("uncommon").forGetter(StyleCosts::uncommon),
			ITEM.optionalFieldOf("rare").forGetter(StyleCosts::rare),
			ITEM.optionalFieldOf("epic").forGetter(StyleCosts::epic),
			ITEM.optionalFieldOf("glint").forGetter(StyleCosts::glint)
	).apply(instance, StyleCosts::new));

	/**
	 * Reads each slot from BadgeItConfig at the time of the call.
	 */
	public static StyleCosts fromConfig() {
		return new StyleCosts(
				BadgeItConfig.rarityItem(Rarity.UNCOMMON),
				BadgeItConfig.rarityItem(Rarity.RARE),
				BadgeItConfig.rarityItem(Rarity.EPIC),
				BadgeItConfig.glintItem()
		);
	}

	/**
	 * Common always costs nothing. Each other rarity returns its slot, which may be empty.
	 */
	public Optional<Item> rarityItem(Rarity rarity) {
		return switch (rarity) {
			case COMMON -> Optional.empty();
			case UNCOMMON -> this.uncommon;
			case RARE -> this.rare;
			case EPIC -> this.epic;
		};
	}
}
