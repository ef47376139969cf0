// Stand-in for net.minecraft.util.FormattedCharSequence (Minecraft / Fabric / Mod Menu / GLFW are not served here): only the members the mod calls.
package net.minecraft.util;

public record FormattedCharSequence(String text) {
}
