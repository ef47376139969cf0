// Stand-in for net.minecraft.client.renderer.ScreenEffectRenderer (Minecraft / Fabric / Mod Menu / GLFW are not served here): only the members the mod calls.
package net.minecraft.client.renderer;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;

public class ScreenEffectRenderer {
    /** The overlay the last frame drew over the view: "in wall" with the eyes inside a solid block, else none. */
    public String drawn = "none";

    public void submit(boolean isFirstPerson, float partialTick, SubmitNodeCollector submitNodeCollector) {
        Minecraft mc = Minecraft.getInstance();
        drawn = isFirstPerson && mc.level.getBlockState(BlockPos.containing(mc.player.getX(), mc.player.getY() + mc.player.getEyeHeight(), mc.player.getZ())).isSolidRender() ? "in wall" : "none";
    }
}
