/*
 * Two hooks into the level renderer. Cloud pass registration is cancelled at its start while the
 * FPS boost module has clouds off, so no cloud pass is added. After vanilla submits entities, the
 * name tag item atlas is prepared for the frame. Then, with the name tags module enabled, each
 * avatar render state carrying name tag data gets a name tag submitted at its camera-relative
 * position, shifted by its renderer's render offset. Every submission runs inside its own pose
 * push and pop, so one entity's translation never carries over to the next entity or back into
 * vanilla's stack.
 */
package com.quavotro.anotherviewconfig.client.mixin;

import com.quavotro.anotherviewconfig.client.modules.boost.FpsBoostModule;
import com.quavotro.anotherviewconfig.client.modules.render.NameTagItemAtlas;
import com.quavotro.anotherviewconfig.client.modules.render.NameTagsModule;
import com.quavotro.anotherviewconfig.client.structures.ModuleManager;
import com.quavotro.anotherviewconfig.client.util.NameTagRenderStateAccess;
import com.quavotro.anotherviewconfig.client.util.NameTagsHelper;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.state.AvatarRenderState;
import net.minecraft.client.renderer.entity.state.EntityRenderState;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.client.renderer.state.level.LevelRenderState;
import net.minecraft.world.phys.Vec3;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Injects custom world-space rendering after the vanilla entity submission pass, and leaves the
 * clouds out when FPS boost turns them off.
 */
@Mixin(LevelRenderer.class)
public abstract class LevelRendererMixin {

    /**
     * The shadowed dispatcher is used to look up each avatar's renderer, which supplies that
     * avatar's render offset.
     */
    @Shadow
    @Final
    private EntityRenderDispatcher entityRenderDispatcher;

    @Inject(method = "addCloudsPass", at = @At("HEAD"), cancellable = true)
    private void anotherViewConfig$disableClouds(CallbackInfo ci) {
        FpsBoostModule fpsBoost = ModuleManager.getFpsBoost();
        if (fpsBoost != null && fpsBoost.isCloudsDisabled()) {
            ci.cancel();
        }
    }

    /**
     * Submits custom name tags for avatar render states carrying name tag data, translated to camera-relative
     * positions.
     */
    @Inject(
            method = "submitEntities(Lcom/mojang/blaze3d/vertex/PoseStack;"
                    + "Lnet/minecraft/client/renderer/state/level/LevelRenderState;"
                    + "Lnet/minecraft/client/renderer/SubmitNodeCollector;)V",
            at = @At("TAIL")
    )
    private void anotherviewconfig$submitCustomNameTags(
            PoseStack poseStack,
            LevelRenderState levelRenderState,
            SubmitNodeCollector submitNodeCollector,
            CallbackInfo ci) {
        // The atlas is prepared before the enabled check, so this runs every frame even while name
        // tags are off.
        NameTagItemAtlas.prepareFrame(Minecraft.getInstance());
        NameTagsModule nameTagsModule = ModuleManager.getNameTags();
        if (nameTagsModule == null || !nameTagsModule.isEnabled()) {
            return;
        }
        if (poseStack == null || levelRenderState == null || submitNodeCollector == null) {
            return;
        }
        CameraRenderState cameraRenderState = levelRenderState.cameraRenderState;
        if (cameraRenderState == null || cameraRenderState.pos == null || levelRenderState.entityRenderStates == null) {
            return;
        }

        Vec3 cameraPos = cameraRenderState.pos;
        for (EntityRenderState entityRenderState : levelRenderState.entityRenderStates) {
            if (!(entityRenderState instanceof AvatarRenderState avatarRenderState)) {
                continue;
            }
            // Render states that do not implement the access interface, or whose name tag data is
            // null, are skipped.
            if (!(avatarRenderState instanceof NameTagRenderStateAccess access)
                    || access.anotherviewconfig$getNameTagData() == null) {
                continue;
            }

            // A zero offset is the fallback when no dispatcher, renderer or offset is available,
            // which places the tag at the raw entity position.
            Vec3 renderOffset = Vec3.ZERO;
            if (entityRenderDispatcher != null) {
                EntityRenderer<?, ? super AvatarRenderState> renderer =
                        entityRenderDispatcher.getRenderer(avatarRenderState);
                if (renderer != null) {
                    Vec3 resolvedOffset = renderer.getRenderOffset(avatarRenderState);
                    if (resolvedOffset != null) {
                        renderOffset = resolvedOffset;
                    }
                }
            }

            // Render state positions are world coordinates. For each axis, the helper combines the
            // entity coordinate, the camera coordinate and the render offset, so the translation
            // below is relative to the camera.
            double relativeX = NameTagsHelper.computeCameraRelativeCoord(
                    avatarRenderState.x, cameraPos.x(), renderOffset.x());
            double relativeY = NameTagsHelper.computeCameraRelativeCoord(
                    avatarRenderState.y, cameraPos.y(), renderOffset.y());
            double relativeZ = NameTagsHelper.computeCameraRelativeCoord(
                    avatarRenderState.z, cameraPos.z(), renderOffset.z());

            // popPose sits in finally, which keeps the stack balanced even if a submission throws,
            // so vanilla's pose stack is not left shifted.
            poseStack.pushPose();
            try {
                poseStack.translate(relativeX, relativeY, relativeZ);
                nameTagsModule.submitWorldNameTag(avatarRenderState, poseStack, submitNodeCollector, cameraRenderState);
            } finally {
                poseStack.popPose();
            }
        }
    }
}
