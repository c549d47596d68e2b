package teltero.badgeit.client.screen.station;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.TreeMap;

import teltero.badgeit.badge.BadgeDesign;
import teltero.badgeit.badge.BadgeLook;
import teltero.badgeit.badge.BadgeStyle;
import teltero.badgeit.badge.ColourSpec;
import teltero.badgeit.badge.MainPick;
import teltero.badgeit.badge.SubPartPick;
import teltero.badgeit.badge.TintMethod;
import teltero.badgeit.badge.registry.BadgeRegistry;
import teltero.badgeit.badge.registry.MainPartDefinition;
import teltero.badgeit.badge.registry.MaterialDefinition;
import teltero.badgeit.badge.registry.MaterialType;
import teltero.badgeit.badge.registry.SubPartDefinition;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;

/**
 * Working badge design for the station workbench — a main part (with its material) first, then any number
 * of layers keyed by z-{@linkplain SubPartDefinition#layer() layer}: subparts plus at most one accent
 * on top of each. Produces a {@link BadgeLook} on {@link #toLook()}.
 *
 * <p>Colour model: every layer carries a {@link ColourSpec}. For each mode, the most recent colour given
 * to that mode on that part is remembered and restored when the mode is picked again. The main part tints
 * with its material, so it has no colour memory. Restored and newly picked colours are coerced onto what
 * the part's declared modes allow.
 */
final class DesignState {

    /** Fallback RGB when a dye layer has no prior colour (white). */
    private static final int DEFAULT_DYE = 0xFFFFFF;

    enum Kind { MAIN, SUB, ACCENT }

    /** A colourable part: the main body, a layer's subpart, or that layer's accent. */
    record LayerRef(Kind kind, int layer) {
        static final LayerRef MAIN = new LayerRef(Kind.MAIN, 0);
        static LayerRef sub(int layer) { return new LayerRef(Kind.SUB, layer); }
        static LayerRef accent(int layer) { return new LayerRef(Kind.ACCENT, layer); }
    }

    /** A picked subpart with its body and accent variants and their independent tints. */
    static final class SubPick {
        final SubPartDefinition part;
        int variant;
        ColourSpec tint;
        /** 1-based accent variant; {@code 0} = no accent. */
        int accent;
        /** The accent's colour; none until an accent is picked. */
        ColourSpec accentTint = ColourSpec.none();

        SubPick(SubPartDefinition part, int variant, ColourSpec tint) {
            this.part = part;
            this.variant = variant;
            this.tint = tint;
        }

        SubPartPick toPick() {
            // An accent of 0 means none, so the stored accentTint is not written out.
            return accent > 0
                    ? SubPartPick.withAccent(part.id(), variant, tint, accent, accentTint)
                    : SubPartPick.plain(part.id(), variant, tint);
        }
    }

    /** Preferred colours of a part, scoped to it: shared by every layer holding the same part. */
    private record ColourKey(Kind kind, ResourceLocation part) {}

    private static final Comparator<MainPartDefinition> MAIN_ORDER =
            Comparator.comparing(m -> m.id().toString());
    /**
     * Layer first, then id, so parts group by z-layer in a stable order.
     */
    private static final Comparator<SubPartDefinition> SUB_ORDER =
            Comparator.comparingInt(SubPartDefinition::layer).thenComparing(s -> s.id().toString());

    private final BadgeRegistry registry;
    private final boolean creative;

    MainPartDefinition main;
    int mainVariant;
    ResourceLocation mainMaterial;
    /** Picked subparts keyed by layer: {@code TreeMap} so {@link #toLook()} is layer-ascending and deterministic. */
    final TreeMap<Integer, SubPick> slots = new TreeMap<>();
    /** Most recently applied colour per part, whatever its mode. */
    private final Map<ColourKey, ColourSpec> lastColour = new HashMap<>();
    /** The colour each mode last had on a part, restored when the mode is switched back. */
    private final Map<ColourKey, EnumMap<TintMethod, ColourSpec>> memory = new HashMap<>();
    /** The part currently being edited ({@link LayerRef#MAIN} until a layer is selected). */
    LayerRef selected = LayerRef.MAIN;

