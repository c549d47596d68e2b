// Stand-in for Minecraft 1.21.1's KeyboardHandler (only the clipboard): there is no system clipboard,
// so the text is kept here.
package net.minecraft.client;

public class KeyboardHandler {
    private String clipboard = "";

    public String getClipboard() {
        return clipboard;
    }

    public void setClipboard(String text) {
        this.clipboard = text;
    }
}
