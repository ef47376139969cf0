/*
 * Two hooks into the fog renderer. The first replaces the effect query inside fog colour
 * computation. For the local player only, effects that the no-bad-effects module suppresses read
 * as absent, and every other query goes to the real entity. The second runs after fog setup
 * returns. When the FPS boost module reports fog disabled, it rewrites the returned fog data in
 * place so fog begins and ends far beyond any render distance. Both hooks read module state fresh
 * on each call and keep no state of their own.
 */
package com.quavotro.anotherviewconfig.client.mixin;

import com.quavotro.anotherviewconfig.client.modules.boost.FpsBoostModule;
import com.quavotro.anotherviewconfig.client.modules.render.NoBadEffectsModule;
import com.quavotro.anotherviewconfig.client.structures.ModuleManager;

import net.minecraft.client.Camera;
import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.fog.FogData;
import net.minecraft.client.renderer.fog.FogRenderer;
import net.minecraft.core.Holder;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.Redirect;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Hooks vanilla fog color and fog setup.
 */
@Mixin(FogRenderer.class)
public abstract class FogRendererMixin {

    /**
     * Hides suppressed visual effects of the local player from the fog color effect check.
     */
    @Redirect(
            method = "computeFogColor",
            at = @At(
                    value = "INVOKE",
                    target = "Lnet/minecraft/world/entity/LivingEntity;hasEffect(Lnet/minecraft/core/Holder;)Z"
            )
    )
    private boolean anotherViewConfig$suppressDarknessNightVisionFogCheck(LivingEntity entity, Holder<MobEffect> mobEffect) {
        Minecraft minecraft = Minecraft.getInstance();
        if (minecraft != null
                && entity == minecraft.player
                && NoBadEffectsModule.shouldSuppressVisualStatic(mobEffect)) {
            // Reporting false makes vanilla colour the fog as if the effect were absent, while the
            // player's real effect list is left untouched.
            return false;
        }
        // Other entities, and effects the module does not suppress, go to the real query
        // unchanged.
        return entity.hasEffect(mobEffect);
    }

    /**
     * Pushes fog distances far out after vanilla fog is computed when fog is disabled.
     */
    @Inject(method = "setupFog", at = @At("RETURN"))
    private void anotherViewConfig$disableDistanceFog(
            Camera camera, int renderDistance, DeltaTracker deltaTracker, float partialTicks, ClientLevel level,
            CallbackInfoReturnable<FogData> cir) {
        FpsBoostModule fpsBoost = ModuleManager.getFpsBoost();
        // A missing module counts as fog enabled, so vanilla's computed distances are kept.
        if (fpsBoost == null || !fpsBoost.isFogDisabled()) {
            return;
        }
        // The returned object is changed in place rather than replaced, so the caller of setupFog
        // receives the new distances.
        FogData fogData = cir.getReturnValue();
        if (fogData == null) {
            return;
        }
        // Each start value sits just below its end value, so both the render-distance and
        // environmental ranges stay non-empty.
        fogData.renderDistanceStart = 999999.0F;
        fogData.renderDistanceEnd = 1_000_000.0F;
        fogData.environmentalStart = 999999.0F;
        fogData.environmentalEnd = 1_000_000.0F;
    }
}
