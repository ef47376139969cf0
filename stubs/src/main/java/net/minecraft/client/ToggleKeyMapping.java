// Stand-in for net.minecraft.client.ToggleKeyMapping (Minecraft / Fabric / Mod Menu / GLFW are not served here): only the members the mod calls.
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;

public class ToggleKeyMapping extends KeyMapping {
    private boolean releasedByScreenWhenDown;

    public ToggleKeyMapping(InputConstants.Key key) {
        super(key);
    }
}
