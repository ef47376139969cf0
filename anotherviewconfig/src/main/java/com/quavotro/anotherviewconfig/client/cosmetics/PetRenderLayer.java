/*
 * Draws the selected pet as a textured, animated model. submit requires the cosmetics accessor
 * with pets switched on and resolves the PetType from the stored id. It asks CosmeticsHelper for
 * that type's model and texture and stops if either is missing. CosmeticAnimator.evaluatePet turns
 * the pet type, elapsed ticks and crouch flag into per-bone poses. These are computed once per
 * submit and captured by the geometry callback, which hands them to the model to render all bones.
 */
package com.quavotro.anotherviewconfig.client.cosmetics;

import com.quavotro.anotherviewconfig.client.util.CosmeticsHelper;
import com.mojang.blaze3d.vertex.PoseStack;

import java.util.Map;

import net.minecraft.client.model.player.PlayerModel;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.RenderLayerParent;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.client.renderer.entity.state.AvatarRenderState;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.Identifier;

/**
 * Render Layer for Pets.
 * Submits the selected pet's textured model posed by its procedural animation.
 */
public class PetRenderLayer extends RenderLayer<AvatarRenderState, PlayerModel> {

    public PetRenderLayer(RenderLayerParent<AvatarRenderState, PlayerModel> parent) {
        super(parent);
    }

    @Override
    public void submit(PoseStack poseStack, SubmitNodeCollector submitNodeCollector, int packedLight, AvatarRenderState state, float yRot, float xRot) {
        if (state == null || state.isInvisible) return;
        if (!(state instanceof CosmeticsRenderStateAccess access)) return;
        if (!access.anotherviewconfig$isShowPet()) return;

        PetType petType = PetType.fromId(access.anotherviewconfig$getPetType());
        BedrockGeoModel model = CosmeticsHelper.getPetModel(petType);
        Identifier textureId = CosmeticsHelper.getPetTexture(petType);
        if (model == null || textureId == null) return;

        // Same wall-clock fallback as the headwear layer: 20 ticks per second from milliseconds,
        // wrapping every 100 seconds.
        float ageTicks = state.ageInTicks > 0.0f ? state.ageInTicks : (System.currentTimeMillis() % 100000L / 50.0f);
        Map<String, BedrockGeoModel.BonePose> animPoses = CosmeticAnimator.evaluatePet(
                petType,
                ageTicks,
                state.isCrouching
        );

        // Nothing is applied between push and pop, so the model is placed by the layer's incoming
        // pose and its own bone positions.
        poseStack.pushPose();
        submitNodeCollector.submitCustomGeometry(poseStack, RenderTypes.entityCutout(textureId, false), (pose, consumer) -> {
            // Color 0xFFFFFFFF leaves the texture untinted at full alpha.
            model.renderAll(
                    pose,
                    consumer,
                    packedLight,
                    OverlayTexture.NO_OVERLAY,
                    0xFFFFFFFF,
                    animPoses,
                    0.0f,
                    1.0f
            );
        });
        poseStack.popPose();
    }
}
