// Stand-in for net.minecraft.client.MouseHandler (Minecraft / Fabric / Mod Menu / GLFW are not served here): only the members the mod calls.
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;
import com.mojang.blaze3d.platform.Window;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.input.MouseButtonInfo;
import net.minecraft.util.SmoothDouble;

/**
 * Routes cursor, button and scroll input to the open screen, the key mappings and the player's
 * turn. Grab and release only set a flag, and never hide, show or recentre the cursor as the game
 * does.
 */
public class MouseHandler {
    private final Minecraft minecraft;
    private double xpos;
    private double ypos;
    private double accumulatedDX;
    private double accumulatedDY;
    private final SmoothDouble smoothTurnX = new SmoothDouble();
    private final SmoothDouble smoothTurnY = new SmoothDouble();
    private boolean mouseGrabbed;
    private MouseButtonInfo activeButton;

    public MouseHandler(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    public boolean isMouseGrabbed() {
        return mouseGrabbed;
    }

    public void grabMouse() {
        mouseGrabbed = true;
        KeyMapping.setAll(minecraft.getWindow());
    }

    public void releaseMouse() {
        mouseGrabbed = false;
    }

    public double getScaledXPos(Window window) {
        return xpos * window.getGuiScaledWidth() / window.getScreenWidth();
    }

    public double getScaledYPos(Window window) {
        return ypos * window.getGuiScaledHeight() / window.getScreenHeight();
    }

    public void onButton(long window, MouseButtonInfo buttonInfo, int action) {
        Window mcWindow = minecraft.getWindow();
        if (window != mcWindow.handle()) {
            return;
        }
        if (action == 1) {
            mcWindow.heldButtons.add(buttonInfo.button());
            activeButton = buttonInfo;
        } else {
            mcWindow.heldButtons.remove(buttonInfo.button());
            activeButton = null;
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
        if (screen == null || action == 0) {
            InputConstants.Key key = InputConstants.Type.MOUSE.getOrCreate(buttonInfo.button());
            for (KeyMapping mapping : minecraft.options.keyMappings) {
                mapping.input(key, action == 1);
            }
        }
    }

    public void onMove(long window, double x, double y) {
        Window mcWindow = minecraft.getWindow();
        if (window != mcWindow.handle()) {
            return;
        }
        double dx = x - xpos;
        double dy = y - ypos;
        xpos = x;
        ypos = y;
        Screen screen = minecraft.gui.screen();
        if (screen != null && activeButton != null) {
            MouseButtonEvent event = new MouseButtonEvent(getScaledXPos(mcWindow), getScaledYPos(mcWindow), activeButton);
            screen.mouseDragged(event, dx * mcWindow.getGuiScaledWidth() / mcWindow.getScreenWidth(),
                    dy * mcWindow.getGuiScaledHeight() / mcWindow.getScreenHeight());
        }
        if (mouseGrabbed) {
            accumulatedDX += dx;
            accumulatedDY += dy;
        }
    }

    public void onScroll(long window, double xoffset, double yoffset) {
        Window mcWindow = minecraft.getWindow();
        Screen screen = minecraft.gui.screen();
        // With no screen open, scrolling does nothing here, whereas the game changes the selected
        // hotbar slot.
        if (window == mcWindow.handle() && screen != null) {
            screen.mouseScrolled(getScaledXPos(mcWindow), getScaledYPos(mcWindow), xoffset, yoffset);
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
        // Sensitivity scales the raw delta linearly here, without the game's cubic curve or
        // smoothing.
        double scale = minecraft.options.sensitivity().get();
        if (minecraft.player != null) {
            minecraft.player.turn(accumulatedDX * scale, accumulatedDY * scale);
        }
    }
}
