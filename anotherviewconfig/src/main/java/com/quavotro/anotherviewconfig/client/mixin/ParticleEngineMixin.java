/*
 * Lets the FPS boost module suppress particles at two points: drawing and spawning. Extraction
 * into the render state is skipped when all particles are off. Each new particle is rejected at
 * add time when its category is disabled. Nothing changes when the module is missing or disabled.
 */
package com.quavotro.anotherviewconfig.client.mixin;

import com.quavotro.anotherviewconfig.client.modules.boost.FpsBoostModule;
import com.quavotro.anotherviewconfig.client.structures.ModuleManager;
import com.quavotro.anotherviewconfig.client.util.FpsBoostHelper;

import net.minecraft.client.Camera;
import net.minecraft.client.particle.Particle;
import net.minecraft.client.particle.ParticleEngine;
import net.minecraft.client.renderer.culling.Frustum;
import net.minecraft.client.renderer.state.level.ParticlesRenderState;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(ParticleEngine.class)
public abstract class ParticleEngineMixin {

    /**
     * Cancelling extraction leaves already-spawned particles alive but undrawn. The add hook keeps
     * new ones from being added.
     */
    @Inject(method = "extract", at = @At("HEAD"), cancellable = true)
    private void anotherViewConfig$disableParticlesExtraction(ParticlesRenderState renderState, Frustum frustum, Camera camera, float partialTick, CallbackInfo ci) {
        FpsBoostModule fpsBoost = ModuleManager.getFpsBoost();
        if (fpsBoost != null && fpsBoost.isEnabled() && fpsBoost.isParticlesDisabled()) {
            ci.cancel();
        }
    }

    /**
     * Checks run in order and the first match cancels. The global switch comes first, so category
     * tests run only when particles are otherwise on. A particle outside every disabled category
     * is added normally.
     */
    @Inject(method = "add(Lnet/minecraft/client/particle/Particle;)V", at = @At("HEAD"), cancellable = true)
    private void anotherViewConfig$filterParticleAdd(Particle particle, CallbackInfo ci) {
        FpsBoostModule fpsBoost = ModuleManager.getFpsBoost();
        if (fpsBoost == null || !fpsBoost.isEnabled()) {
            return;
        }

        if (fpsBoost.isParticlesDisabled()) {
            ci.cancel();
            return;
        }

        if (fpsBoost.isExplosionParticlesDisabled()
                && FpsBoostHelper.isExplosionOrFireworkParticle(particle)) {
            ci.cancel();
            return;
        }

        if (fpsBoost.isCombatParticlesDisabled()
                && FpsBoostHelper.isCombatParticle(particle)) {
            ci.cancel();
            return;
        }

        if (fpsBoost.isBlockBreakParticlesDisabled()
                && FpsBoostHelper.isBlockBreakParticle(particle)) {
            ci.cancel();
            return;
        }

        if (fpsBoost.isFluidParticlesDisabled()
                && FpsBoostHelper.isFluidParticle(particle)) {
            ci.cancel();
        }
    }
}
