// Stand-in for org.lwjgl.glfw.GLFW (Minecraft / Fabric / Mod Menu / GLFW are not served here): only the members the mod calls.
package org.lwjgl.glfw;

import com.mojang.blaze3d.platform.Window;
import net.minecraft.client.Minecraft;

public final class GLFW {
    public static final int GLFW_RELEASE = 0;
    public static final int GLFW_PRESS = 1;
    public static final int GLFW_MOUSE_BUTTON_1 = 0;
    public static final int GLFW_MOUSE_BUTTON_3 = 2;
    public static final int GLFW_MOUSE_BUTTON_LAST = 7;
    public static final int GLFW_MOUSE_BUTTON_LEFT = GLFW_MOUSE_BUTTON_1;
    public static final int GLFW_KEY_LEFT_SHIFT = 340;
    public static final int GLFW_KEY_RIGHT_SHIFT = 344;

    private GLFW() {
    }

    public static int glfwGetMouseButton(long window, int button) {
        Minecraft minecraft = Minecraft.getInstance();
        Window w = minecraft != null ? minecraft.getWindow() : null;
        return w != null && w.handle() == window && w.heldButtons.contains(button) ? GLFW_PRESS : GLFW_RELEASE;
    }
}
