// Stand-in for net.minecraft.client.renderer.chunk.RenderSectionRegion (Minecraft / Fabric / Mod Menu / GLFW are not served here): only the members the mod calls.
package net.minecraft.client.renderer.chunk;

import net.minecraft.client.multiplayer.ClientLevel;

public class RenderSectionRegion {
    public final ClientLevel level;

    public RenderSectionRegion(ClientLevel level) {
        this.level = level;
    }
}
