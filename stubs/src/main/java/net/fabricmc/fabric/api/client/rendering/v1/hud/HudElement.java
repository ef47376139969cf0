// Stand-in for net.fabricmc.fabric.api.client.rendering.v1.hud.HudElement (Minecraft / Fabric / Mod Menu / GLFW are not served here): only the members the mod calls.
package net.fabricmc.fabric.api.client.rendering.v1.hud;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.gui.GuiGraphicsExtractor;

@FunctionalInterface
public interface HudElement {
    void render(GuiGraphicsExtractor graphics, DeltaTracker deltaTracker);
}
