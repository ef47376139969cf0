// Stand-in for net.fabricmc.api.ModInitializer (Minecraft / Fabric / Mod Menu / GLFW are not served here): only the members the mod calls.
package net.fabricmc.api;

public interface ModInitializer {
    void onInitialize();
}
