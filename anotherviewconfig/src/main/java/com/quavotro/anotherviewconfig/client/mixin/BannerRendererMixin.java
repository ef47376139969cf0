package com.quavotro.anotherviewconfig.client.mixin;

import com.quavotro.anotherviewconfig.client.modules.boost.FpsBoostModule;
import com.quavotro.anotherviewconfig.client.structures.ModuleManager;

import net.minecraft.client.renderer.blockentity.BannerRenderer;
import net.minecraft.client.renderer.blockentity.state.BannerRenderState;
import net.minecraft.client.renderer.feature.ModelFeatureRenderer;
import net.minecraft.world.level.block.entity.BannerBlockEntity;
import net.minecraft.world.phys.Vec3;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(BannerRenderer.class)
public abstract class BannerRendererMixin {

    /**
     * With banner animation off the sway phase stays at its start, so the flag hangs still.
     */
    @Inject(
            method = "extractRenderState(Lnet/minecraft/world/level/block/entity/BannerBlockEntity;"
                    + "Lnet/minecraft/client/renderer/blockentity/state/BannerRenderState;FLnet/minecraft/world/phys/Vec3;"
                    + "Lnet/minecraft/client/renderer/feature/ModelFeatureRenderer$CrumblingOverlay;)V",
            at = @At("TAIL")
    )
    private void anotherViewConfig$stopBannerSway(BannerBlockEntity banner, BannerRenderState state, float partialTick,
            Vec3 cameraPosition, ModelFeatureRenderer.CrumblingOverlay breakProgress, CallbackInfo ci) {
        FpsBoostModule fpsBoost = ModuleManager.getFpsBoost();
        if (fpsBoost != null && fpsBoost.isBannerAnimationDisabled()) {
            state.phase = 0.0F;
        }
    }
}
