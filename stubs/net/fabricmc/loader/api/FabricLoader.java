// Stand-in for Fabric Loader's FabricLoader.
package net.fabricmc.loader.api;

import java.nio.file.Path;

public final class FabricLoader {
    private static final FabricLoader INSTANCE = new FabricLoader();
    private volatile Path gameDir;

    public static FabricLoader getInstance() { return INSTANCE; }
    public void setGameDir(Path gameDir) { this.gameDir = gameDir; }
    /**
     * Throws NullPointerException until setGameDir is called.
     */
    public Path getConfigDir() { return gameDir.resolve("config"); }
}
