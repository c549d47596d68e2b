// Stand-in for Minecraft 1.21.1's Util (only what this mod calls). The host or a test lets time pass for the
// millisecond clock without waiting by calling advanceMillis (e.g. to hold a button for its hold time).
package net.minecraft;

public final class Util {
    private static volatile long offsetMillis;

    private Util() {
    }

    // Monotonic milliseconds, as the real one (not wall-clock time), plus the time let pass by advanceMillis.
    public static long getMillis() {
        return System.nanoTime() / 1_000_000L + offsetMillis;
    }

    public static synchronized void advanceMillis(long millis) {
        offsetMillis += millis;
    }
}
