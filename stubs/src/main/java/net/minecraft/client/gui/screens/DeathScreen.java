// Stand-in for net.minecraft.client.gui.screens.DeathScreen (Minecraft / Fabric / Mod Menu / GLFW are not served here): only the members the mod calls.
package net.minecraft.client.gui.screens;

import net.minecraft.network.chat.Component;

public class DeathScreen extends Screen {
    public DeathScreen(Component title) {
        super(title);
    }
}
