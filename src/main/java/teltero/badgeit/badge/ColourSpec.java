/*
 * Describes how one region is coloured. The factories fill exactly the fields each method uses,
 * and the saved-data codec rejects any other combination.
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
 * How one tintable region is coloured. The codec checks that a material is present exactly for
 * material methods and an rgb value exactly for dye.
 */
public record ColourSpec(TintMethod method, Optional<ResourceLocation> material, Optional<Integer> rgb) {

    /**
     * Reads and writes the three fields with no cross-checks. CODEC adds the check on top.
     */
    private static final Codec<ColourSpec> RAW_CODEC = RecordCodecBuilder.create(i -> i.group(
            TintMethod.CODEC.fieldOf("method").forGetter(ColourSpec::method),
            ResourceLocation.CODEC.optionalFieldOf("material").forGetter(ColourSpec::material),
            Codec.INT.optionalFieldOf("rgb").forGetter(ColourSpec::rgb)
    ).apply(i, ColourSpec::new));

    /**
     * validate runs on both decode and encode, so saving a spec that breaks the rule fails as
     * well.
     */
    public static final Codec<ColourSpec> CODEC = RAW_CODEC.validate(ColourSpec::validate);

    public static final StreamCodec<ByteBuf, ColourSpec> STREAM_CODEC = StreamCodec.composite(
            TintMethod.STREAM_CODEC, ColourSpec::method,
            ResourceLocation.STREAM_CODEC.apply(ByteBufCodecs::optional), ColourSpec::material,
            ByteBufCodecs.VAR_INT.apply(ByteBufCodecs::optional), ColourSpec::rgb,
            ColourSpec::new
    );

    /** Uncoloured: no method, no material, no rgb. */
    private static final ColourSpec NONE = new ColourSpec(TintMethod.NONE, Optional.empty(), Optional.empty());

    /**
     * Every call returns the same shared instance.
     */
    public static ColourSpec none() {
        return NONE;
    }

    public static ColourSpec metal(ResourceLocation material) {
        return new ColourSpec(TintMethod.METAL, Optional.of(material), Optional.empty());
    }

    public static ColourSpec gem(ResourceLocation material) {
        return new ColourSpec(TintMethod.GEM, Optional.of(material), Optional.empty());
    }

    public static ColourSpec dye(int rgb) {
        // The value is masked to 24 bits: dye(0xFF123456) stores 0x123456, so a dye built here
        // passes the validator's range check.
        return new ColourSpec(TintMethod.DYE, Optional.empty(), Optional.of(rgb & 0x00FFFFFF));
    }

    private static DataResult<ColourSpec> validate(ColourSpec spec) {
        boolean needsMaterial = spec.method().usesMaterial();
        boolean needsRgb = spec.method() == TintMethod.DYE;
        // The material rule is checked before the rgb rule. A METAL spec with an rgb and no
        // material therefore reports the material: "colour method metal requires a material".
        if (spec.material().isPresent() != needsMaterial) {
            return DataResult.error(() -> "colour method " + spec.method().getSerializedName()
                    + (needsMaterial ? " requires" : " forbids") + " a material");
        }
        if (spec.rgb().isPresent() != needsRgb) {
            return DataResult.error(() -> "colour method " + spec.method().getSerializedName()
                    + (needsRgb ? " requires" : " forbids") + " an rgb value");
        }
        return DataResult.success(spec);
    }
}
