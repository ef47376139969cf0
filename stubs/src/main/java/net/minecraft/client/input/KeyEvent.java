// Stand-in for net.minecraft.client.input.KeyEvent (Minecraft / Fabric / Mod Menu / GLFW are not served here): only the members the mod calls.
package net.minecraft.client.input;

public record KeyEvent(int key, int scancode, int modifiers) {
    public boolean hasShiftDown() {
        return (modifiers & 1) != 0;
    }

    public boolean isSelectAll() {
        return key == 'A' && (modifiers & 2) != 0;
    }

    public boolean isCopy() {
        return key == 'C' && (modifiers & 2) != 0;
    }

    public boolean isPaste() {
        return key == 'V' && (modifiers & 2) != 0;
    }

    public boolean isCut() {
        return key == 'X' && (modifiers & 2) != 0;
    }

    public boolean isLeft() {
        return key == 263;
    }

    public boolean isRight() {
        return key == 262;
    }
}
