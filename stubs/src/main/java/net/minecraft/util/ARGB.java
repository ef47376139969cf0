// Stand-in for net.minecraft.util.ARGB (Minecraft / Fabric / Mod Menu / GLFW are not served here): only the members the mod calls.
package net.minecraft.util;

public final class ARGB {
    private ARGB() {
    }

    public static int multiply(int a, int b) {
        int result = 0;
        for (int shift = 0; shift < 32; shift += 8) {
            int channel = ((a >>> shift) & 0xFF) * ((b >>> shift) & 0xFF) / 255;
            result |= channel << shift;
        }
        return result;
    }
}
