// Stand-in for net.minecraft.client.renderer.LevelRenderer (Minecraft / Fabric / Mod Menu / GLFW are not served here): only the members the mod calls.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.state.EntityRenderState;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.client.renderer.state.level.LevelRenderState;
import net.minecraft.world.phys.Vec3;

public class LevelRenderer {
    private final EntityRenderDispatcher entityRenderDispatcher;
    /** The sky, clouds and weather the last frame drew. */
    public final List<String> drawn = new ArrayList<>();
    private final SkyRenderer skyRenderer = new SkyRenderer(drawn);
    private final WeatherEffectRenderer weatherEffectRenderer = new WeatherEffectRenderer(drawn);

    public LevelRenderer(EntityRenderDispatcher entityRenderDispatcher) {
        this.entityRenderDispatcher = entityRenderDispatcher;
    }

    /** The passes around the level's blocks and entities: sky, clouds, then weather. */
    public void renderLevel(PoseStack poseStack, Vec3 cameraPosition) {
        drawn.clear();
        // The sky color is fixed here, while the game computes it from the biome and the time of
        // day.
        skyRenderer.renderSkyDisc(0xFF78A7FF);
        skyRenderer.renderSunMoonAndStars(poseStack);
        // Clouds are always recorded here, while the game draws them according to the cloud
        // setting.
        addCloudsPass();
        weatherEffectRenderer.render(cameraPosition);
    }

    private void addCloudsPass() {
        drawn.add("clouds");
    }

    public void submitEntities(PoseStack poseStack, LevelRenderState levelRenderState, SubmitNodeCollector submitNodeCollector) {
        CameraRenderState camera = levelRenderState.cameraRenderState;
        for (EntityRenderState state : levelRenderState.entityRenderStates) {
            EntityRenderer<?, ? super EntityRenderState> renderer = entityRenderDispatcher.getRenderer(state);
            if (renderer == null) {
                continue;
            }
            poseStack.pushPose();
            poseStack.translate(state.x - camera.pos.x, state.y - camera.pos.y, state.z - camera.pos.z);
            renderer.submit(state, poseStack, submitNodeCollector, camera);
            poseStack.popPose();
        }
    }
}
