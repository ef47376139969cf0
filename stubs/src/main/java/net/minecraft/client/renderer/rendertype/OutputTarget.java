// Stand-in for net.minecraft.client.renderer.rendertype.OutputTarget (Minecraft / Fabric / Mod Menu / GLFW are not served here): only the members the mod calls.
package net.minecraft.client.renderer.rendertype;

public class OutputTarget {
}
