package teltero.badgeit.client.screen.widget;

import java.awt.Color;
import java.util.Locale;
import java.util.function.IntConsumer;

import net.minecraft.Util;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Mth;

/**
 * Le sélecteur de couleur : le carré saturation/luminosité, la barre de teinte, le point
 * blanc sur le carré, et le champ hexadécimal. Trois zones réactives au clic, et une zone de
 * saisie (voir {@link #isTyping()}).
 *
 * <p>Un clic compte n'importe où dans le rectangle de la zone.
 */
public final class HsvPicker implements StationWidget {

    /** Taille du carré de saturation/luminosité. */
    public static final int SQUARE_WIDTH = 49;
    public static final int SQUARE_HEIGHT = 60;
    /** Largeur de la barre de teinte. */
    public static final int BAR_WIDTH = 10;

    // Tailles natives des images de repère.
    private static final int POINT_WIDTH = 97;
    private static final int POINT_HEIGHT = 119;
    private static final int LINE_WIDTH = 10;
    private static final int LINE_HEIGHT = 5;

    private static final int HUE_SEGMENTS = 6;
    private static final int HEX_LENGTH = 7;
    private static final int TEXT_COLOUR = 0xFFFFFF;

    /** Délai maximal entre deux clics pour un double-clic. */
    private static final long DOUBLE_CLICK_MILLIS = 250;

    private final int squareX;
    private final int squareY;
    private final int barX;
    private final int barY;
    private final EditBox hexBox;
    private final IntConsumer onChange;

    /** Teinte, saturation et luminosité en {@code [0, 1]}. */
    private float hue;
    private float saturation;
    private float value;

    private boolean draggingSquare;
    private boolean draggingBar;
    /** Vrai pendant qu'on écrit le champ soi-même, pour ne pas en être notifié. */
    private boolean updatingBox;
    /**
     * Starts a full window back, so a first click is not taken as the second half of a
     * double-click.
     */
    private long lastBoxClick = -DOUBLE_CLICK_MILLIS;

    public HsvPicker(Font font, int squareX, int squareY, int barX, int barY,
            int hexX, int hexY, int hexWidth, int hexHeight, int rgb, IntConsumer onChange) {
        this.squareX = squareX;
        this.squareY = squareY;
        this.barX = barX;
        this.barY = barY;
        this.onChange = onChange;

        this.hexBox = new EditBox(font, hexX, hexY, hexWidth, hexHeight, Component.empty());
        hexBox.setBordered(false);
        hexBox.setMaxLength(HEX_LENGTH);
        hexBox.setTextColor(TEXT_COLOUR);
        hexBox.setResponder(this::onHexTyped);

        setRgb(rgb);
    }

    /** Remplace la couleur affichée, sans notifier {@code onChange}. */
    public void setRgb(int rgb) {
        // Only the low 24 bits are read, and any alpha byte is ignored. Example: 0xFF8040 gives
        // 255, 128, 64.
        float[] hsv = Color.RGBtoHSB((rgb >> 16) & 0xFF, (rgb >> 8) & 0xFF, rgb & 0xFF, null);
        this.hue = hsv[0];
        this.saturation = hsv[1];
        this.value = hsv[2];
        refreshBox();
    }

    /** La couleur choisie, RGB pur. */
    public int rgb() {
        // HSBtoRGB sets the alpha byte to 0xFF, and the mask drops it.
        return Color.HSBtoRGB(hue, saturation, value) & 0xFFFFFF;
    }

    /** Vrai quand le champ hexadécimal a le focus. */
    public boolean isTyping() {
        return hexBox.isFocused();
    }

    /** Retire le focus du champ : son texte reste, mais il n'accapare plus le clavier. */
    public void unfocus() {
        hexBox.setFocused(false);
    }

