package com.quavotro.anotherviewconfig.client.mixin;

import com.quavotro.anotherviewconfig.client.util.ChamsRenderContext;

import net.minecraft.client.renderer.SubmitNodeStorage;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyVariable;

/**
 * Remaps the submit order of Chams geometry while Chams rendering is active.
 */
@Mixin(SubmitNodeStorage.class)
public abstract class SubmitNodeStorageMixin {

    /**
     * While Chams is active, every requested order is remapped through resolveOrder, so Chams
     * geometry goes into the collection that resolveOrder picks. Outside Chams the order passes
     * through unchanged.
     */
    @ModifyVariable(method = "order(I)Lnet/minecraft/client/renderer/SubmitNodeCollection;",
            at = @At("HEAD"), argsOnly = true)
    private int anotherviewconfig$shiftChamsOrder(int order) {
        if (!ChamsRenderContext.isActive()) {
            return order;
        }
        return ChamsRenderContext.resolveOrder(order);
    }
}
