// Stand-in for Minecraft 1.21.1's StringUtil (only the chat text filter).
package net.minecraft.util;

public final class StringUtil {
    private StringUtil() {
    }

    // Allowed: anything printable except the section sign; line breaks only when multiline.
    public static boolean isAllowedChatCharacter(char c) {
        return c != '\u00a7' && c >= ' ' && c != 127;
    }

    public static String filterText(String text) {
        return filterText(text, false);
    }

    public static String filterText(String text, boolean multiline) {
        StringBuilder out = new StringBuilder();
        for (char c : text.toCharArray()) {
            if (isAllowedChatCharacter(c) || (multiline && c == '\n')) {
                out.append(c);
            }
        }
        return out.toString();
    }
}
