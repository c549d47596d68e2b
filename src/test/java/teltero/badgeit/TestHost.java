package teltero.badgeit;

import java.nio.file.Files;

import host.Host;

import net.minecraft.world.level.GameType;

/** The mod booted once per test run through the example host, with one joined player. */
public final class TestHost {
    private static Host host;

    private TestHost() {
    }

    public static synchronized Host get() {
        if (host == null) {
            try {
                host = Host.boot(Files.createTempDirectory("badgeit-test"));
            } catch (Exception e) {
                throw new IllegalStateException("The mod did not boot", e);
            }
            host.startServer();
            host.join("Tester", GameType.SURVIVAL);
        }
        return host;
    }
}
