package com.quavotro.anotherviewconfig.client.mixin;

import com.quavotro.anotherviewconfig.client.config.ModConfig;
import com.quavotro.anotherviewconfig.client.modules.boost.FpsBoostModule;
import com.quavotro.anotherviewconfig.client.modules.render.ChamsModule;
import com.quavotro.anotherviewconfig.client.modules.render.ItemEspModule;
import com.quavotro.anotherviewconfig.client.modules.render.NameTagsModule;
import com.quavotro.anotherviewconfig.client.modules.render.VehicleTrackerModule;
import com.quavotro.anotherviewconfig.client.structures.ModuleManager;
import com.quavotro.anotherviewconfig.client.util.ChamsHelper;
import com.quavotro.anotherviewconfig.client.util.ChamsRenderState;
import com.quavotro.anotherviewconfig.client.util.FpsBoostHelper;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.culling.Frustum;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.state.EntityRenderState;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.decoration.ArmorStand;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.entity.vehicle.VehicleEntity;
import net.minecraft.world.level.Level;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(EntityRenderer.class)
public abstract class EntityRendererMixin {

    @Inject(method = "shouldRender", at = @At("HEAD"), cancellable = true)
    private void anotherviewconfig$forceChamsShouldRender(
            Entity entity,
            Frustum frustum,
            double camX,
            double camY,
            double camZ,
            CallbackInfoReturnable<Boolean> cir
    ) {
        Minecraft mc = Minecraft.getInstance();
        
        // Force render for chams target to prevent Frustum Culling
        ChamsModule chams = ModuleManager.getChams();
        if (chams != null && chams.isChamsTarget(mc, entity)) {
            cir.setReturnValue(true);
            return;
        }
        
        // Force render for Vehicle Tracker chams target
        VehicleTrackerModule vehicleTracker = ModuleManager.getVehicleTracker();
        if (vehicleTracker != null && vehicleTracker.isVehicleChamsTarget(mc, entity)) {
            cir.setReturnValue(true);
            return;
        }
        
        NameTagsModule nameTags = ModuleManager.getNameTags();
        if (nameTags != null && nameTags.shouldForceVisibility(mc, entity, camX, camY, camZ)) {
            cir.setReturnValue(true);
            return;
        }

        // FPS boost distance culling from the camera, for what nothing above forces: mobs and
        // animals past the mob distance (players and armor stands never), dropped items past the
        // item distance, and with the extreme option projectiles, boats and minecarts past 12 blocks.
        FpsBoostModule fpsBoost = ModuleManager.getFpsBoost();
        if (fpsBoost == null) {
            return;
        }
        double distanceSq = entity.distanceToSqr(camX, camY, camZ);
        if (entity instanceof LivingEntity && fpsBoost.isEntityCullingEnabled()
                && FpsBoostHelper.shouldCullEntity(entity instanceof Player, entity instanceof ArmorStand, distanceSq, fpsBoost.getEntityDistance())
                || entity instanceof ItemEntity && fpsBoost.isDroppedItemCullingEnabled()
                && FpsBoostHelper.shouldCullDroppedItem(distanceSq, fpsBoost.getDroppedItemDistance())
                || (entity instanceof Projectile || entity instanceof VehicleEntity) && fpsBoost.isExtremeCullProjectilesEnabled()
                && distanceSq > FpsBoostHelper.EXTREME_PROJECTILE_DISTANCE * FpsBoostHelper.EXTREME_PROJECTILE_DISTANCE) {
            cir.setReturnValue(false);
        }
    }

    @Inject(method = "extractRenderState", at = @At("TAIL"))
    private void anotherviewconfig$onExtractRenderStateTail(
            Entity entity,
            EntityRenderState state,
            float partialTick,
            CallbackInfo ci
    ) {
        if (entity == null || state == null) {
            return;
        }

        Minecraft mc = Minecraft.getInstance();

        // Apply the item ESP outline color, if any
        ItemEspModule itemEsp = ModuleManager.getItemEsp();
        if (itemEsp != null) {
            int customColor = itemEsp.getCustomShaderOutlineColor(mc, entity);
            if (customColor != 0) {
                state.outlineColor = customColor;
            }
        }
        // Mark entity for chams if it's a target
        if (state instanceof ChamsRenderState chamsState) {
            ChamsModule chams = ModuleManager.getChams();
            VehicleTrackerModule vehicleTracker = ModuleManager.getVehicleTracker();
            
            boolean isChamsTarget = chams != null && chams.isChamsTarget(mc, entity);
            boolean isVehicleChamsTarget = !isChamsTarget && vehicleTracker != null && vehicleTracker.isVehicleChamsTarget(mc, entity);
            
            if (isChamsTarget) {
                chamsState.anotherviewconfig$setChamsTarget(true);
                chamsState.anotherviewconfig$setChamsOpacity(chams.getOpacityPercent());
            } else if (isVehicleChamsTarget) {
                // Vehicles always use full opacity
                chamsState.anotherviewconfig$setChamsTarget(true);
                chamsState.anotherviewconfig$setChamsOpacity(ChamsHelper.MAX_OPACITY_PERCENT);
            } else {
                chamsState.anotherviewconfig$setChamsTarget(false);
            }
        }

        NameTagsModule nameTags = ModuleManager.getNameTags();
        if (nameTags != null && nameTags.isEnabled() && ModConfig.get().nameTagsDisableVanilla && entity instanceof Player) {
            state.nameTag = null;
            state.scoreText = null;
        }

        FpsBoostModule fpsBoost = ModuleManager.getFpsBoost();
        if (fpsBoost != null) {
            if (fpsBoost.isEntityFireDisabled()) {
                state.displayFireAnimation = false;
            }
            if (fpsBoost.isEntityShadowsDisabled()) {
                state.shadowRadius = 0.0f;
                state.shadowPieces.clear();
            }
        }
    }

    @Inject(method = "extractShadow(Lnet/minecraft/client/renderer/entity/state/EntityRenderState;Lnet/minecraft/client/Minecraft;Lnet/minecraft/world/level/Level;)V", at = @At("HEAD"), cancellable = true)
    private void anotherviewconfig$disableEntityShadow(EntityRenderState state, Minecraft mc, Level level, CallbackInfo ci) {
        FpsBoostModule fpsBoost = ModuleManager.getFpsBoost();
        if (fpsBoost != null && fpsBoost.isEntityShadowsDisabled()) {
            ci.cancel();
        }
    }
}
