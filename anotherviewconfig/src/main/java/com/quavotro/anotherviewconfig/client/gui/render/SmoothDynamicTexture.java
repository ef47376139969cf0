package com.quavotro.anotherviewconfig.client.gui.render;

import com.mojang.blaze3d.platform.NativeImage;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.textures.FilterMode;

import net.minecraft.client.renderer.texture.DynamicTexture;

/**
 * Dynamic texture whose sampler always uses LINEAR filtering with clamp-to-edge. It is the smooth
 * counterpart of CosmeticsHelper's crisp texture, for images that are drawn scaled.
 */
public class SmoothDynamicTexture extends DynamicTexture {
    public SmoothDynamicTexture(String label, NativeImage image) {
        super(() -> label, image);
        // LINEAR blends neighbouring texels when the image is scaled, and clamp-to-edge stops
        // sampling at the border from wrapping to the opposite edge.
        this.sampler = RenderSystem.getSamplerCache()
                .getClampToEdge(FilterMode.LINEAR);
    }
}
