/*
 * Describes one main badge part loaded from data through CODEC, and derives its texture location
 * and its display name from its id. The id's namespace and path drive both derived values, while
 * the other fields are carried as decoded.
 */
package teltero.badgeit.badge.registry;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.Optional;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

public record MainPartDefinition(
        ResourceLocation id,
        ResourceLocation type,
        int variants,
        ResourceLocation defaultMaterial,
        boolean creativeOnly,
        Optional<String> name
) {
    /**
     * Decoding fails when variants is below 1. A missing creative_only reads as false, and a
     * missing name leaves name empty.
     */
    public static final Codec<MainPartDefinition> CODEC = RecordCodecBuilder.create(instance -> instance.group(
            ResourceLocation.CODEC.fieldOf("id").forGetter(MainPartDefinition::id),
            ResourceLocation.CODEC.fieldOf("type").forGetter(MainPartDefinition::type),
            Codec.intRange(1, Integer.MAX_VALUE).fieldOf("variants").forGetter(MainPartDefinition::variants),
            ResourceLocation.CODEC.fieldOf("default_material").forGetter(MainPartDefinition::defaultMaterial),
            Codec.BOOL.optionalFieldOf("creative_only", false).forGetter(MainPartDefinition::creativeOnly),
            Codec.STRING.optionalFieldOf("name").forGetter(MainPartDefinition::name)
    ).apply(instance, MainPartDefinition::new));

    public ResourceLocation texture(int variant) {
        // Keeps the id's namespace and rewrites only its path. For example, id badgeit:star with
        // variant 2 gives badgeit:textures/badgeit/parts/star_2.png. The variant is not checked
        // against variants.
        return id.withPath(path -> "textures/badgeit/parts/" + path + "_" + variant + ".png");
    }

    public Component displayName() {
        return Component.translatableWithFallback(
                "badgeit.part." + id.getNamespace() + "." + id.getPath(),
                name.filter(s -> !s.isBlank()).orElse(null));
    }
}
