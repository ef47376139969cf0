package com.quavotro.anotherviewconfig.client.mixin;

import com.quavotro.anotherviewconfig.client.modules.boost.FpsBoostModule;
import com.quavotro.anotherviewconfig.client.modules.render.NameTagsModule;
import com.quavotro.anotherviewconfig.client.structures.ModuleManager;
import com.quavotro.anotherviewconfig.client.util.ChamsRenderContext;

import net.minecraft.client.renderer.entity.LivingEntityRenderer;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.client.renderer.rendertype.RenderType;
import net.minecraft.util.ARGB;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;

@Mixin(LivingEntityRenderer.class)
public abstract class LivingEntityRendererMixin<T extends net.minecraft.world.entity.LivingEntity, S extends net.minecraft.client.renderer.entity.state.LivingEntityRenderState, M extends net.minecraft.client.model.EntityModel<? super S>> {
    @Shadow protected M model;
    @Shadow @org.spongepowered.asm.mixin.Final protected java.util.List<RenderLayer<S, M>> layers;

    @Shadow protected abstract boolean isBodyVisible(S state);
    @Shadow protected abstract RenderType getRenderType(S state, boolean bodyVisible, boolean translucent, boolean glowing);
    @Shadow protected abstract float getWhiteOverlayProgress(S state);
    @Shadow protected abstract int getModelTint(S state);
    @Shadow protected abstract boolean shouldRenderLayers(S state);
    @Shadow public abstract net.minecraft.resources.Identifier getTextureLocation(S state);

    @Inject(method = "shouldRenderLayers", at = @At("HEAD"), cancellable = true)
    private void anotherViewConfig$cullMobArmorLayers(S state, org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable<Boolean> cir) {
        FpsBoostModule fpsBoost = ModuleManager.getFpsBoost();
        if (fpsBoost != null && fpsBoost.isEnabled() && fpsBoost.isExtremeMobArmorDisabled()) {
            if (!(state instanceof net.minecraft.client.renderer.entity.state.AvatarRenderState)
                    && !(state instanceof net.minecraft.client.renderer.entity.state.ArmorStandRenderState)) {
                cir.setReturnValue(false);
            }
        }
    }

    @Inject(method = "shouldShowName(Lnet/minecraft/world/entity/LivingEntity;D)Z", at = @At("HEAD"), cancellable = true)
    private void anotherviewconfig$hideLivingName(net.minecraft.world.entity.LivingEntity entity, double distSq, org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable<Boolean> cir) {
        NameTagsModule nameTags = ModuleManager.getNameTags();
        if (nameTags != null && nameTags.isEnabled() && com.quavotro.anotherviewconfig.client.config.ModConfig.get().nameTagsDisableVanilla) {
            if (entity instanceof net.minecraft.world.entity.player.Player) {
                cir.setReturnValue(false);
                return;
            }
            if (entity instanceof net.minecraft.world.entity.decoration.ArmorStand) {
                // Oculta as tags de armor stands montados num player, ou cujo nome contenha certos marcadores.
                if (entity.getVehicle() instanceof net.minecraft.world.entity.player.Player || entity.getRootVehicle() instanceof net.minecraft.world.entity.player.Player) {
                    cir.setReturnValue(false);
                    return;
                }
                
                net.minecraft.network.chat.Component customName = entity.getCustomName();
                if (customName != null) {
                    String str = customName.getString();
                    if (str.contains("[Vazio]") || str.contains("🗡") || str.contains("🛡") || str.contains("⛑") || str.contains("👢") || str.contains("[Empty]")) {
                        cir.setReturnValue(false);
                    }
                }
            }
        }
    }

