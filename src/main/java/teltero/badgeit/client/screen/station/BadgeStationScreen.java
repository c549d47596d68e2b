package teltero.badgeit.client.screen.station;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import teltero.badgeit.badge.BadgeLook;
import teltero.badgeit.badge.BadgeStyle;
import teltero.badgeit.badge.ColourSpec;
import teltero.badgeit.badge.TintMethod;
import teltero.badgeit.badge.cost.BadgeCost;
import teltero.badgeit.badge.cost.BadgeCostCalculator;
import teltero.badgeit.badge.registry.BadgeRegistries;
import teltero.badgeit.badge.registry.MainPartDefinition;
import teltero.badgeit.badge.registry.MaterialType;
import teltero.badgeit.badge.registry.SubPartDefinition;
import teltero.badgeit.block.station.BadgeStationMenu;
import teltero.badgeit.client.render.BadgePreviewTexture;
import teltero.badgeit.client.render.PartIconCache;
import teltero.badgeit.client.screen.widget.HoldButton;
import teltero.badgeit.client.screen.widget.HsvPicker;
import teltero.badgeit.client.screen.widget.MaterialList;
import teltero.badgeit.client.screen.widget.PartRow;
import teltero.badgeit.client.screen.widget.ScrollTrack;
import teltero.badgeit.client.screen.widget.SlotStrip;
import teltero.badgeit.client.screen.widget.SpriteButton;
import teltero.badgeit.client.screen.widget.StationTextures;
import teltero.badgeit.client.screen.widget.StationWidget;
import teltero.badgeit.network.SaveDesignPayload;
import teltero.badgeit.platform.Services;

import net.minecraft.Util;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.Checkbox;
import net.minecraft.client.gui.components.CycleButton;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.player.Inventory;

import org.jetbrains.annotations.Nullable;
import org.lwjgl.glfw.GLFW;

/**
 * The badge station editor: pick a main part and sub parts, colour each layer, set the
 * edition options, then hold the save button to send the design to the server. Laid
 * out on the 232x153 panel texture with {@link StationWidget}s.
 *
 * <p>Left: the main-part strip and the part rows for the picked main. Right: the chosen
 * layers, the colour tool for the selected layer (its mode cycled by the arrows), the
 * badge preview and the save button. Settings open in an overlay that hides the panel.
 */
public class BadgeStationScreen extends AbstractContainerScreen<BadgeStationMenu> {

	private static final int BG_WIDTH = 232;
	private static final int BG_HEIGHT = 153;
	private static final int LABEL_COLOUR = 0x404040;
	private static final int HEADING_COLOUR = 0xFFFFFF;

	// Headings: "parts" above the left strip, "colors" above the colour column.
	private static final int PARTS_LABEL_X = 35;
	private static final int COLORS_LABEL_X = 197;

	// Panel geometry (absolute offset from leftPos/topPos).
	private static final int STRIP_WIDTH = 108; // painted inset width
	private static final int TRACK_LENGTH = 106; // bar length
	private static final int ROWS_X = 7;
	private static final int ROWS_Y = 58;
	private static final int ROWS_HEIGHT = 76; // y=58..133
	private static final int COLOUR_X = 118;
	private static final int COLOUR_Y = 73;
	private static final int PREVIEW_X = 186; // badge preview
	private static final int PREVIEW_Y = 99;
	private static final int PREVIEW_SCALE = 2;

	private static final int SETTINGS_ROW = 24;

	// Vertical offset from the screen centre to the settings title.
	private static final int SETTINGS_TITLE_OFFSET = 60;

	private static final int MILLIS_PER_SECOND = 1000;
	private static final long ESCAPE_HINT_MILLIS = 3000;
	private static final int ESCAPE_HINT_COLOUR = 0xFF5555; // standard red gui-message text

	private static final List<TintMethod> MODE_ORDER =
			List.of(TintMethod.METAL, TintMethod.GEM, TintMethod.DYE);

	/** The editable design; null when there is nothing to edit. */
	private final @Nullable DesignState state;
	private final BadgePreviewTexture preview = new BadgePreviewTexture("station");

	// Hand-drawn widgets.
	private SpriteButton closeButton;
	private SpriteButton settingsButton;
	private SpriteButton arrowLeft;
	private SpriteButton arrowRight;
	private HoldButton saveButton;

	// Fixed-width sliding strips.
	private ScrollTrack mainTrack;
	private ScrollTrack chosenTrack;
	private SlotStrip mainStrip;
	private SlotStrip chosenStrip;

	// The part list: the main-variant row, then one row per sub part (and its accents);
	// layoutRows() positions them through the scroll track.
	private final List<PartRow> rows = new ArrayList<>();
	private ScrollTrack rowsTrack;

	// The colour-tool panel: one method at a time — a scrolling material list or the
	// HSV dye picker (both null while the selected layer takes no colour).
	private @Nullable MaterialList materialList;
	private ScrollTrack materialTrack;
	private @Nullable HsvPicker hsvPicker;
	private TintMethod mode = TintMethod.NONE;

	// Settings sub-screen.
	private boolean settingsOpen;
	private long escapeHintUntil;
	private net.minecraft.client.gui.components.Checkbox creativeBox;
	private net.minecraft.client.gui.components.Checkbox limitedBox;
	private net.minecraft.client.gui.components.EditBox sizeBox;
	private net.minecraft.client.gui.components.CycleButton<net.minecraft.world.item.Rarity> rarityButton;
	private net.minecraft.client.gui.components.Checkbox glintBox;
	private net.minecraft.client.gui.components.Button backButton;

