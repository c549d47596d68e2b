/*
 * Loads the badge style tables and drawings from datapacks on each reload and publishes them to
 * BadgeRegistries for the server. prepare only reads: it parses each json file and reads each png
 * as raw bytes, with no validation yet. apply then runs build and buildTextures and hands both
 * results to the server setters. build must validate in dependency order: materials first, then
 * parts against the surviving materials, sub-parts against the surviving parts, and badges against
 * a partial registry of all three. Each stage sees only the survivors of the one before, so
 * dropping one material can drop the parts and sub-parts that rely on it.
 */
package teltero.badgeit.badge.registry;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.JsonOps;

import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.TreeMap;

import teltero.badgeit.BadgeIt;
import teltero.badgeit.badge.BadgeDesignValidator;
import teltero.badgeit.badge.TintMethod;
import teltero.badgeit.network.BadgeTexturesPayload;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.FileToIdConverter;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.server.packs.resources.SimplePreparableReloadListener;
import net.minecraft.util.GsonHelper;
import net.minecraft.util.profiling.ProfilerFiller;

/**
 * Reads the style tables from {@code data/<namespace>/badgeit/}:
 * {@code materials/}, {@code parts/}, {@code subparts/}, {@code badges/},
 * {@code palette_key.json}, and the drawings under {@code badgeit/textures/}.
 * <p>
 * Invalid files are dropped one by one with a reason in the log, never by failing the whole
 * reload. For the drawings, a file that fails the header check is dropped on its own, but
 * exceeding the 8 MiB budget drops every later file.
 */
public final class BadgePartReloadListener extends SimplePreparableReloadListener<BadgePartReloadListener.RawFiles> {

    public static final ResourceLocation ID = ResourceLocation.fromNamespaceAndPath("badgeit", "parts");

    /**
     * Each converter maps a file to its id by stripping the folder and the .json suffix. For
     * example, ns:badgeit/materials/gold.json becomes ns:gold.
     */
    private static final FileToIdConverter MATERIALS = FileToIdConverter.json("badgeit/materials");
    private static final FileToIdConverter PARTS = FileToIdConverter.json("badgeit/parts");
    private static final FileToIdConverter SUBPARTS = FileToIdConverter.json("badgeit/subparts");
    private static final FileToIdConverter BADGES = FileToIdConverter.json("badgeit/badges");
    /**
     * A single fixed location in the badgeit namespace. The resource manager returns one resource
     * for it, so other namespaces cannot supply a palette key.
     */
    private static final ResourceLocation PALETTE_KEY = ResourceLocation.fromNamespaceAndPath("badgeit",
            "badgeit/palette_key.json");

    private static final String TEXTURES_DIR = "badgeit/textures";
    private static final String TEXTURE_ID_PREFIX = "textures/badgeit/";
    private static final String TEXTURE_SUFFIX = ".png";
    /**
     * Passed to the header check as the size every drawing must match.
     */
    private static final int TEXTURE_SIZE = 16;

    /**
     * Carries the unvalidated output of prepare into apply. Texture bytes are keyed by their file
     * location, not yet by their final texture id.
     */
    public record RawFiles(
            Map<ResourceLocation, JsonElement> materials,
            Map<ResourceLocation, JsonElement> parts,
            Map<ResourceLocation, JsonElement> subParts,
            Map<ResourceLocation, JsonElement> badges,
            Optional<JsonElement> paletteKey,
            Map<ResourceLocation, byte[]> textures
    ) {
    }

    @Override
    protected RawFiles prepare(ResourceManager manager, ProfilerFiller profiler) {
        return new RawFiles(
                readAll(manager, MATERIALS),
                readAll(manager, PARTS),
                readAll(manager, SUBPARTS),
                readAll(manager, BADGES),
                manager.getResource(PALETTE_KEY).flatMap(resource -> read(PALETTE_KEY, resource)),
                readTextures(manager)
        );
    }

    @Override
    protected void apply(RawFiles raw, ResourceManager manager, ProfilerFiller profiler) {
        // Both values are built before either setter runs. If building throws, the previously
        // published registry and textures stay in place.
        BadgeRegistry registry = build(raw);
        BadgeTexturePack textures = buildTextures(raw.textures());
        BadgeRegistries.setServer(registry);
        BadgeRegistries.setServerTextures(textures);
        BadgeIt.LOGGER.info("Badge It ! loaded {} main parts, {} sub-parts, {} materials, "
                        + "{} data badges, {} datapack textures ({} bytes)",
                registry.mainParts().size(), registry.subParts().size(), registry.materials().size(),
                registry.dataBadges().size(), textures.size(), textures.totalBytes());
    }

