// Stand-in for net.minecraft.client.gui.screens.ChatScreen (Minecraft / Fabric / Mod Menu / GLFW are not served here): only the members the mod calls.
package net.minecraft.client.gui.screens;

import net.minecraft.network.chat.Component;

public class ChatScreen extends Screen {
    public ChatScreen(Component title) {
        super(title);
    }
}
