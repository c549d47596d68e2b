/*
 * Holds the mod's settings in one static instance, loaded from a JSON file in the platform config
 * directory and read through static getters. load() parses the file with Gson and keeps defaults
 * when the file is missing or empty. It then runs validate() to reset each out-of-range or
 * unresolvable field to its default, and writes the result back so the file lists every key with
 * its corrected value. A file that cannot be read or parsed is not rewritten by load(); its
 * defaults live only in memory. Item settings are stored as id strings and resolved against the
 * item registry on each getter call.
 */
package teltero.badgeit.config;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Optional;

import teltero.badgeit.BadgeIt;
import teltero.badgeit.platform.Services;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.Rarity;

/**
 * The mod’s JSON config. Missing, unreadable, empty or malformed files fall
 * back to safe defaults. A readable config with invalid values rewrites only that
 * field's default; an unreadable config is logged and left untouched.
 */
public final class BadgeItConfig {
    /**
     * The lower-case-with-underscores policy maps camelCase fields to the snake_case keys used in
     * the warnings, e.g. maxEditionSize is read and written as max_edition_size; pretty printing
     * keeps the saved file readable for hand edits.
     */
    private static final Gson GSON = new GsonBuilder()
            .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
            .setPrettyPrinting()
            .create();
    private static final String FILE_NAME = "badgeit_config.json";
    private static final int DEFAULT_MAX_EDITION_SIZE = 1000;
    private static final String DEFAULT_PAPER_ITEM = "minecraft:paper";
    private static final String DEFAULT_UNCOMMON_ITEM = "minecraft:golden_carrot";
    private static final String DEFAULT_RARE_ITEM = "minecraft:golden_apple";
    private static final String DEFAULT_EPIC_ITEM = "minecraft:enchanted_golden_apple";
    private static final String DEFAULT_GLINT_ITEM = "minecraft:enchanted_book";
    private static final int DEFAULT_SAVE_HOLD_SECONDS = 3;
    private static final int MAX_SAVE_HOLD_SECONDS = 60;
    private static final int DEFAULT_STAND_PULSE_SECONDS = 3;
    private static final int MAX_STAND_PULSE_SECONDS = 60;
    private static final double DEFAULT_CORK_FRAGMENT_CHANCE = 0.25;
    private static final int DEFAULT_BAG_MIN_PAGES = 1;
    private static final int DEFAULT_BAG_MAX_PAGES = 8;
    private static final int HARD_MAX_BAG_PAGES = 16;
    private static final int DEFAULT_CORKBOARD_MAX_BADGES = 8;
    private static final int HARD_MAX_CORKBOARD_BADGES = 16;
    private static final int DEFAULT_CORKBOARD_MAX_PINS = 16;
    private static final int HARD_MAX_CORKBOARD_PINS = 64;
    /**
     * Starts as a default instance so getters return defaults even before load() runs; load()
     * replaces the whole object rather than mutating it.
     */
    private static BadgeItConfig instance = new BadgeItConfig();
    private int maxEditionSize = DEFAULT_MAX_EDITION_SIZE;
    private String blueprintPaperItem = DEFAULT_PAPER_ITEM;
    /** Optional item by rarity. Empty disables it. */
    private String uncommonRarityItem = DEFAULT_UNCOMMON_ITEM;
    private String rareRarityItem = DEFAULT_RARE_ITEM;
    private String epicRarityItem = DEFAULT_EPIC_ITEM;
    /** Optional glint item. Empty disables it. */
    private String glintItem = DEFAULT_GLINT_ITEM;
    private int saveHoldSeconds = DEFAULT_SAVE_HOLD_SECONDS;
    private int standPulseSeconds = DEFAULT_STAND_PULSE_SECONDS;
    private double corkFragmentChance = DEFAULT_CORK_FRAGMENT_CHANCE;
    /** Bag page count bounds, inclusive on both ends. */
    private int bagMinPages = DEFAULT_BAG_MIN_PAGES;
    private int bagMaxPages = DEFAULT_BAG_MAX_PAGES;
    /** Per-board caps on badges and pins. */
    private int corkboardMaxBadges = DEFAULT_CORKBOARD_MAX_BADGES;
    private int corkboardMaxPins = DEFAULT_CORKBOARD_MAX_PINS;
    private boolean allowComparatorById = false;
    private boolean stringSameWallCheck = false;

    private BadgeItConfig() {
    }

