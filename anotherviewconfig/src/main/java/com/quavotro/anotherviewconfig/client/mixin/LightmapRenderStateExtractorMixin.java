/*
 * Wraps lightmap extraction on both sides. Before vanilla runs, the brightness module and the
 * darkness-suppression module can each request a refresh, which sets the shadowed needsUpdate flag
 * so vanilla recomputes the lightmap that frame. After vanilla returns, and only when the state is
 * marked for update, several steps run in order. Darkness is stripped out if suppression is
 * active. The brightness module then adjusts the state using vanilla gamma and the remaining
 * darkness blend. Finally, the suppression module is told whether darkness was present. The head
 * hook must set the flag before vanilla reads it.
 */
package com.quavotro.anotherviewconfig.client.mixin;

import com.quavotro.anotherviewconfig.client.modules.render.BrightnessModule;
import com.quavotro.anotherviewconfig.client.modules.render.NoBadEffectsModule;
import com.quavotro.anotherviewconfig.client.structures.ModuleManager;
import com.quavotro.anotherviewconfig.client.util.NoBadEffectsHelper;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.LightmapRenderStateExtractor;
import net.minecraft.client.renderer.state.LightmapRenderState;
import net.minecraft.world.effect.MobEffects;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Intercepts lightmap extraction to apply brightness overrides and darkness suppression.
 */
@Mixin(LightmapRenderStateExtractor.class)
public abstract class LightmapRenderStateExtractorMixin {

    /**
     * Vanilla's refresh flag; setting it in the head hook makes vanilla rebuild the lightmap on
     * this extraction.
     */
    @Shadow
    private boolean needsUpdate;

    @Shadow
    @Final
    private Minecraft minecraft;

    /**
     * Forces a lightmap refresh when the brightness or darkness suppression modules request one.
     */
    @Inject(method = "extract", at = @At("HEAD"))
    private void anotherviewconfig$onExtractHead(LightmapRenderState lightmapRenderState, float partialTicks, CallbackInfo ci) {
        // Both modules are consulted without an early exit, so each consume method is called every
        // time, even when the other module already asked for an update.
        boolean forceUpdate = false;
        BrightnessModule brightnessModule = ModuleManager.getBrightness();
        if (brightnessModule != null && brightnessModule.consumeLightmapUpdateNeeded()) {
            forceUpdate = true;
        }

        NoBadEffectsModule noBadEffectsModule = ModuleManager.getNoBadEffects();
        if (noBadEffectsModule != null) {
            LocalPlayer localPlayer = this.minecraft != null ? this.minecraft.player : null;
            // Darkness counts as present while the effect is active, and also while its blend
            // factor is still above zero, which covers the fade after the effect ends.
            boolean hasDarknessNow = localPlayer != null
                    && (localPlayer.hasEffect(MobEffects.DARKNESS)
                    || localPlayer.getEffectBlendFactor(MobEffects.DARKNESS, partialTicks) > 0.0F);
            if (noBadEffectsModule.consumeLightmapUpdateNeeded(hasDarknessNow)) {
                forceUpdate = true;
            }
        }

        if (forceUpdate) {
            // The flag is only ever set here, so a false result never clears an update vanilla
            // already wanted.
            this.needsUpdate = true;
        }
    }

    /**
     * Applies darkness suppression and brightness overrides to the freshly extracted lightmap state.
     */
    @Inject(method = "extract", at = @At("RETURN"))
    private void anotherviewconfig$onExtractReturn(LightmapRenderState lightmapRenderState, float partialTicks, CallbackInfo ci) {
        // Nothing is changed on frames where vanilla did not rebuild the lightmap, so overrides
        // are applied only to freshly extracted state.
        if (!lightmapRenderState.needsUpdate || this.minecraft == null || this.minecraft.options == null) {
            return;
        }

        BrightnessModule brightnessModule = ModuleManager.getBrightness();
        NoBadEffectsModule noBadEffectsModule = ModuleManager.getNoBadEffects();
        if (brightnessModule == null && noBadEffectsModule == null) {
            return;
        }

        // Gamma is read as the raw option value, before any module override.
        float vanillaGamma = this.minecraft.options.gamma().get().floatValue();
        float vanillaDarknessBlend = 0.0F;
        boolean hasDarkness = false;

        LocalPlayer player = this.minecraft.player;
        if (player != null) {
            float optionScale = this.minecraft.options.darknessEffectScale().get().floatValue();
            float blendFactor = player.getEffectBlendFactor(MobEffects.DARKNESS, partialTicks);
            // The vanilla darkness blend is the effect blend factor times the darkness scale
            // option; for example, 0.8 times 0.5 gives 0.4.
            vanillaDarknessBlend = blendFactor * optionScale;
            hasDarkness = player.hasEffect(MobEffects.DARKNESS) || blendFactor > 0.0F;
        }
        boolean suppressDarkness = noBadEffectsModule != null && noBadEffectsModule.shouldSuppressDarknessVisual();
        if (suppressDarkness) {
            // Brightness is restored and the darkness scale zeroed before the brightness module
            // runs, so that module starts from state with darkness removed.
            lightmapRenderState.brightness = NoBadEffectsHelper.restoreDarknessBrightness(
                    lightmapRenderState.brightness, vanillaGamma, true
            );
            lightmapRenderState.darknessEffectScale = 0.0F;
        }
        // The helper derives the darkness blend the brightness module should account for, given
        // whether suppression is on.
        float effectiveDarknessBlend = NoBadEffectsHelper.resolveEffectiveDarknessBlend(vanillaDarknessBlend, suppressDarkness);

        if (brightnessModule != null) {
            brightnessModule.applyLightmapState(lightmapRenderState, vanillaGamma, effectiveDarknessBlend);
        }
        if (suppressDarkness) {
            // The scale is zeroed a second time after the brightness module, which receives the
            // whole state, so suppression holds whatever that module wrote.
            lightmapRenderState.darknessEffectScale = 0.0F;
        }
        if (noBadEffectsModule != null) {
            // The flag reported here covers both an active effect and a fading blend, matching how
            // the head hook judges darkness.
            noBadEffectsModule.markLightmapApplied(hasDarkness);
        }
    }
}
