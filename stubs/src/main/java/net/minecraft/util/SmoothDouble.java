// Stand-in for net.minecraft.util.SmoothDouble (Minecraft / Fabric / Mod Menu / GLFW are not served here): only the members the mod calls.
package net.minecraft.util;

public class SmoothDouble {
    public void reset() {
    }
}
