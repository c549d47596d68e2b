// Stand-in for Minecraft 1.21.1's EditBox (only what this mod calls): real single-line text editing
// with cursor, selection, maximum length, filter and responder; nothing is drawn.
package net.minecraft.client.gui.components;

import java.util.Objects;
import java.util.function.Consumer;
import java.util.function.Predicate;

import net.minecraft.client.KeyboardHandler;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

import org.jetbrains.annotations.Nullable;
import org.lwjgl.glfw.GLFW;

public class EditBox extends AbstractWidget {
    private final Font font;
    private String value = "";
    private int maxLength = 32;
    private boolean bordered = true;
    private int textColor = 0xE0E0E0;
    // First character shown, so a click maps to the right character in a scrolled box.
    private int displayPos;
    private int cursorPos;
    // The other end of the selection; equal to cursorPos when nothing is selected.
    private int highlightPos;
    private Predicate<String> filter = Objects::nonNull;
    @Nullable
    private Consumer<String> responder;

    public EditBox(Font font, int x, int y, int width, int height, Component message) {
        super(x, y, width, height, message);
        this.font = font;
    }

    public void setResponder(Consumer<String> responder) {
        this.responder = responder;
    }

    public void setFilter(Predicate<String> filter) {
        this.filter = filter;
    }

    public void setMaxLength(int maxLength) {
        this.maxLength = maxLength;
        if (value.length() > maxLength) {
            value = value.substring(0, maxLength);
            setCursorPosition(cursorPos);
            setHighlightPos(highlightPos);
            onValueChange();
        }
    }

    public void setBordered(boolean bordered) {
        this.bordered = bordered;
    }

    public void setTextColor(int color) {
        this.textColor = color;
    }

    public String getValue() {
        return value;
    }

    // A value the filter refuses is ignored; a longer one is cut to the maximum length.
    public void setValue(String text) {
        if (filter.test(text)) {
            value = text.length() > maxLength ? text.substring(0, maxLength) : text;
            moveCursorToEnd(false);
            setHighlightPos(cursorPos);
            onValueChange();
        }
    }

    public String getHighlighted() {
        return value.substring(Math.min(cursorPos, highlightPos), Math.max(cursorPos, highlightPos));
    }

    public int getCursorPosition() {
        return cursorPos;
    }

    // Replaces the selection (or inserts at the cursor) with the allowed characters of the text that fit.
    public void insertText(String text) {
        int from = Math.min(cursorPos, highlightPos);
        int to = Math.max(cursorPos, highlightPos);
        int room = maxLength - value.length() + (to - from);
        String inserted = allowedOnly(text);
        if (inserted.length() > room) {
            inserted = inserted.substring(0, Math.max(0, room));
        }
        String next = value.substring(0, from) + inserted + value.substring(to);
        if (filter.test(next)) {
            value = next;
            setCursorPosition(from + inserted.length());
            setHighlightPos(cursorPos);
            onValueChange();
        }
    }

    public void moveCursorToStart(boolean select) {
        moveCursorTo(0, select);
    }

    public void moveCursorToEnd(boolean select) {
        moveCursorTo(value.length(), select);
    }

    private void moveCursorTo(int pos, boolean select) {
        setCursorPosition(pos);
        if (!select) {
            setHighlightPos(cursorPos);
        }
    }

    private void setCursorPosition(int pos) {
        cursorPos = Math.clamp(pos, 0, value.length());
        scrollTo(cursorPos);
    }

    private void setHighlightPos(int pos) {
        highlightPos = Math.clamp(pos, 0, value.length());
    }

    private void scrollTo(int pos) {
        displayPos = Math.min(displayPos, pos);
        while (displayPos < pos && font.width(value.substring(displayPos, pos)) > innerWidth()) {
            displayPos++;
        }
    }

    private int innerWidth() {
        return bordered ? width - 8 : width;
    }

    private void onValueChange() {
        if (responder != null) {
            responder.accept(value);
        }
    }

    /**
     * Minecraft also requires the box to be editable; this stub has no editable flag, so any
     * visible, focused box takes keys and typed characters.
     */
    private boolean canConsumeInput() {
        return visible && isFocused();
    }

