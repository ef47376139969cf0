// Stand-in for net.minecraft.client.renderer.entity.player.AvatarRenderer (Minecraft / Fabric / Mod Menu / GLFW are not served here): only the members the mod calls.
package net.minecraft.client.renderer.entity.player;

import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.multiplayer.PlayerInfo;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.player.PlayerModel;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.LivingEntityRenderer;
import net.minecraft.client.renderer.entity.state.AvatarRenderState;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.core.ClientAsset;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.Avatar;
import net.minecraft.world.entity.player.PlayerModelType;
import net.minecraft.world.entity.player.PlayerSkin;

/**
 * The slim flag is ignored and the texture is fixed, where the game picks the model and texture
 * from the player's skin.
 */
public class AvatarRenderer extends LivingEntityRenderer<Avatar, AvatarRenderState, PlayerModel> {
    private static final Identifier DEFAULT_TEXTURE = Identifier.fromNamespaceAndPath("minecraft", "textures/entity/player.png");
    public static final PlayerSkin DEFAULT_SKIN = new PlayerSkin(new ClientAsset.ResourceTexture(
            Identifier.fromNamespaceAndPath("minecraft", "entity/player/wide/steve"), DEFAULT_TEXTURE), null, null, PlayerModelType.WIDE, true);

    public AvatarRenderer(EntityRendererProvider.Context context, boolean slim) {
        super(context, new PlayerModel(new ModelPart(0.0F, 0.0F, 0.0F)));
    }

    @Override
    public AvatarRenderState createRenderState() {
        return new AvatarRenderState();
    }

    @Override
    public Identifier getTextureLocation(AvatarRenderState state) {
        return DEFAULT_TEXTURE;
    }

    @Override
    public void extractRenderState(Avatar entity, AvatarRenderState state, float partialTick) {
        super.extractRenderState(entity, state, partialTick);
        ClientPacketListener connection = Minecraft.getInstance().getConnection();
        PlayerInfo info = connection == null ? null : connection.getPlayerInfo(entity.getUUID());
        state.skin = info != null ? info.getSkin() : DEFAULT_SKIN;
        state.showCape = state.skin.cape() != null;
    }

    @Override
    public void submit(AvatarRenderState state, PoseStack poseStack, SubmitNodeCollector submitNodeCollector, CameraRenderState camera) {
        super.submit(state, poseStack, submitNodeCollector, camera);
        if (state.nameTag != null) {
            submitNameDisplay(state, poseStack, submitNodeCollector, camera);
        }
    }

    protected void submitNameDisplay(AvatarRenderState state, PoseStack poseStack, SubmitNodeCollector submitNodeCollector,
            CameraRenderState camera) {
        poseStack.pushPose();
        poseStack.translate(0.0D, state.boundingBoxHeight + 0.5D, 0.0D);
        submitNodeCollector.submitText(poseStack, 0.0F, 0.0F, state.nameTag.getVisualOrderText(), false,
                Font.DisplayMode.SEE_THROUGH, state.lightCoords, -1, 0, 0);
        poseStack.popPose();
    }

    public void renderRightHand(PoseStack poseStack, SubmitNodeCollector submitNodeCollector, int lightCoords, Identifier skinTexture,
            boolean sleeve) {
        renderHand(poseStack, submitNodeCollector, lightCoords, skinTexture, getModel().rightArm, sleeve);
    }

    public void renderHand(PoseStack poseStack, SubmitNodeCollector submitNodeCollector, int lightCoords, Identifier skinTexture,
            ModelPart arm, boolean sleeve) {
        // Only resets the arm pose and submits nothing; the game draws the arm, and the sleeve
        // when asked.
        arm.resetPose();
    }
}
