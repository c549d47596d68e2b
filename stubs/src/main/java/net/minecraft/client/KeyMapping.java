// Stand-in for Minecraft 1.21.1's KeyMapping (only what this mod calls): bound to one GLFW key code.
package net.minecraft.client;

public class KeyMapping {
    private final String name;
    private final int key;

    public KeyMapping(String name, int keyCode, String category) {
        this.name = name;
        this.key = keyCode;
    }

    public boolean matches(int keyCode, int scanCode) {
        return keyCode == key;
    }

    @Override
    public String toString() {
        return name + "=" + key;
    }
}
