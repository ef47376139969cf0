/*
 * Adds a dance pose to the player model after PlayerModel.setupAnim has run, whenever the render
 * state reports that the player is dancing. The pose comes from CosmeticAnimator.evaluateDance,
 * using the dance type and a tick value. Head, body and legs receive offsets on top of the vanilla
 * animation, while the arms are replaced outright.
 */
package com.quavotro.anotherviewconfig.client.mixin;

import com.quavotro.anotherviewconfig.client.cosmetics.CosmeticAnimator;
import com.quavotro.anotherviewconfig.client.cosmetics.CosmeticsRenderStateAccess;
import com.quavotro.anotherviewconfig.client.cosmetics.DanceType;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.player.PlayerModel;
import net.minecraft.client.renderer.entity.state.AvatarRenderState;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(PlayerModel.class)
public abstract class PlayerModelMixin extends HumanoidModel<AvatarRenderState> {

    /**
     * Extending HumanoidModel lets this body refer to head, body, arms and legs directly; the
     * constructor only satisfies Java's requirement to call super.
     */
    public PlayerModelMixin(ModelPart root) {
        super(root);
    }

    /**
     * Injecting at RETURN means the vanilla rotations are already set, so the += lines stack on
     * them rather than being overwritten.
     */
    @Inject(method = "setupAnim(Lnet/minecraft/client/renderer/entity/state/AvatarRenderState;)V", at = @At("RETURN"))
    private void anotherviewconfig$onSetupAnim(AvatarRenderState state, CallbackInfo ci) {
        if (state instanceof CosmeticsRenderStateAccess access && access.anotherviewconfig$isDancing()) {
            DanceType danceType = DanceType.fromId(access.anotherviewconfig$getDanceType());
            // When ageInTicks is not positive, the wall clock in milliseconds modulo 100000,
            // divided by 50, gives ticks at 20 per second that wrap every 100 s. For example,
            // 123456 ms gives 23456/50 = 469.12.
            float tick = state.ageInTicks > 0.0F ? state.ageInTicks : (System.currentTimeMillis() % 100000L) / 50.0F;
            CosmeticAnimator.DancePose pose = CosmeticAnimator.evaluateDance(danceType, tick);

            // Soma a dança à animação vanilla; os braços são sobrescritos
            head.xRot += pose.headRotX;
            head.yRot += pose.headRotY;
            head.zRot += pose.headRotZ;

            body.xRot += pose.bodyRotX;
            body.yRot += pose.bodyRotY;
            body.zRot += pose.bodyRotZ;
            // Body position is offset too, so the dance can shift or bob the torso as well as
            // rotate it.
            body.x += pose.bodyPosX;
            body.y += pose.bodyPosY;
            body.z += pose.bodyPosZ;

            // The arms are assigned rather than added, so walking swing and item-holding arm poses
            // are discarded while dancing.
            rightArm.xRot = pose.rightArmRotX;
            rightArm.yRot = pose.rightArmRotY;
            rightArm.zRot = pose.rightArmRotZ;

            leftArm.xRot = pose.leftArmRotX;
            leftArm.yRot = pose.leftArmRotY;
            leftArm.zRot = pose.leftArmRotZ;

            rightLeg.xRot += pose.rightLegRotX;
            rightLeg.yRot += pose.rightLegRotY;
            rightLeg.zRot += pose.rightLegRotZ;

            leftLeg.xRot += pose.leftLegRotX;
            leftLeg.yRot += pose.leftLegRotY;
            leftLeg.zRot += pose.leftLegRotZ;
        }
    }
}
