/*
 * Draws two flapping, textured wing panels on a player's back as an extra render layer on the
 * player renderer. submit draws nothing unless all of these hold: the state implements
 * CosmeticsRenderStateAccess, it has wings enabled, the wing type has a texture and the body part
 * is visible. It then takes flap angles from the age in ticks and a sprite-sheet frame from the
 * wall clock. Both wings are parented to the body transform, and each is submitted as custom
 * geometry built by renderDoubleSidedWingQuad.
 */
package com.quavotro.anotherviewconfig.client.cosmetics;

import com.quavotro.anotherviewconfig.client.util.CosmeticsHelper;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.model.player.PlayerModel;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.RenderLayerParent;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.client.renderer.entity.state.AvatarRenderState;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.Identifier;

import org.joml.Matrix4f;
import org.joml.Quaternionf;
import org.joml.Vector3f;

public class WingsRenderLayer extends RenderLayer<AvatarRenderState, PlayerModel> {

    /**
     * Angles here are kept in degrees, and Quaternionf rotations take radians, so every angle is
     * multiplied by this factor.
     */
    private static final float DEG_TO_RAD = (float) Math.PI / 180.0F;

    public WingsRenderLayer(RenderLayerParent<AvatarRenderState, PlayerModel> parent) {
        super(parent);
    }

    @Override
    public void submit(PoseStack poseStack, SubmitNodeCollector submitNodeCollector,
                       int packedLight, AvatarRenderState state,
                       float yRot, float xRot) {
        if (state == null || state.isInvisible) {
            return;
        }
        if (!(state instanceof CosmeticsRenderStateAccess access)) {
            return;
        }
        if (!access.anotherviewconfig$isShowWings()) {
            return;
        }

        WingType type = WingType.fromId(access.anotherviewconfig$getWingsType());
        Identifier texture = CosmeticsHelper.getWingTexture(type);
        // A wing type with no texture means nothing is drawn at all.
        if (texture == null) {
            return;
        }

        PlayerModel parentModel = this.getParentModel();
        if (parentModel == null || !parentModel.body.visible) {
            return;
        }

        // Usa ageInTicks; sem ele, cai para o relógio do sistema
        float tick = state.ageInTicks > 0.0F ? state.ageInTicks : (System.currentTimeMillis() % 100000L) / 50.0F;
        // Converts ticks to seconds at 20 ticks per second; for example, tick 40 gives t = 2.
        double t = tick / 20.0;

        // Speed is in degrees of flap phase per second, so 240 gives one full flap every 1.5 s.
        // When gliding or walking faster than 0.4, 440 gives about 0.82 s per flap, with a wider
        // swing.
        float speed = 240.0F;
        float amplitude = 22.0F;
        if (state.isFallFlying || state.walkAnimationSpeed > 0.4F) {
            speed = 440.0F;
            amplitude = 38.0F;
        }

        // Yaw swings between -amplitude and +amplitude, and roll swings within ±8 degrees a
        // quarter cycle behind. At t = 0, yaw equals the full amplitude and roll is 0.
        float wingRotY = (float) Math.cos(t * speed * DEG_TO_RAD) * amplitude;
        float wingRotZ = (float) Math.sin(t * speed * DEG_TO_RAD) * 8.0F;

        int frameCount = Math.max(1, type.frameCount());
        // The frame comes from the wall clock, with the frame time clamped to at least 20 ms. For
        // example, with 4 frames of 100 ms at 1234 ms, 1234/100 = 12 and 12 % 4 = 0, giving frame
        // 0.
        int frame = (int) ((System.currentTimeMillis() / Math.max(20L, type.frameTimeMs())) % frameCount);
        // Frames are stacked vertically in the texture, each taking 1/frameCount of V; with 4
        // frames, frame 2 spans V 0.5 to 0.75.
        float vScale = 1.0F / frameCount;
        float vOffset = frame * vScale;

        // Paired with the final popPose, so that the body transform and wing rotations do not leak
        // into later layers.
        poseStack.pushPose();
        // Parent ao corpo, pois asas são coladas às costas
        parentModel.body.translateAndRotate(poseStack);

        float wingW = 0.95F;
        float wingH = 1.15F;

        // Asa direita
        poseStack.pushPose();
        // Anchors the right wing slightly off-centre and behind the back. The base yaw of -22
        // degrees angles it outward, and flap yaw and roll are added on top.
        poseStack.translate(-0.06F, 0.12F, 0.13F);
        Quaternionf qRight = new Quaternionf()
                .rotateY((-22.0F + wingRotY) * DEG_TO_RAD)
                .rotateZ(wingRotZ * DEG_TO_RAD)
                .rotateX(8.0F * DEG_TO_RAD);
        poseStack.mulPose(qRight);
        // The quad runs from x = -wingW to 0 and from 0 up to wingH, using the left half of the
        // texture (U 0 to 0.5) for the current frame.
        submitNodeCollector.submitCustomGeometry(poseStack, RenderTypes.entityTranslucent(texture, false),
                (pose, consumer) -> renderDoubleSidedWingQuad(
                        pose.pose(), consumer, packedLight,
                        -wingW, 0.0F, 0.0F,
                        0.0F, wingH, 0.0F,
                        0.0F, vOffset,
                        0.5F, vOffset + vScale));
        poseStack.popPose();

        // Asa esquerda
        poseStack.pushPose();
        // Mirrors the right wing: the x offset is positive, yaw and roll are negated, and the
        // right half of the texture (U 0.5 to 1) is used.
        poseStack.translate(0.06F, 0.12F, 0.13F);
        Quaternionf qLeft = new Quaternionf()
                .rotateY((22.0F - wingRotY) * DEG_TO_RAD)
                .rotateZ(-wingRotZ * DEG_TO_RAD)
                .rotateX(8.0F * DEG_TO_RAD);
        poseStack.mulPose(qLeft);
        submitNodeCollector.submitCustomGeometry(poseStack, RenderTypes.entityTranslucent(texture, false),
                (pose, consumer) -> renderDoubleSidedWingQuad(
                        pose.pose(), consumer, packedLight,
                        0.0F, 0.0F, 0.0F,
                        wingW, wingH, 0.0F,
                        0.5F, vOffset,
                        1.0F, vOffset + vScale));
        poseStack.popPose();

        poseStack.popPose();
    }

