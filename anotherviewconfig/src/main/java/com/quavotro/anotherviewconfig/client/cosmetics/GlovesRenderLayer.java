/*
 * Draws animated glove geometry on a player's hands as a render layer. Each submit reads the glove
 * settings from the render state and loads the slim or wide model and the glove texture through
 * CosmeticsHelper. It then works out which sprite-sheet frame is current and submits one
 * translucent geometry call per visible arm, placed with that arm's transform.
 */
package com.quavotro.anotherviewconfig.client.cosmetics;

import com.quavotro.anotherviewconfig.client.util.CosmeticsHelper;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.model.player.PlayerModel;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.RenderLayerParent;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.client.renderer.entity.state.AvatarRenderState;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.player.PlayerModelType;

public class GlovesRenderLayer extends RenderLayer<AvatarRenderState, PlayerModel> {

	public GlovesRenderLayer(final RenderLayerParent<AvatarRenderState, PlayerModel> renderer) {
		super(renderer);
	}

	@Override
	public void submit(final PoseStack poseStack, final SubmitNodeCollector submitNodeCollector,
			final int light, final AvatarRenderState state, final float yRot, final float xRot) {
		if (state == null || state.isInvisible) return;

		// States that do not implement CosmeticsRenderStateAccess carry no cosmetic settings and
		// are skipped, as are states with gloves turned off.
		if (!(state instanceof CosmeticsRenderStateAccess access)) return;
		if (!access.anotherviewconfig$isShowGloves()) return;

		final GloveType gloveType = GloveType.fromId(access.anotherviewconfig$getGlovesType());

		// Detect slim skin for correct arm geometry
		final boolean isSlim = state.skin != null && state.skin.model() == PlayerModelType.SLIM;

		// Resolve geometry model and texture identifier
		final BedrockGeoModel model = CosmeticsHelper.getGlovesModel(isSlim);
		final Identifier textureId = CosmeticsHelper.getGloveTexture(gloveType);
		// Nothing is drawn if either the model or the texture cannot be resolved.
		if (model == null || textureId == null) return;

		// Calculate animated frame offset within the vertical sprite sheet
		final int frameCount = Math.max(1, gloveType.frameCount());
		// The frame count is clamped to at least 1 and the frame time to at least 20 ms, so
		// neither the division nor the modulo can hit zero. With 4 frames of 100 ms, now =
		// 1,000,000,250 gives 10,000,002 % 4 = 2, so vOffset is 0.5 and vScale 0.25: the third
		// quarter of the sheet.
		final int frame = (int) ((System.currentTimeMillis() / Math.max(20, gloveType.frameTimeMs())) % frameCount);
		final float vScale = 1.0F / frameCount;
		final float vOffset = frame * vScale;

		final PlayerModel parentModel = this.getParentModel();

		// Right hand gloves
		if (parentModel.rightArm.visible) {
			// Push and pop bracket the arm transform, so the left arm starts from the layer's own
			// pose and not from the right arm's.
			poseStack.pushPose();
			parentModel.rightArm.translateAndRotate(poseStack);
			submitNodeCollector.submitCustomGeometry(
					poseStack,
					RenderTypes.entityTranslucent(textureId),
					(pose, consumer) -> model.renderSubtree(
						"handR",
						-5.0F, 22.0F, 0.0F,
						pose, consumer, light,
						OverlayTexture.NO_OVERLAY,
						0xFFFFFFFF,
						null,
						vOffset, vScale
					)
			);
			poseStack.popPose();
		}

		// Left hand gloves
		if (parentModel.leftArm.visible) {
			poseStack.pushPose();
			parentModel.leftArm.translateAndRotate(poseStack);
			submitNodeCollector.submitCustomGeometry(
					poseStack,
					RenderTypes.entityTranslucent(textureId),
					(pose, consumer) -> model.renderSubtree(
						"handL",
						5.0F, 22.0F, 0.0F,
						pose, consumer, light,
						OverlayTexture.NO_OVERLAY,
						0xFFFFFFFF,
						null,
						vOffset, vScale
					)
			);
			poseStack.popPose();
		}
	}
}
