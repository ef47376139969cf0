// Stand-in for net.minecraft.client.KeyboardHandler (Minecraft / Fabric / Mod Menu / GLFW are not served here): only the members the mod calls.
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;
import com.mojang.blaze3d.platform.Window;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.CharacterEvent;
import net.minecraft.client.input.KeyEvent;

public class KeyboardHandler {
    private final Minecraft minecraft;
    private String clipboard = "";

    public KeyboardHandler(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    public String getClipboard() {
        return clipboard;
    }

    /**
     * Not the system clipboard, unlike Minecraft.
     */
    public void setClipboard(String text) {
        clipboard = text;
    }

    public void keyPress(long window, int action, KeyEvent event) {
        Window mcWindow = minecraft.getWindow();
        if (window != mcWindow.handle()) {
            return;
        }
        if (action == 0) {
            mcWindow.heldKeys.remove(event.key());
        } else {
            mcWindow.heldKeys.add(event.key());
        }
        InputConstants.Key key = InputConstants.getKey(event);
        Screen screen = minecraft.gui.screen();
        // Unlike Minecraft's handler, this runs no built-in shortcuts such as Escape and never
        // passes key releases to an open screen.
        if (action == 0) {
            for (KeyMapping mapping : minecraft.options.keyMappings) {
                mapping.input(key, false);
            }
        } else if (screen != null) {
            screen.keyPressed(event);
        } else if (action == 1) {
            for (KeyMapping mapping : minecraft.options.keyMappings) {
                mapping.input(key, true);
            }
        }
    }

    public void charTyped(long window, CharacterEvent event) {
        Screen screen = minecraft.gui.screen();
        if (window == minecraft.getWindow().handle() && screen != null) {
            screen.charTyped(event);
        }
    }
}
