// Stand-in for net.minecraft.client.KeyMapping (Minecraft / Fabric / Mod Menu / GLFW are not served here): only the members the mod calls.
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;
import com.mojang.blaze3d.platform.Window;
import java.util.ArrayList;
import java.util.List;

public class KeyMapping {
    static final List<KeyMapping> ALL = new ArrayList<>();
    private final String name;
    private InputConstants.Key key;
    private boolean isDown;
    private int clickCount;

    public KeyMapping(String name, InputConstants.Key key) {
        this.name = name;
        this.key = key;
        ALL.add(this);
    }

    public String getName() {
        return name;
    }

    public String saveString() {
        return key.getName();
    }

    public void setKey(InputConstants.Key key) {
        this.key = key;
    }

    public boolean isDown() {
        return isDown;
    }

    public void setDown(boolean down) {
        this.isDown = down;
    }

    public boolean isUnbound() {
        return key == InputConstants.UNKNOWN;
    }

    public boolean consumeClick() {
        if (clickCount == 0) {
            return false;
        }
        clickCount--;
        return true;
    }

    void input(InputConstants.Key input, boolean down) {
        if (input == key) {
            if (down) {
                clickCount++;
            }
            setDown(down);
        }
    }

    protected void release() {
        clickCount = 0;
        isDown = false;
    }

    /** What a screen does when it opens: every mapping lets go. */
    public static void releaseAll() {
        ALL.forEach(KeyMapping::release);
    }

    /** What grabbing the mouse again does: each keyboard mapping takes the state of its key in the window; toggled ones are left. */
    public static void setAll(Window window) {
        for (KeyMapping mapping : ALL) {
            if (mapping.key.getType() == InputConstants.Type.KEYSYM && mapping.key != InputConstants.UNKNOWN
                    && !(mapping instanceof ToggleKeyMapping toggle && toggle.toggles())) {
                mapping.setDown(InputConstants.isKeyDown(window, mapping.key.getValue()));
            }
        }
    }

    /** What closing a screen does: toggled mappings that a screen let go are on again. */
    public static void restoreToggleStatesOnScreenClosed() {
        for (KeyMapping mapping : ALL) {
            if (mapping instanceof ToggleKeyMapping toggle && toggle.shouldRestoreStateOnScreenClosed()) {
                mapping.isDown = true;
            }
        }
    }
}
