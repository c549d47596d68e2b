// Stand-in for Minecraft 1.21.1's TextFieldHelper (only what this mod calls): real editing of a text
// reached through a getter and setter, with cursor, selection and clipboard.
package net.minecraft.client.gui.font;

import java.util.function.Consumer;
import java.util.function.Predicate;
import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;

import org.lwjgl.glfw.GLFW;

public class TextFieldHelper {
    private final Supplier<String> getMessage;
    private final Consumer<String> setMessage;
    private final Supplier<String> getClipboard;
    private final Consumer<String> setClipboard;
    // An insertion whose result fails this is refused as a whole.
    private final Predicate<String> validator;
    private int cursorPos;
    // The other end of the selection; equal to cursorPos when nothing is selected.
    private int selectionPos;

    public TextFieldHelper(Supplier<String> getMessage, Consumer<String> setMessage, Supplier<String> getClipboard,
            Consumer<String> setClipboard, Predicate<String> validator) {
        this.getMessage = getMessage;
        this.setMessage = setMessage;
        this.getClipboard = getClipboard;
        this.setClipboard = setClipboard;
        this.validator = validator;
        setCursorToEnd();
    }

    public static Supplier<String> createClipboardGetter(Minecraft minecraft) {
        // Carriage returns and formatting codes are dropped from pasted text.
        return () -> minecraft.keyboardHandler.getClipboard().replace("\r", "").replaceAll("(?i)\u00a7[0-9a-fk-or]", "");
    }

    public static Consumer<String> createClipboardSetter(Minecraft minecraft) {
        return minecraft.keyboardHandler::setClipboard;
    }

    public boolean charTyped(char codePoint) {
        if (codePoint != '\u00a7' && codePoint >= ' ' && codePoint != 127) {
            insertText(Character.toString(codePoint));
        }
        return true;
    }

    public boolean keyPressed(int keyCode) {
        String message = clampPositions();
        if (Screen.isSelectAll(keyCode)) {
            selectionPos = 0;
            cursorPos = message.length();
            return true;
        }
        if (Screen.isCopy(keyCode)) {
            setClipboard.accept(selected(message));
            return true;
        }
        if (Screen.isPaste(keyCode)) {
            insertText(getClipboard.get());
            return true;
        }
        if (Screen.isCut(keyCode)) {
            setClipboard.accept(selected(message));
            insertText("");
            return true;
        }
        boolean words = Screen.hasControlDown();
        boolean select = Screen.hasShiftDown();
        switch (keyCode) {
            case GLFW.GLFW_KEY_BACKSPACE -> removeFromCursor(message, -1, words);
            case GLFW.GLFW_KEY_DELETE -> removeFromCursor(message, 1, words);
            case GLFW.GLFW_KEY_LEFT -> moveTo(step(message, -1, words), select);
            case GLFW.GLFW_KEY_RIGHT -> moveTo(step(message, 1, words), select);
            case GLFW.GLFW_KEY_HOME -> moveTo(0, select);
            case GLFW.GLFW_KEY_END -> moveTo(message.length(), select);
            default -> {
                return false;
            }
        }
        return true;
    }

    public void insertText(String text) {
        String message = clampPositions();
        int from = Math.min(cursorPos, selectionPos);
        int to = Math.max(cursorPos, selectionPos);
        String next = message.substring(0, from) + text + message.substring(to);
        if (validator.test(next)) {
            setMessage.accept(next);
            cursorPos = from + text.length();
            selectionPos = cursorPos;
        }
    }

    public void setCursorToEnd() {
        moveTo(getMessage.get().length(), false);
    }

    public int getCursorPos() {
        return cursorPos;
    }

    public int getSelectionPos() {
        return selectionPos;
    }

    // The text may have changed behind the helper, so positions are pulled back inside it first.
    private String clampPositions() {
        String message = getMessage.get();
        cursorPos = Math.clamp(cursorPos, 0, message.length());
        selectionPos = Math.clamp(selectionPos, 0, message.length());
        return message;
    }

    private String selected(String message) {
        return message.substring(Math.min(cursorPos, selectionPos), Math.max(cursorPos, selectionPos));
    }

    private void moveTo(int pos, boolean select) {
        cursorPos = pos;
        if (!select) {
            selectionPos = cursorPos;
        }
    }

    private void removeFromCursor(String message, int direction, boolean words) {
        int from;
        int to;
        if (selectionPos != cursorPos) {
            from = Math.min(cursorPos, selectionPos);
            to = Math.max(cursorPos, selectionPos);
        } else {
            int target = step(message, direction, words);
            from = Math.min(target, cursorPos);
            to = Math.max(target, cursorPos);
        }
        setMessage.accept(message.substring(0, from) + message.substring(to));
        cursorPos = from;
        selectionPos = from;
    }

    // One character, or with words to the start of the next word / of the current or previous word.
    private int step(String message, int direction, boolean words) {
        int pos = cursorPos;
        if (!words) {
            // Moves by one UTF-16 char, so arrow keys, Backspace and Delete can stop inside a
            // surrogate pair; Minecraft's helper steps by whole code points here.
            return Math.clamp(pos + direction, 0, message.length());
        }
        if (direction > 0) {
            pos = message.indexOf(' ', pos);
            if (pos < 0) {
                return message.length();
            }
            while (pos < message.length() && message.charAt(pos) == ' ') {
                pos++;
            }
        } else {
            while (pos > 0 && message.charAt(pos - 1) == ' ') {
                pos--;
            }
            while (pos > 0 && message.charAt(pos - 1) != ' ') {
                pos--;
            }
        }
        return pos;
    }
}
