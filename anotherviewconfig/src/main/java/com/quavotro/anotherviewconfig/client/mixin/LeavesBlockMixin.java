/*
 * Hooks the start of the leaf block face-skipping check. While the FPS boost module has fast or
 * opaque leaves enabled, a helper decides from whether the neighbour is also a leaf block. A true
 * answer cancels vanilla and reports the face as skipped; otherwise vanilla's own check runs.
 */
package com.quavotro.anotherviewconfig.client.mixin;

import com.quavotro.anotherviewconfig.client.modules.boost.FpsBoostModule;
import com.quavotro.anotherviewconfig.client.structures.ModuleManager;
import com.quavotro.anotherviewconfig.client.util.FpsBoostHelper;

import net.minecraft.core.Direction;
import net.minecraft.world.level.block.LeavesBlock;
import net.minecraft.world.level.block.state.BlockState;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Skips rendering leaf faces that touch other leaves when fast or opaque leaves are enabled.
 */
@Mixin(LeavesBlock.class)
public abstract class LeavesBlockMixin {

    @Inject(
            method = "skipRendering",
            at = @At("HEAD"),
            cancellable = true
    )
    private void anotherViewConfig$fastLeavesSkipInternalFaces(
            BlockState state,
            BlockState adjacentState,
            Direction direction,
            CallbackInfoReturnable<Boolean> cir
    ) {
        FpsBoostModule fpsBoost = ModuleManager.getFpsBoost();
        if (fpsBoost == null
                || (!fpsBoost.isFastLeavesEnabled() && !fpsBoost.isOpaqueLeavesEnabled())) {
            return;
        }

        // A null neighbour state counts as not a leaf. Any LeavesBlock instance qualifies, so
        // faces between different leaf types are tested too.
        boolean adjacentIsLeaf = adjacentState != null && adjacentState.getBlock() instanceof LeavesBlock;
        if (FpsBoostHelper.shouldCullAdjacentLeafFace(adjacentIsLeaf)) {
            // Only a true result is forced, so this hook never makes a face draw that vanilla
            // would have skipped.
            cir.setReturnValue(true);
        }
    }
}
