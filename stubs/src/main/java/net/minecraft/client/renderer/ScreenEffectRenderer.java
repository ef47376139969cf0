// Stand-in for net.minecraft.client.renderer.ScreenEffectRenderer (Minecraft / Fabric / Mod Menu / GLFW are not served here): only the members the mod calls.
package net.minecraft.client.renderer;

public class ScreenEffectRenderer {
    public void submit(boolean isFirstPerson, float partialTick, SubmitNodeCollector submitNodeCollector) {
    }
}
