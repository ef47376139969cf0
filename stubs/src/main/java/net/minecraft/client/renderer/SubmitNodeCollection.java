// Stand-in for net.minecraft.client.renderer.SubmitNodeCollection (Minecraft / Fabric / Mod Menu / GLFW are not served here): only the members the mod calls.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.client.gui.Font;
import net.minecraft.client.model.Model;
import net.minecraft.client.renderer.feature.FeatureRendererType;
import net.minecraft.client.renderer.feature.ModelFeatureRenderer;
import net.minecraft.client.renderer.feature.phase.SimpleFeatureRenderPhase;
import net.minecraft.client.renderer.feature.phase.TranslucentFeatureRenderPhase;
import net.minecraft.client.renderer.feature.submit.SubmitNode;
import net.minecraft.client.renderer.rendertype.RenderType;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.util.FormattedCharSequence;

public class SubmitNodeCollection implements OrderedSubmitNodeCollector {
    public final SimpleFeatureRenderPhase<SubmitNode.ModelSubmit> solidModels = new SimpleFeatureRenderPhase<>(FeatureRendererType.MODEL);
    public final TranslucentFeatureRenderPhase<SubmitNode.ModelSubmit> translucentModels = new TranslucentFeatureRenderPhase<>(FeatureRendererType.MODEL);
    public final SimpleFeatureRenderPhase<SubmitNode.CustomGeometrySubmit> solidCustomGeometry = new SimpleFeatureRenderPhase<>(FeatureRendererType.CUSTOM_GEOMETRY);
    public final TranslucentFeatureRenderPhase<SubmitNode.CustomGeometrySubmit> translucentCustomGeometry = new TranslucentFeatureRenderPhase<>(FeatureRendererType.CUSTOM_GEOMETRY);
    public SimpleFeatureRenderPhase<SubmitNode.TextSubmit> nameTags = new SimpleFeatureRenderPhase<>(FeatureRendererType.TEXT);
    public TranslucentFeatureRenderPhase<SubmitNode.TextSubmit> seeThroughNameTags = new TranslucentFeatureRenderPhase<>(FeatureRendererType.TEXT);

    @Override
    public <S> void submitModel(Model<? super S> model, S state, PoseStack poseStack, RenderType renderType, int lightCoords,
            int overlayCoords, int tintedColor, TextureAtlasSprite sprite, int outlineColor,
            ModelFeatureRenderer.CrumblingOverlay crumblingOverlay) {
        SubmitNode.ModelSubmit submit = new SubmitNode.ModelSubmit(model, state, poseStack.last().copy(), renderType, lightCoords,
                overlayCoords, tintedColor, sprite, outlineColor, crumblingOverlay);
        if (renderType.sortOnUpload()) {
            translucentModels.add(submit);
        } else {
            solidModels.add(submit);
        }
    }

    @Override
    public void submitCustomGeometry(PoseStack poseStack, RenderType renderType, SubmitNodeCollector.CustomGeometryRenderer renderer) {
        SubmitNode.CustomGeometrySubmit submit = new SubmitNode.CustomGeometrySubmit(poseStack.last().copy(), renderType, renderer);
        if (renderType.sortOnUpload()) {
            translucentCustomGeometry.add(submit);
        } else {
            solidCustomGeometry.add(submit);
        }
    }

    @Override
    public void submitText(PoseStack poseStack, float x, float y, FormattedCharSequence text, boolean dropShadow,
            Font.DisplayMode displayMode, int lightCoords, int color, int backgroundColor, int outlineColor) {
        SubmitNode.TextSubmit submit = new SubmitNode.TextSubmit(poseStack.last().copy(), x, y, text, dropShadow, displayMode,
                lightCoords, color, backgroundColor, outlineColor);
        if (displayMode == Font.DisplayMode.SEE_THROUGH) {
            seeThroughNameTags.add(submit);
        } else {
            nameTags.add(submit);
        }
    }

    /**
     * These no-op methods take no arguments and queue nothing, unlike the game's collector, whose
     * versions take what to draw and queue a submit for it.
     */
    public void submitShadow() {
    }

    public void submitNameTag() {
    }

    public void submitFlame() {
    }

    public void submitLeash() {
    }

    public void submitMovingBlock() {
    }

    public void submitBlockModel() {
    }

    public void submitBreakingBlockModel() {
    }

    public void submitShapeOutline() {
    }

    public void submitItem() {
    }

    public void submitQuadParticleGroup() {
    }

    public void submitGizmoPrimitives() {
    }
}