    @Override
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        if (!canConsumeInput()) {
            return false;
        }
        KeyboardHandler clipboard = Minecraft.getInstance().keyboardHandler;
        if (Screen.isSelectAll(keyCode)) {
            moveCursorToEnd(false);
            setHighlightPos(0);
            return true;
        }
        if (Screen.isCopy(keyCode)) {
            clipboard.setClipboard(getHighlighted());
            return true;
        }
        if (Screen.isPaste(keyCode)) {
            insertText(clipboard.getClipboard());
            return true;
        }
        if (Screen.isCut(keyCode)) {
            clipboard.setClipboard(getHighlighted());
            insertText("");
            return true;
        }
        boolean select = Screen.hasShiftDown();
        switch (keyCode) {
            case GLFW.GLFW_KEY_BACKSPACE -> deleteText(-1);
            case GLFW.GLFW_KEY_DELETE -> deleteText(1);
            // Steps move one UTF-16 char here, where Minecraft moves by code point, so a surrogate
            // pair takes two presses to cross.
            case GLFW.GLFW_KEY_LEFT -> moveCursorTo(Screen.hasControlDown() ? wordPosition(-1) : cursorPos - 1, select);
            case GLFW.GLFW_KEY_RIGHT -> moveCursorTo(Screen.hasControlDown() ? wordPosition(1) : cursorPos + 1, select);
            case GLFW.GLFW_KEY_HOME -> moveCursorToStart(select);
            case GLFW.GLFW_KEY_END -> moveCursorToEnd(select);
            default -> {
                // Printable keys arrive through charTyped.
                return false;
            }
        }
        return true;
    }

    // Deletes the selection, or else one character (a word with control held) in the direction given.
    private void deleteText(int direction) {
        if (value.isEmpty()) {
            return;
        }
        if (highlightPos != cursorPos) {
            insertText("");
            return;
        }
        // Backspace and Delete likewise remove one char, so half of a surrogate pair can be left
        // behind, which Minecraft avoids by stepping whole code points.
        int target = Math.clamp(Screen.hasControlDown() ? wordPosition(direction) : cursorPos + direction, 0, value.length());
        int from = Math.min(target, cursorPos);
        int to = Math.max(target, cursorPos);
        if (from == to) {
            return;
        }
        String next = value.substring(0, from) + value.substring(to);
        if (filter.test(next)) {
            value = next;
            moveCursorTo(from, false);
            onValueChange();
        }
    }

    // Start of the next word (direction 1) or of the current/previous one (direction -1), spaces skipped.
    private int wordPosition(int direction) {
        int pos = cursorPos;
        if (direction > 0) {
            pos = value.indexOf(' ', pos);
            if (pos < 0) {
                return value.length();
            }
            while (pos < value.length() && value.charAt(pos) == ' ') {
                pos++;
            }
        } else {
            while (pos > 0 && value.charAt(pos - 1) == ' ') {
                pos--;
            }
            while (pos > 0 && value.charAt(pos - 1) != ' ') {
                pos--;
            }
        }
        return pos;
    }

    @Override
    public boolean charTyped(char codePoint, int modifiers) {
        if (!canConsumeInput() || !isAllowed(codePoint)) {
            return false;
        }
        insertText(Character.toString(codePoint));
        return true;
    }

    // A click puts the cursor before the character under the mouse; shift extends the selection.
    @Override
    public void onClick(double mouseX, double mouseY) {
        int offset = (int) Math.floor(mouseX) - getX() - (bordered ? 4 : 0);
        String shown = font.plainSubstrByWidth(value.substring(displayPos), innerWidth());
        moveCursorTo(displayPos + font.plainSubstrByWidth(shown, offset).length(), Screen.hasShiftDown());
    }

    /**
     * Draws nothing, where Minecraft draws the border, text, selection and cursor.
     */
    @Override
    protected void renderWidget(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
    }

    // Characters allowed in chat and text fields: no control characters and no formatting sign.
    static boolean isAllowed(char c) {
        return c != '\u00a7' && c >= ' ' && c != 127;
    }

    static String allowedOnly(String text) {
        StringBuilder out = new StringBuilder();
        for (char c : text.toCharArray()) {
            if (isAllowed(c)) {
                out.append(c);
            }
        }
        return out.toString();
    }
}
