// Stand-in for net.minecraft.client.renderer.rendertype.RenderSetup (Minecraft / Fabric / Mod Menu / GLFW are not served here): only the members the mod calls.
package net.minecraft.client.renderer.rendertype;

import com.mojang.blaze3d.pipeline.RenderPipeline;
import com.mojang.blaze3d.textures.GpuSampler;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Supplier;
import net.minecraft.resources.Identifier;

public class RenderSetup {
    final RenderPipeline pipeline;
    private final Map<String, TextureBinding> textures;
    private final TextureTransform textureTransform;
    private final OutputTarget outputTarget;
    private final OutlineProperty outlineProperty;
    private final boolean useLightmap;
    private final boolean useOverlay;
    private final boolean affectsCrumbling;
    private final boolean sortOnUpload;
    private final LayeringTransform layeringTransform;

    private RenderSetup(RenderSetupBuilder b) {
        this.pipeline = b.pipeline;
        this.textures = Map.copyOf(b.textures);
        this.textureTransform = b.textureTransform;
        this.outputTarget = b.outputTarget;
        this.outlineProperty = b.outlineProperty;
        this.useLightmap = b.useLightmap;
        this.useOverlay = b.useOverlay;
        this.affectsCrumbling = b.affectsCrumbling;
        this.sortOnUpload = b.sortOnUpload;
        this.layeringTransform = b.layeringTransform;
    }

    public static RenderSetupBuilder builder(RenderPipeline pipeline) {
        return new RenderSetupBuilder(pipeline);
    }

    boolean isOutline() {
        return outlineProperty == OutlineProperty.IS_OUTLINE;
    }

    boolean sortOnUpload() {
        return sortOnUpload;
    }

    public enum OutlineProperty {
        NONE,
        IS_OUTLINE,
        AFFECTS_OUTLINE
    }

    public record TextureBinding(Identifier location, Supplier<GpuSampler> sampler) {
    }

    public static class RenderSetupBuilder {
        private final RenderPipeline pipeline;
        private final Map<String, TextureBinding> textures = new LinkedHashMap<>();
        private TextureTransform textureTransform;
        private OutputTarget outputTarget;
        private OutlineProperty outlineProperty = OutlineProperty.NONE;
        private boolean useLightmap;
        private boolean useOverlay;
        private boolean affectsCrumbling;
        private boolean sortOnUpload;
        private LayeringTransform layeringTransform;

        private RenderSetupBuilder(RenderPipeline pipeline) {
            this.pipeline = pipeline;
        }

        public RenderSetupBuilder withTexture(String name, Identifier location, Supplier<GpuSampler> sampler) {
            textures.put(name, new TextureBinding(location, sampler));
            return this;
        }

        public RenderSetupBuilder withTexture(String name, Identifier location) {
            return withTexture(name, location, null);
        }

        public RenderSetupBuilder useLightmap() {
            useLightmap = true;
            return this;
        }

        public RenderSetupBuilder useOverlay() {
            useOverlay = true;
            return this;
        }

        public RenderSetupBuilder affectsCrumbling() {
            affectsCrumbling = true;
            return this;
        }

        public RenderSetupBuilder sortOnUpload() {
            sortOnUpload = true;
            return this;
        }

        public RenderSetupBuilder setLayeringTransform(LayeringTransform transform) {
            layeringTransform = transform;
            return this;
        }

        public RenderSetupBuilder setOutputTarget(OutputTarget target) {
            outputTarget = target;
            return this;
        }

        public RenderSetupBuilder setTextureTransform(TextureTransform transform) {
            textureTransform = transform;
            return this;
        }

        public RenderSetupBuilder setOutline(OutlineProperty outline) {
            outlineProperty = outline;
            return this;
        }

        public RenderSetup createRenderSetup() {
            return new RenderSetup(this);
        }
    }
}
