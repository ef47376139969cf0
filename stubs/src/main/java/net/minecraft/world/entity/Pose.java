// Stand-in for net.minecraft.world.entity.Pose (Minecraft / Fabric / Mod Menu / GLFW are not served here): only the members the mod calls.
package net.minecraft.world.entity;

public enum Pose {
    STANDING,
    CROUCHING
}
