/*
 * State flows one way: the extraction hook looks up modules, config and synced profiles and writes
 * the results into the CosmeticsRenderStateAccess and NameTagRenderStateAccess views of the state,
 * where the appended layers can read them. The slim flag, set once when the renderer is built, is
 * the only state kept on the renderer, and it is used only to pick the first-person glove model.
 * No hook caches module or config values; each looks them up on every call, so a toggle applies
 * the next time that hook runs.
 */
package com.quavotro.anotherviewconfig.client.mixin;

import com.quavotro.anotherviewconfig.client.config.ModConfig;
import com.quavotro.anotherviewconfig.client.cosmetics.BedrockGeoModel;
import com.quavotro.anotherviewconfig.client.cosmetics.CapeType;
import com.quavotro.anotherviewconfig.client.cosmetics.CosmeticsRenderStateAccess;
import com.quavotro.anotherviewconfig.client.cosmetics.GloveType;
import com.quavotro.anotherviewconfig.client.cosmetics.GlovesRenderLayer;
import com.quavotro.anotherviewconfig.client.cosmetics.HeadwearRenderLayer;
import com.quavotro.anotherviewconfig.client.cosmetics.PetRenderLayer;
import com.quavotro.anotherviewconfig.client.cosmetics.WingsRenderLayer;
import com.quavotro.anotherviewconfig.client.modules.cosmetics.CapeSyncManager;
import com.quavotro.anotherviewconfig.client.modules.cosmetics.CosmeticsModule;
import com.quavotro.anotherviewconfig.client.modules.render.NameTagsModule;
import com.quavotro.anotherviewconfig.client.structures.ModuleManager;
import com.quavotro.anotherviewconfig.client.util.CosmeticsHelper;
import com.quavotro.anotherviewconfig.client.util.NameTagRenderStateAccess;
import com.mojang.blaze3d.vertex.PoseStack;

import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.player.PlayerModel;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.RenderLayerParent;
import net.minecraft.client.renderer.entity.player.AvatarRenderer;
import net.minecraft.client.renderer.entity.state.AvatarRenderState;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.Avatar;
import net.minecraft.world.entity.player.Player;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Mixes into AvatarRenderer to:
 * - add the pet, gloves, wings and headwear render layers
 * - optionally hide the vanilla name display
 * - fill cosmetics and name tag data into the render state
 * - draw gloves on the first-person hand
 */
@Mixin(AvatarRenderer.class)
public abstract class AvatarRendererMixin {

    /**
     * Captured once in the constructor; selects the slim or wide glove model for the first-person
     * pass.
     */
    @Unique
    private boolean anotherviewconfig$slim = false;

    @Inject(method = "<init>", at = @At("RETURN"))
    private void anotherviewconfig$onInit(EntityRendererProvider.Context context, boolean slim, CallbackInfo ci) {
        // Runs at the constructor's return, so the four layers below are appended after the
        // vanilla constructor's own, in the order pet, gloves, wings, headwear.
        this.anotherviewconfig$slim = slim;
        // The double casts through Object are needed because the mixin class is not statically a
        // renderer; at runtime this object is the AvatarRenderer, so it serves as both the layer
        // parent and the accessor target.
        @SuppressWarnings({"unchecked", "rawtypes"})
        RenderLayerParent<AvatarRenderState, PlayerModel> parent =
                (RenderLayerParent<AvatarRenderState, PlayerModel>) (Object) this;
        @SuppressWarnings({"unchecked", "rawtypes"})
        LivingEntityRendererAccessor<AvatarRenderState, PlayerModel> accessor =
                (LivingEntityRendererAccessor<AvatarRenderState, PlayerModel>) (Object) this;

        // Add cosmetics rendering layers
        accessor.anotherviewconfig$addLayer(new PetRenderLayer(parent));
        accessor.anotherviewconfig$addLayer(new GlovesRenderLayer(parent));
        accessor.anotherviewconfig$addLayer(new WingsRenderLayer(parent));
        accessor.anotherviewconfig$addLayer(new HeadwearRenderLayer(parent));
    }

    @Inject(method = "submitNameDisplay(Lnet/minecraft/client/renderer/entity/state/AvatarRenderState;Lcom/mojang/blaze3d/vertex/PoseStack;Lnet/minecraft/client/renderer/SubmitNodeCollector;Lnet/minecraft/client/renderer/state/level/CameraRenderState;)V", at = @At("HEAD"), cancellable = true)
    private void anotherviewconfig$onSubmitAvatarNameDisplay(AvatarRenderState avatarRenderState, PoseStack poseStack, SubmitNodeCollector submitNodeCollector, CameraRenderState cameraRenderState, CallbackInfo ci) {
        NameTagsModule nameTags = ModuleManager.getNameTags();
        // Cancelling at HEAD skips the whole vanilla name display; it needs both the module
        // enabled and the config switch set, so with the switch off the vanilla name still draws
        // while the module is on.
        if (nameTags != null && nameTags.isEnabled() && ModConfig.get().nameTagsDisableVanilla) {
            ci.cancel();
        }
    }

