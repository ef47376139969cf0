/*
 * Extends vanilla level extraction in two places. At the start of the entity visibility test,
 * entities claimed by the name tags, item ESP, chams or vehicle tracker modules are decided here
 * instead of by vanilla. Name tag targets are visible outright, and the others are tested against
 * the frustum with a padded box. At the start of gizmo extraction, the tracer, name tag and
 * vehicle tracker modules each emit gizmos for the current level. Both hooks use the shadowed
 * client and level fields and fetch modules from the module manager on every call.
 */
package com.quavotro.anotherviewconfig.client.mixin;

import com.quavotro.anotherviewconfig.client.modules.render.ChamsModule;
import com.quavotro.anotherviewconfig.client.modules.render.ItemEspModule;
import com.quavotro.anotherviewconfig.client.modules.render.NameTagsModule;
import com.quavotro.anotherviewconfig.client.modules.render.TracersModule;
import com.quavotro.anotherviewconfig.client.modules.render.VehicleTrackerModule;
import com.quavotro.anotherviewconfig.client.structures.ModuleManager;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.culling.Frustum;
import net.minecraft.client.renderer.extract.LevelExtractor;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.AABB;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Injects custom extraction logic into vanilla level extraction for world-space features.
 */
@Mixin(LevelExtractor.class)
public abstract class LevelExtractorMixin {

    /**
     * The shadowed client is passed to every module call in both hooks.
     */
    @Shadow
    @Final
    private Minecraft minecraft;

    @Shadow
    private ClientLevel level;

    /**
     * Overrides entity culling for entities tracked by name tags, item ESP, chams or the vehicle tracker.
     */
    @Inject(method = "isEntityVisible", at = @At("HEAD"), cancellable = true)
    private void anotherviewconfig$onIsEntityVisibleHead(
            Entity entity, Frustum frustum, double cameraX, double cameraY, double cameraZ,
            CallbackInfoReturnable<Boolean> cir) {
        // If any of these is missing, vanilla decides visibility, so culling is never overridden
        // without a level, an entity and a frustum.
        if (level == null || entity == null || frustum == null) {
            return;
        }

        ItemEspModule itemEspModule = ModuleManager.getItemEsp();
        ChamsModule chamsModule = ModuleManager.getChams();
        VehicleTrackerModule vehicleTrackerModule = ModuleManager.getVehicleTracker();
        NameTagsModule nameTagsModule = ModuleManager.getNameTags();
        // Name tag targets stay visible regardless of the frustum
        if (nameTagsModule != null && nameTagsModule.shouldForceVisibility(minecraft, entity, cameraX, cameraY, cameraZ)) {
            cir.setReturnValue(true);
            return;
        }
        // The three checks are alternatives. Evaluation stops at the first module that claims the
        // entity, so later modules are not asked.
        boolean forceVisible = itemEspModule != null && itemEspModule.shouldForceShaderVisibility(minecraft, entity)
                || chamsModule != null && chamsModule.shouldForceVisibility(minecraft, entity)
                || vehicleTrackerModule != null && vehicleTrackerModule.isVehicleChamsTarget(minecraft, entity);
        if (!forceVisible) {
            return;
        }

        // The bounding box grows by half a block on every side. For example, a 0.6 by 1.8 by 0.6
        // box becomes 1.6 by 2.8 by 1.6.
        AABB box = entity.getBoundingBox().inflate(0.5D);
        // A box with NaN coordinates or zero size falls back to a cube spanning two blocks either
        // side of the entity position on each axis.
        if (box.hasNaN() || box.getSize() == 0.0D) {
            box = new AABB(
                    entity.getX() - 2.0D, entity.getY() - 2.0D, entity.getZ() - 2.0D,
                    entity.getX() + 2.0D, entity.getY() + 2.0D, entity.getZ() + 2.0D);
        }

        // The frustum result is returned even when it is false, so claimed entities bypass
        // vanilla's visibility logic entirely.
        cir.setReturnValue(frustum.isVisible(box));
    }

    /**
     * Emits world-space gizmos for tracers, name tags and the vehicle tracker.
     */
    @Inject(method = "extractGizmos", at = @At("HEAD"))
    private void anotherviewconfig$onExtractGizmosHead(CallbackInfo ci) {
        // Gizmos are emitted in the order tracers, name tags, vehicle tracker. Each is emitted
        // only while its module is enabled and a level is present.
        TracersModule tracersModule = ModuleManager.getTracers();
        if (tracersModule != null && tracersModule.isEnabled() && level != null) {
            tracersModule.emitGizmos(minecraft, level);
        }

        NameTagsModule nameTagsModule = ModuleManager.getNameTags();
        if (nameTagsModule != null && nameTagsModule.isEnabled() && level != null) {
            nameTagsModule.emitGizmos(minecraft, level);
        }

        VehicleTrackerModule vehicleTrackerModule = ModuleManager.getVehicleTracker();
        if (vehicleTrackerModule != null && vehicleTrackerModule.isEnabled() && level != null) {
            vehicleTrackerModule.emitGizmos(minecraft, level);
        }
    }
}
