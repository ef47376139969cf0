// Stand-in for net.minecraft.client.gui.screens.DisconnectedScreen (Minecraft / Fabric / Mod Menu / GLFW are not served here): only the members the mod calls.
package net.minecraft.client.gui.screens;

import net.minecraft.network.chat.Component;

public class DisconnectedScreen extends Screen {
    public DisconnectedScreen(Component title) {
        super(title);
    }
}
