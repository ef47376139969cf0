// Stand-in for net.minecraft.client.gui.screens.LevelLoadingScreen (Minecraft / Fabric / Mod Menu / GLFW are not served here): only the members the mod calls.
package net.minecraft.client.gui.screens;

import net.minecraft.network.chat.Component;

public class LevelLoadingScreen extends Screen {
    public LevelLoadingScreen(Component title) {
        super(title);
    }
}
