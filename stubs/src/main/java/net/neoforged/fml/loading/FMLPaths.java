// Stand-in for FML's FMLPaths (only what this mod calls).
package net.neoforged.fml.loading;

import java.nio.file.Path;

public enum FMLPaths {
    GAMEDIR,
    CONFIGDIR;

    // The run folder is system property badgeit.host.gameDir, else the current directory.
    // Nothing is created here.
    public Path get() {
        Path game = Path.of(System.getProperty("badgeit.host.gameDir", "")).toAbsolutePath().normalize();
        return this == GAMEDIR ? game : game.resolve("config");
    }
}
