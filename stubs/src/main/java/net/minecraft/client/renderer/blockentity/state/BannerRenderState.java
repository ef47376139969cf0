// Stand-in for net.minecraft.client.renderer.blockentity.state.BannerRenderState (Minecraft / Fabric / Mod Menu / GLFW are not served here): only the members the mod calls.
package net.minecraft.client.renderer.blockentity.state;

public class BannerRenderState extends BlockEntityRenderState {
    public float phase;
}
