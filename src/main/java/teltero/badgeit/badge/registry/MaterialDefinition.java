/*
 * Describes one badge material decoded from data: its kind, its item id, a color palette decoded
 * by RgbCodec into integers, an optional sub-palette and an optional name. The sub-palette
 * accessor and the display name fill in defaults when the optional fields are absent.
 */
package teltero.badgeit.badge.registry;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.List;
import java.util.Optional;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

public record MaterialDefinition(
        ResourceLocation id,
        MaterialType type,
        ResourceLocation item,
        List<Integer> palette,
        Optional<List<Integer>> subPalette,
        Optional<String> name
) {
    /**
     * palette is required, while sub_palette and name may be left out.
     */
    public static final Codec<MaterialDefinition> CODEC = RecordCodecBuilder.create(instance -> instance.group(
            ResourceLocation.CODEC.fieldOf("id").forGetter(MaterialDefinition::id),
            MaterialType.CODEC.fieldOf("type").forGetter(MaterialDefinition::type),
            ResourceLocation.CODEC.fieldOf("item").forGetter(MaterialDefinition::item),
            RgbCodec.CODEC.listOf().fieldOf("palette").forGetter(MaterialDefinition::palette),
            RgbCodec.CODEC.listOf().optionalFieldOf("sub_palette").forGetter(MaterialDefinition::subPalette),
            Codec.STRING.optionalFieldOf("name").forGetter(MaterialDefinition::name)
    ).apply(instance, MaterialDefinition::new));

    public List<Integer> effectiveSubPalette() {
        // Without a sub_palette, the first four palette entries are used as a view of palette.
        // This needs at least four palette entries, or subList throws IndexOutOfBoundsException.
        return subPalette.orElseGet(() -> palette.subList(0, 4));
    }

    public Component displayName() {
        return Component.translatableWithFallback(
                "badgeit.material." + id.getNamespace() + "." + id.getPath(),
                name.filter(s -> !s.isBlank()).orElse(null));
    }
}
