package com.quavotro.anotherviewconfig.client.mixin;

import com.quavotro.anotherviewconfig.client.modules.boost.FpsBoostModule;
import com.quavotro.anotherviewconfig.client.modules.render.XRayModule;
import com.quavotro.anotherviewconfig.client.structures.ModuleManager;

import net.minecraft.client.renderer.block.BlockAndTintGetter;
import net.minecraft.client.renderer.block.BlockModelLighter;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(BlockModelLighter.Cache.class)
public abstract class BlockModelLighterCacheMixin {

    /**
     * Returns full block and sky light while XRay fullbright is active.
     */
    @Inject(method = "getLightCoords", at = @At("HEAD"), cancellable = true)
    private void anotherViewConfig$onGetLightCoords(BlockState state, BlockAndTintGetter level, BlockPos pos,
                                                    CallbackInfoReturnable<Integer> cir) {
        XRayModule xray = ModuleManager.getXRay();
        if (xray != null && xray.isEnabled() && xray.isFullbrightEnabled()) {
            cir.setReturnValue(0xF000F0);
        }
    }

    /**
     * Returns full shade brightness for XRay fullbright or when smooth lighting is disabled.
     */
    @Inject(method = "getShadeBrightness", at = @At("HEAD"), cancellable = true)
    private void anotherViewConfig$onGetShadeBrightness(BlockState state, BlockAndTintGetter level, BlockPos pos,
                                                        CallbackInfoReturnable<Float> cir) {
        XRayModule xray = ModuleManager.getXRay();
        if (xray != null && xray.isEnabled() && xray.isFullbrightEnabled()) {
            cir.setReturnValue(1.0f); // Full brightness for shade too
            return;
        }

        FpsBoostModule fpsBoost = ModuleManager.getFpsBoost();
        if (fpsBoost != null && fpsBoost.isSmoothLightingDisabled()) {
            cir.setReturnValue(1.0f); // Disable smooth lighting (ambient occlusion)
        }
    }
}
