// Stand-in for net.fabricmc.loader.api.metadata.ModMetadata (Minecraft / Fabric / Mod Menu / GLFW are not served here): only the members the mod calls.
package net.fabricmc.loader.api.metadata;

import java.util.Map;

import net.fabricmc.loader.api.Version;

public class ModMetadata {
    private final String version;
    private final Map<String, CustomValue> customValues;

    public ModMetadata(String version, Map<String, CustomValue> customValues) {
        this.version = version;
        this.customValues = customValues;
    }

    public Version getVersion() {
        return () -> version;
    }

    public boolean containsCustomValue(String key) {
        return customValues.containsKey(key);
    }

    public CustomValue getCustomValue(String key) {
        return customValues.get(key);
    }
}