    Optional<Integer> editionSize = Optional.empty();
    BadgeStyle style = BadgeStyle.NONE;
    boolean showCreativeParts;

    private DesignState(BadgeRegistry registry, boolean creative, MainPartDefinition main) {
        this.registry = registry;
        this.creative = creative;
        this.main = main;
        this.mainVariant = 1;
        this.mainMaterial = main.defaultMaterial();
    }

    /** Blank design for the first main part offered to this player, or empty if none is. */
    static Optional<DesignState> blank(BadgeRegistry registry, boolean creative) {
        // showCreative is false, so the initial main part is never a creative-only one.
        return offeredMainParts(registry, creative, false).stream().findFirst()
                .map(main -> new DesignState(registry, creative, main));
    }

    /** Restores a design, keeping only parts that still exist and fit the main part; falls back to blank. */
    static Optional<DesignState> of(BadgeDesign design, BadgeRegistry registry, boolean creative) {
        MainPartDefinition main = registry.mainPart(design.look().main().part()).orElse(null);
        // An unknown main part discards the whole saved design, subparts included.
        if (main == null) return blank(registry, creative);

        DesignState state = new DesignState(registry, creative, main);
        // Out-of-range variants are clamped. With 3 variants, a saved 5 becomes 3 and a saved 0
        // becomes 1.
        state.mainVariant = Mth.clamp(design.look().main().variant(), 1, main.variants());
        // Keep the part's default material unless the saved one is a registered metal.
        if (registry.material(design.look().main().material())
                .map(m -> m.type() == MaterialType.METAL).orElse(false)) {
            state.mainMaterial = design.look().main().material();
        }

        for (SubPartPick pick : design.look().subparts()) {
            SubPartDefinition sub = registry.subPart(pick.part()).orElse(null);
            if (sub != null && sub.appliesTo(main)) {
                SubPick filled = new SubPick(sub, Mth.clamp(pick.variant(), 1, sub.variants()),
                        state.coerce(new ColourKey(Kind.SUB, sub.id()), pick.tint(), sub.tinting()));
                // Counted on the clamped variant, since the accent count varies by variant.
                int accents = sub.accentCount(filled.variant);
                if (pick.accent().isPresent() && accents > 0) {
                    filled.accent = Mth.clamp(pick.accent().get(), 1, accents);
                    filled.accentTint = state.coerce(new ColourKey(Kind.ACCENT, sub.id()),
                            pick.accentTint().orElse(ColourSpec.none()), sub.effectiveAccentTinting());
                }
                // Keyed by layer, so if two saved subparts share a layer, the later one wins.
                state.slots.put(sub.layer(), filled);
            }
        }
        state.editionSize = design.editionSize();
        state.style = design.style();
        return Optional.of(state);
    }

    /** Visible main parts, sorted for stable initial selection. */
    static List<MainPartDefinition> offeredMainParts(BadgeRegistry registry, boolean creative,
                                                      boolean showCreative) {
        return registry.mainParts().values().stream()
                .filter(main -> !main.creativeOnly() || creative && showCreative)
                .sorted(MAIN_ORDER)
                .toList();
    }

    List<MainPartDefinition> mainParts() {
        return offeredMainParts(registry, creative, showCreativeParts);
    }

    List<SubPartDefinition> subParts() {
        return registry.compatibleSubParts(main).stream()
                .filter(sub -> !sub.creativeOnly() || creative && showCreativeParts)
                .sorted(SUB_ORDER)
                .toList();
    }

    BadgeLook toLook() {
        List<SubPartPick> picks = slots.values().stream().map(SubPick::toPick).toList();
        return new BadgeLook(main.type(), new MainPick(main.id(), mainVariant, mainMaterial), picks);
    }

