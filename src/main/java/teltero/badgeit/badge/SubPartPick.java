/*
 * Records one sub-part choice: a part id, a variant, a base tint, and an optional accent variant
 * with its own tint. A raw record codec reads every field, then a validating wrapper rejects a
 * pick whose accent and accent tint are not both present or both absent. The two factory methods
 * build only shapes that pass that check.
 */
package teltero.badgeit.badge;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import io.netty.buffer.ByteBuf;

import java.util.Optional;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.resources.ResourceLocation;

/**
 * One sub-part pick. {@code accent} and {@code accentTint} exist together or not at all.
 */
public record SubPartPick(ResourceLocation part, int variant, ColourSpec tint,
						  Optional<Integer> accent, Optional<ColourSpec> accentTint) {

	/**
	 * Kept private because it accepts an accent without its tint. Only the validated CODEC below
	 * is exposed.
	 */
	private static final Codec<SubPartPick> RAW_CODEC = RecordCodecBuilder.create(instance -> instance.group(
			ResourceLocation.CODEC.fieldOf("part").forGetter(SubPartPick::part),
			Codec.intRange(1, Integer.MAX_VALUE).fieldOf("variant").forGetter(SubPartPick::variant),
			ColourSpec.CODEC.fieldOf("tint").forGetter(SubPartPick::tint),
			Codec.intRange(1, Integer.MAX_VALUE).optionalFieldOf("accent").forGetter(SubPartPick::accent),
			ColourSpec.CODEC.optionalFieldOf("accent_tint").forGetter(SubPartPick::accentTint)
	).apply(instance, SubPartPick::new));

	/**
	 * Example: accent 2 with no accent_tint fails with this error message, while both absent or
	 * both present passes.
	 */
	public static final Codec<SubPartPick> CODEC = RAW_CODEC.validate(pick ->
			pick.accent().isPresent() == pick.accentTint().isPresent()
					? DataResult.success(pick)
					: DataResult.error(() -> "accent and accent_tint must be given together"));

	/**
	 * Each optional is sent as a presence flag followed by its value. This path does not apply the
	 * accent pairing check or the variant range check that CODEC does.
	 */
	public static final StreamCodec<ByteBuf, SubPartPick> STREAM_CODEC = StreamCodec.composite(
			ResourceLocation.STREAM_CODEC, SubPartPick::part,
			ByteBufCodecs.VAR_INT, SubPartPick::variant,
			ColourSpec.STREAM_CODEC, SubPartPick::tint,
			ByteBufCodecs.VAR_INT.apply(ByteBufCodecs::optional), SubPartPick::accent,
			ColourSpec.STREAM_CODEC.apply(ByteBufCodecs::optional), SubPartPick::accentTint,
			SubPartPick::new
	);

	/**
	 * Builds a pick with neither accent nor accent tint.
	 */
	public static SubPartPick plain(ResourceLocation part, int variant, ColourSpec tint) {
		return new SubPartPick(part, variant, tint, Optional.empty(), Optional.empty());
	}

	/**
	 * Builds a pick with both accent fields set, so the pairing rule holds by construction.
	 */
	public static SubPartPick withAccent(ResourceLocation part, int variant, ColourSpec tint,
										 int accent, ColourSpec accentTint) {
		return new SubPartPick(part, variant, tint, Optional.of(accent), Optional.of(accentTint));
	}
}
