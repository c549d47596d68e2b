package teltero.badgeit.badge.registry;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.Optional;

import teltero.badgeit.badge.BadgeAppearance;
import teltero.badgeit.badge.BadgeLook;

import net.minecraft.resources.ResourceLocation;

/**
 * How a data-driven badge is drawn. Exactly one of the two ways has to be present; the codec
 * below rejects a file that names both or neither.
 *
 * <ul>
 *   <li>{@code look} — built from the registered parts.</li>
 *   <li>{@code texture} — a single fixed drawing.</li>
 * </ul>
 */
public record DataBadgeAppearance(Optional<BadgeLook> look, Optional<ResourceLocation> texture, int backRgb) {

    /**
     * Used when the file has no back_colour.
     */
    public static final int DEFAULT_BACK_RGB = 0x6E6E6E;

    private static final Codec<DataBadgeAppearance> RAW_CODEC = RecordCodecBuilder.create(instance -> instance.group(
            BadgeLook.CODEC.optionalFieldOf("look").forGetter(DataBadgeAppearance::look),
            ResourceLocation.CODEC.optionalFieldOf("texture").forGetter(DataBadgeAppearance::texture),
            RgbCodec.CODEC.optionalFieldOf("back_colour", DEFAULT_BACK_RGB).forGetter(DataBadgeAppearance::backRgb)
    ).apply(instance, DataBadgeAppearance::new));

    /**
     * This passes only when one of the two is present, so both missing and both given are
     * rejected.
     */
    public static final Codec<DataBadgeAppearance> CODEC = RAW_CODEC.validate(appearance ->
            appearance.look().isPresent() != appearance.texture().isPresent()
                    ? DataResult.success(appearance)
                    : DataResult.error(() -> "'appearance' needs exactly one of 'look' or 'texture'"));

    public Optional<ResourceLocation> textureId() {
        // mypack:star becomes mypack:textures/badgeit/badges/star.png, the id the reload listener
        // gives to the file at badgeit/textures/badges/star.png.
        return texture.map(id -> ResourceLocation.fromNamespaceAndPath(id.getNamespace(),
                "textures/badgeit/badges/" + id.getPath() + ".png"));
    }

    /** The look if present, otherwise a fixed face from the texture. */
    public BadgeAppearance toAppearance() {
        // For values from CODEC the texture is present whenever look is absent, so orElseThrow
        // does not throw.
        return look.<BadgeAppearance>map(l -> l)
                .orElseGet(() -> new BadgeAppearance.Fixed(textureId().orElseThrow(), backRgb));
    }
}