	// The make-badge cost, recomputed only when the look or style changes.
	private @Nullable BadgeLook costLook;
	private @Nullable BadgeStyle costStyle;
	private java.util.Optional<BadgeCost> cost = java.util.Optional.empty();

	public BadgeStationScreen(BadgeStationMenu menu, Inventory playerInventory, Component title) {
		super(menu, playerInventory, title);
		// Starts from the opened design, or a blank one; null when neither can be built.
		// Creative players also get the creative-only parts.
		boolean creative = playerInventory.player.isCreative();
		// An opened design that DesignState.of cannot build falls back to a blank design. The
		// state stays null only when neither can be built, and every editor path below checks for
		// that.
		this.state = menu.openData().initial()
				.flatMap(design -> DesignState.of(design, BadgeRegistries.client(), creative))
				.or(() -> DesignState.blank(BadgeRegistries.client(), creative))
				.orElse(null);
		this.imageWidth = BG_WIDTH;
		this.imageHeight = BG_HEIGHT;
	}

	@Override
	protected void init() {
		super.init();
		int x = this.leftPos;
		int y = this.topPos;

		this.closeButton = new SpriteButton(StationTextures.CLOSE, x + 46, y + 1, 17, 6, 2,
				Component.translatable("gui.badgeit.station.close"), this::onClose);
		this.settingsButton = new SpriteButton(StationTextures.SETTINGS, x + 169, y + 1, 17, 6,
				2, Component.translatable("gui.badgeit.station.settings"),
				() -> this.settingsOpen = this.state != null);
		// Without a design, only the close and settings buttons exist; all editor widgets stay
		// null. widgets(), render and mouseScrolled therefore check state before touching them.
		if (this.state == null) {
			return; // nothing to edit
		}

		this.arrowLeft = new SpriteButton(StationTextures.ARROW_LEFT, x + 117, y + 58, 9, 11, 3,
				null, () -> cycleMode(-1));
		this.arrowRight = new SpriteButton(StationTextures.ARROW_RIGHT, x + 217, y + 58, 9, 11, 3,
				null, () -> cycleMode(1));
		this.saveButton = new HoldButton(StationTextures.SAVE, this.font, x + 53, y + 137, 126, 16,
				Component.translatable("gui.badgeit.station.save"),
				Component.translatable("gui.badgeit.station.saving"),
				this.menu.openData().holdSeconds() * (long) MILLIS_PER_SECOND, this::canSave, this::save);

		this.mainTrack = new ScrollTrack(StationTextures.SLIDE_HORIZONTAL, 17, 6, true,
				x + 8, y + 49, TRACK_LENGTH);
		this.mainStrip = new SlotStrip(x + 7, y + 30, STRIP_WIDTH, this.mainTrack,
				this::selectMainPart);
		this.chosenTrack = new ScrollTrack(StationTextures.SLIDE_HORIZONTAL, 17, 6, true,
				x + 119, y + 49, TRACK_LENGTH);
		this.chosenStrip = new SlotStrip(x + 118, y + 30, STRIP_WIDTH, this.chosenTrack,
				this::selectLayer, this::copyColourFrom);
		this.rowsTrack = new ScrollTrack(StationTextures.SLIDE_VERTICAL, 6, 17, false,
				x + 108, y + 59, ROWS_HEIGHT - 2);
		// The colour-tool panel's own scrollbar.
		this.materialTrack = new ScrollTrack(StationTextures.SLIDE_XL, 10, 17, false,
				x + 169, y + 73, 60); // x 169..179, y 73..133

		// Settings sub-screen components, laid out for the current screen height.
		int sx = this.width / 2 - 100;
		int sy = this.height / 2 - SETTINGS_TITLE_OFFSET + 20;
		boolean creative = this.minecraft.player.isCreative();
		this.creativeBox = Checkbox.builder(
						Component.translatable("gui.badgeit.station.settings.creative_parts"), this.font)
				.pos(sx, sy).selected(this.state.showCreativeParts)
				.onValueChange((box, value) -> {
					this.state.showCreativeParts = value;
					rebuildMainStrip();
					rebuildRows();
				})
				.build();
		// The creative-parts box is drawn and clicked only for creative players. For them, every
		// control below moves down one SETTINGS_ROW so the hidden box leaves no gap.
		int limitedY = creative ? sy + SETTINGS_ROW : sy;
		this.limitedBox = Checkbox.builder(
						Component.translatable("gui.badgeit.station.settings.limited"), this.font)
				.pos(sx, limitedY).selected(this.state.editionSize.isPresent())
				.onValueChange((box, value) -> this.state.editionSize =
						value ? Optional.of(sizeBoxValue()) : Optional.empty())
				.build();
		this.sizeBox = new net.minecraft.client.gui.components.EditBox(this.font, sx,
				limitedY + SETTINGS_ROW + this.font.lineHeight + 4, 60, 16, Component.empty());
		this.sizeBox.setMaxLength(6);
		// Only digits get through, and at most six of them (up to 999999). So parsing in
		// sizeBoxValue can fail only on an empty box.
		this.sizeBox.setFilter(text -> text.chars().allMatch(Character::isDigit));
		this.sizeBox.setValue(Integer.toString(this.state.editionSize.orElse(1)));
		// The typed value is written into the design only while "limited" is ticked. Otherwise it
		// just sits in the box until the checkbox reads it through sizeBoxValue.
		this.sizeBox.setResponder(text -> {
			if (this.state.editionSize.isPresent()) {
				this.state.editionSize = Optional.of(sizeBoxValue());
			}
		});
		int styleY = this.sizeBox.getY() + this.sizeBox.getHeight() + 8;
		this.rarityButton = CycleButton.<net.minecraft.world.item.Rarity>builder(rarity ->
						Component.translatable(BadgeStyle.rarityKey(rarity)).withStyle(rarity.color()))
				.withValues(net.minecraft.world.item.Rarity.values())
				.withInitialValue(this.state.style.rarity())
				.create(sx, styleY, 150, 20,
						Component.translatable("gui.badgeit.station.settings.rarity"),
						(button, value) -> this.state.style = this.state.style.withRarity(value));
		this.glintBox = Checkbox.builder(
						Component.translatable("gui.badgeit.station.settings.glint"), this.font)
				.pos(sx, styleY + SETTINGS_ROW).selected(this.state.style.glint())
				.onValueChange((box, value) -> this.state.style = this.state.style.withGlint(value))
				.build();
		this.backButton = Button.builder(
						Component.translatable("gui.badgeit.station.settings.back"),
						button -> closeSettings())
				.bounds(this.width / 2 - 50,
						this.glintBox.getY() + this.glintBox.getHeight() + 16, 100, 20)
				.build();

		rebuildMainStrip();
		rebuildRows();
		rebuildChosen();
		refreshColourTools();
	}

