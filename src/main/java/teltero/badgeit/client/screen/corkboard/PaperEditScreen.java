/*
 * Edits the lines of a paper pinned to a corkboard block on the client, one line at a time, then
 * sends every line to the server once the screen is removed. The array passed to the constructor
 * is edited in place: a TextFieldHelper reads and writes the entry at the current line index, the
 * arrow and Enter keys move that index, and renderText draws all lines plus a cursor and selection
 * for the current one. Each tick rechecks that the player is near the board and that the pin still
 * holds paper, and closes the screen otherwise.
 */
package teltero.badgeit.client.screen.corkboard;

import java.util.List;

import teltero.badgeit.block.corkboard.CorkboardBlockEntity;
import teltero.badgeit.block.corkboard.Pin;
import teltero.badgeit.network.NoteTextPayload;
import teltero.badgeit.platform.Services;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.font.TextFieldHelper;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.CommonComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.phys.Vec3;

import org.lwjgl.glfw.GLFW;

public class PaperEditScreen extends Screen {

    private static final ResourceLocation PAPER = ResourceLocation.withDefaultNamespace("textures/map/map_background.png");

    /**
     * The texture file is 64 pixels square, and blit stretches it to PAPER_SIZE, so each texel
     * covers 2x2 screen pixels.
     */
    private static final int PAPER_TEXTURE = 64;
    private static final int PAPER_SIZE = 128;
    private static final int PAPER_Y = 50;
    private static final int TITLE_Y = 40;
    private static final int LINE_HEIGHT = 10;
    /**
     * Upper bound in font pixels for one line; the field's filter rejects any edit that would make
     * the current line wider.
     */
    private static final int MAX_LINE_WIDTH = 90;
    private static final int INK = 0x003F3F3F;
    private static final int SELECTION = 0xFF0000FF;
    private static final int BLINK_TICKS = 6;

    /** L'éditeur ferme seul si sa source s'éloigne trop ou disparaît. */
    private static final double MAX_DISTANCE_SQ = 64.0;

    /**
     * Added to a quarter of the screen height to place the Done button: on a 240-pixel-high screen
     * its top is 60 + 144 = 204.
     */
    private static final int DONE_Y_OFFSET = 144;

    private final BlockPos pos;
    private final int pinId;
    /**
     * Edited in place and sent as a whole. Its length fixes how many lines the note has, and it
     * must hold at least one line, since line navigation takes floorMod by that length.
     */
    private final String[] messages;

    /**
     * Index of the line being edited; only keyPressed changes it, and it keeps the index in
     * 0..length-1.
     */
    private int line;
    private int ticks;
    private TextFieldHelper field;
    /**
     * Keeps the text from being sent twice if removed() runs more than once.
     */
    private boolean sent;

    public PaperEditScreen(BlockPos pos, int pinId, String[] messages) {
        super(Component.translatable("gui.badgeit.corkboard.note.edit"));
        this.pos = pos;
        this.pinId = pinId;
        this.messages = messages;
    }

    @Override
    protected void init() {
        addRenderableWidget(Button.builder(CommonComponents.GUI_DONE, button -> this.onDone())
                .bounds(this.width / 2 - 100, this.height / 4 + DONE_Y_OFFSET, 200, 20)
                .build());
        // The getter and setter read this.line each time they run, so after the line changes the
        // same helper edits a different entry without being rebuilt. The last argument rejects any
        // edit wider than MAX_LINE_WIDTH.
        this.field = new TextFieldHelper(() -> this.messages[this.line], this::setMessage,
                TextFieldHelper.createClipboardGetter(this.minecraft),
                TextFieldHelper.createClipboardSetter(this.minecraft),
                text -> this.font.width(text) <= MAX_LINE_WIDTH);
    }

    private void setMessage(String message) {
        this.messages[this.line] = message;
    }

    @Override
    public void tick() {
        // ticks drives the cursor blink. Validity is rechecked every tick, so the editor closes
        // once the board is gone, the pin no longer holds paper, or the player walks away.
        this.ticks++;
        if (!this.isValid()) {
            this.onDone();
        }
    }

    private boolean isValid() {
        if (this.minecraft == null || this.minecraft.player == null || this.minecraft.level == null) {
            return false;
        }
        // Squared distances avoid a square root: 64 means the editor closes beyond 8 blocks from
        // the block centre.
        if (this.minecraft.player.position().distanceToSqr(Vec3.atCenterOf(this.pos)) > MAX_DISTANCE_SQ) {
            return false;
        }
        // The pin is looked up by id on every check, so removing it or taking its paper is seen on
        // the next tick.
        return this.minecraft.level.getBlockEntity(this.pos) instanceof CorkboardBlockEntity board
                && board.pinById(this.pinId).filter(Pin::holdsPaper).isPresent();
    }

