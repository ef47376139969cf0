// Stand-in for net.minecraft.client.DeltaTracker (Minecraft / Fabric / Mod Menu / GLFW are not served here): only the members the mod calls.
package net.minecraft.client;

public class DeltaTracker {
    public float partialTick = 1.0F;

    public float getGameTimeDeltaPartialTick(boolean runsNormally) {
        return partialTick;
    }
}
