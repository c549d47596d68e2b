package teltero.badgeit.client.screen.widget;

import java.util.List;
import java.util.function.IntConsumer;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

import org.jetbrains.annotations.Nullable;

/**
 * A horizontal strip of item-slot sprites.
 *
 * <p>When its entries outgrow {@code viewWidth} the strip scrolls: only the
 * slots at the {@linkplain ScrollTrack#offset() track's offset} are drawn,
 * clipped to the strip. The strip itself draws no scrollbar.
 */
public final class SlotStrip implements StationWidget {
    /**
     * Slot edge in pixels. It is both the drawing pitch and the unit of the track's content width.
     */
    private static final int SLOT = StationTextures.SLOT_SIZE;

    /** Extra pixels around the strip into which the selection frame may bleed. */
    public static final int SELECTION_BLEED = 2;

    /** One slot's content. Icons are drawn one pixel inside the slot. */
    public interface Entry {
        void drawIcon(GuiGraphics graphics, int x, int y);

        Component tooltip();
    }

    private final int viewWidth;
    @Nullable
    private final ScrollTrack track;
    private final IntConsumer onSelect;
    @Nullable
    private final IntConsumer onRightClick;

    private int x;
    private int y;
    private List<Entry> entries = List.of();
    /**
     * -1 means no slot is selected.
     */
    private int selected = -1;

    public SlotStrip(int x, int y, int viewWidth, @Nullable ScrollTrack track, IntConsumer onSelect) {
        this(x, y, viewWidth, track, onSelect, null);
    }

    public SlotStrip(int x, int y, int viewWidth, @Nullable ScrollTrack track, IntConsumer onSelect, @Nullable IntConsumer onRightClick) {
        this.x = x;
        this.y = y;
        this.viewWidth = viewWidth;
        this.track = track;
        this.onSelect = onSelect;
        this.onRightClick = onRightClick;
    }

    public void setPosition(int x, int y) {
        this.x = x;
        this.y = y;
    }

    /** Replaces the entries and resizes the track to the new content width. */
    public void setEntries(List<Entry> entries, int selected) {
        // The strip keeps its own immutable copy, so later changes to the caller's list do not
        // show here. List.copyOf rejects null elements.
        this.entries = List.copyOf(entries);
        this.selected = selected;
        if (track != null) {
            // Content width is one slot per entry. For example, 7 entries give 126 px against
            // viewWidth.
            track.setSizes(entries.size() * SLOT, viewWidth);
        }
    }

    public boolean overflows() {
        return entries.size() * SLOT > viewWidth;
    }

    private int offset() {
        return track == null ? 0 : track.offset();
    }

    public int indexAt(double mouseX, double mouseY) {
        if (!StationWidget.within(mouseX, mouseY, x, y, viewWidth, SLOT)) {
            return -1;
        }
        // The scroll offset is added before dividing. With x=10, offset=27 and mouseX=20,
        // (10+27)/18 gives slot 2. The within check keeps the value non-negative.
        var index = (int) ((mouseX - x + offset()) / SLOT);
        // Rejects clicks in the empty space past the last slot when the entries do not fill the
        // view.
        return index < entries.size() ? index : -1;
    }

    @Nullable
    public Component tooltipAt(double mouseX, double mouseY) {
        var index = indexAt(mouseX, mouseY);
        return index < 0 ? null : entries.get(index).tooltip();
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY) {
        graphics.enableScissor(x, y, x + viewWidth, y + SLOT);
        for (var i = 0; i < entries.size(); i++) {
            var ex = x + i * SLOT - offset();
            // Skips slots that are wholly out of view. Partly visible ones are drawn and cut by
            // the scissor.
            if (ex + SLOT <= x || ex >= x + viewWidth) {
                continue;
            }
            graphics.blit(StationTextures.SLOT, ex, y, 0, 0, 0, SLOT, SLOT, SLOT, SLOT);
            entries.get(i).drawIcon(graphics, ex + 1, y + 1);
        }
        graphics.disableScissor();
    }

    /**
     * Draws the selection frame around the selected slot, letting it bleed up
     * to {@link #SELECTION_BLEED} pixels past the strip's edges.
     */
    public void renderSelection(GuiGraphics graphics) {
        if (selected < 0 || selected >= entries.size()) {
            return;
        }
        var ex = x + selected * SLOT - offset();
        // No frame is drawn while the selected slot is scrolled fully out of view.
        if (ex + SLOT <= x || ex >= x + viewWidth) {
            return;
        }
        graphics.enableScissor(
            x - SELECTION_BLEED,
            y - SELECTION_BLEED,
            x + viewWidth + SELECTION_BLEED,
            y + SLOT + SELECTION_BLEED
        );
        // The 20 px frame starts one pixel up and left, covering the 18 px slot plus one pixel on
        // each side. The bleed lets that edge show at the strip's borders.
        graphics.blit(StationTextures.SELECTED, ex - 1, y - 1, 0, 0, 0, 20, 20, 20, 20);
        graphics.disableScissor();
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        // Left click selects and right click goes to onRightClick. Other buttons are never
        // consumed.
        var handler = button == 0 ? onSelect : button == 1 ? onRightClick : null;
        var index = indexAt(mouseX, mouseY);
        if (handler == null || index < 0) {
            return false;
        }
        handler.accept(index);
        return true;
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollY) {
        // The wheel is handled only over the strip and only when a track exists.
        return track != null
            && StationWidget.within(mouseX, mouseY, x, y, viewWidth, SLOT)
            && track.wheel(scrollY);
    }
}