    private static Map<ResourceLocation, byte[]> readTextures(ResourceManager manager) {
        // TreeMap sorts by location, and that order is what buildTextures relies on to make the
        // budget cut deterministic.
        Map<ResourceLocation, byte[]> out = new TreeMap<>();
        // The filter only checks the suffix, so pngs in nested folders under badgeit/textures are
        // included too.
        Map<ResourceLocation, Resource> found = manager.listResources(TEXTURES_DIR,
                file -> file.getPath().endsWith(TEXTURE_SUFFIX));
        for (Map.Entry<ResourceLocation, Resource> entry : found.entrySet()) {
            // A read failure drops only this file; the loop continues with the next one.
            try (InputStream stream = entry.getValue().open()) {
                out.put(entry.getKey(), stream.readAllBytes());
            } catch (IOException e) {
                BadgeIt.LOGGER.warn("Dropping {}: unreadable ({})", entry.getKey(), e.getMessage());
            }
        }
        return out;
    }

    private static Map<ResourceLocation, JsonElement> readAll(ResourceManager manager, FileToIdConverter converter) {
        // LinkedHashMap keeps the listing order, which becomes the iteration order of the built
        // registry.
        Map<ResourceLocation, JsonElement> out = new LinkedHashMap<>();
        for (Map.Entry<ResourceLocation, Resource> entry : converter.listMatchingResources(manager).entrySet()) {
            // The log uses the full file location, but the stored key is the converted id, such as
            // ns:gold.
            read(entry.getKey(), entry.getValue()).ifPresent(json -> out.put(converter.fileToId(entry.getKey()), json));
        }
        return out;
    }

    private static Optional<JsonElement> read(ResourceLocation file, Resource resource) {
        try (Reader reader = resource.openAsReader()) {
            return Optional.of(GsonHelper.parse(reader));
        } catch (IOException | JsonParseException e) {
            BadgeIt.LOGGER.warn("Dropping {}: unreadable json ({})", file, e.getMessage());
            return Optional.empty();
        }
    }

    /**
     * Raw json in, validated registry out. Invalid entries become missing entries with a logged
     * reason rather than crashes.
     */
    static BadgeRegistry build(RawFiles raw) {
        // The built-in key is used when the file is absent, fails to decode or fails isValid.
        // Decode errors are already logged inside decode, so only the isValid case logs here.
        PaletteKey key = raw.paletteKey()
                .flatMap(json -> decode(PaletteKey.CODEC, PALETTE_KEY, json))
                .filter(candidate -> {
                    if (!candidate.isValid()) {
                        BadgeIt.LOGGER.warn("Dropping {}: 'main' needs {} colours and 'sub' {}, "
                                        + "keeping the built-in key",
                                PALETTE_KEY, 5, 4);
                    }
                    return candidate.isValid();
                })
                .orElse(PaletteKey.DEFAULT);

        // Materials are decoded first because validPart looks up each part's default_material in
        // this map.
        Map<ResourceLocation, MaterialDefinition> materials = new LinkedHashMap<>();
        raw.materials().forEach((id, json) -> decodeWithId(MaterialDefinition.CODEC, id, json)
                .filter(material -> validMaterial(id, material))
                .ifPresent(material -> materials.put(id, material)));

        // Validated against the surviving materials only. A part whose material was dropped is
        // dropped too.
        Map<ResourceLocation, MainPartDefinition> parts = new LinkedHashMap<>();
        raw.parts().forEach((id, json) -> decodeWithId(MainPartDefinition.CODEC, id, json)
                .filter(part -> validPart(id, part, materials))
                .ifPresent(part -> parts.put(id, part)));

        // A plain list, because BadgeRegistry.of keys sub-parts by their own id.
        List<SubPartDefinition> subParts = new ArrayList<>();
        raw.subParts().forEach((id, json) -> decodeWithId(SubPartDefinition.CODEC, id, json)
                .filter(sub -> validSubPart(id, sub, parts))
                .ifPresent(subParts::add));

        // Badge designs are checked against the parts and materials that survived validation.
        BadgeRegistry partial = BadgeRegistry.of(parts.values(), subParts, materials.values(), List.of(), key);
        // The partial registry has no badges, so a badge design cannot refer to another data
        // badge.
        List<DataBadgeDefinition> badges = new ArrayList<>();
        raw.badges().forEach((id, json) -> decodeWithId(DataBadgeDefinition.CODEC, id, json)
                .filter(badge -> validBadge(id, badge, partial))
                .ifPresent(badges::add));

        // The final registry reuses the same parts, sub-parts and materials as the partial one,
        // with the surviving badges added.
        return BadgeRegistry.of(parts.values(), subParts, materials.values(), badges, key);
    }

