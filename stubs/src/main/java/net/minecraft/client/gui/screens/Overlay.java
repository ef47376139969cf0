// Stand-in for net.minecraft.client.gui.screens.Overlay (Minecraft / Fabric / Mod Menu / GLFW are not served here): only the members the mod calls.
package net.minecraft.client.gui.screens;

public abstract class Overlay {
}
