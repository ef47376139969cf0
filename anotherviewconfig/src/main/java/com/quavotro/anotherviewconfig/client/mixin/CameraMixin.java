package com.quavotro.anotherviewconfig.client.mixin;

import com.quavotro.anotherviewconfig.client.config.ModConfig;
import com.quavotro.anotherviewconfig.client.modules.camera.FreecamModule;
import com.quavotro.anotherviewconfig.client.modules.render.NoBadEffectsModule;
import com.quavotro.anotherviewconfig.client.structures.ModuleManager;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.core.Holder;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.Redirect;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(Camera.class)
public abstract class CameraMixin {

    @Shadow protected abstract void setPosition(double x, double y, double z);
    @Shadow protected abstract void setRotation(float yaw, float pitch);

    @Redirect(
        method = "extractRenderState",
        at = @At(value = "INVOKE", target = "Lnet/minecraft/world/entity/LivingEntity;hasEffect(Lnet/minecraft/core/Holder;)Z")
    )
    private boolean anotherViewConfig$suppressSkyBlockingBadEffects(LivingEntity entity, Holder<MobEffect> effect) {
        Minecraft mc = Minecraft.getInstance();
        if (mc != null && entity == mc.player && NoBadEffectsModule.shouldSuppressVisualStatic(effect)) {
            return false;
        }
        return entity.hasEffect(effect);
    }

    @Inject(method = "alignWithEntity", at = @At("TAIL"))
    private void anotherViewConfig$onAlignWithEntity(float partialTick, CallbackInfo ci) {
        FreecamModule freecam = ModuleManager.getFreecam();
        if (freecam != null && freecam.isActive()) {
            // Override camera position after normal alignment
            setPosition(
                freecam.getInterpolatedX(partialTick),
                freecam.getInterpolatedY(partialTick),
                freecam.getInterpolatedZ(partialTick)
            );
            
            setRotation(
                freecam.getInterpolatedYaw(partialTick),
                freecam.getInterpolatedPitch(partialTick)
            );
        }
    }

    @Inject(method = "isDetached", at = @At("HEAD"), cancellable = true)
    private void anotherViewConfig$onIsDetached(CallbackInfoReturnable<Boolean> cir) {
        FreecamModule freecam = ModuleManager.getFreecam();
        if (freecam != null && freecam.isActive()) {
            cir.setReturnValue(ModConfig.get().freecamRenderSelf);
        }
    }

    @Inject(method = "extractRenderState", at = @At("TAIL"))
    private void anotherViewConfig$onExtractRenderState(CameraRenderState state, float partialTick, CallbackInfo ci) {
        FreecamModule freecam = ModuleManager.getFreecam();
        if (freecam != null && freecam.isActive() && state != null) {
            state.smartCull = false;
        }
    }
}
