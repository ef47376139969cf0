/*
 * After the player model's own animation setup, lays a dance pose over render states that carry
 * cosmetic dance data. The animator turns a dance type and a time in ticks into a pose. Head, body
 * and legs are offset from the vanilla pose, while the arms are overwritten. Outer layer parts are
 * then copied from their base parts, so hat, jacket, sleeves and pants follow the dance.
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

/**
 * Applies dance animations by modifying bone rotations in the player model
 * after vanilla's animation processing.
 *
 * Dance state is read from the render state through the accessor interface.
 */
@Mixin(PlayerModel.class)
public abstract class PlayerModelMixin extends HumanoidModel<AvatarRenderState> {

    /**
     * Needed only so the class compiles against HumanoidModel's constructor taking the root part.
     */
    public PlayerModelMixin(ModelPart root) {
        super(root);
    }

    /**
     * Runs at return, so the vanilla pose is already set and the additive offsets build on walking
     * and head-look rotation.
     */
    @Inject(method = "setupAnim(Lnet/minecraft/client/renderer/entity/state/AvatarRenderState;)V",
            at = @At("RETURN"))
    private void anotherviewconfig$onSetupAnim(AvatarRenderState state, CallbackInfo ci) {
        // Render states without the accessor, and ones not dancing, keep the vanilla pose
        // untouched.
        if (!(state instanceof CosmeticsRenderStateAccess access)) {
            return;
        }

        if (access.anotherviewconfig$isDancing()) {
            DanceType danceType = DanceType.fromId(access.anotherviewconfig$getDanceType());
            // Fall back to wall-clock time when the render state has no age
            float ageTicks = state.ageInTicks > 0 ? state.ageInTicks : (System.currentTimeMillis() % 100000L) / 50.0f;

            // With no age, a clock of 123456 ms gives 123456 % 100000 = 23456, then / 50 = 469.12
            // ticks. That is 20 ticks per second, wrapping every 2000 ticks.
            CosmeticAnimator.DancePose pose = CosmeticAnimator.evaluateDance(danceType, ageTicks);

            head.xRot += pose.headRotX;
            head.yRot += pose.headRotY;
            head.zRot += pose.headRotZ;

            body.xRot += pose.bodyRotX;
            body.yRot += pose.bodyRotY;
            body.zRot += pose.bodyRotZ;

            body.x += pose.bodyPosX;
            body.y += pose.bodyPosY;
            body.z += pose.bodyPosZ;

            // Arms are assigned rather than added, so the dance fully owns arm rotation and
            // vanilla swing or aim rotation is discarded.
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

            // Sync outer layers
            copyModelPartPose(head, hat);
            // The cast through Object is needed because this mixin class is not statically a
            // PlayerModel, and the jacket, sleeves and pants are declared there.
            PlayerModel pm = (PlayerModel) (Object) this;
            copyModelPartPose(body, pm.jacket);
            copyModelPartPose(rightArm, pm.rightSleeve);
            copyModelPartPose(leftArm, pm.leftSleeve);
            copyModelPartPose(rightLeg, pm.rightPants);
            copyModelPartPose(leftLeg, pm.leftPants);
        }
    }

    /**
     * Copies position, rotation and scale. A null part on either side is skipped rather than
     * failing.
     */
    private static void copyModelPartPose(ModelPart src, ModelPart dst) {
        if (src == null || dst == null) return;
        dst.x = src.x;
        dst.y = src.y;
        dst.z = src.z;
        dst.xRot = src.xRot;
        dst.yRot = src.yRot;
        dst.zRot = src.zRot;
        dst.xScale = src.xScale;
        dst.yScale = src.yScale;
        dst.zScale = src.zScale;
    }
}