    @Inject(method = "submit(Lnet/minecraft/client/renderer/entity/state/LivingEntityRenderState;Lcom/mojang/blaze3d/vertex/PoseStack;Lnet/minecraft/client/renderer/SubmitNodeCollector;Lnet/minecraft/client/renderer/state/level/CameraRenderState;)V", at = @At(value = "INVOKE", target = "Lcom/mojang/blaze3d/vertex/PoseStack;popPose()V", ordinal = 0))
    private void anotherviewconfig$submitChamsOccludedPass(
        S state,
        com.mojang.blaze3d.vertex.PoseStack poseStack,
        net.minecraft.client.renderer.SubmitNodeCollector collector,
        net.minecraft.client.renderer.state.level.CameraRenderState cameraRenderState,
        org.spongepowered.asm.mixin.injection.callback.CallbackInfo ci
    ) {
        if (ChamsRenderContext.isActive() || !(state instanceof com.quavotro.anotherviewconfig.client.util.ChamsRenderState chamsState) || !chamsState.anotherviewconfig$isChamsTarget()) {
            return;
        }

        int opacityPercent = com.quavotro.anotherviewconfig.client.util.ChamsHelper.clampOpacity(chamsState.anotherviewconfig$getChamsOpacity());
        boolean bodyVisible = isBodyVisible(state);
        boolean translucentToViewer = !bodyVisible && !state.isInvisibleToPlayer;
        boolean appearsGlowing = state.appearsGlowing();
        RenderType baseRenderType = getRenderType(state, bodyVisible, translucentToViewer, appearsGlowing);
        if (baseRenderType == null) {
            net.minecraft.resources.Identifier texture = getTextureLocation(state);
            if (texture != null) {
                baseRenderType = this.model.renderType(texture);
            }
        }

        ChamsRenderContext.begin(opacityPercent, state.distanceToCameraSq);
        try {
            boolean isViewingFromFront = false;
            if (cameraRenderState != null && cameraRenderState.pos != null) {
                double dx = cameraRenderState.pos.x - state.x;
                double dz = cameraRenderState.pos.z - state.z;
                double rad = Math.toRadians(state.bodyRot);
                double fx = -Math.sin(rad);
                double fz = Math.cos(rad);
                double dot = (dx * fx) + (dz * fz);
                isViewingFromFront = dot > 0.0; // Câmera à frente da entidade
            }

            if (baseRenderType != null && !baseRenderType.isOutline()) {
                int overlayCoords = LivingEntityRenderer.getOverlayCoords(state, getWhiteOverlayProgress(state));
                int tintMultiplier = opacityPercent < com.quavotro.anotherviewconfig.client.util.ChamsHelper.MAX_OPACITY_PERCENT && translucentToViewer ? 0x26FFFFFF : 0xFFFFFFFF;
                int baseTint = ARGB.multiply(tintMultiplier, getModelTint(state));
                ChamsRenderContext.setStepIndex(1);
                collector.submitModel(
                    this.model,
                    state,
                    poseStack,
                    baseRenderType,
                    15728880,
                    overlayCoords,
                    baseTint,
                    null,
                    0,
                    null
                );
            }

            if (shouldRenderLayers(state) && !this.layers.isEmpty()) {
                this.model.setupAnim(state);
                for (int i = 0; i < this.layers.size(); i++) {
                    RenderLayer<S, M> layer = this.layers.get(i);
                    String layerName = layer.getClass().getSimpleName();
                    
                    // Evita renderizar a capa e asas caso a câmera esteja de frente
                    boolean isCapeOrWings = layerName.contains("Cape") || layerName.contains("Wings");
                    if (isViewingFromFront && isCapeOrWings) {
                        continue;
                    }

                    int step = 1;
                    if (layerName.contains("Armor")) step = 2;
                    else if (layerName.contains("Item") || layerName.contains("Head")) step = 3;
                    else if (isCapeOrWings) step = 4;
                    else step = i + 5;

                    ChamsRenderContext.setStepIndex(step);
                    layer.submit(poseStack, collector, 15728880, state, state.yRot, state.xRot);
                }
            }
        } finally {
            ChamsRenderContext.end();
        }
    }
}
