package com.quavotro.anotherviewconfig.client.mixin;

import com.quavotro.anotherviewconfig.client.modules.boost.FpsBoostModule;
import com.quavotro.anotherviewconfig.client.modules.render.XRayModule;
import com.quavotro.anotherviewconfig.client.structures.ModuleManager;

import net.minecraft.core.Direction;
import net.minecraft.world.level.block.LeavesBlock;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(BlockBehaviour.BlockStateBase.class)
public abstract class BlockStateBaseMixin {

    @Shadow protected abstract BlockState asState();

    @Inject(method = "getRenderShape", at = @At("HEAD"), cancellable = true)
    private void anotherViewConfig$xrayRenderShape(CallbackInfoReturnable<RenderShape> cir) {
        XRayModule xray = ModuleManager.getXRay();
        if (xray != null && xray.isEnabled()) {
            BlockState state = asState();
            if (!xray.isTargetBlockState(state)) {
                cir.setReturnValue(RenderShape.INVISIBLE);
            }
        }
    }

    @Inject(method = "isSolidRender", at = @At("HEAD"), cancellable = true)
    private void anotherViewConfig$xraySolidRender(CallbackInfoReturnable<Boolean> cir) {
        XRayModule xray = ModuleManager.getXRay();
        if (xray != null && xray.isEnabled()) {
            // No block is solid while XRay is enabled so faces aren't culled
            cir.setReturnValue(false);
            return;
        }

        FpsBoostModule fpsBoost = ModuleManager.getFpsBoost();
        // If opaque leaves is enabled, leaves blocks are reported as solid.
        if (fpsBoost != null && fpsBoost.isOpaqueLeavesEnabled()) {
            BlockState state = asState();
            if (state != null && state.getBlock() instanceof LeavesBlock) {
                cir.setReturnValue(true);
            }
        }
    }

    @Inject(method = "canOcclude", at = @At("HEAD"), cancellable = true)
    private void anotherViewConfig$xrayCanOcclude(CallbackInfoReturnable<Boolean> cir) {
        XRayModule xray = ModuleManager.getXRay();
        if (xray != null && xray.isEnabled()) {
            BlockState state = asState();
            if (!xray.isTargetBlockState(state)) {
                cir.setReturnValue(false);
            }
            return;
        }

        FpsBoostModule fpsBoost = ModuleManager.getFpsBoost();
        // We return true for leaves blocks when opaque leaves is enabled,
        // so faces between leaves blocks can be culled.
        if (fpsBoost != null && fpsBoost.isOpaqueLeavesEnabled()) {
            BlockState state = asState();
            if (state != null && state.getBlock() instanceof LeavesBlock) {
                cir.setReturnValue(true);
            }
        }
    }

    @Inject(method = "getFaceOcclusionShape", at = @At("HEAD"), cancellable = true)
    private void anotherViewConfig$xrayFaceOcclusionShape(Direction direction, CallbackInfoReturnable<VoxelShape> cir) {
        XRayModule xray = ModuleManager.getXRay();
        if (xray != null && xray.isEnabled()) {
            BlockState state = asState();
            if (!xray.isTargetBlockState(state)) {
                cir.setReturnValue(Shapes.empty());
            }
            return;
        }

        FpsBoostModule fpsBoost = ModuleManager.getFpsBoost();
        // Forcing Shapes.block() makes the engine treat the leaves face as occluding
        if (fpsBoost != null && fpsBoost.isOpaqueLeavesEnabled()) {
            BlockState state = asState();
            if (state != null && state.getBlock() instanceof LeavesBlock) {
                cir.setReturnValue(Shapes.block());
            }
        }
    }

    @Inject(method = "skipRendering", at = @At("HEAD"), cancellable = true)
    private void anotherViewConfig$xraySkipRendering(BlockState adjacentState, Direction direction, CallbackInfoReturnable<Boolean> cir) {
        XRayModule xray = ModuleManager.getXRay();
        if (xray != null && xray.isEnabled()) {
            BlockState state = asState();
            boolean isTarget = xray.isTargetBlockState(state);
            boolean neighborIsTarget = xray.isTargetBlockState(adjacentState);

            // XRay logic: Skip rendering faces of non-target blocks
            if (!isTarget) {
                cir.setReturnValue(true);
            } else if (!neighborIsTarget) {
                // If ore is next to non-ore, always render the ore face
                cir.setReturnValue(false);
            } else {
                // If both are ores, skip if they are the same type
                if (state.getBlock() == adjacentState.getBlock()) {
                    cir.setReturnValue(true);
                } else {
                    cir.setReturnValue(false);
                }
            }
            return;
        }

        FpsBoostModule fpsBoost = ModuleManager.getFpsBoost();
        // Skip faces between two leaves blocks when Fast Leaves or Opaque Leaves is enabled.
        if (fpsBoost != null && (fpsBoost.isFastLeavesEnabled() || fpsBoost.isOpaqueLeavesEnabled())) {
            BlockState state = asState();
            if (state != null && state.getBlock() instanceof LeavesBlock
                && adjacentState != null && adjacentState.getBlock() instanceof LeavesBlock) {
                cir.setReturnValue(true);
            }
        }
    }

    @Inject(method = "getLightEmission", at = @At("HEAD"), cancellable = true)
    private void anotherViewConfig$xrayLightEmission(CallbackInfoReturnable<Integer> cir) {
        XRayModule xray = ModuleManager.getXRay();
        if (xray != null && xray.isEnabled() && xray.isFullbrightEnabled()) {
            BlockState state = asState();
            if (xray.isTargetBlockState(state)) {
                cir.setReturnValue(15);
            }
        }
    }
}