    /**
     * Turns shipped drawing files into the lookup table, enforcing the header check, the
     * per-file cap and the total size budget as it goes.
     */
    static BadgeTexturePack buildTextures(Map<ResourceLocation, byte[]> raw) {
        // LinkedHashMap keeps the sorted order of the input in the returned pack.
        Map<ResourceLocation, byte[]> files = new LinkedHashMap<>();
        long total = 0;
        boolean capped = false;
        // Files arrive sorted by path, so which ones fall past the 8 MiB budget is deterministic.
        for (Map.Entry<ResourceLocation, byte[]> entry : raw.entrySet()) {
            ResourceLocation file = entry.getKey();
            byte[] bytes = entry.getValue();
            // PngHeader.check returns a reason when the bytes fail the check for the 16-pixel
            // size, and empty when they pass.
            Optional<String> problem = PngHeader.check(bytes, TEXTURE_SIZE);
            if (problem.isPresent()) {
                drop(file, problem.get());
                continue;
            }
            // A larger file could not be sent to players in the textures payload.
            if (bytes.length > BadgeTexturesPayload.Entry.MAX_BYTES) {
                drop(file, "larger than " + BadgeTexturesPayload.Entry.MAX_BYTES + " bytes");
                continue;
            }
            // 8388608 is 8 * 1024 * 1024. A file is kept only if the running total stays within
            // it and no earlier file went past it. Files that failed the checks above never count
            // toward the total.
            if (capped || total + bytes.length > 8388608L) {
                // For example, with 8,000,000 bytes kept, a 400,000-byte file gives 8,400,000,
                // which exceeds 8,388,608. That file is logged and capped is set, so a later
                // 100-byte file is also skipped without another warning.
                if (!capped) {
                    BadgeIt.LOGGER.warn("Datapack textures exceed {} bytes in total: {} and every "
                                    + "later file are dropped",
                            8388608L, file);
                    capped = true;
                }
                continue;
            }
            // Stored under the converted texture id. Only kept files add to the total, so
            // totalBytes matches the bytes actually in the pack.
            files.put(textureId(file), bytes);
            total += bytes.length;
        }
        return new BadgeTexturePack(files, total);
    }

    /** {@code <ns>:badgeit/textures/<p>.png} becomes {@code <ns>:textures/badgeit/<p>.png}. */
    private static ResourceLocation textureId(ResourceLocation file) {
        // "badgeit/textures" has 16 characters, and the +1 skips the following slash.
        // ns:badgeit/textures/badges/star.png gives "badges/star.png", then
        // ns:textures/badgeit/badges/star.png.
        String rest = file.getPath().substring(TEXTURES_DIR.length() + 1);
        return ResourceLocation.fromNamespaceAndPath(file.getNamespace(), TEXTURE_ID_PREFIX + rest);
    }

    /** Drops a badge with too many description lines or a design the registry cannot build. */
    private static boolean validBadge(ResourceLocation id, DataBadgeDefinition badge, BadgeRegistry registry) {
        if (badge.description().size() > DataBadgeDefinition.MAX_DESCRIPTION_LINES) {
            return drop(id, "'description' has more than " + DataBadgeDefinition.MAX_DESCRIPTION_LINES + " lines");
        }
        // A texture-based badge has no look, so it passes here and is checked only for its
        // description length.
        Optional<String> problem = badge.appearance().look()
                .flatMap(look -> BadgeDesignValidator.validate(look, registry, true));
        // drop returns false, so a reported problem rejects the badge; no problem keeps it.
        return problem.map(reason -> drop(id, reason)).orElse(true);
    }

