package teltero.badgeit.badge.registry;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.List;
import java.util.Optional;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Rarity;

/**
 * One badge a datapack hands out. It carries no parts of its own: what the wearer sees is
 * {@link #appearance()}.
 */
public record DataBadgeDefinition(
        ResourceLocation id,
        DataBadgeAppearance appearance,
        boolean numbered,
        Optional<String> name,
        List<String> description,
        Rarity rarity,
        boolean glint
) {

    /**
     * Checked by the reload listener, not by the codec.
     */
    public static final int MAX_DESCRIPTION_LINES = 8;

    /**
     * The reload listener overwrites "id" with the id taken from the file path before decoding.
     */
    public static final Codec<DataBadgeDefinition> CODEC = RecordCodecBuilder.create(instance -> instance.group(
            ResourceLocation.CODEC.fieldOf("id").forGetter(DataBadgeDefinition::id),
            DataBadgeAppearance.CODEC.fieldOf("appearance").forGetter(DataBadgeDefinition::appearance),
            Codec.BOOL.optionalFieldOf("numbered", false).forGetter(DataBadgeDefinition::numbered),
            Codec.STRING.optionalFieldOf("name").forGetter(DataBadgeDefinition::name),
            Codec.STRING.listOf().optionalFieldOf("description", List.of()).forGetter(DataBadgeDefinition::description),
            Rarity.CODEC.optionalFieldOf("rarity", Rarity.COMMON).forGetter(DataBadgeDefinition::rarity),
            Codec.BOOL.optionalFieldOf("glint", false).forGetter(DataBadgeDefinition::glint)
    ).apply(instance, DataBadgeDefinition::new));

    /**
     * A translation looked up from a language file, with the json's own non-blank {@code name}
     * as the fallback. The translation wins when present.
     */
    public Component displayName() {
        // mypack:event/star gives the key badgeit.data_badge.mypack.event/star. A missing or blank
        // name passes null as the fallback.
        return Component.translatableWithFallback(
                "badgeit.data_badge." + id.getNamespace() + "." + id.getPath(),
                name.filter(s -> !s.isBlank()).orElse(null));
    }
}
