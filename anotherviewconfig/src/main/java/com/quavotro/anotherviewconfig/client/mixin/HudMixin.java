package com.quavotro.anotherviewconfig.client.mixin;

import com.quavotro.anotherviewconfig.client.modules.boost.FpsBoostModule;
import com.quavotro.anotherviewconfig.client.structures.ModuleManager;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.Hud;
import net.minecraft.world.entity.Entity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * FPS boost leaves out the darkened screen edges of the vignette.
 */
@Mixin(Hud.class)
public abstract class HudMixin {

    @Inject(method = "extractVignette", at = @At("HEAD"), cancellable = true)
    private void anotherViewConfig$disableVignette(GuiGraphicsExtractor graphics, Entity entity, CallbackInfo ci) {
        FpsBoostModule fpsBoost = ModuleManager.getFpsBoost();
        if (fpsBoost != null && fpsBoost.isVignetteDisabled()) {
            ci.cancel();
        }
    }
}