    private static boolean validMaterial(ResourceLocation id, MaterialDefinition material) {
        // The item must exist in the built-in item registry at reload time.
        if (!BuiltInRegistries.ITEM.containsKey(material.item())) {
            return drop(id, "unknown item " + material.item());
        }
        // The counts 5 and 4 match what the palette key's isValid demands for 'main' and 'sub'.
        if (material.palette().size() != 5) {
            return drop(id, "'palette' needs exactly 5 colours");
        }
        if (material.subPalette().isPresent()
                && material.subPalette().get().size() != 4) {
            return drop(id, "'sub_palette' needs exactly 4 colours");
        }
        return true;
    }

    private static boolean validPart(ResourceLocation id, MainPartDefinition part,
                                     Map<ResourceLocation, MaterialDefinition> materials) {
        // The lookup uses the materials map built from survivors, so an invalid material counts as
        // unknown here.
        MaterialDefinition material = materials.get(part.defaultMaterial());
        if (material == null) {
            return drop(id, "unknown default_material " + part.defaultMaterial());
        }
        if (material.type() != MaterialType.METAL) {
            return drop(id, "default_material " + part.defaultMaterial() + " is not a metal");
        }
        return true;
    }

    private static boolean validSubPart(ResourceLocation id, SubPartDefinition sub,
                                        Map<ResourceLocation, MainPartDefinition> parts) {
        // Checks run in order and only the first failing reason is logged.
        if (sub.layer() == 0) {
            return drop(id, "'layer' 0 is reserved for the main part");
        }
        if (sub.accents().isPresent()) {
            List<Integer> accents = sub.accents().get();
            // Example: a sub-part with 3 variants needs exactly 3 accent entries, such as [0, 2,
            // 1].
            if (accents.size() != sub.variants()) {
                return drop(id, "'accents' needs one entry per variant (" + sub.variants() + ")");
            }
            if (accents.stream().anyMatch(count -> count < 0)) {
                return drop(id, "'accents' entries must be >= 0");
            }
        }
        if (sub.parents().isEmpty()) {
            return drop(id, "'parents' is empty");
        }
        for (ResourceLocation parent : sub.parents()) {
            // TYPE matches a parent against the type of any surviving main part. PART matches it
            // against a surviving main part id. One unknown parent drops the whole sub-part.
            boolean known = switch (sub.parentMode()) {
                case TYPE -> parts.values().stream().anyMatch(part -> part.type().equals(parent));
                case PART -> parts.containsKey(parent);
            };
            if (!known) {
                return drop(id, "unknown parent " + sub.parentMode().getSerializedName() + " " + parent);
            }
        }
        // Exclusions are always main part ids, whatever parentMode is.
        for (ResourceLocation excluded : sub.exclude()) {
            if (!parts.containsKey(excluded)) {
                return drop(id, "unknown excluded part " + excluded);
            }
        }
        if (sub.tinting().contains(TintMethod.NONE) || sub.effectiveAccentTinting().contains(TintMethod.NONE)) {
            return drop(id, "'none' is not an allowed tinting method (leave the list empty instead)");
        }
        if (sub.materialCost().isPresent() && !BuiltInRegistries.ITEM.containsKey(sub.materialCost().get())) {
            return drop(id, "unknown material_cost item " + sub.materialCost().get());
        }
        return true;
    }

    /**
     * Logs the reason and returns false, so it can serve directly as the result of a filter
     * predicate.
     */
    private static boolean drop(ResourceLocation id, String reason) {
        BadgeIt.LOGGER.warn("Dropping {}: {}", id, reason);
        return false;
    }

    private static <T> Optional<T> decodeWithId(Codec<T> codec, ResourceLocation id, JsonElement json) {
        if (!json.isJsonObject()) {
            drop(id, "expected a json object");
            return Optional.empty();
        }
        // Works on a copy so the parsed json in RawFiles is left unchanged. addProperty replaces
        // any "id" already written in the file, so the id always comes from the file path.
        JsonObject object = json.getAsJsonObject().deepCopy();
        object.addProperty("id", id.toString());
        return decode(codec, id, object);
    }

    private static <T> Optional<T> decode(Codec<T> codec, ResourceLocation id, JsonElement json) {
        DataResult<T> result = codec.parse(JsonOps.INSTANCE, json);
        // Decode errors are logged under the id passed in: the file id for table entries, the
        // palette key location for the key.
        result.error().ifPresent(error -> drop(id, error.message()));
        return result.result();
    }
}
