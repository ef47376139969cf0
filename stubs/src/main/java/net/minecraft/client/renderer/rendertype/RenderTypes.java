// Stand-in for net.minecraft.client.renderer.rendertype.RenderTypes (Minecraft / Fabric / Mod Menu / GLFW are not served here): only the members the mod calls.
package net.minecraft.client.renderer.rendertype;

import com.mojang.blaze3d.pipeline.RenderPipeline;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.resources.Identifier;

public class RenderTypes {
    private static final Map<String, RenderType> CACHE = new ConcurrentHashMap<>();
    private static final RenderType TEXT_BACKGROUND_SEE_THROUGH = RenderType.create("text_background_see_through",
            RenderSetup.builder(RenderPipelines.TEXT_BACKGROUND_SEE_THROUGH).useLightmap().sortOnUpload().createRenderSetup());

    public static RenderType entityCutout(Identifier texture, boolean affectsOutline) {
        return entity("entity_cutout", RenderPipelines.ENTITY_CUTOUT, texture, affectsOutline, false);
    }

    public static RenderType entityTranslucent(Identifier texture) {
        return entityTranslucent(texture, true);
    }

    public static RenderType entityTranslucent(Identifier texture, boolean affectsOutline) {
        return entity("entity_translucent", RenderPipelines.ENTITY_TRANSLUCENT, texture, affectsOutline, true);
    }

    public static RenderType textSeeThrough(Identifier texture) {
        return CACHE.computeIfAbsent("text_see_through:" + texture, name -> RenderType.create(name,
                RenderSetup.builder(RenderPipelines.TEXT_SEE_THROUGH).withTexture("Sampler0", texture).useLightmap()
                        .createRenderSetup()));
    }

    public static RenderType textBackgroundSeeThrough() {
        return TEXT_BACKGROUND_SEE_THROUGH;
    }

    private static RenderType entity(String kind, RenderPipeline pipeline, Identifier texture, boolean affectsOutline,
            boolean translucent) {
        return CACHE.computeIfAbsent(kind + ":" + texture + ":" + affectsOutline, name -> {
            RenderSetup.RenderSetupBuilder builder = RenderSetup.builder(pipeline).withTexture("Sampler0", texture)
                    .useLightmap().useOverlay().affectsCrumbling()
                    .setOutline(affectsOutline ? RenderSetup.OutlineProperty.AFFECTS_OUTLINE : RenderSetup.OutlineProperty.NONE);
            if (translucent) {
                builder.sortOnUpload();
            }
            return RenderType.create(name, builder.createRenderSetup());
        });
    }
}
