package com.quavotro.anotherviewconfig.client.mixin;

import com.quavotro.anotherviewconfig.client.modules.boost.FpsBoostModule;
import com.quavotro.anotherviewconfig.client.modules.render.XRayModule;
import com.quavotro.anotherviewconfig.client.structures.ModuleManager;

import net.minecraft.client.renderer.block.BlockAndTintGetter;
import net.minecraft.client.renderer.block.ModelBlockRenderer;
import net.minecraft.client.renderer.block.dispatch.BlockStateModel;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.LeavesBlock;
import net.minecraft.world.level.block.state.BlockState;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(ModelBlockRenderer.class)
public abstract class ModelBlockRendererMixin {

    @Inject(method = "tesselateBlock", at = @At("HEAD"), cancellable = true)
    private void anotherViewConfig$onTesselateBlock(
        net.minecraft.client.renderer.block.BlockQuadOutput output,
        float originX,
        float originY,
        float originZ,
        BlockAndTintGetter blockAccess,
        BlockPos pos,
        BlockState state,
        BlockStateModel model,
        long seed,
        org.spongepowered.asm.mixin.injection.callback.CallbackInfo ci
    ) {
        XRayModule xray = ModuleManager.getXRay();
        if (xray != null && xray.isEnabled() && !xray.isTargetBlockState(state)) {
            ci.cancel();
        }
    }

    @Inject(method = "shouldRenderFace", at = @At("HEAD"), cancellable = true)
    private void anotherViewConfig$onShouldRenderFace(BlockAndTintGetter level, BlockState state, net.minecraft.core.Direction direction, BlockPos neighborPos, CallbackInfoReturnable<Boolean> cir) {
        XRayModule xray = ModuleManager.getXRay();
        if (xray != null && xray.isEnabled()) {
            boolean isTarget = xray.isTargetBlockState(state);
            if (!isTarget) {
                cir.setReturnValue(false);
                return;
            }
            
            BlockState neighbor = level.getBlockState(neighborPos);
            boolean neighborIsTarget = xray.isTargetBlockState(neighbor);
            if (!neighborIsTarget) {
                cir.setReturnValue(true);
            } else if (neighbor.getBlock() == state.getBlock()) {
                cir.setReturnValue(false); // Mesmo bloco vizinho
            } else {
                cir.setReturnValue(true); // Renderiza face de fronteira
            }
            return;
        }

        // Outros boosts de FPS
        FpsBoostModule fpsBoost = ModuleManager.getFpsBoost();
        if (fpsBoost != null && (fpsBoost.isFastLeavesEnabled() || fpsBoost.isOpaqueLeavesEnabled()) && state != null && state.getBlock() instanceof LeavesBlock) {
            BlockState neighbor = level.getBlockState(neighborPos);
            if (neighbor != null && neighbor.getBlock() instanceof LeavesBlock) {
                cir.setReturnValue(false);
            }
        }
    }
}
