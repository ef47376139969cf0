// Stand-in for net.minecraft.client.gui.Hud (Minecraft / Fabric / Mod Menu / GLFW are not served here): only the members the mod calls.
package net.minecraft.client.gui;

import net.minecraft.client.gui.components.ChatComponent;
import net.minecraft.network.chat.Component;

public class Hud {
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

    void extractOverlayMessage(GuiGraphicsExtractor graphics, Font font) {
        if (overlayMessageString != null && overlayMessageTime > 0) {
            int x = (graphics.guiWidth() - font.width(overlayMessageString)) / 2;
            graphics.text(font, overlayMessageString, x, graphics.guiHeight() - 68, 0xFFFFFFFF, true);
        }
    }
}
