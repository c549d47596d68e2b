/*
 * Describes a badge's main part choice as a part id, a variant number and a material id, with a
 * Codec for saved data and a StreamCodec for network transfer.
 */
package teltero.badgeit.badge;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import io.netty.buffer.ByteBuf;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.resources.ResourceLocation;

/** The main part pick. */
public record MainPick(ResourceLocation part, int variant, ResourceLocation material) {

    /**
     * All three keys are required, and a variant below 1 makes decoding fail.
     */
    public static final Codec<MainPick> CODEC = RecordCodecBuilder.create(instance -> instance.group(
            ResourceLocation.CODEC.fieldOf("part").forGetter(MainPick::part),
            Codec.intRange(1, Integer.MAX_VALUE).fieldOf("variant").forGetter(MainPick::variant),
            ResourceLocation.CODEC.fieldOf("material").forGetter(MainPick::material)
    ).apply(instance, MainPick::new));

    /**
     * Fields are written and read in this order: part, then variant, then material. The variant
     * goes as a VAR_INT without the at-least-1 range check that CODEC applies.
     */
    public static final StreamCodec<ByteBuf, MainPick> STREAM_CODEC = StreamCodec.composite(
            ResourceLocation.STREAM_CODEC, MainPick::part,
            ByteBufCodecs.VAR_INT, MainPick::variant,
            ResourceLocation.STREAM_CODEC, MainPick::material,
            MainPick::new
    );
}
