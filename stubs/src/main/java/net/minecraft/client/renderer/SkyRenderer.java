// Stand-in for net.minecraft.client.renderer.SkyRenderer (Minecraft / Fabric / Mod Menu / GLFW are not served here): only the members the mod calls.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import java.util.List;

public class SkyRenderer {
    private final List<String> target;

    /** Draws into the level's list of what this frame drew. */
    public SkyRenderer(List<String> target) {
        this.target = target;
    }

    public void renderSkyDisc(int skyColor) {
        target.add("sky dome");
    }

    public void renderSunMoonAndStars(PoseStack poseStack) {
        target.add("sun moon stars");
    }
}