	/** The edition-size box's typed count, clamped to 1..the maximum edition size. */
	private int sizeBoxValue() {
		// The typed count is clamped to 1..max: "0" gives 1, and "5000" with a maximum of 1000
		// gives 1000.
		int max = this.menu.openData().maxEditionSize();
		try {
			return Mth.clamp(Integer.parseInt(this.sizeBox.getValue()), 1, max);
		} catch (NumberFormatException e) { // empty or overflowing input
			return 1;
		}
	}

	/** Leaves the settings overlay and shows the clamped edition size in the box. */
	private void closeSettings() {
		this.settingsOpen = false;
		this.sizeBox.setFocused(false);
		if (this.state != null && this.state.editionSize.isPresent()) {
			// After leaving the overlay, the box shows the value actually stored, so a typed "0"
			// reads back as "1".
			this.sizeBox.setValue(Integer.toString(sizeBoxValue()));
		}
	}

	// --- selection handlers ---------------------------------------------------------

	private void rebuildMainStrip() {
		List<MainPartDefinition> mains = this.state.mainParts();
		List<SlotStrip.Entry> entries = new ArrayList<>();
		for (MainPartDefinition main : mains) {
			entries.add(new IconEntry(
					() -> new DesignState.Icon(main.texture(1),
							ColourSpec.metal(main.defaultMaterial()), true),
					main.displayName()));
		}
		// Stays -1 when the current main part is not in the list, for example a creative-only part
		// while those are hidden. The strip then shows no selection.
		int selected = -1;
		for (int i = 0; i < mains.size(); i++) {
			if (mains.get(i).id().equals(this.state.main.id())) {
				selected = i;
			}
		}
		this.mainStrip.setEntries(entries, selected);
	}

	/**
	 * Rebuilds the part list: the main-variant row on top, then a row per sub part (a
	 * blocked entry first, then each variant) and, for a picked sub with accents, an
	 * accent row below it. Scroll offsets are kept by row title across rebuilds.
	 */
	private void rebuildRows() {
		// Each row's horizontal scroll is saved by its title text and restored after the rebuild.
		// Rows that are new, or whose title changed, start at offset 0.
		Map<String, Integer> offsets = new HashMap<>();
		this.rows.forEach(row -> offsets.put(row.title().getString(), row.scrollOffset()));
		this.rows.clear();
		MainPartDefinition main = this.state.main;
		List<SlotStrip.Entry> variants = new ArrayList<>();
		for (int v = 1; v <= main.variants(); v++) {
			int variant = v;
			variants.add(new IconEntry(
					() -> new DesignState.Icon(main.texture(variant),
							ColourSpec.metal(this.state.mainMaterial), true),
					main.displayName()));
		}
		this.rows.add(new PartRow(this.font, Component.translatable("gui.badgeit.station.main_variant"),
				variants, this.state.mainVariant - 1, index -> {
					this.state.mainVariant = index + 1;
					onStructureChanged();
				}));
		for (SubPartDefinition sub : this.state.subParts()) {
			Component name = sub.displayName();
			DesignState.SubPick pick = this.state.slots.get(sub.layer());
			boolean isPicked = pick != null && pick.part.id().equals(sub.id());
			// Index 0 clears the layer; the rest are the variants.
			List<SlotStrip.Entry> entries = new ArrayList<>();
			entries.add(new BlockedEntry(name));
			for (int v = 1; v <= sub.variants(); v++) {
				// The lambda needs an effectively final copy of the loop counter. The icon
				// supplier reads the layer colour at draw time, so icons follow later colour
				// changes without a rebuild.
				int variant = v;
				entries.add(new IconEntry(
						() -> new DesignState.Icon(sub.texture(variant), this.state.rowColour(sub), false),
						name));
			}
			// Index 0 is the blocked entry, so a picked variant's number is also its index in the
			// row. A sub part that is not picked shows index 0.
			this.rows.add(new PartRow(this.font, name, entries, isPicked ? pick.variant : 0, index -> {
				if (index == 0) {
					this.state.clear(sub.layer());
				} else {
					this.state.pick(sub, index);
				}
				onStructureChanged();
			}));
			// An accent row appears only under the sub part picked for its layer, and only if that
			// variant has accents. pick.accent is used as the index, so 0 means no accent.
			if (isPicked && sub.accentCount(pick.variant) > 0) {
				Component accentName = Component.translatable("gui.badgeit.station.accent", name);
				// Index 0 clears the accent; the rest are the accent variants.
				List<SlotStrip.Entry> accents = new ArrayList<>();
				accents.add(new BlockedEntry(accentName));
				int variant = pick.variant;
				for (int a = 1; a <= sub.accentCount(variant); a++) {
					int accent = a;
					accents.add(new IconEntry(
							() -> new DesignState.Icon(sub.accentTexture(variant, accent),
									this.state.accentRowColour(sub), false),
							accentName));
				}
				this.rows.add(new PartRow(this.font, accentName, accents, pick.accent, index -> {
					if (index == 0) {
						this.state.clearAccent(sub.layer());
					} else {
						this.state.pickAccent(sub.layer(), index);
					}
					onStructureChanged();
				}));
			}
		}
		this.rows.forEach(row -> row.setScrollOffset(offsets.getOrDefault(row.title().getString(), 0)));
		layoutRows();
	}