    /**
     * Has three outcomes: an unreadable or malformed file keeps defaults in memory and returns
     * before validation and saving; a missing or empty file yields defaults that are validated and
     * written; a parsed file is validated and written back with any reset fields replaced.
     */
    public static void load() {
        Path path = Services.PLATFORM.getConfigDir().resolve(FILE_NAME);
        BadgeItConfig loaded = null;
        if (Files.exists(path)) {
            try (Reader reader = Files.newBufferedReader(path)) {
                // Keys absent from the JSON keep their field initializer values, because Gson
                // builds the object through the no-argument constructor before filling in the keys
                // that are present.
                loaded = GSON.fromJson(reader, BadgeItConfig.class);
            } catch (IOException | JsonParseException e) {
                BadgeIt.LOGGER.warn("Cannot read {} ({}); using defaults, file left untouched",
                        path, e.getMessage());
                instance = new BadgeItConfig();
                // Returning here skips save(), which is what leaves the unreadable file on disk as
                // it was.
                return;
            }
            // Gson returns null instead of throwing when the reader holds no JSON value, which is
            // how an empty file is detected; it then falls through to defaults and is overwritten.
            if (loaded == null) {
                BadgeIt.LOGGER.warn("{} is empty; using defaults", path);
            }
        } else {
            BadgeIt.LOGGER.info("{} not found, creating it with defaults", path);
        }
        instance = loaded != null ? loaded : new BadgeItConfig();
        instance.validate();
        // Saving after validate() stores the corrected values, so an invalid field appears in the
        // file as its default on the next read.
        save(path);
    }

    /**
     * Checks each numeric field against its range and each item id against the registry, replacing
     * only the offending field with its default and logging a warning; no check throws or stops
     * the load.
     */
    private void validate() {
        if (maxEditionSize < 1) {
            BadgeIt.LOGGER.warn("max_edition_size must be at least 1; using {}", DEFAULT_MAX_EDITION_SIZE);
            maxEditionSize = DEFAULT_MAX_EDITION_SIZE;
        }
        // Zero is accepted here, unlike the stand pulse below; e.g. 61 or -1 both fall back to 3.
        if (saveHoldSeconds < 0 || saveHoldSeconds > MAX_SAVE_HOLD_SECONDS) {
            BadgeIt.LOGGER.warn("save_hold_seconds must be within 0..{}; using {}",
                    MAX_SAVE_HOLD_SECONDS, DEFAULT_SAVE_HOLD_SECONDS);
            saveHoldSeconds = DEFAULT_SAVE_HOLD_SECONDS;
        }
        if (standPulseSeconds < 1 || standPulseSeconds > MAX_STAND_PULSE_SECONDS) {
            BadgeIt.LOGGER.warn("stand_pulse_seconds must be within 1..{}; using {}",
                    MAX_STAND_PULSE_SECONDS, DEFAULT_STAND_PULSE_SECONDS);
            standPulseSeconds = DEFAULT_STAND_PULSE_SECONDS;
        }
        if (corkFragmentChance < 0.0 || corkFragmentChance > 1.0) {
            BadgeIt.LOGGER.warn("cork_fragment_chance must be within 0..1; using {}",
                    DEFAULT_CORK_FRAGMENT_CHANCE);
            corkFragmentChance = DEFAULT_CORK_FRAGMENT_CHANCE;
        }
        if (bagMinPages < 1 || bagMinPages > HARD_MAX_BAG_PAGES) {
            BadgeIt.LOGGER.warn("bag_min_pages must be within 1..{}; using {}",
                    HARD_MAX_BAG_PAGES, DEFAULT_BAG_MIN_PAGES);
            bagMinPages = DEFAULT_BAG_MIN_PAGES;
        }
        if (bagMaxPages < 1 || bagMaxPages > HARD_MAX_BAG_PAGES) {
            BadgeIt.LOGGER.warn("bag_max_pages must be within 1..{}; using {}",
                    HARD_MAX_BAG_PAGES, DEFAULT_BAG_MAX_PAGES);
            bagMaxPages = DEFAULT_BAG_MAX_PAGES;
        }
        // This cross-check runs after both bounds are range-checked, and it resets both together:
        // min 12 and max 4 each pass 1..16, but 12 > 4 restores 1 and 8, while min 20 and max 4
        // first resets min to 1 and then passes.
        if (bagMinPages > bagMaxPages) {
            BadgeIt.LOGGER.warn("bag_min_pages ({}) cannot exceed bag_max_pages ({}); using {} and {}",
                    bagMinPages, bagMaxPages, DEFAULT_BAG_MIN_PAGES, DEFAULT_BAG_MAX_PAGES);
            bagMinPages = DEFAULT_BAG_MIN_PAGES;
            bagMaxPages = DEFAULT_BAG_MAX_PAGES;
        }
        if (corkboardMaxBadges < 1 || corkboardMaxBadges > HARD_MAX_CORKBOARD_BADGES) {
            BadgeIt.LOGGER.warn("corkboard_max_badges must be within 1..{}; using {}",
                    HARD_MAX_CORKBOARD_BADGES, DEFAULT_CORKBOARD_MAX_BADGES);
            corkboardMaxBadges = DEFAULT_CORKBOARD_MAX_BADGES;
        }
        if (corkboardMaxPins < 1 || corkboardMaxPins > HARD_MAX_CORKBOARD_PINS) {
            BadgeIt.LOGGER.warn("corkboard_max_pins must be within 1..{}; using {}",
                    HARD_MAX_CORKBOARD_PINS, DEFAULT_CORKBOARD_MAX_PINS);
            corkboardMaxPins = DEFAULT_CORKBOARD_MAX_PINS;
        }
        // The blueprint ingredient is mandatory, so an unknown id reverts to paper instead of
        // being disabled as the optional items below can be.
        if (resolveItem(blueprintPaperItem) == null) {
            BadgeIt.LOGGER.warn("blueprint_paper_item {} is not a known item; using {}",
                    blueprintPaperItem, DEFAULT_PAPER_ITEM);
            blueprintPaperItem = DEFAULT_PAPER_ITEM;
        }
        uncommonRarityItem = validOptionalItem("uncommon_rarity_item",
                uncommonRarityItem, DEFAULT_UNCOMMON_ITEM);
        rareRarityItem = validOptionalItem("rare_rarity_item", rareRarityItem, DEFAULT_RARE_ITEM);
        epicRarityItem = validOptionalItem("epic_rarity_item", epicRarityItem, DEFAULT_EPIC_ITEM);
        glintItem = validOptionalItem("glint_item", glintItem, DEFAULT_GLINT_ITEM);
    }

