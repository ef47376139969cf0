// Stand-in for com.mojang.blaze3d.textures.GpuTextureView (Minecraft / Fabric / Mod Menu / GLFW are not served here): only the members the mod calls.
package com.mojang.blaze3d.textures;

public record GpuTextureView(GpuTexture texture) {
}