	/** Maps the rows' content-space y through the slider onto the screen. */
	private void layoutRows() {
		// Rows sit one under another in content space. The track offset shifts all of them up, so
		// with an offset of 20 the first row starts at ROWS_Y - 20.
		int content = this.rows.stream().mapToInt(PartRow::height).sum();
		this.rowsTrack.setSizes(content, ROWS_HEIGHT);
		int y = this.topPos + ROWS_Y - this.rowsTrack.offset();
		for (PartRow row : this.rows) {
			row.setPosition(this.leftPos + ROWS_X, y);
			y += row.height();
		}
	}

	private void rebuildChosen() {
		List<DesignState.LayerRef> layers = this.state.layers();
		List<SlotStrip.Entry> entries = new ArrayList<>();
		for (DesignState.LayerRef ref : layers) {
			entries.add(new IconEntry(() -> this.state.iconOf(ref), layerName(ref)));
		}
		// indexOf returns -1 when the selected layer is not among the current layers, so the strip
		// shows no selection.
		this.chosenStrip.setEntries(entries, layers.indexOf(this.state.selected));
	}

	private Component layerName(DesignState.LayerRef ref) {
		return switch (ref.kind()) {
			case MAIN -> this.state.main.displayName();
			// SUB and ACCENT refs come from layers(), so slots is expected to hold an entry for
			// their layer.
			case SUB -> this.state.slots.get(ref.layer()).part.displayName();
			case ACCENT -> Component.translatable("gui.badgeit.station.accent",
					this.state.slots.get(ref.layer()).part.displayName());
		};
	}

	/** Rebuilds list + chosen column + colour tool after a part change. */
	private void onStructureChanged() {
		rebuildRows();
		rebuildChosen();
		refreshColourTools();
	}

	private void selectMainPart(int index) {
		List<MainPartDefinition> mains = this.state.mainParts();
		// Indices past the end of the list are ignored.
		if (index < mains.size()) {
			this.state.setMain(mains.get(index));
			rebuildMainStrip();
			onStructureChanged();
		}
	}

	/**
	 * Selecting a layer changes only the highlight and the colour tool; the part rows are left
	 * alone.
	 */
	private void selectLayer(int index) {
		List<DesignState.LayerRef> layers = this.state.layers();
		if (index < layers.size()) {
			this.state.selected = layers.get(index);
			rebuildChosen();
			refreshColourTools();
		}
	}

	/**
	 * Copies the colour of the chosen layer at {@code index} onto the selected layer,
	 * when {@link DesignState#canApplyColour} allows it.
	 */
	private void copyColourFrom(int index) {
		List<DesignState.LayerRef> layers = this.state.layers();
		if (index >= layers.size() || !this.state.canApplyColour(layers.get(index), this.state.selected)) {
			return;
		}
		this.state.setColour(this.state.selected, this.state.colourOf(layers.get(index)));
		refreshColourTools();
	}

	/** The layer's name, plus a hint when its colour can be applied to the selected layer. */
	private List<Component> chosenTooltip(int index) {
		DesignState.LayerRef ref = this.state.layers().get(index);
		List<Component> lines = new ArrayList<>();
		lines.add(layerName(ref));
		if (this.state.canApplyColour(ref, this.state.selected)) {
			lines.add(Component.translatable("gui.badgeit.station.apply_colour")
					.withStyle(net.minecraft.ChatFormatting.GRAY));
		}
		return lines;
	}

