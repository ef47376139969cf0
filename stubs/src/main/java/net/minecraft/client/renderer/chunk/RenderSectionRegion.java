// Stand-in for net.minecraft.client.renderer.chunk.RenderSectionRegion (Minecraft / Fabric / Mod Menu / GLFW are not served here): only the members the mod calls.
package net.minecraft.client.renderer.chunk;

public class RenderSectionRegion {
}
