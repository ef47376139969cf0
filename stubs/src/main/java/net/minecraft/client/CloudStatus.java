// Stand-in for net.minecraft.client.CloudStatus (Minecraft / Fabric / Mod Menu / GLFW are not served here): only the members the mod calls.
package net.minecraft.client;

public enum CloudStatus {
    OFF,
    FANCY
}