	/**
	 * Rebuilds the colour tool for the selected layer: the material list for metal/gem,
	 * the HSV picker for dye. A layer without a method gets the first allowed one; the
	 * cycle arrows are active only when more than one mode is allowed.
	 */
	private void refreshColourTools() {
		DesignState.LayerRef ref = this.state.selected;
		List<TintMethod> modes = this.state.allowedModes(ref);
		ColourSpec colour = this.state.colourOf(ref);
		this.mode = colour.method();
		// A layer with no colour but at least one allowed mode gets the first allowed mode's
		// default, and it is written into the design. The tool and the saved look then agree. With
		// no allowed modes, mode stays NONE and no tool is built.
		if (this.mode == TintMethod.NONE && !modes.isEmpty()) {
			this.mode = modes.get(0);
			colour = this.state.colourForMode(ref, this.mode);
			this.state.setColour(ref, colour);
		}
		this.arrowLeft.setActive(modes.size() > 1);
		this.arrowRight.setActive(modes.size() > 1);
		// Both tools are cleared first, so at most one exists after the switch below.
		this.materialList = null;
		this.hsvPicker = null;
		int x = this.leftPos + COLOUR_X;
		int y = this.topPos + COLOUR_Y;
		switch (this.mode) {
			case METAL, GEM -> {
				MaterialType type = this.mode == TintMethod.GEM ? MaterialType.GEM : MaterialType.METAL;
				List<MaterialList.Entry> entries = this.state.materialsOfType(type).stream()
						.map(m -> new MaterialList.Entry(m.id(), m.displayName()))
						.toList();
				this.materialList = new MaterialList(this.font, x, y, 49, 60,
						this.materialTrack, entries, colour.material().orElseThrow(),
						id -> this.state.setColour(ref, type == MaterialType.GEM
								? ColourSpec.gem(id) : ColourSpec.metal(id)));
			}
			case DYE -> this.hsvPicker = new HsvPicker(this.font, x, y,
					this.leftPos + 169, y, this.leftPos + 181, this.topPos + 86, 43, 10,
					colour.rgb().orElseThrow(), rgb -> this.state.setColour(ref, ColourSpec.dye(rgb)));
			default -> { // no colour tool
			}
		}
	}

	/**
	 * Cycles the colour method of the selected layer by {@code direction}, stepping only
	 * through {@link DesignState#allowedModes}.
	 */
	private void cycleMode(int direction) {
		DesignState.LayerRef ref = this.state.selected;
		List<TintMethod> modes = this.state.allowedModes(ref);
		if (modes.size() < 2) {
			return;
		}
		// Steps around MODE_ORDER in the given direction, skipping modes the layer does not allow.
		// With allowed [METAL, DYE], going right from METAL skips GEM and lands on DYE. Going left
		// from METAL gives floorMod(-1, 3) = 2, which is also DYE. From a mode not in the list
		// (index -1), +1 starts at METAL.
		int index = MODE_ORDER.indexOf(this.mode);
		TintMethod next;
		do {
			index = Math.floorMod(index + direction, MODE_ORDER.size());
			next = MODE_ORDER.get(index);
		} while (!modes.contains(next));
		this.state.setColour(ref, this.state.colourForMode(ref, next));
		refreshColourTools();
	}

	/** The make-badge cost, recomputed only when the look or style changed. */
	private java.util.Optional<BadgeCost> cost() {
		BadgeLook look = this.state.toLook();
		// The look is rebuilt on every call, but the cost is recomputed only when it or the style
		// differs from the cached pair. The null fields force a computation on the first call.
		if (!look.equals(this.costLook) || !this.state.style.equals(this.costStyle)) {
			this.costLook = look;
			this.costStyle = this.state.style;
			this.cost = BadgeCostCalculator.compute(look, this.state.style,
					BadgeRegistries.clientStyleCosts(),BadgeRegistries.client());
		}
		return this.cost;
	}

	/** Saving needs a resolvable cost that is not over the cap. */
	private boolean canSave() {
		// An empty cost, for example while the client registries are not loaded, also blocks
		// saving.
		return this.cost().map(c -> !c.overCap()).orElse(false);
	}

	private void save() {
		// An empty edition size is sent as-is; only the "limited" checkbox fills it in.
		Services.PLATFORM.sendPayloadToServer(new SaveDesignPayload(this.state.toLook(),
				this.state.editionSize, this.state.style));
	}

	/** The preview hover: the items the badge needs, and a warning when over the 64 cap. */
	private List<Component> costTooltip() {
		List<Component> lines = new ArrayList<>();
		lines.add(Component.translatable("gui.badgeit.station.cost.title")
				.withStyle(net.minecraft.ChatFormatting.UNDERLINE));
		java.util.Optional<BadgeCost> current = cost();
		if (current.isEmpty()) { // registry still unloaded (button is gated anyway)
			lines.add(Component.translatable("gui.badgeit.forge.status.unloaded")
					.withStyle(net.minecraft.ChatFormatting.RED));
			return lines;
		}
		net.minecraft.ChatFormatting style = current.get().overCap()
				? net.minecraft.ChatFormatting.RED : net.minecraft.ChatFormatting.GRAY;
		for (net.minecraft.world.item.ItemStack kind : current.get().kinds()) {
			lines.add(Component.translatable("gui.badgeit.forge.requires",
					kind.getHoverName(), kind.getCount()).withStyle(style));
		}
		if (current.get().overCap()) {
			lines.add(Component.translatable("gui.badgeit.station.cost.over_cap", BadgeCost.MAX_KINDS)
					.withStyle(net.minecraft.ChatFormatting.RED));
		}
		return lines;
	}

	// --- drawing --------------------------------------------------------------------

	@Override
	protected void renderBg(GuiGraphics graphics, float partialTick, int mouseX, int mouseY) {
		if (this.settingsOpen) {
			return; // the settings overlay hides the panel completely
		}
		graphics.blit(StationTextures.BACKGROUND, this.leftPos, this.topPos, 0,
				0.0F, 0.0F, BG_WIDTH, BG_HEIGHT, BG_WIDTH, BG_HEIGHT);
	}

