package teltero.badgeit.client.screen.widget;

import net.minecraft.client.gui.GuiGraphics;

/**
 * A piece of the badge station panel. The screen draws each one and offers it the mouse; a widget
 * that does not use an event returns false so the next one may.
 */
public interface StationWidget {

    void render(GuiGraphics graphics, int mouseX, int mouseY);

    default boolean mouseClicked(double mouseX, double mouseY, int button) {
        return false;
    }

    default boolean mouseDragged(double mouseX, double mouseY, int button) {
        return false;
    }

    default boolean mouseReleased(double mouseX, double mouseY, int button) {
        return false;
    }

    default boolean mouseScrolled(double mouseX, double mouseY, double scrollY) {
        return false;
    }

    /** True when the point lies inside the rectangle, its left and top edges included. */
    static boolean within(double mouseX, double mouseY, int x, int y, int width, int height) {
        return mouseX >= x && mouseX < x + width && mouseY >= y && mouseY < y + height;
    }
}
