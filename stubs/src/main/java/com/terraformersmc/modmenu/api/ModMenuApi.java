// Stand-in for com.terraformersmc.modmenu.api.ModMenuApi (Minecraft / Fabric / Mod Menu / GLFW are not served here): only the members the mod calls.
package com.terraformersmc.modmenu.api;

public interface ModMenuApi {
    ConfigScreenFactory<?> getModConfigScreenFactory();
}