    /** À relayer depuis {@code keyPressed} : le champ gère sa propre saisie. */
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        return hexBox.isFocused() && hexBox.keyPressed(keyCode, scanCode, modifiers);
    }

    /** À relayer depuis {@code charTyped} pour la même raison. */
    public boolean charTyped(char codePoint, int modifiers) {
        return hexBox.isFocused() && hexBox.charTyped(codePoint, modifiers);
    }

    private void refreshBox() {
        // setValue notifies the responder. While the flag is up, onHexTyped returns at once, so
        // filling the box neither re-parses it nor calls onChange. The flag must stay wrapped
        // around the call.
        updatingBox = true;
        // "#%06X" always gives seven characters, the box's max length. Example: 0xFF8040 gives
        // "#FF8040".
        hexBox.setValue(String.format(Locale.ROOT, "#%06X", rgb()));
        updatingBox = false;
    }

    /** Applique un code écrit à la main, une fois qu'il est complet et valide. */
    private void onHexTyped(String text) {
        if (updatingBox) {
            return;
        }
        // Le '#' n'est qu'un confort de lecture : on le retire avant de vérifier le code.
        String digits = text.startsWith("#") ? text.substring(1) : text;
        // Anything other than exactly six hex digits is ignored, so a half-typed code keeps the
        // last colour. Six digits cannot exceed 0xFFFFFF, so parseInt cannot overflow.
        if (digits.length() != HEX_LENGTH - 1 || !digits.chars().allMatch(c -> Character.digit(c, 16) >= 0)) {
            return;
        }
        int rgb = Integer.parseInt(digits, 16);
        float[] hsv = Color.RGBtoHSB((rgb >> 16) & 0xFF, (rgb >> 8) & 0xFF, rgb & 0xFF, null);
        this.hue = hsv[0];
        this.saturation = hsv[1];
        this.value = hsv[2];
        // The box is not rewritten here, so the text stays as typed, with or without '#'.
        onChange.accept(rgb);
    }

    private void changed() {
        refreshBox();
        onChange.accept(rgb());
    }

    private static int opaque(int rgb) {
        return 0xFF000000 | (rgb & 0xFFFFFF);
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY) {
        // Le carré : toutes les saturations possibles à la teinte choisie, du haut (lumineux)
        // vers le bas (noir).
        for (int col = 0; col < SQUARE_WIDTH; col++) {
            // Saturation runs from 0 at the left column to 1 at column 48 (48 / 48).
            float s = col / (float) (SQUARE_WIDTH - 1);
            int top = Color.HSBtoRGB(hue, s, 1.0F) & 0xFFFFFF;
            graphics.fillGradient(squareX + col, squareY, squareX + col + 1, squareY + SQUARE_HEIGHT,
                    opaque(top), 0xFF000000);
        }

        // La barre de teinte : six tranches, de la teinte 1 (en haut) à la teinte 0 (en bas).
        int segment = SQUARE_HEIGHT / HUE_SEGMENTS;
        for (int i = 0; i < HUE_SEGMENTS; i++) {
            int from = Color.HSBtoRGB((HUE_SEGMENTS - i) / (float) HUE_SEGMENTS, 1.0F, 1.0F);
            int to = Color.HSBtoRGB((HUE_SEGMENTS - i - 1) / (float) HUE_SEGMENTS, 1.0F, 1.0F);
            graphics.fillGradient(barX, barY + i * segment, barX + BAR_WIDTH, barY + (i + 1) * segment,
                    opaque(from), opaque(to));
        }

        // Les repères par-dessus. Le point blanc est centré sur la position choisie et peut
        // déborder du carré : la découpe le limite au carré.
        int pointX = squareX + Math.round(saturation * (SQUARE_WIDTH - 1));
        int pointY = squareY + Math.round((1.0F - value) * (SQUARE_HEIGHT - 1));
        graphics.enableScissor(squareX, squareY, squareX + SQUARE_WIDTH, squareY + SQUARE_HEIGHT);
        // The point is drawn from its centre. Integer halves of 97 and 119 are 48 and 59.
        graphics.blit(StationTextures.COLOUR_POINT, pointX - POINT_WIDTH / 2, pointY - POINT_HEIGHT / 2,
                0, 0, 0, POINT_WIDTH, POINT_HEIGHT, POINT_WIDTH, POINT_HEIGHT);
        graphics.disableScissor();

        // Le trait de teinte, centré lui aussi.
        int lineY = barY + Math.round((1.0F - hue) * (SQUARE_HEIGHT - 1));
        graphics.enableScissor(barX, barY, barX + BAR_WIDTH, barY + SQUARE_HEIGHT);
        graphics.blit(StationTextures.COLOUR_LINE, barX, lineY - LINE_HEIGHT / 2,
                0, 0, 0, LINE_WIDTH, LINE_HEIGHT, LINE_WIDTH, LINE_HEIGHT);
        graphics.disableScissor();

        hexBox.render(graphics, mouseX, mouseY, 0);
    }

    private void pickInSquare(double mouseX, double mouseY) {
        // Clamped so a drag past the edges keeps the edge value instead of leaving [0, 1].
        this.saturation = Mth.clamp((float) (mouseX - squareX) / (SQUARE_WIDTH - 1), 0.0F, 1.0F);
        this.value = 1.0F - Mth.clamp((float) (mouseY - squareY) / (SQUARE_HEIGHT - 1), 0.0F, 1.0F);
        changed();
    }

    private void pickInBar(double mouseY) {
        this.hue = 1.0F - Mth.clamp((float) (mouseY - barY) / (SQUARE_HEIGHT - 1), 0.0F, 1.0F);
        changed();
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        boolean onBox = StationWidget.within(mouseX, mouseY, hexBox.getX(), hexBox.getY(),
                hexBox.getWidth(), hexBox.getHeight());
        // Every click, even one that hits nothing, takes or drops the focus, so clicking elsewhere
        // frees the keyboard.
        hexBox.setFocused(onBox);
        if (onBox) {
            hexBox.mouseClicked(mouseX, mouseY, button);
            long now = Util.getMillis();
            // Every click restarts the window, so each further quick click selects all again.
            if (now - lastBoxClick <= DOUBLE_CLICK_MILLIS) {
                // Double-clic = tout sélectionner, comme dans un éditeur de texte.
                hexBox.moveCursorToEnd(false);
                hexBox.moveCursorToStart(true);
            }
            lastBoxClick = now;
            return true;
        }
        // Only the text box answers the other buttons.
        if (button != 0) {
            return false;
        }
        // The square is tested before the bar, so it wins where the two overlap.
        if (StationWidget.within(mouseX, mouseY, squareX, squareY, SQUARE_WIDTH, SQUARE_HEIGHT)) {
            draggingSquare = true;
            pickInSquare(mouseX, mouseY);
            return true;
        }
        if (StationWidget.within(mouseX, mouseY, barX, barY, BAR_WIDTH, SQUARE_HEIGHT)) {
            draggingBar = true;
            pickInBar(mouseY);
            return true;
        }
        return false;
    }

    @Override
    public boolean mouseDragged(double mouseX, double mouseY, int button) {
        // A drag follows whichever area was pressed, whatever the button and even outside that
        // area.
        if (draggingSquare) {
            pickInSquare(mouseX, mouseY);
            return true;
        }
        if (draggingBar) {
            pickInBar(mouseY);
            return true;
        }
        return false;
    }

    @Override
    public boolean mouseReleased(double mouseX, double mouseY, int button) {
        // The release of any button ends both drags.
        boolean wasDragging = draggingSquare || draggingBar;
        draggingSquare = false;
        draggingBar = false;
        return wasDragging;
    }
}
