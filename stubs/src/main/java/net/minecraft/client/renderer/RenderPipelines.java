// Stand-in for net.minecraft.client.renderer.RenderPipelines (Minecraft / Fabric / Mod Menu / GLFW are not served here): only the members the mod calls.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.pipeline.RenderPipeline;
import net.minecraft.resources.Identifier;

public class RenderPipelines {
    public static final RenderPipeline ENTITY_CUTOUT = create("entity_cutout", "entity");
    public static final RenderPipeline ENTITY_TRANSLUCENT = create("entity_translucent", "entity");
    public static final RenderPipeline TEXT_SEE_THROUGH = create("text_see_through", "text");
    public static final RenderPipeline TEXT_BACKGROUND_SEE_THROUGH = create("text_background_see_through", "text_background");
    public static final RenderPipeline GUI_TEXTURED = create("gui_textured", "gui_textured");

    /**
     * Sets only a location and shaders, while the game's pipelines also set the vertex format,
     * blending, samplers and uniforms.
     */
    private static RenderPipeline create(String name, String shader) {
        Identifier shaderId = Identifier.fromNamespaceAndPath("minecraft", "core/" + shader);
        return RenderPipeline.builder()
                .withLocation(Identifier.fromNamespaceAndPath("minecraft", "pipeline/" + name))
                .withVertexShader(shaderId)
                .withFragmentShader(shaderId)
                .build();
    }
}
