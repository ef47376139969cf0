// Stand-in for net.fabricmc.loader.api.metadata.CustomValue (Minecraft / Fabric / Mod Menu / GLFW are not served here): only the members the mod calls.
package net.fabricmc.loader.api.metadata;

public class CustomValue {
    private final CvType type;
    private final Object value;

    public CustomValue(CvType type, Object value) {
        this.type = type;
        this.value = value;
    }

    public CvType getType() {
        return type;
    }

    public String getAsString() {
        return (String) value;
    }

    public enum CvType {
        STRING
    }
}
