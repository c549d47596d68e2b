package teltero.badgeit.client.screen.widget;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;

/**
 * Une barre de défilement autonome, dessinée par-dessus le fond de la page.
 */
public final class ScrollTrack implements StationWidget {

    /** Combien un cran de la molette fait défiler, en pixels de rendu. */
    private static final int SCROLL_STEP = 18;

    private final ResourceLocation sheet;
    private final int cursorWidth;
    private final int cursorHeight;
    private final boolean horizontal;
    /** La longueur du rail en pixels de rendu : c'est là où le curseur peut aller. */
    private final int trackLength;

    private int x;
    private int y;
    private int contentSize;
    private int viewSize;
    private int offset;
    /** Vrai de la prise sur le curseur jusqu'au relâchement de la souris. */
    private boolean dragging;

    /**
     * @param cursorWidth  dans la feuille, qui contient les deux curseurs côte à côte
     * @param cursorHeight dans la feuille
     * @param horizontal   vrai pour une barre horizontale, faux pour une verticale
     * @param trackLength  la longueur du rail, curseur compris
     */
    public ScrollTrack(ResourceLocation sheet, int cursorWidth, int cursorHeight,
            boolean horizontal, int x, int y, int trackLength) {
        this.sheet = sheet;
        this.cursorWidth = cursorWidth;
        this.cursorHeight = cursorHeight;
        this.horizontal = horizontal;
        this.trackLength = trackLength;
        this.x = x;
        this.y = y;
    }

    public void setPosition(int x, int y) {
        this.x = x;
        this.y = y;
    }

    /** La longueur du contenu et celle de la fenêtre qui le montre, dans l'axe du curseur. */
    public void setSizes(int contentSize, int viewSize) {
        this.contentSize = contentSize;
        this.viewSize = viewSize;
        // Re-clamped so shrinking content never leaves the offset past the end. Example: offset
        // 60, then content 90 over a view of 60, gives 30.
        this.offset = Mth.clamp(this.offset, 0, maxOffset());
    }

    /** Le défilement, en pixels de rendu. */
    public int offset() {
        return offset;
    }

    public void setOffset(int offset) {
        this.offset = Mth.clamp(offset, 0, maxOffset());
    }

    /** Vrai quand il y a quelque chose à faire défiler. */
    public boolean isActive() {
        // Equal sizes count as nothing to scroll.
        return contentSize > viewSize;
    }

    public void scrollBy(double delta) {
        // Rounded to whole pixels. A result below zero or past the end is clamped.
        offset = Mth.clamp(offset + (int) Math.round(delta), 0, maxOffset());
    }

    private int maxOffset() {
        // Zero when the content fits, which pins every offset at 0.
        return Math.max(0, contentSize - viewSize);
    }

    private int cursorLength() {
        return horizontal ? cursorWidth : cursorHeight;
    }

    /** Le début du curseur dans le rail, toujours entièrement visible. */
    private int cursorStart() {
        int travel = trackLength - cursorLength();
        // Example: rail 98 and cursor 17 give travel 81. Offset 30 of 60 then gives round(40.5) =
        // 41. With nothing to scroll, the cursor stays at the start.
        return maxOffset() == 0 ? 0 : Math.round(travel * (offset / (float) maxOffset()));
    }

    private boolean onTrack(double mouseX, double mouseY) {
        // The hit area spans the rail's full length and the cursor's size across it.
        return horizontal
                ? StationWidget.within(mouseX, mouseY, x, y, trackLength, cursorHeight)
                : StationWidget.within(mouseX, mouseY, x, y, cursorWidth, trackLength);
    }

    /** Positionne le défilement pour que le curseur soit autour de la souris. */
    private void jumpTo(double mouse) {
        int travel = trackLength - cursorLength();
        // A cursor as long as the rail has no travel to map the mouse onto.
        if (travel <= 0) {
            return;
        }
        double along = horizontal ? mouse - x : mouse - y;
        // Centres the cursor on the mouse. Example: 50 px along with a 17 px cursor gives start
        // 41.5, and 41.5 / 81 × 60 ≈ 30.7 rounds to offset 31.
        double start = along - cursorLength() / 2.0;
        offset = Mth.clamp((int) Math.round(start / travel * maxOffset()), 0, maxOffset());
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY) {
        // Sans rien à faire défiler, le curseur est éteint : c'est la moitié droite de la
        // feuille.
        int frame = isActive() ? 0 : 1;
        int cx = horizontal ? x + cursorStart() : x;
        int cy = horizontal ? y : y + cursorStart();
        graphics.blit(sheet, cx, cy, 0, frame * cursorWidth, 0,
                cursorWidth, cursorHeight, cursorWidth * 2, cursorHeight);
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        // A click anywhere on the rail, not only on the cursor, jumps there and starts a drag.
        if (button != 0 || !isActive() || !onTrack(mouseX, mouseY)) {
            return false;
        }
        dragging = true;
        jumpTo(horizontal ? mouseX : mouseY);
        return true;
    }

    @Override
    public boolean mouseDragged(double mouseX, double mouseY, int button) {
        // Once started, a drag follows the mouse even off the rail, with any button.
        if (!dragging) {
            return false;
        }
        jumpTo(horizontal ? mouseX : mouseY);
        return true;
    }

    @Override
    public boolean mouseReleased(double mouseX, double mouseY, int button) {
        if (!dragging) {
            return false;
        }
        dragging = false;
        return true;
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollY) {
        if (!isActive() || !onTrack(mouseX, mouseY)) {
            return false;
        }
        // La molette au-dessus du rail.
        scrollBy(-scrollY * SCROLL_STEP);
        return true;
    }

    /** Un cran de molette, pour une zone plus large que le rail qui la défile. */
    public boolean wheel(double scrollY) {
        // There is no hit test here: the caller decides which area feeds the wheel.
        if (!isActive()) {
            return false;
        }
        scrollBy(-scrollY * SCROLL_STEP);
        return true;
    }
}
