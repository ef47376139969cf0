// Stand-in for net.minecraft.client.gui.screens.GenericWaitingScreen (Minecraft / Fabric / Mod Menu / GLFW are not served here): only the members the mod calls.
package net.minecraft.client.gui.screens;

import net.minecraft.network.chat.Component;

public class GenericWaitingScreen extends Screen {
    public GenericWaitingScreen(Component title) {
        super(title);
    }
}