	@Override
	protected void renderLabels(GuiGraphics graphics, int mouseX, int mouseY) {
		if (this.settingsOpen) {
			return;
		}
		drawHeading(graphics, Component.translatable("gui.badgeit.station.title"), 116, 14);
		drawHeading(graphics, Component.translatable("gui.badgeit.station.parts"),
				PARTS_LABEL_X, 18);
		drawHeading(graphics, Component.translatable("gui.badgeit.station.colors"),
				COLORS_LABEL_X, 18);
	}

	/** Centres a label horizontally on {@code centreX} and vertically on {@code centreY}. */
	private void drawCentred(GuiGraphics graphics, Component text, int centreX, int centreY) {
		graphics.drawString(this.font, text, centreX - this.font.width(text) / 2,
				centreY - this.font.lineHeight / 2, LABEL_COLOUR, false);
	}

	/** Centres a heading on {@code centreX}/{@code centreY}, drawn white with a shadow. */
	private void drawHeading(GuiGraphics graphics, Component text, int centreX, int centreY) {
		graphics.drawString(this.font, text, centreX - this.font.width(text) / 2,
				centreY - this.font.lineHeight / 2, HEADING_COLOUR, true);
	}

	@Override
	public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
		// super.render draws the background and labels; both return early while settings are open,
		// so the overlay is drawn over an empty screen.
		super.render(graphics, mouseX, mouseY, partialTick);
		if (this.settingsOpen) {
			renderSettings(graphics, mouseX, mouseY, partialTick);
			return;
		}
		this.closeButton.render(graphics, mouseX, mouseY);
		this.settingsButton.render(graphics, mouseX, mouseY);
		if (this.state == null) {
			drawCentred(graphics, Component.translatable("gui.badgeit.station.no_parts"),
					this.leftPos + 116, this.topPos + 76);
			return;
		}
		int x = this.leftPos;
		int y = this.topPos;

		// Main strip (+ tooltip via renderTooltips).
		this.mainStrip.render(graphics, mouseX, mouseY);
		this.mainStrip.renderSelection(graphics);
		this.mainTrack.render(graphics, mouseX, mouseY);

		// Rows, scissored to the list area; the selection frames get a 2px wider clip.
		layoutRows();
		// The first clip keeps scrolled rows inside the 100-wide list area. The second is 2 px
		// larger on every side, so selection frames at the edge are not cut off.
		graphics.enableScissor(x + ROWS_X, y + ROWS_Y, x + ROWS_X + PartRow.WIDTH, y + ROWS_Y + ROWS_HEIGHT);
		for (PartRow row : this.rows) {
			row.render(graphics, mouseX, mouseY);
		}
		graphics.disableScissor();
		graphics.enableScissor(x + ROWS_X - 2, y + ROWS_Y - 2, x + ROWS_X + PartRow.WIDTH + 2, y + ROWS_Y + ROWS_HEIGHT + 2);
		for (PartRow row : this.rows) {
			row.renderSelection(graphics);
		}
		graphics.disableScissor();
		this.rowsTrack.render(graphics, mouseX, mouseY);

		// Chosen strip.
		this.chosenStrip.render(graphics, mouseX, mouseY);
		this.chosenStrip.renderSelection(graphics);
		this.chosenTrack.render(graphics, mouseX, mouseY);

		this.arrowLeft.render(graphics, mouseX, mouseY);
		this.arrowRight.render(graphics, mouseX, mouseY);
		drawCentred(graphics, Component.translatable("gui.badgeit.station.mode."
				+ this.mode.getSerializedName()), x + 172, y + 63);
		if (this.materialList != null) {
			this.materialList.render(graphics, mouseX, mouseY);
			// swatch of the selected material's palette under its label
			graphics.drawString(this.font, Component.translatable("gui.badgeit.station.preview"),
					x + 181, y + 74, LABEL_COLOUR, false);
			this.state.colourOf(this.state.selected).material().flatMap(this.state::material)
					.ifPresent(material -> graphics.fill(x + 181, y + 85,
							x + 224, y + 95, 0xFF000000 | material.palette().get(1)));
		} else if (this.hsvPicker != null) {
			this.hsvPicker.render(graphics, mouseX, mouseY);
			graphics.drawString(this.font, Component.translatable("gui.badgeit.station.hex"),
					x + 181, y + 74, LABEL_COLOUR, false);
		}

		// Badge preview, with glint when enabled.
		this.preview.draw(graphics, this.state.toLook(), this.state.style.glint(),
				x + PREVIEW_X, y + PREVIEW_Y, PREVIEW_SCALE);

