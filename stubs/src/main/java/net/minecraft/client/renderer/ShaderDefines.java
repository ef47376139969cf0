// Stand-in for net.minecraft.client.renderer.ShaderDefines (Minecraft / Fabric / Mod Menu / GLFW are not served here): only the members the mod calls.
package net.minecraft.client.renderer;

import java.util.Map;
import java.util.Set;

public record ShaderDefines(Map<String, String> values, Set<String> flags) {
    public boolean isEmpty() {
        return values.isEmpty() && flags.isEmpty();
    }
}
