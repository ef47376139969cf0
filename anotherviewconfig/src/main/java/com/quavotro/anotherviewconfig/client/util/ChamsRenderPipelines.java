/*
 * Builds altered copies of entity render types. toOccluded rejects null or outline types and
 * pipelines whose path mentions outline or water_mask, then looks up or builds a replacement. The
 * replacement pipeline is cloned once per base pipeline with translucent blending (GLINT kept), an
 * ALPHA_CUTOUT define and depth writes off. The original RenderSetup's textures and flags are
 * copied onto the clone through mixin accessors. Built types sit in a bounded LRU map, and any
 * failure yields null.
 */
package com.quavotro.anotherviewconfig.client.util;

import com.quavotro.anotherviewconfig.client.mixin.RenderSetupAccessor;
import com.quavotro.anotherviewconfig.client.mixin.RenderTypeAccessor;
import com.quavotro.anotherviewconfig.client.mixin.TextureBindingAccessor;
import com.mojang.blaze3d.pipeline.BindGroupLayout;
import com.mojang.blaze3d.pipeline.BlendFunction;
import com.mojang.blaze3d.pipeline.ColorTargetState;
import com.mojang.blaze3d.pipeline.DepthStencilState;
import com.mojang.blaze3d.pipeline.RenderPipeline;
import com.mojang.blaze3d.platform.CompareOp;
import com.mojang.blaze3d.textures.GpuSampler;
import com.mojang.blaze3d.vertex.VertexFormat;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Supplier;

import net.minecraft.client.renderer.ShaderDefines;
import net.minecraft.client.renderer.rendertype.LayeringTransform;
import net.minecraft.client.renderer.rendertype.OutputTarget;
import net.minecraft.client.renderer.rendertype.RenderSetup;
import net.minecraft.client.renderer.rendertype.RenderType;
import net.minecraft.client.renderer.rendertype.TextureTransform;
import net.minecraft.resources.Identifier;

import org.jspecify.annotations.Nullable;

public final class ChamsRenderPipelines {

    /**
     * With access order enabled, each get refreshes an entry, and a put that takes the size past
     * 512 evicts the least recently used type.
     */
    private static final int MAX_CACHED_RENDER_TYPES = 512;

    /**
     * This cache is unbounded; computeIfAbsent records no mapping when clonePipeline returns null,
     * so a failed clone is retried on the next call.
     */
    private static final ConcurrentHashMap<RenderPipeline, RenderPipeline> PIPELINE_CACHE = new ConcurrentHashMap<>();
    /**
     * The map must be synchronized because an access-ordered LinkedHashMap reorders itself even on
     * get.
     */
    private static final Map<RenderType, RenderType> RENDER_TYPE_CACHE = Collections.synchronizedMap(
        new LinkedHashMap<RenderType, RenderType>(256, 0.75F, true) {
            @Override
            protected boolean removeEldestEntry(Map.Entry<RenderType, RenderType> eldest) {
                return size() > MAX_CACHED_RENDER_TYPES;
            }
        }
    );

    private ChamsRenderPipelines() {
    }

    public static @Nullable RenderType toOccluded(@Nullable RenderType original) {
        if (original == null || original.isOutline()) return null;

        RenderPipeline basePipeline = original.pipeline();
        if (basePipeline == null || shouldSkipPipeline(basePipeline)) return null;

        // The get and put are separate steps, so two threads can both build the same type, and the
        // later put wins.
        RenderType cached = RENDER_TYPE_CACHE.get(original);
        if (cached != null) return cached;

        // A failure returns null without caching, so the next call for the same type tries to
        // build it again.
        try {
            RenderType built = buildOccludedRenderType(original, basePipeline);
            if (built != null) {
                RENDER_TYPE_CACHE.put(original, built);
            }
            return built;
        } catch (Throwable ignored) {
            return null;
        }
    }

    /**
     * A pipeline without a location is not skipped; matching is a lowercase substring test on the
     * path only.
     */
    private static boolean shouldSkipPipeline(RenderPipeline pipeline) {
        Identifier loc = pipeline.getLocation();
        if (loc == null) return false;
        String path = loc.getPath().toLowerCase(Locale.ROOT);
        return path.contains("outline") || path.contains("water_mask");
    }

