// Stand-in for com.mojang.blaze3d.pipeline.ColorTargetState (Minecraft / Fabric / Mod Menu / GLFW are not served here): only the members the mod calls.
package com.mojang.blaze3d.pipeline;

import java.util.Optional;

public record ColorTargetState(Optional<BlendFunction> blendFunction, String format, int writeMask) {
    public static final ColorTargetState DEFAULT = new ColorTargetState(Optional.empty(), "RGBA8", 0xF);
}
