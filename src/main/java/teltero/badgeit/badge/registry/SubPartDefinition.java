/*
 * Describes one sub-part decoded from data that can be layered onto main parts. appliesTo decides
 * which MainPartDefinition it fits, using parentMode, parents and exclude. Each numbered variant
 * has a base texture and a per-variant count of accent layers, and accentCount bounds the accent
 * indices passed to accentTexture. Accent tinting falls back to the base tint list.
 */
package teltero.badgeit.badge.registry;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.List;
import java.util.Optional;

import teltero.badgeit.badge.TintMethod;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

public record SubPartDefinition(
        ResourceLocation id,
        int layer,
        int variants,
        Optional<List<Integer>> accents,
        ParentMode parentMode,
        List<ResourceLocation> parents,
        List<ResourceLocation> exclude,
        List<TintMethod> tinting,
        Optional<List<TintMethod>> accentTinting,
        Optional<ResourceLocation> materialCost,
        boolean creativeOnly,
        Optional<String> name
) {
    /**
     * layer takes any integer, and variants must be at least 1. A missing exclude or tinting
     * becomes an empty list, while accents, accent_tinting and material_cost stay optional.
     */
    public static final Codec<SubPartDefinition> CODEC = RecordCodecBuilder.create(instance -> instance.group(
            ResourceLocation.CODEC.fieldOf("id").forGetter(SubPartDefinition::id),
            Codec.INT.fieldOf("layer").forGetter(SubPartDefinition::layer),
            Codec.intRange(1, Integer.MAX_VALUE).fieldOf("variants").forGetter(SubPartDefinition::variants),
            Codec.INT.listOf().optionalFieldOf("accents").forGetter(SubPartDefinition::accents),
            ParentMode.CODEC.fieldOf("parent_mode").forGetter(SubPartDefinition::parentMode),
            ResourceLocation.CODEC.listOf().fieldOf("parents").forGetter(SubPartDefinition::parents),
            ResourceLocation.CODEC.listOf().optionalFieldOf("exclude", List.of()).forGetter(SubPartDefinition::exclude),
            TintMethod.CODEC.listOf().optionalFieldOf("tinting", List.of()).forGetter(SubPartDefinition::tinting),
            TintMethod.CODEC.listOf().optionalFieldOf("accent_tinting").forGetter(SubPartDefinition::accentTinting),
            ResourceLocation.CODEC.optionalFieldOf("material_cost").forGetter(SubPartDefinition::materialCost),
            Codec.BOOL.optionalFieldOf("creative_only", false).forGetter(SubPartDefinition::creativeOnly),
            Codec.STRING.optionalFieldOf("name").forGetter(SubPartDefinition::name)
    ).apply(instance, SubPartDefinition::new));

    public int accentCount(int variant) {
        // Variants are numbered from 1, and accents is indexed by variant minus one. With accents
        // [2, 0, 3], variant 3 gives 3, while variant 0, variant 4 or missing accents give 0.
        if (accents.isEmpty() || variant < 1 || variant > accents.get().size()) {
            return 0;
        }
        return accents.get().get(variant - 1);
    }

    public List<TintMethod> effectiveAccentTinting() {
        // Without accent_tinting, accents use the same tint list as the base layer.
        return accentTinting.orElse(tinting);
    }

    public boolean appliesTo(MainPartDefinition main) {
        // Exclusion is checked first, so a listed main part is rejected even when its type or id
        // is in parents.
        if (exclude.contains(main.id())) {
            return false;
        }
        // TYPE matches against the main part's type, and PART matches against its exact id.
        return switch (parentMode) {
            case TYPE -> parents.contains(main.type());
            case PART -> parents.contains(main.id());
        };
    }

    public ResourceLocation texture(int variant) {
        return id.withPath(path -> "textures/badgeit/subparts/" + path + "_" + variant + ".png");
    }

    public ResourceLocation accentTexture(int variant, int accent) {
        // For example, id badgeit:ribbon with variant 1 and accent 2 gives
        // badgeit:textures/badgeit/subparts/ribbon_1_accent_2.png.
        return id.withPath(path -> "textures/badgeit/subparts/" + path + "_" + variant + "_accent_" + accent + ".png");
    }

    public Component displayName() {
        return Component.translatableWithFallback(
                "badgeit.subpart." + id.getNamespace() + "." + id.getPath(),
                name.filter(s -> !s.isBlank()).orElse(null));
    }
}
