// Stand-in for com.mojang.blaze3d.textures.GpuSampler (Minecraft / Fabric / Mod Menu / GLFW are not served here): only the members the mod calls.
package com.mojang.blaze3d.textures;

public record GpuSampler(FilterMode filterMode, boolean clampToEdge) {
}
