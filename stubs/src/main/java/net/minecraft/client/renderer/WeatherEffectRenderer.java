// Stand-in for net.minecraft.client.renderer.WeatherEffectRenderer (Minecraft / Fabric / Mod Menu / GLFW are not served here): only the members the mod calls.
package net.minecraft.client.renderer;

import java.util.List;
import net.minecraft.world.phys.Vec3;

public class WeatherEffectRenderer {
    private final List<String> target;

    /** Draws into the level's list of what this frame drew; the stand-in level is always raining. */
    public WeatherEffectRenderer(List<String> target) {
        this.target = target;
    }

    public void render(Vec3 cameraPosition) {
        target.add("weather");
    }
}
