// Stand-in for net.minecraft.client.gui.Gui (Minecraft / Fabric / Mod Menu / GLFW are not served here): only the members the mod calls.
package net.minecraft.client.gui;

import com.mojang.blaze3d.platform.Window;
import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElement;
import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElementRegistry;
import net.fabricmc.fabric.api.client.rendering.v1.hud.VanillaHudElements;
import net.minecraft.client.DeltaTracker;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Overlay;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.resources.Identifier;

public class Gui {
    private final Minecraft minecraft;
    public final Hud hud = new Hud();
    private Screen screen;
    private Overlay overlay;

    public Gui(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    public Screen screen() {
        return screen;
    }

    public Overlay overlay() {
        return overlay;
    }

    public void setScreen(Screen screen) {
        if (this.screen != null) {
            this.screen.removed();
        }
        this.screen = screen;
        if (screen != null) {
            minecraft.mouseHandler.releaseMouse();
            KeyMapping.releaseAll();
            Window window = minecraft.getWindow();
            screen.init(window.getGuiScaledWidth(), window.getGuiScaledHeight());
        } else if (minecraft.level != null) {
            minecraft.mouseHandler.grabMouse();
            KeyMapping.restoreToggleStatesOnScreenClosed();
        }
    }

    /**
     * Besides the vignette, only registered HUD elements, the overlay message and chat are drawn.
     * Other vanilla element ids, such as the hotbar, draw nothing here, unlike the game.
     */
    public void extractRenderState(GuiGraphicsExtractor graphics, DeltaTracker deltaTracker) {
        hud.extractVignette(graphics, minecraft.getCameraEntity());
        for (Identifier id : HudElementRegistry.ORDER) {
            HudElement element = HudElementRegistry.ELEMENTS.get(id);
            if (element != null) {
                element.render(graphics, deltaTracker);
            } else if (id.equals(VanillaHudElements.OVERLAY_MESSAGE)) {
                hud.extractOverlayMessage(graphics, minecraft.font);
            } else if (id.equals(VanillaHudElements.CHAT)) {
                hud.getChat().extractRenderState(graphics, minecraft.font);
            }
        }
    }
}
