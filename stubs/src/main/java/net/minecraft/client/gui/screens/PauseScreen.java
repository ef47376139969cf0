// Stand-in for net.minecraft.client.gui.screens.PauseScreen (Minecraft / Fabric / Mod Menu / GLFW are not served here): only the members the mod calls.
package net.minecraft.client.gui.screens;

import net.minecraft.network.chat.Component;

public class PauseScreen extends Screen {
    public PauseScreen(Component title) {
        super(title);
    }
}
