// Stand-in for com.mojang.blaze3d.pipeline.DepthStencilState (Minecraft / Fabric / Mod Menu / GLFW are not served here): only the members the mod calls.
package com.mojang.blaze3d.pipeline;

import com.mojang.blaze3d.platform.CompareOp;

public record DepthStencilState(CompareOp depthTest, boolean writeDepth) {
}