    /**
     * A blank or null value means the feature is disabled and is normalised to "", which
     * optionalItem() treats as empty; an id that fails to resolve is not disabled but replaced by
     * the default, e.g. a typo in rare_rarity_item restores the golden apple.
     */
    private static String validOptionalItem(String key, String value, String fallback) {
        if (value == null || value.isBlank()) {
            return "";
        }
        if (resolveItem(value) == null) {
            BadgeIt.LOGGER.warn("{} {} is not a known item; using {}", key, value, fallback);
            return fallback;
        }
        return value;
    }

    /**
     * Creates the config directory if needed and serialises the current instance; a write failure
     * is only logged, and the in-memory values stay in effect.
     */
    private static void save(Path path) {
        try {
            Files.createDirectories(path.getParent());
            try (Writer writer = Files.newBufferedWriter(path)) {
                GSON.toJson(instance, writer);
            }
        } catch (IOException e) {
            BadgeIt.LOGGER.warn("Cannot write {}: {}", path, e.getMessage());
        }
    }

    /**
     * Returns null both for text that tryParse rejects as a resource location and for a
     * well-formed id with no registered item.
     */
    private static Item resolveItem(String id) {
        ResourceLocation location = ResourceLocation.tryParse(id);
        return location == null ? null : BuiltInRegistries.ITEM.getOptional(location).orElse(null);
    }

    public static int maxEditionSize() {
        return instance.maxEditionSize;
    }

    /** The configured blueprint ingredient, falling back to paper if it does not resolve. */
    public static Item blueprintPaperItem() {
        // Resolved on every call; the paper fallback keeps the result non-null even when the
        // stored id does not resolve.
        Item item = resolveItem(instance.blueprintPaperItem);
        return item == null ? Items.PAPER : item;
    }

    public static int saveHoldSeconds() {
        return instance.saveHoldSeconds;
    }

    public static Optional<Item> rarityItem(Rarity rarity) {
        return switch (rarity) {
            // Common rarity never has an item; the other three read their own field, where ""
            // yields empty.
            case COMMON -> Optional.empty();
            case UNCOMMON -> optionalItem(instance.uncommonRarityItem);
            case RARE -> optionalItem(instance.rareRarityItem);
            case EPIC -> optionalItem(instance.epicRarityItem);
        };
    }

    public static Optional<Item> glintItem() {
        return optionalItem(instance.glintItem);
    }

    private static Optional<Item> optionalItem(String id) {
        // Empty both when the id is blank and when it does not resolve, so callers cannot tell the
        // two apart.
        return id.isBlank() ? Optional.empty() : Optional.ofNullable(resolveItem(id));
    }

    public static int standPulseTicks() {
        // Converts seconds to game ticks at 20 per second; the validated 1..60 range gives
        // 20..1200 ticks, and the default gives 60.
        return instance.standPulseSeconds * 20;
    }

    public static double corkFragmentChance() {
        return instance.corkFragmentChance;
    }

    public static int bagMinPages() {
        return instance.bagMinPages;
    }

    public static int bagMaxPages() {
        return instance.bagMaxPages;
    }

    public static int corkboardMaxBadges() {
        return instance.corkboardMaxBadges;
    }

    public static int corkboardMaxPins() {
        return instance.corkboardMaxPins;
    }

    public static boolean allowComparatorById() {
        return instance.allowComparatorById;
    }

    public static boolean stringSameWallCheck() {
        return instance.stringSameWallCheck;
    }
}
