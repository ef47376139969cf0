// Stand-in for net.minecraft.client.gui.screens.ConnectScreen (Minecraft / Fabric / Mod Menu / GLFW are not served here): only the members the mod calls.
package net.minecraft.client.gui.screens;

import net.minecraft.network.chat.Component;

public class ConnectScreen extends Screen {
    public ConnectScreen(Component title) {
        super(title);
    }
}
