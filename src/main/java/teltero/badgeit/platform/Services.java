package teltero.badgeit.platform;

/**
 * Where the mod reaches loader-specific code.
 */
public final class Services {

    public static final PlatformHelper PLATFORM = new NeoForgePlatformHelper();

    private Services() {
    }
}