		this.saveButton.render(graphics, mouseX, mouseY);
		// The hint stays for ESCAPE_HINT_MILLIS after Escape or the inventory key, centred just
		// above the panel.
		if (Util.getMillis() < this.escapeHintUntil) {
			Component hint = Component.translatable("gui.badgeit.station.escape_hint");
			graphics.drawString(this.font, hint, x + (BG_WIDTH - this.font.width(hint)) / 2,
					y - this.font.lineHeight - 4, ESCAPE_HINT_COLOUR, true);
		}
		renderTooltips(graphics, mouseX, mouseY);
	}

	/** Tooltips last so they draw over everything. */
	private void renderTooltips(GuiGraphics graphics, int mouseX, int mouseY) {
		// The preview covers 16 * PREVIEW_SCALE = 32 px square. Tooltips take the first match in
		// this order: preview, chosen strip, main strip, part rows, then the two top buttons.
		if (StationWidget.within(mouseX, mouseY, this.leftPos + PREVIEW_X, this.topPos + PREVIEW_Y,
				16 * PREVIEW_SCALE, 16 * PREVIEW_SCALE)) {
			graphics.renderComponentTooltip(this.font, costTooltip(), mouseX, mouseY);
			return;
		}
		int chosen = this.chosenStrip.indexAt(mouseX, mouseY);
		if (chosen >= 0) {
			graphics.renderComponentTooltip(this.font, chosenTooltip(chosen), mouseX, mouseY);
			return;
		}
		Component tip = this.mainStrip.tooltipAt(mouseX, mouseY);
		// Row tooltips are checked only inside the clipped list area, so rows scrolled out of view
		// do not show tips.
		if (tip == null && inRowsArea(mouseX, mouseY)) {
			for (PartRow row : this.rows) {
				if ((tip = row.tooltipAt(mouseX, mouseY)) != null) {
					break;
				}
			}
		}
		if (tip == null && this.closeButton.isHovered(mouseX, mouseY)) {
			tip = this.closeButton.tooltip();
		}
		if (tip == null && this.settingsButton.isHovered(mouseX, mouseY)) {
			tip = this.settingsButton.tooltip();
		}
		if (tip != null) {
			graphics.renderTooltip(this.font, tip, mouseX, mouseY);
		}
	}

	/** The settings overlay, with vanilla widgets and the edition-size label. */
	private void renderSettings(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
		graphics.drawCenteredString(this.font,
				Component.translatable("gui.badgeit.station.settings.title"),
				this.width / 2, this.height / 2 - SETTINGS_TITLE_OFFSET, HEADING_COLOUR);
		if (this.minecraft.player.isCreative()) {
			this.creativeBox.render(graphics, mouseX, mouseY, partialTick);
		}
		this.limitedBox.render(graphics, mouseX, mouseY, partialTick);
		if (this.state.editionSize.isPresent()) {
			graphics.drawString(this.font, Component.translatable("gui.badgeit.station.settings.edition_size"),
					this.sizeBox.getX(), this.sizeBox.getY() - this.font.lineHeight - 3,
					0xA0A0A0, true);
			this.sizeBox.render(graphics, mouseX, mouseY, partialTick);
		}
		this.rarityButton.render(graphics, mouseX, mouseY, partialTick);
		this.glintBox.render(graphics, mouseX, mouseY, partialTick);
		this.backButton.render(graphics, mouseX, mouseY, partialTick);
	}

	/** The scrollable list area, for the hit-testing of wheel and clicks. */
	private boolean inRowsArea(double mouseX, double mouseY) {
		return StationWidget.within(mouseX, mouseY, this.leftPos + ROWS_X,
				this.topPos + ROWS_Y, PartRow.WIDTH, ROWS_HEIGHT);
	}

	/** The hand-drawn widgets that take input; the editor ones only when there is a design. */
	private List<StationWidget> widgets() {
		// The close and settings buttons are always present. The list order decides which widget
		// gets a click or scroll first.
		List<StationWidget> list = new ArrayList<>(List.of(this.closeButton, this.settingsButton));
		if (this.state != null) {
			list.addAll(List.of(this.saveButton, this.mainStrip, this.mainTrack,
					this.chosenStrip, this.chosenTrack, this.arrowLeft, this.arrowRight, this.rowsTrack));
			if (this.materialList != null) {
				list.add(this.materialList);
			}
			if (this.hsvPicker != null) {
				list.add(this.hsvPicker);
			}
		}
		return list;
	}

	@Override
	public boolean mouseClicked(double mouseX, double mouseY, int button) {
		if (this.settingsOpen) {
			// A click inside the size box focuses it; a click anywhere else unfocuses it. Only the
			// box is checked while "limited" is off, because it is hidden then.
			boolean inSizeBox = this.state.editionSize.isPresent()
					&& StationWidget.within(mouseX, mouseY, this.sizeBox.getX(), this.sizeBox.getY(),
					this.sizeBox.getWidth(), this.sizeBox.getHeight());
			this.sizeBox.setFocused(inSizeBox);
			if (inSizeBox) {
				this.sizeBox.mouseClicked(mouseX, mouseY, button);
				return true;
			}
			boolean handled = this.minecraft.player.isCreative()
					&& this.creativeBox.mouseClicked(mouseX, mouseY, button);
			// Short-circuiting passes the click to at most one settings control.
			if (!handled && !this.limitedBox.mouseClicked(mouseX, mouseY, button)
					&& !this.rarityButton.mouseClicked(mouseX, mouseY, button)
					&& !this.glintBox.mouseClicked(mouseX, mouseY, button)) {
				this.backButton.mouseClicked(mouseX, mouseY, button);
			}
			// The overlay takes every click, so panel widgets under it never react.
			return true;
		}
		for (StationWidget widget : widgets()) {
			if (widget.mouseClicked(mouseX, mouseY, button)) {
				return true;
			}
		}
		// The layout is refreshed before hit-testing, because the track may have moved since the
		// last render.
		if (this.state != null && inRowsArea(mouseX, mouseY)) {
			layoutRows();
			for (PartRow row : this.rows) {
				if (row.mouseClicked(mouseX, mouseY, button)) {
					return true;
				}
			}
		}
		return super.mouseClicked(mouseX, mouseY, button);
	}

	@Override
	public boolean mouseDragged(double mouseX, double mouseY, int button, double dragX, double dragY) {
		if (this.settingsOpen) {
			return true; // the overlay swallows drags
		}
		for (StationWidget widget : widgets()) {
			if (widget.mouseDragged(mouseX, mouseY, button)) {
				return true;
			}
		}
		for (PartRow row : this.rows) {
			if (row.mouseDragged(mouseX, mouseY, button)) {
				return true;
			}
		}
		return super.mouseDragged(mouseX, mouseY, button, dragX, dragY);
	}

	@Override
	public boolean mouseReleased(double mouseX, double mouseY, int button) {
		if (this.settingsOpen) {
			return true;
		}
		boolean handled = false;
		for (StationWidget widget : widgets()) {
			// The results are combined with |= instead of stopping at the first true, so every
			// widget and row is told about the release and can end its drag.
			handled |= widget.mouseReleased(mouseX, mouseY, button);
		}
		for (PartRow row : this.rows) {
			handled |= row.mouseReleased(mouseX, mouseY, button);
		}
		return handled || super.mouseReleased(mouseX, mouseY, button);
	}

	@Override
	public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
		if (this.settingsOpen || this.state == null) {
			return true; // swallow the wheel while there is nothing to scroll
		}
		for (StationWidget widget : widgets()) {
			if (widget.mouseScrolled(mouseX, mouseY, scrollY)) {
				return true;
			}
		}
		if (inRowsArea(mouseX, mouseY)) {
			layoutRows();
			if (hasShiftDown()) { // shift scrolls the row under the cursor instead of the list
				for (PartRow row : this.rows) {
					if (row.mouseScrolled(mouseX, mouseY, scrollY)) {
						return true;
					}
				}
			}
			// Over the list, the wheel goes to the vertical track, unless shift sent it to a row
			// above.
			return this.rowsTrack.wheel(scrollY);
		}
		return super.mouseScrolled(mouseX, mouseY, scrollX, scrollY);
	}

	@Override
	public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
		if (this.settingsOpen) {
			// While the size box has focus it gets keys first, so editing keys work there. The
			// first Escape or Enter unfocuses it; the next one closes the overlay. Every other key
			// is swallowed, so Escape never closes the screen from here.
			if (this.sizeBox.isFocused() && this.sizeBox.keyPressed(keyCode, scanCode, modifiers)) {
				return true;
			}
			if (keyCode == GLFW.GLFW_KEY_ESCAPE || keyCode == GLFW.GLFW_KEY_ENTER) {
				if (this.sizeBox.isFocused()) {
					this.sizeBox.setFocused(false);
				} else {
					closeSettings();
				}
			}
			return true;
		}
		// Keys go to the hex field while it is being typed in.
		if (this.hsvPicker != null && this.hsvPicker.isTyping()) {
			// While typing in the hex field, Escape and Enter leave the field instead of showing
			// the close hint.
			if (keyCode == GLFW.GLFW_KEY_ESCAPE || keyCode == GLFW.GLFW_KEY_ENTER) {
				this.hsvPicker.unfocus();
				return true;
			}
			if (this.hsvPicker.keyPressed(keyCode, scanCode, modifiers)) {
				return true;
			}
		}
		// Escape and the inventory key show a hint instead of closing the screen.
		if (keyCode == GLFW.GLFW_KEY_ESCAPE || this.minecraft.options.keyInventory.matches(keyCode, scanCode)) {
			this.escapeHintUntil = Util.getMillis() + ESCAPE_HINT_MILLIS;
			return true;
		}
		return super.keyPressed(keyCode, scanCode, modifiers);
	}

	@Override
	public boolean charTyped(char codePoint, int modifiers) {
		if (this.settingsOpen) {
			// While settings are open, typed characters go only to the focused size box.
			return this.sizeBox.isFocused() && this.sizeBox.charTyped(codePoint, modifiers);
		}
		if (this.hsvPicker != null && this.hsvPicker.charTyped(codePoint, modifiers)) {
			return true;
		}
		return super.charTyped(codePoint, modifiers);
	}

	@Override
	public boolean shouldCloseOnEsc() {
		// Escape shows a hint instead; the screen closes through its close button.
		return false;
	}

	@Override
	public void removed() {
		super.removed();
		// The preview texture is released together with the screen.
		this.preview.close();
	}

	// --- strip entries ----------------------------------------------------------------

	private record IconEntry(java.util.function.Supplier<DesignState.Icon> icon,
			Component tooltip) implements SlotStrip.Entry {
		@Override
		public void drawIcon(GuiGraphics graphics, int x, int y) {
			// The icon is fetched on every draw, so it follows the design's current colours.
			DesignState.Icon i = this.icon.get();
			PartIconCache.draw(graphics, i.texture(), i.colour(), i.mainPart(), x, y);
		}
	}

	/** The first entry of a part row: picking it clears that layer. */
	private record BlockedEntry(Component tooltip) implements SlotStrip.Entry {
		@Override
		public void drawIcon(GuiGraphics graphics, int x, int y) {
			graphics.blit(StationTextures.BLOCKED, x, y, 0, 0.0F, 0.0F, 16, 16, 16, 16);
		}
	}
}
