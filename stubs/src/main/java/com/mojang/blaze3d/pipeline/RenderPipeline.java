// Stand-in for com.mojang.blaze3d.pipeline.RenderPipeline (Minecraft / Fabric / Mod Menu / GLFW are not served here): only the members the mod calls.
package com.mojang.blaze3d.pipeline;

import com.mojang.blaze3d.vertex.VertexFormat;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import net.minecraft.client.renderer.ShaderDefines;
import net.minecraft.resources.Identifier;

public class RenderPipeline {
    private final Identifier location;
    private final Identifier vertexShader;
    private final Identifier fragmentShader;
    private final String primitiveTopology;
    private final String polygonMode;
    private final ShaderDefines shaderDefines;
    private final List<BindGroupLayout> bindGroupLayouts;
    private final VertexFormat[] vertexFormatBindings;
    private final ColorTargetState[] colorTargetStates;
    private final DepthStencilState depthStencilState;
    private final boolean cull;

    private RenderPipeline(Builder b) {
        this.location = b.location;
        this.vertexShader = b.vertexShader;
        this.fragmentShader = b.fragmentShader;
        this.primitiveTopology = b.primitiveTopology;
        this.polygonMode = b.polygonMode;
        this.shaderDefines = new ShaderDefines(Map.copyOf(b.defineValues), Set.copyOf(b.defineFlags));
        this.bindGroupLayouts = List.copyOf(b.bindGroupLayouts);
        this.vertexFormatBindings = b.vertexFormatBindings.clone();
        this.colorTargetStates = b.colorTargetStates.clone();
        this.depthStencilState = b.depthStencilState;
        this.cull = b.cull;
    }

    /**
     * The snippets are ignored here, so the builder starts from the defaults below. Minecraft's
     * builder instead begins with the settings the given snippets carry.
     */
    public static Builder builder(Snippet... snippets) {
        return new Builder();
    }

    public Identifier getLocation() {
        return location;
    }

    public Identifier getVertexShader() {
        return vertexShader;
    }

    public Identifier getFragmentShader() {
        return fragmentShader;
    }

    public String getPrimitiveTopology() {
        return primitiveTopology;
    }

    public String getPolygonMode() {
        return polygonMode;
    }

    public ShaderDefines getShaderDefines() {
        return shaderDefines;
    }

    public List<BindGroupLayout> getBindGroupLayouts() {
        return bindGroupLayouts;
    }

    public VertexFormat[] getVertexFormatBindings() {
        return vertexFormatBindings.clone();
    }

    public ColorTargetState[] getColorTargetStates() {
        return colorTargetStates.clone();
    }

    public boolean isCull() {
        return cull;
    }

    public static class Builder {
        private Identifier location;
        private Identifier vertexShader;
        private Identifier fragmentShader;
        private String primitiveTopology = "TRIANGLES";
        private String polygonMode = "FILL";
        private final Set<String> defineFlags = new LinkedHashSet<>();
        private final Map<String, String> defineValues = new LinkedHashMap<>();
        private final List<BindGroupLayout> bindGroupLayouts = new ArrayList<>();
        private VertexFormat[] vertexFormatBindings = new VertexFormat[0];
        private ColorTargetState[] colorTargetStates = {ColorTargetState.DEFAULT};
        private DepthStencilState depthStencilState;
        private boolean cull = true;

        public Builder withLocation(Identifier location) {
            this.location = location;
            return this;
        }

        public Builder withVertexShader(Identifier shader) {
            this.vertexShader = shader;
            return this;
        }

        public Builder withFragmentShader(Identifier shader) {
            this.fragmentShader = shader;
            return this;
        }

        public Builder withPrimitiveTopology(String topology) {
            this.primitiveTopology = topology;
            return this;
        }

        public Builder withPolygonMode(String mode) {
            this.polygonMode = mode;
            return this;
        }

        public Builder withShaderDefine(String flag) {
            defineFlags.add(flag);
            return this;
        }

        public Builder withShaderDefine(String key, int value) {
            defineValues.put(key, String.valueOf(value));
            return this;
        }

        public Builder withShaderDefine(String key, float value) {
            defineValues.put(key, String.valueOf(value));
            return this;
        }

        public Builder withBindGroupLayout(BindGroupLayout layout) {
            bindGroupLayouts.add(layout);
            return this;
        }

        public Builder withVertexBinding(int index, VertexFormat format) {
            if (index >= vertexFormatBindings.length) {
                vertexFormatBindings = java.util.Arrays.copyOf(vertexFormatBindings, index + 1);
            }
            vertexFormatBindings[index] = format;
            return this;
        }

        public Builder withCull(boolean cull) {
            this.cull = cull;
            return this;
        }

        public Builder withColorTargetState(int index, ColorTargetState state) {
            if (index >= colorTargetStates.length) {
                colorTargetStates = java.util.Arrays.copyOf(colorTargetStates, index + 1);
            }
            colorTargetStates[index] = state;
            return this;
        }

        public Builder withDepthStencilState(DepthStencilState state) {
            this.depthStencilState = state;
            return this;
        }

        /**
         * build checks nothing in this stub, whereas Minecraft's build throws
         * IllegalStateException when the location or a shader was never set.
         */
        public RenderPipeline build() {
            return new RenderPipeline(this);
        }
    }

    public static class Snippet {
    }
}
