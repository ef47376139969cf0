/*
 * Lets the FPS boost module change how chunk sections are built and shown. Synchronous compiles
 * can be turned into async ones, transparency resorting can be skipped, and fade-in visibility can
 * be pinned to full.
 */
package com.quavotro.anotherviewconfig.client.mixin;

import com.quavotro.anotherviewconfig.client.modules.boost.FpsBoostModule;
import com.quavotro.anotherviewconfig.client.structures.ModuleManager;

import net.minecraft.client.renderer.chunk.RenderSectionRegion;
import net.minecraft.client.renderer.chunk.SectionRenderDispatcher;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(SectionRenderDispatcher.RenderSection.class)
public abstract class RenderSectionMixin {

    @Shadow
    public abstract void compileAsync(RenderSectionRegion region);

    /**
     * When async chunks are enabled, the same region goes to compileAsync and the synchronous body
     * is cancelled, so it never runs for that call.
     */
    @Inject(method = "compileSync(Lnet/minecraft/client/renderer/chunk/RenderSectionRegion;)V", at = @At("HEAD"), cancellable = true)
    private void anotherViewConfig$forceAsyncChunkCompile(RenderSectionRegion region, CallbackInfo ci) {
        FpsBoostModule fpsBoost = ModuleManager.getFpsBoost();
        if (fpsBoost != null && fpsBoost.isAsyncChunksEnabled()) {
            compileAsync(region);
            ci.cancel();
        }
    }

    /**
     * The module decides on every call, so skipping leaves the previous sort order in place only
     * for the calls it throttles.
     */
    @Inject(method = "resortTransparency()V", at = @At("HEAD"), cancellable = true)
    private void anotherViewConfig$throttleTransparencySort(CallbackInfo ci) {
        FpsBoostModule fpsBoost = ModuleManager.getFpsBoost();
        if (fpsBoost != null && fpsBoost.shouldThrottleTransparencySort()) {
            ci.cancel();
        }
    }

    /**
     * Setting the return value at head short-circuits the time-based calculation. Sections then
     * report full visibility from the moment they appear.
     */
    @Inject(method = "getVisibility(J)F", at = @At("HEAD"), cancellable = true)
    private void anotherViewConfig$instantChunkVisibility(long time, CallbackInfoReturnable<Float> cir) {
        FpsBoostModule fpsBoost = ModuleManager.getFpsBoost();
        if (fpsBoost != null && fpsBoost.isChunkFadeDisabled()) {
            cir.setReturnValue(1.0f);
        }
    }
}
