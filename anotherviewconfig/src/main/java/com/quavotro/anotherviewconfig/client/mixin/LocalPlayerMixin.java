package com.quavotro.anotherviewconfig.client.mixin;

import com.quavotro.anotherviewconfig.client.modules.movement.SprintModule;
import com.quavotro.anotherviewconfig.client.structures.ModuleManager;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.Redirect;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(net.minecraft.client.player.LocalPlayer.class)
public abstract class LocalPlayerMixin {

    @Redirect(
        method = {"canStartSprinting", "shouldStopRunSprinting", "aiStep"},
        at = @At(value = "INVOKE", target = "Lnet/minecraft/client/player/ClientInput;hasForwardImpulse()Z")
    )
    private boolean anotherViewConfig$redirectHasForwardImpulse(net.minecraft.client.player.ClientInput input) {
        SprintModule sprint = ModuleManager.getSprint();
        if (sprint != null && sprint.isEnabled() && sprint.isOmni()) {
            return sprint.hasAnyImpulse(input);
        }
        return input.hasForwardImpulse();
    }

    @Inject(method = "aiStep", at = @At("HEAD"))
    private void anotherViewConfig$onAiStepHead(CallbackInfo ci) {
        SprintModule sprint = ModuleManager.getSprint();
        if (sprint != null && sprint.isEnabled()) {
            net.minecraft.client.player.LocalPlayer player = (net.minecraft.client.player.LocalPlayer) (Object) this;
            if (sprint.shouldSprint(player)) {
                player.setSprinting(true);
            }
        }
    }
}
