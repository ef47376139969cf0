package com.quavotro.anotherviewconfig.client.mixin;

import com.quavotro.anotherviewconfig.client.modules.boost.FpsBoostModule;
import com.quavotro.anotherviewconfig.client.structures.ModuleManager;

import net.minecraft.client.renderer.texture.SpriteContents;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Freezes vanilla sprite animations and skips their atlas draws.
 */
@Mixin(SpriteContents.AnimationState.class)
public abstract class SpriteContentsAnimationStateMixin {

    /**
     * Cancelling tick at HEAD keeps every animated sprite on its current frame while the FPS boost
     * option is on. If there is no FPS boost module, vanilla behaviour is kept.
     */
    @Inject(method = "tick", at = @At("HEAD"), cancellable = true)
    private void anotherViewConfig$freezeTextureAnimations(CallbackInfo ci) {
        FpsBoostModule boost = ModuleManager.getFpsBoost();
        if (boost != null && boost.isTextureAnimationsDisabled()) {
            ci.cancel();
        }
    }

    /**
     * Returning false leaves the frozen animations out of the atlas draw pass, so frames that tick
     * no longer advances are not drawn.
     */
    @Inject(method = "needsToDraw", at = @At("HEAD"), cancellable = true)
    private void anotherViewConfig$skipAtlasDraw(CallbackInfoReturnable<Boolean> cir) {
        FpsBoostModule boost = ModuleManager.getFpsBoost();
        if (boost != null && boost.isTextureAnimationsDisabled()) {
            cir.setReturnValue(Boolean.FALSE);
        }
    }
}
