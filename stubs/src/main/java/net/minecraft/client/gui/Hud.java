// Stand-in for net.minecraft.client.gui.Hud (Minecraft / Fabric / Mod Menu / GLFW are not served here): only the members the mod calls.
package net.minecraft.client.gui;

import net.minecraft.client.gui.components.ChatComponent;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.Entity;

public class Hud {
    private static final Identifier VIGNETTE_LOCATION = Identifier.fromNamespaceAndPath("minecraft", "textures/misc/vignette.png");
    private final ChatComponent chat = new ChatComponent();
    private Component overlayMessageString;
    private int overlayMessageTime;

    public ChatComponent getChat() {
        return chat;
    }

    public void setOverlayMessage(Component message) {
        overlayMessageString = message;
        overlayMessageTime = 60;
    }

    public void extractDeferredSubtitles() {
    }

    public void tick() {
        if (overlayMessageTime > 0) {
            overlayMessageTime--;
        }
    }

    /** Darkens the screen's edges over the camera's view. */
    void extractVignette(GuiGraphicsExtractor graphics, Entity entity) {
        if (entity != null) {
            graphics.blit(RenderPipelines.GUI_TEXTURED, VIGNETTE_LOCATION, 0, 0, 0.0F, 0.0F, graphics.guiWidth(), graphics.guiHeight(),
                    graphics.guiWidth(), graphics.guiHeight(), graphics.guiWidth(), graphics.guiHeight(), 0xFF000000);
        }
    }

    /**
     * The message is drawn opaque white until its time runs out, whereas the game fades it over
     * its last ticks.
     */
    void extractOverlayMessage(GuiGraphicsExtractor graphics, Font font) {
        if (overlayMessageString != null && overlayMessageTime > 0) {
            int x = (graphics.guiWidth() - font.width(overlayMessageString)) / 2;
            graphics.text(font, overlayMessageString, x, graphics.guiHeight() - 68, 0xFFFFFFFF, true);
        }
    }
}
