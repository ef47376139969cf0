// Stand-in for net.minecraft.network.chat.TextColor (Minecraft / Fabric / Mod Menu / GLFW are not served here): only the members the mod calls.
package net.minecraft.network.chat;

public record TextColor(int value) {
    public String serialize() {
        return String.format("#%06X", value);
    }
}
