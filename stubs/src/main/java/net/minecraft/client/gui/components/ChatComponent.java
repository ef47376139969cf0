// Stand-in for net.minecraft.client.gui.components.ChatComponent (Minecraft / Fabric / Mod Menu / GLFW are not served here): only the members the mod calls.
package net.minecraft.client.gui.components;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.network.chat.Component;

public class ChatComponent {
    private final List<Component> messages = new ArrayList<>();

    public void addClientSystemMessage(Component message) {
        messages.add(message);
    }

    public void extractRenderState(GuiGraphicsExtractor graphics, Font font) {
        int y = graphics.guiHeight() - 40;
        for (int i = messages.size() - 1; i >= Math.max(0, messages.size() - 10); i--, y -= font.lineHeight) {
            graphics.text(font, messages.get(i), 2, y, 0xFFFFFFFF, true);
        }
    }
}
