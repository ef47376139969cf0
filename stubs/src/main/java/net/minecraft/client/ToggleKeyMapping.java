// Stand-in for net.minecraft.client.ToggleKeyMapping (Minecraft / Fabric / Mod Menu / GLFW are not served here): only the members the mod calls.
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;
import java.util.function.BooleanSupplier;

public class ToggleKeyMapping extends KeyMapping {
    private final BooleanSupplier needsToggle;
    private boolean releasedByScreenWhenDown;

    public ToggleKeyMapping(String name, InputConstants.Key key, BooleanSupplier needsToggle) {
        super(name, key);
        this.needsToggle = needsToggle;
    }

    /** In toggle mode a press flips the state and a release does nothing. */
    @Override
    public void setDown(boolean down) {
        if (!needsToggle.getAsBoolean()) {
            super.setDown(down);
        } else if (down) {
            super.setDown(!isDown());
        }
    }

    @Override
    protected void release() {
        if (needsToggle.getAsBoolean() && isDown()) {
            releasedByScreenWhenDown = true;
        }
        super.release();
    }

    boolean toggles() {
        return needsToggle.getAsBoolean();
    }

    boolean shouldRestoreStateOnScreenClosed() {
        boolean restore = releasedByScreenWhenDown;
        releasedByScreenWhenDown = false;
        return restore;
    }
}
