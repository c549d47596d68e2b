package teltero.badgeit.badge;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import io.netty.buffer.ByteBuf;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.world.item.Rarity;

/**
 * The style of a badge: its rarity and whether it has the enchanted glint.
 */
public record BadgeStyle(Rarity rarity, boolean glint) {

    /** Nothing chosen: common rarity, no glint. */
    public static final BadgeStyle NONE = new BadgeStyle(Rarity.COMMON, false);

    /**
     * Both fields default to NONE's values, so an empty object decodes to NONE.
     */
    public static final Codec<BadgeStyle> CODEC = RecordCodecBuilder.create(i -> i.group(
            Rarity.CODEC.optionalFieldOf("rarity", Rarity.COMMON).forGetter(BadgeStyle::rarity),
            Codec.BOOL.optionalFieldOf("glint", false).forGetter(BadgeStyle::glint)
    ).apply(i, BadgeStyle::new));

    public static final StreamCodec<ByteBuf, BadgeStyle> STREAM_CODEC = StreamCodec.composite(
            Rarity.STREAM_CODEC, BadgeStyle::rarity,
            ByteBufCodecs.BOOL, BadgeStyle::glint,
            BadgeStyle::new
    );

    /** Whether nothing is chosen at all. */
    public boolean isNone() {
        // True exactly when BadgeStacks.stamp would write nothing.
        return rarity == Rarity.COMMON && !glint;
    }

    public BadgeStyle withRarity(Rarity rarity) {
        return new BadgeStyle(rarity, glint);
    }

    public BadgeStyle withGlint(boolean glint) {
        return new BadgeStyle(rarity, glint);
    }

    /**
     * The translation key for a rarity's name.
     */
    public static String rarityKey(Rarity rarity) {
        // For example, Rarity.RARE gives "badgeit.rarity.rare".
        return "badgeit.rarity." + rarity.getSerializedName();
    }
}
