// Stand-in for net.minecraft.client.input.InputQuirks (Minecraft / Fabric / Mod Menu / GLFW are not served here): only the members the mod calls.
package net.minecraft.client.input;

public final class InputQuirks {
    public static final boolean SIMULATE_RIGHT_CLICK_WITH_LONG_LEFT_CLICK =
            System.getProperty("os.name", "").toLowerCase().startsWith("mac");

    private InputQuirks() {
    }
}
