// Stand-in for Minecraft 1.21.1's Unit (a value carrying no data).
package net.minecraft.util;

public enum Unit {
    INSTANCE
}
