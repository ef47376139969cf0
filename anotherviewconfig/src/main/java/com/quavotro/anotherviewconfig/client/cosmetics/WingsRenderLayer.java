/*
 * Draws animated wing cosmetics on a player by adding a render layer to the player renderer. Each
 * submit call first checks that the avatar is visible, that its render state carries a wings flag
 * and type through CosmeticsRenderStateAccess, and that a texture, a model and a visible body part
 * exist. It then works out bone pose overrides from an animation time, and a sprite-sheet frame
 * from wall-clock time. Finally it submits custom geometry placed relative to the body part, so
 * the wings follow the body's pose.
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

public class WingsRenderLayer extends RenderLayer<AvatarRenderState, PlayerModel> {

    public WingsRenderLayer(RenderLayerParent<AvatarRenderState, PlayerModel> parent) {
        super(parent);
    }

    @Override
    public void submit(
            PoseStack stack,
            SubmitNodeCollector collector,
            int light,
            AvatarRenderState state,
            float yRot,
            float xRot
    ) {
        if (state == null || state.isInvisible) {
            return;
        }

        // Render states that don't implement the access interface carry no cosmetic data, so they
        // get no wings.
        if (!(state instanceof CosmeticsRenderStateAccess access) || !access.anotherviewconfig$isShowWings()) {
            return;
        }

        WingType wingType = WingType.fromId(access.anotherviewconfig$getWingsType());
        Identifier texture = CosmeticsHelper.getWingTexture(wingType);
        BedrockGeoModel model = CosmeticsHelper.getWingsModel();

        // A missing texture or model skips the draw instead of failing.
        if (texture == null || model == null) {
            return;
        }

        PlayerModel playerModel = this.getParentModel();

        // Hiding the body part also hides the wings, because the wings are attached to it.
        if (playerModel == null || !playerModel.body.visible) {
            return;
        }

        float animationTicks;

        // A non-positive age falls back to wall-clock time. For example, 123456789 ms gives 56789
        // after the modulo, and 56789 / 50 is about 1135.8 ticks.
        if (state.ageInTicks > 0.0F) {
            animationTicks = state.ageInTicks;
        } else {
            animationTicks = System.currentTimeMillis() % 100000L / 50.0F;
        }

        // Flying or fast walking selects the faster wing animation.
        boolean fastAnimation = state.isFallFlying || state.walkAnimationSpeed > 0.4F;
        Map<String, BedrockGeoModel.BonePose> overrides = CosmeticAnimator.evaluateWings(animationTicks, fastAnimation);

        // The texture is a vertical strip of frames. For example, 4 frames at 100 ms and a clock
        // of 1050 ms give frame 10 % 4 = 2, a frameHeight of 0.25 and a vOffset of 0.5. The max
        // calls keep the frame count at least 1 and the frame time at least 20 ms, so no division
        // by zero can occur.
        int frames = Math.max(1, wingType.frameCount());
        int frame = (int) ((System.currentTimeMillis() / Math.max(20L, wingType.frameTimeMs())) % frames);
        float frameHeight = 1.0F / frames;
        float vOffset = frame * frameHeight;

        stack.pushPose();
        // The body's transform is applied first, so the later offset and scale are in the body's
        // local space.
        playerModel.body.translateAndRotate(stack);
        stack.translate(0.0F, 0.0F, 0.13F);
        stack.scale(0.88F, 0.88F, 0.88F);

        collector.submitCustomGeometry(
                stack,
                RenderTypes.entityTranslucent(texture, false),
                (entryPose, consumer) -> model.renderAll(
                        entryPose,
                        consumer,
                        light,
                        OverlayTexture.NO_OVERLAY,
                        -1,
                        overrides,
                        vOffset,
                        frameHeight
                )
        );

        // Popping the pose matches the earlier push, so later layers don't inherit the wing
        // transform.
        stack.popPose();
    }
}
