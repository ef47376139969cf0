package com.quavotro.anotherviewconfig.client.mixin;

import com.quavotro.anotherviewconfig.client.modules.boost.FpsBoostModule;
import com.quavotro.anotherviewconfig.client.structures.ModuleManager;

import net.minecraft.client.renderer.entity.state.ItemClusterRenderState;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(ItemClusterRenderState.class)
public abstract class ItemClusterRenderStateMixin {

    /**
     * With fast items a dropped stack draws one copy of its item, whatever its count.
     */
    @Inject(method = "getRenderedAmount", at = @At("HEAD"), cancellable = true)
    private static void anotherViewConfig$fastItems(int count, CallbackInfoReturnable<Integer> cir) {
        FpsBoostModule fpsBoost = ModuleManager.getFpsBoost();
        if (fpsBoost != null && fpsBoost.isFastItemsEnabled()) {
            cir.setReturnValue(1);
        }
    }
}
