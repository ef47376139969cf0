// Stand-in for net.minecraft.client.renderer.LightmapRenderStateExtractor (Minecraft / Fabric / Mod Menu / GLFW are not served here): only the members the mod calls.
package net.minecraft.client.renderer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.state.LightmapRenderState;

public class LightmapRenderStateExtractor {
    private final Minecraft minecraft;
    private boolean needsUpdate = true;

    public LightmapRenderStateExtractor(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    public void extract(LightmapRenderState state, float partialTicks) {
        state.needsUpdate = needsUpdate;
        if (needsUpdate) {
            state.brightness = minecraft.options.gamma().get().floatValue();
            state.darknessEffectScale = minecraft.options.darknessEffectScale().get().floatValue();
            needsUpdate = false;
        }
    }
}
