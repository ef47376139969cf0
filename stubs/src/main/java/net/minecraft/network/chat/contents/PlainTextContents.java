// Stand-in for net.minecraft.network.chat.contents.PlainTextContents (Minecraft / Fabric / Mod Menu / GLFW are not served here): only the members the mod calls.
package net.minecraft.network.chat.contents;

import net.minecraft.network.chat.ComponentContents;

public record PlainTextContents(String text) implements ComponentContents {
    public static PlainTextContents create(String text) {
        return new PlainTextContents(text);
    }
}
