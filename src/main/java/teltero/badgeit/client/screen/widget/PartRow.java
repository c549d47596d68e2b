package teltero.badgeit.client.screen.widget;

import java.util.List;
import java.util.function.IntConsumer;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

import org.jetbrains.annotations.Nullable;

/**
 * Une rangée de pièces : le nom de la pièce au-dessus, en dessous les cases de ses choix,
 * et leur barre de défilement quand elles débordent.
 *
 * <p>La barre ne réserve jamais rien quand elle est inactive : sinon chaque rangée sans
 * défilement laisserait un trou que les autres n'ont pas.
 */
public final class PartRow implements StationWidget {

    /** Largeur de la rangée. */
    public static final int WIDTH = 100;

    private static final int TITLE_HEIGHT = 12;
    private static final int BAR_HEIGHT = 8;
    private static final int TITLE_COLOUR = 0x404040;

    private final Font font;
    private final Component title;
    private final SlotStrip strip;
    private final ScrollTrack track;

    private int x;
    private int y;

    public PartRow(Font font, Component title, List<SlotStrip.Entry> entries, int selected,
            IntConsumer onSelect) {
        this.font = font;
        this.title = title;
        // The track sits at (0, 0) until setPosition. Its rail is WIDTH - 2 = 98 px, leaving 1 px
        // inside the 100 px frame on each side.
        this.track = new ScrollTrack(
                StationTextures.SLIDE_HORIZONTAL, 17, 6, true, 0, 0, WIDTH - 2);
        // The strip also sits at (0, 0), so setPosition must run before the row is drawn or
        // clicked.
        this.strip = new SlotStrip(0, 0, WIDTH, track, onSelect);
        strip.setEntries(entries, selected);
    }

    public Component title() {
        return title;
    }

    /** La position de la barre, en px. */
    public int scrollOffset() {
        return track.offset();
    }

    public void setScrollOffset(int offset) {
        track.setOffset(offset);
    }

    /** Hauteur totale de la rangée, barre comprise quand elle s'affiche. */
    public int height() {
        // The strip takes the 18 px below the title, so the row is 30 px without a bar and 38 px
        // with one. The value changes when the strip starts or stops overflowing.
        return TITLE_HEIGHT + StationTextures.SLOT_SIZE + (strip.overflows() ? BAR_HEIGHT : 0);
    }

    /** Pose la rangée à {@code (x, y)}, et replace tout ce qui en dépend. */
    public void setPosition(int x, int y) {
        this.x = x;
        this.y = y;
        strip.setPosition(x, y + TITLE_HEIGHT);
        // Ancrée au coin gauche de la barre, là où elle est toujours dessinée.
        track.setPosition(x + 1, y + TITLE_HEIGHT + StationTextures.SLOT_SIZE + 1);
    }

    /** Le nom de la pièce sous {@code (mouseX, mouseY)}. */
    @Nullable
    public Component tooltipAt(double mouseX, double mouseY) {
        return strip.tooltipAt(mouseX, mouseY);
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY) {
        // Titre centré sur la rangée.
        graphics.drawString(font, title,
                x + (WIDTH - font.width(title)) / 2, y + (TITLE_HEIGHT - font.lineHeight) / 2 + 1,
                TITLE_COLOUR, false);

        strip.render(graphics, mouseX, mouseY);

        if (strip.overflows()) {
            int barY = y + TITLE_HEIGHT + StationTextures.SLOT_SIZE;
            // Le cadre de la barre, puis son curseur par-dessus.
            graphics.blit(StationTextures.PARTS_SLIDER, x, barY, 0, 0, 0, WIDTH, BAR_HEIGHT, WIDTH, BAR_HEIGHT);
            track.render(graphics, mouseX, mouseY);
        }
    }

    /** Le cadre de la case choisie. */
    public void renderSelection(GuiGraphics graphics) {
        strip.renderSelection(graphics);
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        // The strip is asked first. The bar takes clicks only while it is drawn.
        return strip.mouseClicked(mouseX, mouseY, button)
                || strip.overflows() && track.mouseClicked(mouseX, mouseY, button);
    }

    @Override
    public boolean mouseDragged(double mouseX, double mouseY, int button) {
        // Forwarded even without overflow. The track answers false unless a drag began on it.
        return track.mouseDragged(mouseX, mouseY, button);
    }

    @Override
    public boolean mouseReleased(double mouseX, double mouseY, int button) {
        return track.mouseReleased(mouseX, mouseY, button);
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollY) {
        // The wheel goes to the strip, not to the track.
        return strip.mouseScrolled(mouseX, mouseY, scrollY);
    }
}
