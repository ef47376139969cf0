// Stand-in for net.minecraft.nbt.CompoundTag (Minecraft / Fabric / Mod Menu / GLFW are not served here): only the members the mod calls.
package net.minecraft.nbt;

import java.util.LinkedHashMap;
import java.util.Map;

public class CompoundTag {
    final Map<String, Object> tags = new LinkedHashMap<>();

    public void put(String key, Object value) {
        tags.put(key, value);
    }

    public int size() {
        return tags.size();
    }
}
