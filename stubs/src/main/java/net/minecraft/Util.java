// Stand-in for Minecraft 1.21.1's Util (only what this mod calls).
package net.minecraft;

public final class Util {
    private Util() {
    }

    // Monotonic milliseconds, as the real one (not wall-clock time).
    public static long getMillis() {
        return System.nanoTime() / 1_000_000L;
    }
}