    /** Switching part keeps the layers that still apply to the new main part. */
    void setMain(MainPartDefinition newMain) {
        // Re-picking the current main part is a no-op, so its variant and layers stay untouched.
        if (newMain.id().equals(main.id())) return;
        main = newMain;
        // The material is kept across the switch and is not reset to the new part's default.
        mainVariant = Mth.clamp(mainVariant, 1, main.variants());
        // Removing through the values view drops the whole layer entry from slots.
        slots.values().removeIf(pick -> !pick.part.appliesTo(main));
        // If the selected part's layer was removed, selection falls back to MAIN.
        if (selected.kind() != Kind.MAIN && !slots.containsKey(selected.layer())) selected = LayerRef.MAIN;
    }

    /** Adds or swaps a subpart on its layer, keeping the tint when the part is unchanged. */
    void pick(SubPartDefinition sub, int variant) {
        SubPick existing = slots.get(sub.layer());
        // Same part: the tint and accent are kept. The accent is lowered when the new variant has
        // fewer accents, and is dropped to 0 when it has none.
        if (existing != null && existing.part.id().equals(sub.id())) {
            existing.variant = variant;
            int accents = sub.accentCount(variant);
            if (existing.accent > accents) existing.accent = accents;
            // With the accent dropped, its selection falls back to the subpart, as clearAccent does.
            if (existing.accent == 0 && selected.equals(LayerRef.accent(sub.layer()))) {
                selected = LayerRef.sub(sub.layer());
            }
        } else {
            // A different part starts fresh with no accent. Its tint comes from that part's own
            // remembered colours.
            slots.put(sub.layer(), new SubPick(sub, variant,
                    defaultColour(new ColourKey(Kind.SUB, sub.id()), sub.tinting())));
            if (existing != null && selected.layer() == sub.layer()
                    && selected.kind() == Kind.ACCENT) {
                selected = LayerRef.sub(sub.layer()); // the old accent is gone
            }
        }
    }

    /** Empties a layer. */
    void clear(int layer) {
        slots.remove(layer);
        // The kind check matters because MAIN also reports layer 0 and must not be mistaken for a
        // layer-0 part.
        if (selected.layer() == layer && selected.kind() != Kind.MAIN) selected = LayerRef.MAIN;
    }

    /** Picks the accent of a layer, keeping (or defaulting from the accent's memory) its tint. */
    void pickAccent(int layer, int accent) {
        SubPick pick = slots.get(layer);
        if (pick == null) return;
        // The tint is defaulted only when an accent is added to a layer without one. Changing the
        // accent variant keeps its tint.
        if (pick.accent == 0) {
            pick.accentTint = defaultColour(new ColourKey(Kind.ACCENT, pick.part.id()),
                    pick.part.effectiveAccentTinting());
        }
        pick.accent = accent;
    }

    /** Removes a layer's accent but keeps its subpart; drops its selection back to subpart. */
    void clearAccent(int layer) {
        SubPick pick = slots.get(layer);
        // accentTint is left in place but ignored while accent is 0. pickAccent replaces it when
        // an accent is added again.
        if (pick != null) pick.accent = 0;
        if (selected.equals(LayerRef.accent(layer))) selected = LayerRef.sub(layer);
    }

    /** Every colourable part, selection order: main first, then each layer's subpart, then its accent. */
    List<LayerRef> layers() {
        List<LayerRef> refs = new ArrayList<>();
        refs.add(LayerRef.MAIN);
        // The TreeMap iterates in ascending layer order. Layers {2, 0} with an accent on 0 give
        // MAIN, SUB 0, ACCENT 0, SUB 2.
        slots.forEach((layer, pick) -> {
            refs.add(LayerRef.sub(layer));
            if (pick.accent > 0) refs.add(LayerRef.accent(layer));
        });
        return refs;
    }