    public static boolean shouldSkipRenderType(@Nullable RenderType renderType) {
        if (renderType == null || renderType.isOutline()) return true;
        RenderPipeline pipeline = renderType.pipeline();
        return pipeline == null || shouldSkipPipeline(pipeline);
    }

    private static @Nullable RenderType buildOccludedRenderType(RenderType original, RenderPipeline basePipeline) {
        // Both casts depend on the mixin accessors being applied; if either is missing, the type
        // is not built and null is returned.
        if (!(original instanceof RenderTypeAccessor typeAcc)) return null;
        RenderSetup origSetup = typeAcc.anotherviewconfig$getState();
        if (!(origSetup instanceof RenderSetupAccessor setupAcc)) return null;

        try {
            RenderPipeline occludedPipeline = PIPELINE_CACHE.computeIfAbsent(basePipeline, ChamsRenderPipelines::clonePipeline);
            if (occludedPipeline == null) return null;

            // A fresh setup is built around the cloned pipeline, so only the properties copied
            // below carry over from the original.
            RenderSetup.RenderSetupBuilder builder = RenderSetup.builder(occludedPipeline);

            Map<String, ?> textures = setupAcc.anotherviewconfig$getTextures();
            if (textures != null) {
                for (Map.Entry<String, ?> entry : textures.entrySet()) {
                    // Bindings that do not expose the accessor, or that have no location, are
                    // dropped; bindings without a sampler use the two-argument withTexture.
                    if (entry.getValue() instanceof TextureBindingAccessor binding) {
                        Identifier loc = binding.anotherviewconfig$getLocation();
                        Supplier<GpuSampler> sampler = binding.anotherviewconfig$getSampler();
                        if (loc == null) continue;
                        if (sampler != null) {
                            builder.withTexture(entry.getKey(), loc, sampler);
                        } else {
                            builder.withTexture(entry.getKey(), loc);
                        }
                    }
                }
            }

            // The lightmap is always enabled, whatever the original set; overlay, crumbling and
            // sortOnUpload are copied only when the original has them.
            builder.useLightmap();
            if (setupAcc.anotherviewconfig$getUseOverlay()) builder.useOverlay();
            if (setupAcc.anotherviewconfig$getAffectsCrumbling()) builder.affectsCrumbling();
            if (setupAcc.anotherviewconfig$getSortOnUpload()) builder.sortOnUpload();

            LayeringTransform layering = setupAcc.anotherviewconfig$getLayeringTransform();
            if (layering != null) builder.setLayeringTransform(layering);
            OutputTarget outputTarget = setupAcc.anotherviewconfig$getOutputTarget();
            if (outputTarget != null) builder.setOutputTarget(outputTarget);
            TextureTransform textureTransform = setupAcc.anotherviewconfig$getTextureTransform();
            if (textureTransform != null) builder.setTextureTransform(textureTransform);

            // The outline property is always NONE, whatever the original used.
            builder.setOutline(RenderSetup.OutlineProperty.NONE);

            // For example, a base pipeline minecraft:entity_cutout yields the name
            // anotherviewconfig_chams_minecraft_entity_cutout.
            String safeName = "anotherviewconfig_chams_" + sanitizeName(basePipeline.getLocation());
            return RenderTypeAccessor.anotherviewconfig$create(safeName, builder.createRenderSetup());
        } catch (Throwable ignored) {
            return null;
        }
    }

