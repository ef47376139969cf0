package com.quavotro.anotherviewconfig.client.mixin;

import com.quavotro.anotherviewconfig.client.util.ChamsHelper;
import com.quavotro.anotherviewconfig.client.util.ChamsRenderContext;
import com.quavotro.anotherviewconfig.client.util.ChamsRenderPipelines;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.model.Model;
import net.minecraft.client.renderer.SubmitNodeCollection;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.feature.ModelFeatureRenderer;
import net.minecraft.client.renderer.feature.phase.SimpleFeatureRenderPhase;
import net.minecraft.client.renderer.feature.phase.TranslucentFeatureRenderPhase;
import net.minecraft.client.renderer.rendertype.RenderType;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.ModifyVariable;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Filters entity submits during Chams and swaps to depth-occluded pipelines.
 */
@Mixin(SubmitNodeCollection.class)
public abstract class SubmitNodeCollectionMixin {

    @Shadow
    public SimpleFeatureRenderPhase nameTags;

    @Shadow
    public TranslucentFeatureRenderPhase seeThroughNameTags;

    /**
     * While Chams is active, a model goes through only if its render type is not skipped and has
     * an occluded counterpart. Every other model is cancelled before vanilla queues it.
     */
    @Inject(method = "submitModel", at = @At("HEAD"), cancellable = true)
    private void anotherviewconfig$filterChamsModel(Model<?> model, Object state, PoseStack poseStack,
            RenderType renderType, int lightCoords, int overlayCoords, int tintedColor, TextureAtlasSprite sprite,
            int outlineColor, ModelFeatureRenderer.CrumblingOverlay crumblingOverlay, CallbackInfo ci) {
        if (!ChamsRenderContext.isActive()) {
            return;
        }
        if (ChamsRenderPipelines.shouldSkipRenderType(renderType)) {
            ci.cancel();
            return;
        }
        if (ChamsRenderPipelines.toOccluded(renderType) == null) {
            ci.cancel();
        }
    }

    /**
     * When there is no occluded mapping, the original type is returned, so this hook never hands
     * null to submitModel.
     */
    @ModifyVariable(method = "submitModel", at = @At("HEAD"), argsOnly = true)
    private RenderType anotherviewconfig$modifyChamsModelRenderType(RenderType renderType) {
        if (!ChamsRenderContext.isActive()) {
            return renderType;
        }
        RenderType occluded = ChamsRenderPipelines.toOccluded(renderType);
        return occluded != null ? occluded : renderType;
    }

    /**
     * Ordinal 0 is the first int parameter, lightCoords. 15728880 is 0xF000F0, which packs block
     * and sky light both at 15, so Chams models ignore world lighting.
     */
    @ModifyVariable(method = "submitModel", at = @At("HEAD"), argsOnly = true, ordinal = 0)
    private int anotherviewconfig$modifyChamsModelLightCoords(int lightCoords) {
        // Full brightness light coords
        return ChamsRenderContext.isActive() ? 15728880 : lightCoords;
    }

    /**
     * Ordinal 2 is tintedColor, after lightCoords and overlayCoords. At 100% opacity or more,
     * alpha is forced to full and RGB is kept: 0x80FF0000 becomes 0xFFFF0000.
     */
    @ModifyVariable(method = "submitModel", at = @At("HEAD"), argsOnly = true, ordinal = 2)
    private int anotherviewconfig$modifyChamsModelTintedColor(int tintedColor) {
        if (!ChamsRenderContext.isActive()) {
            return tintedColor;
        }
        int opacity = ChamsRenderContext.getOpacityPercent();
        if (opacity >= ChamsHelper.MAX_OPACITY_PERCENT) {
            return 0xFF000000 | (tintedColor & 0x00FFFFFF);
        }
        return ChamsHelper.applyOpacityToArgb(tintedColor, opacity);
    }

    /**
     * Ordinal 3 is outlineColor. Setting it to 0 drops the outline from Chams models.
     */
    @ModifyVariable(method = "submitModel", at = @At("HEAD"), argsOnly = true, ordinal = 3)
    private int anotherviewconfig$modifyChamsModelOutlineColor(int outlineColor) {
        return ChamsRenderContext.isActive() ? 0 : outlineColor;
    }

    /**
     * Custom geometry follows the same rule as models: a skipped render type, or one with no
     * occluded mapping, is cancelled.
     */
    @Inject(method = "submitCustomGeometry", at = @At("HEAD"), cancellable = true)
    private void anotherviewconfig$filterChamsCustomGeometry(PoseStack poseStack, RenderType renderType,
            SubmitNodeCollector.CustomGeometryRenderer renderer, CallbackInfo ci) {
        if (!ChamsRenderContext.isActive()) {
            return;
        }
        if (ChamsRenderPipelines.shouldSkipRenderType(renderType)) {
            ci.cancel();
            return;
        }
        if (ChamsRenderPipelines.toOccluded(renderType) == null) {
            ci.cancel();
        }
    }

    /**
     * Falls back to the original type, so null never replaces the argument.
     */
    @ModifyVariable(method = "submitCustomGeometry", at = @At("HEAD"), argsOnly = true)
    private RenderType anotherviewconfig$modifyChamsCustomRenderType(RenderType renderType) {
        if (!ChamsRenderContext.isActive()) {
            return renderType;
        }
        RenderType occluded = ChamsRenderPipelines.toOccluded(renderType);
        return occluded != null ? occluded : renderType;
    }

    /**
     * While Chams is active, every other kind of submit is dropped. The pass then holds only the
     * filtered models and custom geometry.
     */
    @Inject(
            method = { "submitShadow", "submitNameTag", "submitText", "submitFlame", "submitLeash",
                    "submitMovingBlock", "submitBlockModel", "submitBreakingBlockModel", "submitShapeOutline",
                    "submitItem", "submitQuadParticleGroup", "submitGizmoPrimitives" },
            at = @At("HEAD"), cancellable = true)
    private void anotherviewconfig$cancelAuxiliaryChamsSubmits(CallbackInfo ci) {
        if (ChamsRenderContext.isActive()) {
            ci.cancel();
        }
    }
}
