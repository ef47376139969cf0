// Stand-in for net.minecraft.client.renderer.entity.state.LivingEntityRenderState (Minecraft / Fabric / Mod Menu / GLFW are not served here): only the members the mod calls.
package net.minecraft.client.renderer.entity.state;

public class LivingEntityRenderState extends EntityRenderState {
    public float bodyRot;
    public float yRot;
    public float xRot;
    public float walkAnimationPos;
    public float walkAnimationSpeed;
    public boolean isCrouching;
    public boolean isFallFlying;
    public boolean isVisuallySwimming;
}
