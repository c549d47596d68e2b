package teltero.badgeit.client.screen.widget;

import java.util.List;
import java.util.function.Consumer;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

/**
 * La liste cliquable des matériaux.
 */
public final class MaterialList implements StationWidget {

    /** Une ligne : l'identifiant du matériau, et le nom affiché. */
    public record Entry(ResourceLocation id, Component name) {}

    private static final int ROW_HEIGHT = 12;
    /** Le gris sombre ordinaire du texte, pour une ligne non choisie. */
    private static final int TEXT_COLOUR = 0x404040;
    private static final int SELECTED_TEXT_COLOUR = 0xFFFFFF;
    private static final int SELECTED_FILL = 0x80303030;
    private static final int HOVER_FILL = 0x30FFFFFF;

    private final Font font;
    private final int x;
    private final int y;
    private final int width;
    private final int height;
    private final ScrollTrack track;
    private final List<Entry> entries;
    private final Consumer<ResourceLocation> onSelect;

    private ResourceLocation selected;

    public MaterialList(Font font, int x, int y, int width, int height, ScrollTrack track,
            List<Entry> entries, ResourceLocation selected,
            Consumer<ResourceLocation> onSelect) {
        this.font = font;
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.track = track;
        // Later changes to the caller's list are not seen here, and a null entry throws.
        this.entries = List.copyOf(entries);
        this.selected = selected;
        this.onSelect = onSelect;
        // Content is 12 px per row. Example: 10 rows make 120 px in a 60 px list, so up to 60 px
        // of scroll.
        track.setSizes(entries.size() * ROW_HEIGHT, height);
    }

    /** La ligne visée, ou {@code -1} hors de la liste. */
    private int indexAt(double mouseX, double mouseY) {
        if (!StationWidget.within(mouseX, mouseY, x, y, width, height)) {
            return -1;
        }
        // The scroll offset is included. With offset 18, a point 5 px below the top gives (5 + 18)
        // / 12 = row 1. Points below the last row give -1.
        int index = (int) ((mouseY - y + track.offset()) / ROW_HEIGHT);
        return index < entries.size() ? index : -1;
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY) {
        int hovered = indexAt(mouseX, mouseY);
        graphics.enableScissor(x, y, x + width, y + height);
        for (int i = 0; i < entries.size(); i++) {
            int rowY = y + i * ROW_HEIGHT - track.offset();
            // Rows wholly outside the view are skipped. A partly visible row is drawn and cut by
            // the scissor.
            if (rowY + ROW_HEIGHT <= y || rowY >= y + height) {
                continue;
            }
            Entry entry = entries.get(i);
            // Rows are matched by id, so a null selection highlights none. The selected fill wins
            // over hover.
            boolean isSelected = entry.id().equals(selected);
            // La sélection a un fond gris sombre translucide ; le survol, un blanc transparent.
            if (isSelected) {
                graphics.fill(x, rowY, x + width, rowY + ROW_HEIGHT, SELECTED_FILL);
            } else if (i == hovered) {
                graphics.fill(x, rowY, x + width, rowY + ROW_HEIGHT, HOVER_FILL);
            }
            // Centré : le nom n'est pas calé contre le bord de la liste.
            graphics.drawString(font, entry.name(), x + (width - font.width(entry.name())) / 2,
                    rowY + (ROW_HEIGHT - font.lineHeight) / 2 + 1,
                    isSelected ? SELECTED_TEXT_COLOUR : TEXT_COLOUR, false);
        }
        graphics.disableScissor();
        // Drawn after the scissor, so the bar may sit outside the list's rectangle.
        track.render(graphics, mouseX, mouseY);
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        // La barre d'abord, pour qu'un clic sur elle ne soit pas pris pour un choix.
        if (track.mouseClicked(mouseX, mouseY, button)) {
            return true;
        }
        // Only the left button picks a row. The track sees every button first.
        int index = button == 0 ? indexAt(mouseX, mouseY) : -1;
        if (index < 0) {
            return false;
        }
        // Clicking the row already chosen still calls onSelect.
        selected = entries.get(index).id();
        onSelect.accept(selected);
        return true;
    }

    @Override
    public boolean mouseDragged(double mouseX, double mouseY, int button) {
        return track.mouseDragged(mouseX, mouseY, button);
    }

    @Override
    public boolean mouseReleased(double mouseX, double mouseY, int button) {
        return track.mouseReleased(mouseX, mouseY, button);
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollY) {
        // La zone de la molette comprend la barre, à droite de la liste.
        if (!StationWidget.within(mouseX, mouseY, x, y, width + 12, height)) {
            return false;
        }
        return track.wheel(scrollY);
    }
}