    /**
     * After the vanilla extractRenderState runs, fills in cosmetics state for the
     * rendering layers to read, applies the cape override and extracts name tag data.
     */
    @Inject(
            method = "extractRenderState(Lnet/minecraft/world/entity/Avatar;Lnet/minecraft/client/renderer/entity/state/AvatarRenderState;F)V",
            at = @At("RETURN")
    )
    private void anotherviewconfig$extractCosmeticsRenderState(Avatar entity, AvatarRenderState state, float partialTicks, CallbackInfo ci) {
        CosmeticsModule cosmetics = ModuleManager.getCosmetics();
        // Computed once and reused by the cape and cosmetics blocks below; when false, the vanilla
        // cape state is left untouched.
        boolean moduleEnabled = cosmetics != null && cosmetics.isEnabled();

        // Update animation state (runs whether the module is enabled or not)
        CosmeticsHelper.updateAnimations();

        UUID uuid = entity.getUUID();
        // getName is checked for null before getString, so playerName may be null and is passed on
        // as is.
        String playerName = entity.getName() != null ? entity.getName().getString() : null;

        // Another player's cosmetics come from the profile it sent; the local settings otherwise.
        CapeSyncManager.RemoteCosmeticProfile remote = CapeSyncManager.getRemoteProfile(uuid);

        // Cape override - force the cape on and replace the skin's cape.
        if (moduleEnabled && cosmetics.shouldShowCape(uuid, playerName)) {
            state.showCape = true;
            // With a synced profile the cape comes from its capeModel id through CapeType.fromId;
            // without one, applyCape chooses the cape itself. Either way only the state's skin
            // field is reassigned.
            state.skin = remote != null ? CosmeticsHelper.applyCape(state.skin, CapeType.fromId(remote.capeModel()))
                    : CosmeticsHelper.applyCape(state.skin);
        }

        if (state instanceof CosmeticsRenderStateAccess access) {
            if (moduleEnabled) {
                // Pet
                boolean shouldShowPet = CapeSyncManager.shouldShowPet(uuid, playerName);
                access.anotherviewconfig$setShowPet(shouldShowPet);
                // Pet and gloves always go through CapeSyncManager by UUID, whereas wings and
                // headwear below choose between the remote profile and ModConfig here.
                access.anotherviewconfig$setPetType(CapeSyncManager.getPetTypeFor(uuid));
                // Gloves
                boolean showGloves = CapeSyncManager.shouldShowGloves(uuid, playerName);
                access.anotherviewconfig$setShowGloves(showGloves);
                access.anotherviewconfig$setGlovesType(CapeSyncManager.getGlovesTypeFor(uuid));
                // Wings
                boolean showWings = remote != null ? remote.wingsEnabled() : ModConfig.get().cosmeticsWingsEnabled;
                access.anotherviewconfig$setShowWings(showWings);
                // When no profile is synced, the local config values are applied to whichever
                // avatar is being extracted.
                access.anotherviewconfig$setWingsType(remote != null ? remote.wingsType() : ModConfig.get().cosmeticsWingsType);
                // Headwear
                boolean showHeadwear = remote != null ? remote.headwearEnabled() : ModConfig.get().cosmeticsHeadwearEnabled;
                access.anotherviewconfig$setShowHeadwear(showHeadwear);
                access.anotherviewconfig$setHeadwearType(remote != null ? remote.headwearType() : ModConfig.get().cosmeticsHeadwearType);
                // Dance: local player from the module, others from the sync manager
                Minecraft mc = Minecraft.getInstance();
                // An avatar counts as local only when its UUID equals the client player's; mc and
                // mc.player are null-checked, so extraction without a loaded player takes the
                // synced branch.
                boolean isLocal = mc != null && mc.player != null && uuid.equals(mc.player.getUUID());
                boolean dancing;
                String danceType;
                if (isLocal) {
                    dancing = CosmeticsModule.isLocalDancing();
                    danceType = CosmeticsModule.getCurrentDance().id();
                } else {
                    dancing = CapeSyncManager.isPlayerDancing(uuid);
                    danceType = CapeSyncManager.getDanceTypeFor(uuid);
                }
                access.anotherviewconfig$setDancing(dancing);
                access.anotherviewconfig$setDanceType(danceType);
            } else {
                // With the module off, only the show and dancing flags are cleared; the type
                // strings keep whatever was last written.
                access.anotherviewconfig$setShowPet(false);
                access.anotherviewconfig$setShowGloves(false);
                access.anotherviewconfig$setShowWings(false);
                access.anotherviewconfig$setShowHeadwear(false);
                access.anotherviewconfig$setDancing(false);
            }
        }

        if (state instanceof NameTagRenderStateAccess nameTagAccess) {
            NameTagsModule nameTags = ModuleManager.getNameTags();
            if (nameTags != null && nameTags.isEnabled() && entity instanceof Player player) {
                // Name tag data is extracted only for Player entities; any other Avatar, or a
                // disabled module, gets null written over any earlier value.
                nameTagAccess.anotherviewconfig$setNameTagData(nameTags.extractWorldNameTag(player, state, partialTicks));
            } else {
                nameTagAccess.anotherviewconfig$setNameTagData(null);
            }
        }
    }

