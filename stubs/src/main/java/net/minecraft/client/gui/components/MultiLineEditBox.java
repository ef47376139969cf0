// Stand-in for net.minecraft.client.gui.components.MultiLineEditBox (Minecraft / Fabric / Mod Menu / GLFW are not served here): only the members the mod calls.
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.components.events.GuiEventListener;

public class MultiLineEditBox implements GuiEventListener {
    public boolean focused;

    public boolean isFocused() {
        return focused;
    }
}
