// Stand-in for net.minecraft.client.GraphicsPreset (Minecraft / Fabric / Mod Menu / GLFW are not served here): only the members the mod calls.
package net.minecraft.client;

public enum GraphicsPreset {
    FAST,
    FANCY
}
