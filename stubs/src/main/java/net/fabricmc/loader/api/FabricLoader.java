// Stand-in for net.fabricmc.loader.api.FabricLoader (Minecraft / Fabric / Mod Menu / GLFW are not served here): only the members the mod calls.
package net.fabricmc.loader.api;

import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;

public class FabricLoader {
    private static final FabricLoader INSTANCE = new FabricLoader();

    public Path gameDir = Path.of(".");
    public String rawGameVersion = "";
    public boolean developmentEnvironment;
    public final Map<String, ModContainer> mods = new LinkedHashMap<>();

    public static FabricLoader getInstance() {
        return INSTANCE;
    }

    public Path getGameDir() {
        return gameDir;
    }

    /**
     * Only resolves the path; Fabric Loader's version also creates the config directory when it is
     * missing.
     */
    public Path getConfigDir() {
        return gameDir.resolve("config");
    }

    public Optional<ModContainer> getModContainer(String id) {
        return Optional.ofNullable(mods.get(id));
    }

    public String getRawGameVersion() {
        return rawGameVersion;
    }

    public boolean isDevelopmentEnvironment() {
        return developmentEnvironment;
    }
}
