// Stand-in for net.minecraft.client.renderer.rendertype.RenderType (Minecraft / Fabric / Mod Menu / GLFW are not served here): only the members the mod calls.
package net.minecraft.client.renderer.rendertype;

import com.mojang.blaze3d.pipeline.RenderPipeline;

public class RenderType {
    private final String name;
    private final RenderSetup state;

    private RenderType(String name, RenderSetup state) {
        this.name = name;
        this.state = state;
    }

    static RenderType create(String name, RenderSetup state) {
        return new RenderType(name, state);
    }

    public RenderPipeline pipeline() {
        return state.pipeline;
    }

    public boolean isOutline() {
        return state.isOutline();
    }

    public boolean sortOnUpload() {
        return state.sortOnUpload();
    }

    @Override
    public String toString() {
        return name;
    }
}