    ColourSpec colourOf(LayerRef ref) {
        return switch (ref.kind()) {
            case MAIN -> ColourSpec.metal(mainMaterial);
            // The layer must be present in slots; an empty layer has no pick to read.
            case SUB -> slots.get(ref.layer()).tint;
            case ACCENT -> slots.get(ref.layer()).accentTint;
        };
    }

    /** Applies a colour from the panel and remembers it per part and mode; the main part is not remembered. */
    void setColour(LayerRef ref, ColourSpec colour) {
        switch (ref.kind()) {
            // The main part takes only the colour's material. A colour without one leaves the
            // current material as it is.
            case MAIN -> colour.material().ifPresent(material -> mainMaterial = material);
            case SUB -> slots.get(ref.layer()).tint = colour;
            case ACCENT -> slots.get(ref.layer()).accentTint = colour;
        }
        ColourKey key = keyOf(ref);
        // NONE is never remembered, so clearing a colour does not overwrite the last real one. The
        // main part has no key and keeps no memory.
        if (key != null && colour.method() != TintMethod.NONE) {
            lastColour.put(key, colour);
            memory.computeIfAbsent(key, k -> new EnumMap<>(TintMethod.class)).put(colour.method(), colour);
        }
    }

    private ColourKey keyOf(LayerRef ref) {
        // Only MAIN maps to null. Callers treat a null key as "no memory".
        return ref.kind() == Kind.MAIN
                ? null
                : new ColourKey(ref.kind(), slots.get(ref.layer()).part.id());
    }

    /** What a layer's tools allow, before availability: the main part tints with its material, full stop. */
    private List<TintMethod> declaredModes(LayerRef ref) {
        return switch (ref.kind()) {
            case MAIN -> List.of(TintMethod.METAL);
            case SUB -> slots.get(ref.layer()).part.tinting();
            case ACCENT -> slots.get(ref.layer()).part.effectiveAccentTinting();
        };
    }

    /** A layer's tools, filtered to what is available right now: metals and gems need a registered material. */
    List<TintMethod> allowedModes(LayerRef ref) {
        return declaredModes(ref).stream().filter(this::isAvailable).toList();
    }

    private boolean isAvailable(TintMethod method) {
        return switch (method) {
            case METAL -> !registry.materialsOfType(MaterialType.METAL).isEmpty();
            case GEM -> !registry.materialsOfType(MaterialType.GEM).isEmpty();
            case DYE -> true;
            case NONE -> false;
        };
    }

    /** {@link #colourForMode(ColourKey, TintMethod)} with a layer supplying the part's scope. */
    ColourSpec colourForMode(LayerRef ref, TintMethod method) {
        return colourForMode(keyOf(ref), method);
    }

    /** The mode's last remembered colour on the part if any, else a sensible one for the mode. */
    private ColourSpec colourForMode(ColourKey key, TintMethod method) {
        ColourSpec remembered =
                key == null ? null : memory.getOrDefault(key, new EnumMap<>(TintMethod.class)).get(method);
        return remembered != null ? remembered : switch (method) {
            case METAL -> ColourSpec.metal(mainMaterial); // tint with the main body's material
            case DYE -> ColourSpec.dye(DEFAULT_DYE);
            // Only reached for GEM when a gem material is registered; otherwise there is no first
            // entry to take.
            case GEM -> ColourSpec.gem(registry.materialsOfType(MaterialType.GEM).get(0).id());
            case NONE -> ColourSpec.none();
        };
    }

    /** Whether a colour is declared, available and, if it names a material, that material is registered. */
    private boolean isUsable(ColourSpec colour, List<TintMethod> declared) {
        // An uncoloured part is acceptable only when none of its declared modes is available. Once
        // any mode becomes available, NONE is rejected and the part is given a real colour.
        if (colour.method() == TintMethod.NONE) return declared.stream().noneMatch(this::isAvailable);
        // Colours that name no material pass the last check. A colour that names a material no
        // longer in the registry is rejected, even when its mode is allowed.
        return declared.contains(colour.method()) && isAvailable(colour.method())
                && colour.material().map(registry::material).map(Optional::isPresent).orElse(true);
    }

