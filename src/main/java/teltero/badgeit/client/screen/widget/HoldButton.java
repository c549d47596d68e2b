package teltero.badgeit.client.screen.widget;

import java.util.function.BooleanSupplier;

import net.minecraft.Util;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

/**
 * Un bouton que l'on maintient enfoncé pour qu'il s'exécute, et dont le remplissage montre
 * la progression : il se remplit de gauche à droite pendant qu'on l'appuie, puis se vide si
 * l'on relâche avant la fin.
 */
public final class HoldButton implements StationWidget {

    private static final int FRAME_HOVER = 1;
    private static final int FRAME_FILL = 2;

    private static final int TEXT_COLOUR = 0xFFFFFF;
    // Décalage vertical du libellé par rapport au centre du cadre.
    private static final int TEXT_Y_OFFSET = 1;

    private final ResourceLocation sheet;
    private final Font font;
    private final int x;
    private final int y;
    private final int width;
    private final int height;
    private final Component label;
    private final Component holdingLabel;
    private final BooleanSupplier enabled;
    private final Runnable onComplete;
    private final long holdMillis;

    /** Instant d'appui, ou négatif quand le bouton n'est pas enfoncé. */
    private long pressedAt = -1;
    /** Passe à {@code true} une fois la durée atteinte, tant que l'on n'a pas relâché. */
    private boolean fired;

    public HoldButton(ResourceLocation sheet, Font font, int x, int y, int width, int height,
            Component label, Component holdingLabel, long holdMillis,
            BooleanSupplier enabled, Runnable onComplete) {
        this.sheet = sheet;
        this.font = font;
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.label = label;
        this.holdingLabel = holdingLabel;
        this.holdMillis = holdMillis;
        this.enabled = enabled;
        this.onComplete = onComplete;
    }

    private boolean isHovered(double mouseX, double mouseY) {
        return StationWidget.within(mouseX, mouseY, x, y, width, height);
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY) {
        // Any non-negative pressedAt means held. mouseReleased puts it back to -1.
        boolean holding = pressedAt >= 0;
        boolean hovered = enabled.getAsBoolean() && isHovered(mouseX, mouseY) && !holding;

        // The sheet holds three frames of width px side by side, hence width * 3, and this value
        // is the horizontal offset into it: 0 plain, 1 hover, 2 fill. The hover frame is not shown
        // while held.
        int frameU = hovered ? FRAME_HOVER * width : 0;
        graphics.blit(sheet, x, y, 0, frameU, 0, width, height, width * 3, height);

        if (holding) {
            // A zero or negative holdMillis completes on the first frame after the press. Example:
            // holdMillis 1000 and 250 ms held give 0.25, so a 60 px button has 15 px filled.
            float progress = holdMillis <= 0
                    ? 1.0F
                    : Math.min(1.0F, (float) (Util.getMillis() - pressedAt) / holdMillis);
            int filled = Math.round(width * progress);
            if (filled > 0) {
                graphics.blit(sheet, x, y, 0, FRAME_FILL * width, 0, filled, height, width * 3, height);
            }
            // The action runs from render, once per press. Until the next press or release, fired
            // keeps later frames from running it again.
            if (progress >= 1.0F && !fired) {
                fired = true;
                onComplete.run();
            }
        }

        Component text = holding ? holdingLabel : label;
        int colour = enabled.getAsBoolean() ? TEXT_COLOUR : 0xA0A0A0;
        graphics.drawString(font, text,
                x + (width - font.width(text)) / 2,
                y + (height - font.lineHeight) / 2 + TEXT_Y_OFFSET,
                colour, true);
    }

    // On répond à l'appui et au relâchement nous-mêmes, pour suivre l'état "maintenu".

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        // Only the left button starts a hold. enabled is checked only here, so a hold already
        // under way keeps filling even if it turns false.
        if (button == 0 && enabled.getAsBoolean() && isHovered(mouseX, mouseY)) {
            pressedAt = Util.getMillis();
            fired = false;
            return true;
        }
        return false;
    }

    @Override
    public boolean mouseReleased(double mouseX, double mouseY, int button) {
        // A release anywhere ends the hold, not only one over the button.
        if (button == 0 && pressedAt >= 0) {
            // Sans exécuter l'action : le remplissage repart donc à zéro.
            pressedAt = -1;
            fired = false;
            return true;
        }
        return false;
    }

}
