// Stand-in for com.terraformersmc.modmenu.api.ConfigScreenFactory (Minecraft / Fabric / Mod Menu / GLFW are not served here): only the members the mod calls.
package com.terraformersmc.modmenu.api;

import net.minecraft.client.gui.screens.Screen;

@FunctionalInterface
public interface ConfigScreenFactory<S extends Screen> {
    S create(Screen parent);
}