    /**
     * Renders the configured gloves over the player's first-person arm, using the
     * arm's pose and an animated texture frame.
     */
    @Inject(
            method = "renderHand(Lcom/mojang/blaze3d/vertex/PoseStack;Lnet/minecraft/client/renderer/SubmitNodeCollector;ILnet/minecraft/resources/Identifier;Lnet/minecraft/client/model/geom/ModelPart;Z)V",
            at = @At("RETURN")
    )
    private void anotherviewconfig$onRenderFirstPersonHand(PoseStack poseStack, SubmitNodeCollector submitNodeCollector,
                                                           int packedLight, Identifier skinTexture, ModelPart arm, boolean sleeve, CallbackInfo ci) {
        CosmeticsModule cosmetics = ModuleManager.getCosmetics();
        // Drawn only when the module is on and both the gloves and first-person switches are set;
        // the glove type comes from local config, not from a synced profile.
        if (cosmetics == null || !cosmetics.isEnabled()
                || !ModConfig.get().cosmeticsGlovesEnabled || !ModConfig.get().cosmeticsGlovesFirstPerson) return;

        PlayerModel playerModel = (PlayerModel) ((AvatarRenderer) (Object) this).getModel();
        if (playerModel == null) return;

        // Identify which arm this hand pass belongs to.
        final boolean rightArm = arm == playerModel.rightArm;
        // Reference comparison against the model's own arm parts; an arm that is neither leaves
        // without drawing.
        final boolean leftArm = arm == playerModel.leftArm;
        if (!rightArm && !leftArm) return;

        GloveType gloveType = GloveType.fromId(ModConfig.get().cosmeticsGlovesType);
        BedrockGeoModel gloveModel = CosmeticsHelper.getGlovesModel(anotherviewconfig$slim);
        Identifier glovesTex = CosmeticsHelper.getGloveTexture(gloveType);
        // A missing model or texture for the chosen type skips the glove rather than drawing a
        // fallback.
        if (gloveModel == null || glovesTex == null) return;

        int frameCount = Math.max(1, gloveType.frameCount());
        // Frames advance by wall-clock time; frameCount is at least 1 and the frame time at least
        // 20 ms, so neither the division nor the modulo can be by zero. Example: 4 frames of 100
        // ms at 1,000,250 ms gives 10002 % 4 = frame 2, then frameHeight 0.25 and frameOffset 0.5.
        int currentFrame = (int) ((System.currentTimeMillis() / Math.max(20L, gloveType.frameTimeMs())) % frameCount);
        float frameHeight = 1.0f / frameCount;
        float frameOffset = currentFrame * frameHeight;

        // Glove bone and its pivot X for this arm.
        final String handBone = rightArm ? "handR" : "handL";
        // Only the bone name and pivot X differ between the two arms; the other pivot values
        // passed below are shared.
        final float handPivotX = rightArm ? -5.0f : 5.0f;

        // Push and pop bracket the arm transform, so it applies only to the glove submission and
        // the caller's pose stack is left as it was.
        poseStack.pushPose();
        // Apply the arm's own pose before submitting the glove geometry.
        arm.translateAndRotate(poseStack);
        // The lambda captures the model, bone, pivot and frame slice computed above, so the glove
        // drawn matches this call's selection.
        submitNodeCollector.submitCustomGeometry(poseStack, RenderTypes.entityTranslucent(glovesTex),
                (pose, buffer) -> gloveModel.renderSubtree(handBone, handPivotX, 22.0f, 0.0f, pose, buffer,
                        packedLight, OverlayTexture.NO_OVERLAY, -1, null, frameOffset, frameHeight));
        poseStack.popPose();
    }
}