    // Renderiza face frontal + face traseira com normais invertidas (dupla face),
    // garantindo textura visível independente do back-face culling
    private static void renderDoubleSidedWingQuad(Matrix4f mat, VertexConsumer consumer, int light,
            float x0, float y0, float z0, float x1, float y1, float z1,
            float u0, float v0, float u1, float v1) {
        // Corners are transformed by the pose matrix here, so vertices reach the consumer already
        // in final space. The corner order is p0 bottom-left, p1 bottom-right, p2 top-right, p3
        // top-left.
        Vector3f p0 = new Vector3f();
        Vector3f p1 = new Vector3f();
        Vector3f p2 = new Vector3f();
        Vector3f p3 = new Vector3f();
        mat.transformPosition(x0, y0, z0, p0);
        mat.transformPosition(x1, y0, z0, p1);
        mat.transformPosition(x1, y1, z1, p2);
        mat.transformPosition(x0, y1, z1, p3);
        int overlay = OverlayTexture.NO_OVERLAY;
        // Opaque white leaves the texture colours unchanged, so any transparency comes from the
        // texture under the translucent render type.
        int color = 0xFFFFFFFF;
        // Face frontal
        consumer.addVertex(p0.x, p0.y, p0.z, color, u0, v1, overlay, light, 0.0F, 0.0F, 1.0F);
        consumer.addVertex(p1.x, p1.y, p1.z, color, u1, v1, overlay, light, 0.0F, 0.0F, 1.0F);
        consumer.addVertex(p2.x, p2.y, p2.z, color, u1, v0, overlay, light, 0.0F, 0.0F, 1.0F);
        consumer.addVertex(p3.x, p3.y, p3.z, color, u0, v0, overlay, light, 0.0F, 0.0F, 1.0F);
        // Face traseira (normal invertida, mesmos vértices)
        consumer.addVertex(p3.x, p3.y, p3.z, color, u0, v0, overlay, light, 0.0F, 0.0F, -1.0F);
        consumer.addVertex(p2.x, p2.y, p2.z, color, u1, v0, overlay, light, 0.0F, 0.0F, -1.0F);
        consumer.addVertex(p1.x, p1.y, p1.z, color, u1, v1, overlay, light, 0.0F, 0.0F, -1.0F);
        consumer.addVertex(p0.x, p0.y, p0.z, color, u0, v1, overlay, light, 0.0F, 0.0F, -1.0F);
    }
}
