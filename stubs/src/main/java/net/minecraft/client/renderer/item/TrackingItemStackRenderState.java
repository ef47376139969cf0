// Stand-in for net.minecraft.client.renderer.item.TrackingItemStackRenderState (Minecraft / Fabric / Mod Menu / GLFW are not served here): only the members the mod calls.
package net.minecraft.client.renderer.item;

public class TrackingItemStackRenderState extends ItemStackRenderState {
    Object modelIdentity;

    public Object getModelIdentity() {
        return modelIdentity;
    }
}
