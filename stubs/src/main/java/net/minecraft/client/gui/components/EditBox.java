// Stand-in for net.minecraft.client.gui.components.EditBox (Minecraft / Fabric / Mod Menu / GLFW are not served here): only the members the mod calls.
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.components.events.GuiEventListener;

public class EditBox implements GuiEventListener {
    private final int x;
    private final int y;
    private final int width;
    private final int height;
    public boolean focused;
    public boolean visible = true;
    public boolean editable = true;

    public EditBox(int x, int y, int width, int height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    public boolean canConsumeInput() {
        return visible && focused && editable;
    }

    public boolean isMouseOver(double mouseX, double mouseY) {
        return visible && mouseX >= x && mouseX < x + width && mouseY >= y && mouseY < y + height;
    }
}
