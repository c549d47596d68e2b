package teltero.badgeit.badge.registry;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.TreeMap;
import java.util.function.Function;
import java.util.stream.Collectors;

import net.minecraft.resources.ResourceLocation;

/**
 * Everything the badge tables know about: main parts, their sub-parts, the materials that
 * colour them, the badges a data pack hands out, and the palette template.
 */
public record BadgeRegistry(
        Map<ResourceLocation, MainPartDefinition> mainParts,
        Map<ResourceLocation, SubPartDefinition> subParts,
        Map<ResourceLocation, MaterialDefinition> materials,
        Map<ResourceLocation, DataBadgeDefinition> dataBadges,
        PaletteKey paletteKey
) {

    public static final BadgeRegistry EMPTY = new BadgeRegistry(Map.of(), Map.of(), Map.of(), Map.of(),
            PaletteKey.DEFAULT);

    /**
     * The maps are sent as plain lists; each entry's own id rebuilds the key on decode.
     */
    public static final Codec<BadgeRegistry> CODEC = RecordCodecBuilder.create(instance -> instance.group(
            MainPartDefinition.CODEC.listOf().fieldOf("parts").forGetter(r -> List.copyOf(r.mainParts().values())),
            SubPartDefinition.CODEC.listOf().fieldOf("subparts").forGetter(r -> List.copyOf(r.subParts().values())),
            MaterialDefinition.CODEC.listOf().fieldOf("materials").forGetter(r -> List.copyOf(r.materials().values())),
            DataBadgeDefinition.CODEC.listOf().optionalFieldOf("badges", List.of()).forGetter(r -> List.copyOf(r.dataBadges().values())),
            PaletteKey.CODEC.fieldOf("palette_key").forGetter(BadgeRegistry::paletteKey)
    ).apply(instance, BadgeRegistry::of));

    /**
     * If two entries share an id, the later one in the collection wins.
     */
    public static BadgeRegistry of(Collection<MainPartDefinition> parts, Collection<SubPartDefinition> subs,
                                   Collection<MaterialDefinition> materials, Collection<DataBadgeDefinition> dataBadges,
                                   PaletteKey paletteKey) {
        return new BadgeRegistry(
                byId(parts, MainPartDefinition::id),
                byId(subs, SubPartDefinition::id),
                byId(materials, MaterialDefinition::id),
                byId(dataBadges, DataBadgeDefinition::id),
                paletteKey
        );
    }

    private static <T> Map<ResourceLocation, T> byId(Collection<T> values,
                                                     Function<T, ResourceLocation> id) {
        Map<ResourceLocation, T> map = new LinkedHashMap<>();
        for (T value : values) {
            map.put(id.apply(value), value);
        }
        // An unmodifiable view that keeps file order, so every run, client and server alike, iterates
        // the same way.
        return Collections.unmodifiableMap(map);
    }

    /** True when no main part is registered. */
    public boolean isEmpty() {
        // Materials and data badges are ignored; a registry holding only those still counts as
        // empty.
        return mainParts.isEmpty();
    }

    public Optional<MainPartDefinition> mainPart(ResourceLocation id) {
        return Optional.ofNullable(mainParts.get(id));
    }

    public Optional<SubPartDefinition> subPart(ResourceLocation id) {
        return Optional.ofNullable(subParts.get(id));
    }

    public Optional<MaterialDefinition> material(ResourceLocation id) {
        return Optional.ofNullable(materials.get(id));
    }

    public Optional<DataBadgeDefinition> dataBadge(ResourceLocation id) {
        return Optional.ofNullable(dataBadges.get(id));
    }

    /** Whether any main part is registered under this type. */
    public boolean hasType(ResourceLocation type) {
        // Scans every main part on each call.
        return mainParts.values().stream().anyMatch(part -> part.type().equals(type));
    }

    public List<MaterialDefinition> materialsOfType(MaterialType type) {
        return materials.values().stream().filter(material -> material.type() == type).toList();
    }

    /** The sub-parts a main part accepts, ordered by layer so they render bottom to top. */
    public List<SubPartDefinition> compatibleSubParts(MainPartDefinition main) {
        // Parts on the same layer keep map iteration order, which is file order.
        return subParts.values().stream()
                .filter(sub -> sub.appliesTo(main))
                .sorted(Comparator.comparingInt(SubPartDefinition::layer))
                .toList();
    }

    /** Groups the compatible sub-parts by layer, in ascending layer order. */
    public Map<Integer, List<SubPartDefinition>> slotsFor(MainPartDefinition main) {
        Map<Integer, List<SubPartDefinition>> slots = new TreeMap<>();
        for (SubPartDefinition sub : compatibleSubParts(main)) {
            slots.computeIfAbsent(sub.layer(), layer -> new ArrayList<>()).add(sub);
        }
        // Layers are unique keys, so the merge function never runs. TreeMap keeps layers
        // ascending, and each list is made unmodifiable.
        return slots.entrySet().stream()
                .collect(Collectors.toMap(Map.Entry::getKey, e -> List.copyOf(e.getValue()),
                        (a, b) -> a, TreeMap::new));
    }
}
