package com.quavotro.anotherviewconfig.client.mixin;

import com.quavotro.anotherviewconfig.client.modules.render.XRayModule;
import com.quavotro.anotherviewconfig.client.structures.ModuleManager;

import net.minecraft.client.renderer.block.BlockAndTintGetter;
import net.minecraft.client.renderer.block.FluidRenderer;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FluidState;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(FluidRenderer.class)
public abstract class FluidRendererMixin {

    @Inject(method = "tesselate", at = @At("HEAD"), cancellable = true)
    private void anotherViewConfig$onFluidTesselate(BlockAndTintGetter level, BlockPos pos, FluidRenderer.Output output,
                                                    BlockState state, FluidState fluidState, CallbackInfo ci) {
        XRayModule xray = ModuleManager.getXRay();
        if (xray != null && xray.isEnabled()
                && !xray.isTargetBlockState(state)
                && !xray.isTargetFluid(fluidState)) {
            ci.cancel();
        }
    }
}