    private static @Nullable RenderPipeline clonePipeline(RenderPipeline base) {
        try {
            // The builder starts with no snippets, so any pipeline property not copied explicitly
            // below takes the builder's default.
            RenderPipeline.Builder builder = RenderPipeline.builder(new RenderPipeline.Snippet[0]);

            Identifier baseLoc = base.getLocation();
            String cleanPath = sanitizeName(baseLoc);
            // For example, minecraft:entity_cutout becomes
            // anotherviewconfig:chams/minecraft_entity_cutout.
            builder.withLocation(Identifier.fromNamespaceAndPath("anotherviewconfig", "chams/" + cleanPath));

            builder.withVertexShader(base.getVertexShader());
            builder.withFragmentShader(base.getFragmentShader());

            builder.withPrimitiveTopology(base.getPrimitiveTopology());
            if (base.getPolygonMode() != null) {
                builder.withPolygonMode(base.getPolygonMode());
            }

            ShaderDefines defines = base.getShaderDefines();
            Set<String> flags = new LinkedHashSet<>();
            Map<String, String> values = new LinkedHashMap<>();
            if (defines != null && !defines.isEmpty()) {
                flags.addAll(defines.flags());
                values.putAll(defines.values());
            }
            // An existing ALPHA_CUTOUT value is kept; when absent, 0.1 is added and later passed
            // as a float because "0.1" fails the integer parse.
            if (!values.containsKey("ALPHA_CUTOUT")) {
                values.put("ALPHA_CUTOUT", "0.1");
            }

            for (String flag : flags) {
                if (flag == null || flag.isBlank()) continue;
                builder.withShaderDefine(flag);
            }
            for (Map.Entry<String, String> entry : values.entrySet()) {
                applyShaderDefineValue(builder, entry.getKey(), entry.getValue());
            }

            List<BindGroupLayout> layouts = base.getBindGroupLayouts();
            if (layouts != null) {
                for (BindGroupLayout layout : layouts) {
                    if (layout != null) builder.withBindGroupLayout(layout);
                }
            }

            VertexFormat[] bindings = base.getVertexFormatBindings();
            if (bindings != null) {
                for (int i = 0; i < bindings.length; i++) {
                    if (bindings[i] != null) builder.withVertexBinding(i, bindings[i]);
                }
            }

            ColorTargetState[] targets = base.getColorTargetStates();
            // Only color target 0 is rebuilt; a missing or null first target falls back to
            // ColorTargetState.DEFAULT.
            ColorTargetState target0 = (targets != null && targets.length > 0 && targets[0] != null)
                ? targets[0]
                : ColorTargetState.DEFAULT;
            // Mantém apenas o blend GLINT; qualquer outro vira TRANSLUCENT
            Optional<BlendFunction> blend = target0.blendFunction();
            if (blend.isEmpty() || blend.get() != BlendFunction.GLINT) {
                blend = Optional.of(BlendFunction.TRANSLUCENT);
            }

            builder.withCull(base.isCull());
            builder.withColorTargetState(0, new ColorTargetState(
                blend,
                target0.format(),
                target0.writeMask()
            ));

            // Fragments are still depth-tested with LESS_THAN, but the false flag stops them from
            // writing depth.
            builder.withDepthStencilState(new DepthStencilState(CompareOp.LESS_THAN, false));

            return builder.build();
        } catch (Throwable ignored) {
            return null;
        }
    }

    /**
     * Tries int first, then float; "4" becomes int 4 and "0.1" becomes float 0.1, while an empty
     * or non-numeric value is dropped without error.
     */
    private static void applyShaderDefineValue(RenderPipeline.Builder builder, String key, String rawVal) {
        if (key == null || rawVal == null || rawVal.isEmpty()) return;
        try {
            builder.withShaderDefine(key, Integer.parseInt(rawVal));
            return;
        } catch (NumberFormatException ignored) {
        }
        try {
            builder.withShaderDefine(key, Float.parseFloat(rawVal));
        } catch (NumberFormatException ignored) {
        }
    }

    /**
     * Keeps lowercase letters, digits, '_', '-' and '/', and turns everything else, including
     * uppercase and '.', into '_'; a null id gives "entity".
     */
    private static String sanitizeName(@Nullable Identifier id) {
        if (id == null) return "entity";
        String combined = id.getNamespace() + "_" + id.getPath();
        StringBuilder sb = new StringBuilder(combined.length());
        for (int i = 0; i < combined.length(); i++) {
            char c = combined.charAt(i);
            if ((c >= 'a' && c <= 'z') || (c >= '0' && c <= '9') || c == '_' || c == '-' || c == '/') {
                sb.append(c);
            } else {
                sb.append('_');
            }
        }
        return sb.toString();
    }
}
