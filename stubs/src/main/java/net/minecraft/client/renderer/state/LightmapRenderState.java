// Stand-in for net.minecraft.client.renderer.state.LightmapRenderState (Minecraft / Fabric / Mod Menu / GLFW are not served here): only the members the mod calls.
package net.minecraft.client.renderer.state;

import org.joml.Vector3f;

public class LightmapRenderState {
    public boolean needsUpdate;
    public float brightness;
    public float darknessEffectScale;
    public Vector3f ambientColor = new Vector3f();
}
