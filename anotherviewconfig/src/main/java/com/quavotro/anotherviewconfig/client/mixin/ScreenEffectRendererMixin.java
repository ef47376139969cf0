/*
 * While freecam is active, forces the first boolean argument of submit to false before the method
 * runs. This keeps the first-person in-wall and underwater effects off the detached camera view.
 * Otherwise the value passes unchanged.
 */
package com.quavotro.anotherviewconfig.client.mixin;

import com.quavotro.anotherviewconfig.client.modules.camera.FreecamModule;
import com.quavotro.anotherviewconfig.client.structures.ModuleManager;

import net.minecraft.client.renderer.ScreenEffectRenderer;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyVariable;

@Mixin(ScreenEffectRenderer.class)
public abstract class ScreenEffectRendererMixin {

    @ModifyVariable(method = "submit", at = @At("HEAD"), argsOnly = true, ordinal = 0)
    private boolean anotherViewConfig$suppressInWallAndWaterEffects(boolean isFirstPerson) {
        FreecamModule freecam = ModuleManager.getFreecam();
        if (freecam != null && freecam.isActive()) {
            return false;
        }
        return isFirstPerson;
    }
}
