// Stand-in for net.minecraft.client.MouseHandler (Minecraft / Fabric / Mod Menu / GLFW are not served here): only the members the mod calls.
package net.minecraft.client;

import com.mojang.blaze3d.platform.Window;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.input.MouseButtonInfo;
import net.minecraft.util.SmoothDouble;

public class MouseHandler {
    private final Minecraft minecraft;
    private double xpos;
    private double ypos;
    private double accumulatedDX;
    private double accumulatedDY;
    private final SmoothDouble smoothTurnX = new SmoothDouble();
    private final SmoothDouble smoothTurnY = new SmoothDouble();
    private boolean mouseGrabbed;

    public MouseHandler(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    public boolean isMouseGrabbed() {
        return mouseGrabbed;
    }

    public double getScaledXPos(Window window) {
        return xpos * window.getGuiScaledWidth() / window.getScreenWidth();
    }

    public double getScaledYPos(Window window) {
        return ypos * window.getGuiScaledHeight() / window.getScreenHeight();
    }

    private void onButton(long window, MouseButtonInfo buttonInfo, int action) {
        Window mcWindow = minecraft.getWindow();
        if (window != mcWindow.handle()) {
            return;
        }
        if (action == 1) {
            mcWindow.heldButtons.add(buttonInfo.button());
        } else {
            mcWindow.heldButtons.remove(buttonInfo.button());
        }
        Screen screen = minecraft.gui.screen();
        if (screen != null) {
            MouseButtonEvent event = new MouseButtonEvent(getScaledXPos(mcWindow), getScaledYPos(mcWindow), buttonInfo);
            if (action == 1) {
                screen.mouseClicked(event, false);
            } else {
                screen.mouseReleased(event);
            }
        }
    }

    public void handleAccumulatedMovement() {
        if (mouseGrabbed && minecraft.isWindowActive()) {
            turnPlayer(0.0);
        }
        accumulatedDX = 0.0;
        accumulatedDY = 0.0;
    }

    private void turnPlayer(double movementTime) {
        double scale = minecraft.options.sensitivity().get();
        if (minecraft.player != null) {
            minecraft.player.turn(accumulatedDX * scale, accumulatedDY * scale);
        }
    }
}
