// Stand-in for com.mojang.blaze3d.systems.RenderSystem (Minecraft / Fabric / Mod Menu / GLFW are not served here): only the members the mod calls.
package com.mojang.blaze3d.systems;

import com.mojang.blaze3d.textures.FilterMode;
import com.mojang.blaze3d.textures.GpuSampler;
import java.util.EnumMap;
import java.util.Map;

public class RenderSystem {
    private static final SamplerCache SAMPLER_CACHE = new SamplerCache();

    public static SamplerCache getSamplerCache() {
        return SAMPLER_CACHE;
    }

    public static class SamplerCache {
        private final Map<FilterMode, GpuSampler> clampToEdge = new EnumMap<>(FilterMode.class);

        public synchronized GpuSampler getClampToEdge(FilterMode filterMode) {
            return clampToEdge.computeIfAbsent(filterMode, mode -> new GpuSampler(mode, true));
        }
    }
}
