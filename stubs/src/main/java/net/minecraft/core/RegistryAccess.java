// Stand-in for net.minecraft.core.RegistryAccess (Minecraft / Fabric / Mod Menu / GLFW are not served here): only the members the mod calls.
package net.minecraft.core;

public class RegistryAccess {
}