    /** Whether {@code to} can take {@code from}'s colour under the destination's declared modes. */
    boolean canApplyColour(LayerRef from, LayerRef to) {
        ColourSpec colour = colourOf(from);
        // Refuses copying onto itself or from an uncoloured part. Usability is judged against the
        // destination's declared modes, not the source's.
        return !from.equals(to) && colour.method() != TintMethod.NONE
                && isUsable(colour, declaredModes(to));
    }

    private ColourSpec coerce(ColourKey key, ColourSpec colour, List<TintMethod> declared) {
        // Keeps a colour that is still usable; otherwise it falls back to the part's remembered or
        // default colour.
        return isUsable(colour, declared) ? colour : defaultColour(key, declared);
    }

    /** Most recently used colour for the part if it is still usable, else metal or the first available mode. */
    private ColourSpec defaultColour(ColourKey key, List<TintMethod> declared) {
        ColourSpec last = lastColour.get(key);
        // The last colour may have become unusable since it was stored, for example if its
        // material was unregistered. If so, it is skipped.
        if (last != null && isUsable(last, declared)) return last;
        List<TintMethod> allowed = declared.stream().filter(this::isAvailable).toList();
        if (allowed.isEmpty()) return ColourSpec.none();
        // METAL is preferred so a new subpart defaults to the main body's material. Otherwise the
        // first available declared mode is used.
        TintMethod method = allowed.contains(TintMethod.METAL) ? TintMethod.METAL : allowed.get(0);
        return colourForMode(key, method);
    }

    /** A subpart's last known colour — its picked colour if selected, else remembered (drives the swatch). */
    ColourSpec rowColour(SubPartDefinition sub) {
        SubPick pick = slots.get(sub.layer());
        if (pick != null && pick.part.id().equals(sub.id())) return pick.tint;
        // For a subpart that is not on its layer, the swatch shows its last applied colour, or
        // none if it was never coloured.
        return lastColour.getOrDefault(new ColourKey(Kind.SUB, sub.id()), ColourSpec.none());
    }

    /** Like {@link #rowColour} but for a layer's accent tint, keyed via {@link Kind#ACCENT}. */
    ColourSpec accentRowColour(SubPartDefinition sub) {
        SubPick pick = slots.get(sub.layer());
        // The accent swatch shows the live tint only while that part is picked and has an accent.
        if (pick != null && pick.part.id().equals(sub.id()) && pick.accent > 0) {
            return pick.accentTint;
        }
        return lastColour.getOrDefault(new ColourKey(Kind.ACCENT, sub.id()), ColourSpec.none());
    }

    /** What a layer needs to draw as a slot icon: its texture, its colour and whether it is the main part. */
    record Icon(ResourceLocation texture, ColourSpec colour, boolean mainPart) {}

    /** {@link Icon} of the layer's part at its variant and colour. */
    Icon iconOf(LayerRef ref) {
        return switch (ref.kind()) {
            case MAIN -> new Icon(main.texture(mainVariant), ColourSpec.metal(mainMaterial), true);
            case SUB -> {
                SubPick pick = slots.get(ref.layer());
                yield new Icon(pick.part.texture(pick.variant), pick.tint, false);
            }
            case ACCENT -> {
                SubPick pick = slots.get(ref.layer());
                yield new Icon(pick.part.accentTexture(pick.variant, pick.accent), pick.accentTint, false);
            }
        };
    }

    Optional<MaterialDefinition> material(ResourceLocation id) {
        return registry.material(id);
    }

    List<MaterialDefinition> materialsOfType(MaterialType type) {
        return registry.materialsOfType(type);
    }
}
