// Stand-in for com.mojang.blaze3d.platform.Window (Minecraft / Fabric / Mod Menu / GLFW are not served here): only the members the mod calls.
package com.mojang.blaze3d.platform;

import java.util.HashSet;
import java.util.Set;

public class Window {
    /**
     * Plain sets that callers fill by hand; Minecraft's Window has no such fields.
     */
    public final Set<Integer> heldKeys = new HashSet<>();
    public final Set<Integer> heldButtons = new HashSet<>();
    private final long handle;
    private final int screenWidth;
    private final int screenHeight;
    private final int guiScale;

    public Window(long handle, int screenWidth, int screenHeight, int guiScale) {
        this.handle = handle;
        this.screenWidth = screenWidth;
        this.screenHeight = screenHeight;
        this.guiScale = guiScale;
    }

    public long handle() {
        return handle;
    }

    public int getScreenWidth() {
        return screenWidth;
    }

    public int getScreenHeight() {
        return screenHeight;
    }

    public int getGuiScaledWidth() {
        return (int) Math.ceil((double) screenWidth / guiScale);
    }

    public int getGuiScaledHeight() {
        return (int) Math.ceil((double) screenHeight / guiScale);
    }
}
