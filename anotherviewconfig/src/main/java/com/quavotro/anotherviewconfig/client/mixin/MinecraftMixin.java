package com.quavotro.anotherviewconfig.client.mixin;

import com.quavotro.anotherviewconfig.client.modules.camera.FreecamModule;
import com.quavotro.anotherviewconfig.client.modules.combat.AimAssistModule;
import com.quavotro.anotherviewconfig.client.modules.combat.AutoClickModule;
import com.quavotro.anotherviewconfig.client.modules.render.ItemEspModule;
import com.quavotro.anotherviewconfig.client.structures.ModuleManager;

import net.minecraft.client.Minecraft;
import net.minecraft.world.entity.Entity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.gen.Accessor;
import org.spongepowered.asm.mixin.gen.Invoker;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.ModifyArg;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(Minecraft.class)
public abstract class MinecraftMixin {
    @Shadow public net.minecraft.world.phys.HitResult hitResult;
    @Shadow public net.minecraft.world.entity.Entity crosshairPickEntity;

    @Invoker("startAttack")
    protected abstract boolean anotherviewconfig$invokeStartAttack();

    @Invoker("startUseItem")
    protected abstract void anotherviewconfig$invokeStartUseItem();

    @Accessor("rightClickDelay")
    protected abstract void anotherviewconfig$setRightClickDelay(int delay);

    @Unique
    private boolean anotherviewconfig$suppressContinueAttack;

    @Inject(method = "handleKeybinds", at = @At("HEAD"))
    private void anotherviewconfig$onHandleKeybindsHead(CallbackInfo ci) {
        AutoClickModule autoClick = ModuleManager.getAutoClick();
        if (autoClick == null) {
            anotherviewconfig$suppressContinueAttack = false;
            return;
        }
        Minecraft self = (Minecraft) (Object) this;
        anotherviewconfig$suppressContinueAttack = autoClick.onHandleKeybindsHead(
            self,
            this::anotherviewconfig$invokeStartAttack,
            this::anotherviewconfig$invokeStartUseItem,
            this::anotherviewconfig$setRightClickDelay
        );
    }

    @ModifyArg(
        method = "handleKeybinds",
        at = @At(value = "INVOKE", target = "Lnet/minecraft/client/Minecraft;continueAttack(Z)V"),
        index = 0
    )
    private boolean anotherviewconfig$modifyContinueAttackHeld(boolean held) {
        if (anotherviewconfig$suppressContinueAttack) {
            anotherviewconfig$suppressContinueAttack = false;
            return false;
        }

        return held;
    }

    @Inject(method = "renderFrame", at = @At(value = "INVOKE", target = "Lnet/minecraft/client/renderer/GameRenderer;update(Lnet/minecraft/client/DeltaTracker;)V"))
    private void anotherviewconfig$onBeforeGameRendererUpdate(boolean renderLevel, CallbackInfo ci) {
        if (!renderLevel) {
            return;
        }

        Minecraft self = (Minecraft) (Object) this;

        FreecamModule freecam = ModuleManager.getFreecam();
        if (freecam != null) {
            freecam.onRenderFrame(self, self.getDeltaTracker());
        }

        AimAssistModule aimAssist = ModuleManager.getAimAssist();
        if (aimAssist != null) {
            aimAssist.onRenderFrame(self, self.getDeltaTracker());
        }

        ItemEspModule itemEsp = ModuleManager.getItemEsp();
        if (itemEsp != null) {
            itemEsp.onRenderFrame(self, self.getDeltaTracker());
        }
    }

    @Inject(method = "startAttack", at = @At("HEAD"), cancellable = true)
    private void anotherviewconfig$onStartAttack(CallbackInfoReturnable<Boolean> cir) {
        FreecamModule freecam = ModuleManager.getFreecam();
        if (freecam != null && freecam.shouldCancelInteract()) {
            cir.setReturnValue(false);
        }
    }

    @Inject(method = "continueAttack", at = @At("HEAD"), cancellable = true)
    private void anotherviewconfig$onContinueAttack(boolean held, CallbackInfo ci) {
        FreecamModule freecam = ModuleManager.getFreecam();
        if (freecam != null && freecam.shouldCancelInteract()) {
            ci.cancel();
        }
    }

    @Inject(method = "startUseItem", at = @At("HEAD"), cancellable = true)
    private void anotherviewconfig$onStartUseItem(CallbackInfo ci) {
        FreecamModule freecam = ModuleManager.getFreecam();
        if (freecam != null && freecam.shouldCancelInteract()) {
            ci.cancel();
        }
    }

    @Inject(method = "pick", at = @At("HEAD"), cancellable = true)
    private void anotherviewconfig$onPick(float partialTick, CallbackInfo ci) {
        FreecamModule freecam = ModuleManager.getFreecam();
        if (freecam != null && freecam.isActive() && !com.quavotro.anotherviewconfig.client.config.ModConfig.get().freecamPlayerTracing) {
            Minecraft self = (Minecraft) (Object) this;
            net.minecraft.world.phys.HitResult result = freecam.calculateCameraHitResult(self, partialTick);
            this.hitResult = result;
            this.crosshairPickEntity = result instanceof net.minecraft.world.phys.EntityHitResult ehr ? ehr.getEntity() : null;
            ci.cancel();
        }
    }

    @Inject(method = "shouldEntityAppearGlowing", at = @At("HEAD"), cancellable = true)
    private void anotherviewconfig$onShouldEntityAppearGlowing(Entity entity, CallbackInfoReturnable<Boolean> cir) {
        ItemEspModule itemEsp = ModuleManager.getItemEsp();
        if (itemEsp != null && itemEsp.shouldHighlightShader((Minecraft) (Object) this, entity)) {
            cir.setReturnValue(true);
        }
    }
}