    /** Haut/bas et Entrée changent de ligne. */
    @Override
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        if (keyCode == GLFW.GLFW_KEY_UP) {
            this.line = Math.floorMod(this.line - 1, this.messages.length);
            this.field.setCursorToEnd();
            return true;
        }
        if (keyCode == GLFW.GLFW_KEY_DOWN || keyCode == GLFW.GLFW_KEY_ENTER
                || keyCode == GLFW.GLFW_KEY_KP_ENTER) {
            this.line = Math.floorMod(this.line + 1, this.messages.length);
            this.field.setCursorToEnd();
            return true;
        }
        // Other keys go to the text helper first (editing, cursor moves, clipboard), and only the
        // ones it does not handle reach Screen.
        return this.field.keyPressed(keyCode) || super.keyPressed(keyCode, scanCode, modifiers);
    }

    @Override
    public boolean charTyped(char codePoint, int modifiers) {
        // Returns true whatever the helper does, so typed characters never reach other handlers;
        // characters that would overflow the line are dropped by the width filter.
        this.field.charTyped(codePoint);
        return true;
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        super.render(graphics, mouseX, mouseY, partialTick);
        graphics.drawCenteredString(this.font, this.title, this.width / 2, TITLE_Y, 0xFFFFFFFF);

        // Centres the 128-pixel paper: on a 320-wide screen it starts at x 96.
        int paperX = this.width / 2 - PAPER_SIZE / 2;
        graphics.blit(PAPER, paperX, PAPER_Y, PAPER_SIZE, PAPER_SIZE,
                0, 0, PAPER_TEXTURE, PAPER_TEXTURE, PAPER_TEXTURE, PAPER_TEXTURE);

        this.renderText(graphics);
    }

    @Override
    public void renderBackground(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        this.renderTransparentBackground(graphics);
    }

    private void renderText(GuiGraphics graphics) {
        int centreX = this.width / 2;
        // Spreads the lines evenly above and below y 114: four lines of height 10 give a top of
        // 94, and the last line is drawn at 124.
        int top = 114 - this.messages.length * LINE_HEIGHT / 2;
        // The cursor shows for 6 ticks and hides for 6.
        boolean blink = this.ticks / BLINK_TICKS % 2 == 0;
        int cursor = this.field.getCursorPos();
        int selection = this.field.getSelectionPos();
        int editedY = top + this.line * LINE_HEIGHT;

        for (int i = 0; i < this.messages.length; i++) {
            String text = messages[i];
            // Shaping is applied only to the copy being drawn; the stored text is left unshaped.
            if (this.font.isBidirectional()) {
                text = this.font.bidirectionalShaping(text);
            }
            int y = top + i * LINE_HEIGHT;
            graphics.drawString(this.font, text, centreX - this.font.width(text) / 2, y, INK, false);

            // A cursor at or past the end of the line is drawn as a trailing underscore; a cursor
            // inside the text is drawn as a bar further down.
            if (i == this.line && cursor >= 0 && blink && cursor >= text.length()) {
                graphics.drawString(this.font, "_",
                        centreX + this.font.width(text) / 2, editedY, INK, false);
            }
        }

        String edited = this.messages[this.line];
        // A negative cursor means there is no position to mark, so neither the bar nor the
        // selection is drawn.
        if (cursor < 0) {
            return;
        }
        int left = centreX - this.font.width(edited) / 2;
        // Clamping keeps substring in range if the cursor index exceeds the line's current length.
        int cursorX = left + this.font.width(edited.substring(0, Math.clamp(cursor, 0, edited.length())));
        if (blink && cursor < edited.length()) {
            graphics.fill(cursorX, editedY - 1, cursorX + 1, editedY + LINE_HEIGHT, 0xFF3F3F3F);
        }
        if (selection != cursor) {
            // Measuring from the smaller to the larger index gives the same highlight whether the
            // selection was made leftward or rightward.
            int from = left + this.font.width(edited.substring(0, Math.min(cursor, selection)));
            int to = left + this.font.width(edited.substring(0, Math.max(cursor, selection)));
            graphics.fill(RenderType.guiTextHighlight(),
                    Math.min(from, to), editedY, Math.max(from, to), editedY + LINE_HEIGHT, SELECTION);
        }
    }

    @Override
    public void onClose() {
        // Closing only clears the screen; the text is sent from removed(), so it is also sent when
        // the screen is closed without Done.
        this.onDone();
    }

    private void onDone() {
        this.minecraft.setScreen(null);
    }

    @Override
    public void removed() {
        if (!this.sent) {
            // The flag is set before sending, so a repeated removed() call sends nothing.
            this.sent = true;
            Services.PLATFORM.sendPayloadToServer(
                    new NoteTextPayload(this.pos, this.pinId, List.of(this.messages)));
        }
    }

    @Override
    public boolean isPauseScreen() {
        // Keeps the game running in single player while the note is edited.
        return false;
    }
}
