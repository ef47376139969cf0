// Stand-in for net.minecraft.network.chat.ComponentContents (Minecraft / Fabric / Mod Menu / GLFW are not served here): only the members the mod calls.
package net.minecraft.network.chat;

public interface ComponentContents {
    String text();
}
