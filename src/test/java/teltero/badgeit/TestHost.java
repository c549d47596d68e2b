package teltero.badgeit;

import java.nio.file.Files;

import host.Host;

import net.minecraft.world.level.GameType;

/** The mod booted once per test run through the example host, with one joined player. */
public final class TestHost {
    private static Host host;

    private TestHost() {
    }

    /** The shared host with its player reset: no menu or screen open, empty inventory, slot 0, not sneaking, in the mode. */
    public static Host fresh(GameType mode) {
        Host host = get();
        if (host.player.containerMenu != host.player.inventoryMenu) {
            host.player.closeContainer();
        }
        host.client.setScreen(null);
        host.player.setGameMode(mode);
        host.client.gameMode.setLocalMode(mode);
        host.player.setShiftKeyDown(false);
        host.player.getInventory().clearContent();
        host.player.getInventory().selected = 0;
        host.client.player.getInventory().selected = 0;
        host.flush();
        return host;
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
