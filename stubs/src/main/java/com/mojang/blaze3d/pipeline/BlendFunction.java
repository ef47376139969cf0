// Stand-in for com.mojang.blaze3d.pipeline.BlendFunction (Minecraft / Fabric / Mod Menu / GLFW are not served here): only the members the mod calls.
package com.mojang.blaze3d.pipeline;

public final class BlendFunction {
    public static final BlendFunction TRANSLUCENT = new BlendFunction();
    public static final BlendFunction GLINT = new BlendFunction();
}
