/*
 * Rewrites the foil type argument at the start of setFoilType. When the FPS boost module reports
 * glint disabled, every item render layer stores NONE instead of the type vanilla requested. With
 * the module absent or glint allowed, the argument passes through.
 */
package com.quavotro.anotherviewconfig.client.mixin;

import com.quavotro.anotherviewconfig.client.modules.boost.FpsBoostModule;
import com.quavotro.anotherviewconfig.client.structures.ModuleManager;

import net.minecraft.client.renderer.item.ItemStackRenderState;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyVariable;

/**
 * Suppresses the enchantment glint on item render layers when FPS Boost disables it.
 */
@Mixin(ItemStackRenderState.LayerRenderState.class)
public abstract class LayerRenderStateMixin {

    @ModifyVariable(
            method = "setFoilType(Lnet/minecraft/client/renderer/item/ItemStackRenderState$FoilType;)V",
            at = @At("HEAD"),
            argsOnly = true
    )
    private ItemStackRenderState.FoilType anotherViewConfig$suppressEnchantmentGlint(
            ItemStackRenderState.FoilType foilType) {
        // The module is checked on every call, so a toggle takes effect the next time any layer's
        // foil type is set.
        FpsBoostModule fpsBoost = ModuleManager.getFpsBoost();
        if (fpsBoost != null && fpsBoost.isGlintDisabled()) {
            return ItemStackRenderState.FoilType.NONE;
        }
        return foilType;
    }
}
