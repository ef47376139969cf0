// Stand-in for net.minecraft.client.renderer.LevelRenderer (Minecraft / Fabric / Mod Menu / GLFW are not served here): only the members the mod calls.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.state.EntityRenderState;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.client.renderer.state.level.LevelRenderState;

public class LevelRenderer {
    private final EntityRenderDispatcher entityRenderDispatcher;

    public LevelRenderer(EntityRenderDispatcher entityRenderDispatcher) {
        this.entityRenderDispatcher = entityRenderDispatcher;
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
