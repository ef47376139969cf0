// Stand-in for net.minecraft.client.renderer.entity.LivingEntityRenderer (Minecraft / Fabric / Mod Menu / GLFW are not served here): only the members the mod calls.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.model.EntityModel;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.client.renderer.entity.state.LivingEntityRenderState;
import net.minecraft.client.renderer.rendertype.RenderType;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

/**
 * Submits model and layers without the game's rotation and scale transforms.
 */
public abstract class LivingEntityRenderer<T extends LivingEntity, S extends LivingEntityRenderState, M extends EntityModel<? super S>>
        extends EntityRenderer<T, S> implements RenderLayerParent<S, M> {
    protected M model;
    protected final List<RenderLayer<S, M>> layers = new ArrayList<>();

    protected LivingEntityRenderer(EntityRendererProvider.Context context, M model) {
        super(context);
        this.model = model;
    }

    @Override
    public M getModel() {
        return model;
    }

    protected final void addLayer(RenderLayer<S, M> layer) {
        layers.add(layer);
    }

    public abstract Identifier getTextureLocation(S state);

    @Override
    public void extractRenderState(T entity, S state, float partialTick) {
        super.extractRenderState(entity, state, partialTick);
        // Body rotation is the current yaw and yRot is never set, so layers always receive 0 for
        // it.
        state.bodyRot = entity.getYRot();
        state.xRot = entity.getXRot();
        state.isCrouching = entity.isCrouching();
        state.isFallFlying = entity.isFallFlying();
        state.nameTag = shouldShowName(entity, state.distanceToCameraSq) ? entity.getDisplayName() : null;
    }

    @Override
    public void submit(S state, PoseStack poseStack, SubmitNodeCollector submitNodeCollector, CameraRenderState camera) {
        poseStack.pushPose();
        model.setupAnim(state);
        boolean bodyVisible = isBodyVisible(state);
        boolean translucent = !bodyVisible && !state.isInvisibleToPlayer;
        RenderType renderType = getRenderType(state, bodyVisible, translucent, state.appearsGlowing());
        if (renderType != null) {
            submitNodeCollector.submitModel(model, state, poseStack, renderType, state.lightCoords,
                    getOverlayCoords(state, getWhiteOverlayProgress(state)), getModelTint(state), null,
                    state.outlineColor, null);
        }
        if (shouldRenderLayers(state)) {
            for (RenderLayer<S, M> layer : layers) {
                layer.submit(poseStack, submitNodeCollector, state.lightCoords, state, state.yRot, state.xRot);
            }
        }
        poseStack.popPose();
    }

    protected boolean isBodyVisible(S state) {
        return !state.isInvisible;
    }

    /**
     * Ignores glowing; the game uses an outline type when the body is hidden but glowing.
     */
    protected RenderType getRenderType(S state, boolean bodyVisible, boolean translucent, boolean glowing) {
        Identifier texture = getTextureLocation(state);
        if (translucent) {
            return RenderTypes.entityTranslucent(texture);
        }
        return bodyVisible ? model.renderType(texture) : null;
    }

    protected float getWhiteOverlayProgress(S state) {
        return 0.0F;
    }

    protected int getModelTint(S state) {
        return -1;
    }

    protected boolean shouldRenderLayers(S state) {
        return !state.isInvisible;
    }

    protected boolean shouldShowName(T entity, double distanceToCameraSq) {
        return (entity instanceof Player || entity.getCustomName() != null) && distanceToCameraSq < 64.0 * 64.0;
    }

    /**
     * Packs only the white-flash value; the game also packs the hurt red overlay.
     */
    public static int getOverlayCoords(LivingEntityRenderState state, float whiteOverlayProgress) {
        return (int) (whiteOverlayProgress * 15.0F);
    }
}
