/*
 * Decides, before each block entity's render state is extracted, whether to skip it by setting a
 * null result. Checks run in a fixed order: X-ray filtering first, then, unless extraction is
 * forced, the FPS boost switches for everything, beacons and end portals, and last, distance
 * culling from the camera. A null block entity, a missing FPS boost module, client or camera
 * position ends the checks early and lets vanilla proceed.
 */
package com.quavotro.anotherviewconfig.client.mixin;

import com.quavotro.anotherviewconfig.client.modules.boost.FpsBoostModule;
import com.quavotro.anotherviewconfig.client.modules.render.XRayModule;
import com.quavotro.anotherviewconfig.client.structures.ModuleManager;
import com.quavotro.anotherviewconfig.client.util.FpsBoostHelper;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderDispatcher;
import net.minecraft.client.renderer.blockentity.state.BlockEntityRenderState;
import net.minecraft.client.renderer.feature.ModelFeatureRenderer;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BeaconBlockEntity;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.TheEndPortalBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(BlockEntityRenderDispatcher.class)
public abstract class BlockEntityRenderDispatcherMixin {

    /**
     * Setting null as the return value cancels extraction, so the block entity is not drawn. The
     * X-ray filter applies even to forced extractions. The FPS boost checks are skipped when force
     * is true. A beacon's renderer draws only its beam, and an end portal's or gateway's only its
     * starry layers, so their switches skip them whole.
     */
    @Inject(
            method = "tryExtractRenderState",
            at = @At("HEAD"),
            cancellable = true
    )
    private <E extends BlockEntity, S extends BlockEntityRenderState> void anotherViewConfig$cullBlockEntities(
            E blockEntity, float delta, ModelFeatureRenderer.CrumblingOverlay overlay, boolean force,
            CallbackInfoReturnable<S> cir
    ) {
        if (blockEntity == null) return;

        XRayModule xray = ModuleManager.getXRay();
        if (xray != null && xray.isEnabled()) {
            BlockState state = blockEntity.getBlockState();
            // With X-ray on, every block entity whose block state is not a target is hidden.
            if (!xray.isTargetBlockState(state)) {
                cir.setReturnValue(null);
                return;
            }
        }
        // Forced extraction bypasses every FPS boost check below.
        if (force) return;

        FpsBoostModule fpsBoost = ModuleManager.getFpsBoost();
        if (fpsBoost == null) return;

        // && binds tighter than ||, so this reads: all disabled, or the beacon switch and a
        // beacon, or the flat end portal switch and an end portal.
        if (fpsBoost.isExtremeBlockEntitiesDisabled()
                || fpsBoost.isBeaconBeamDisabled() && blockEntity instanceof BeaconBlockEntity
                || fpsBoost.isExtremeFlatEndPortalEnabled() && blockEntity instanceof TheEndPortalBlockEntity) {
            cir.setReturnValue(null);
            return;
        }
        if (!fpsBoost.isBlockEntityCullingEnabled()) return;

        Minecraft mc = Minecraft.getInstance();
        if (mc == null) return;
        
        Camera camera = mc.gameRenderer != null ? mc.gameRenderer.mainCamera() : null;
        // Falls back to the player's position when no camera is available; with neither, culling
        // is skipped and the block entity is drawn.
        Vec3 camPos = camera != null ? camera.position() : (mc.player != null ? mc.player.position() : null);
        
        if (camPos == null) return;

        BlockPos pos = blockEntity.getBlockPos();
        double dx = (pos.getX() + 0.5) - camPos.x;
        double dy = (pos.getY() + 0.5) - camPos.y;
        double dz = (pos.getZ() + 0.5) - camPos.z;
        // Distance is measured from the block's centre and kept squared. Example: a block at (10,
        // 64, 10) seen from (0.5, 64.5, 0.5) gives dx 10, dy 0, dz 10 and distSq 200.
        double distSq = dx * dx + dy * dy + dz * dz;

        // The squared distance and the configured distance are handed to the helper as they are,
        // so how the two are compared is left to it.
        if (FpsBoostHelper.shouldCullBlockEntity(distSq, fpsBoost.getBlockEntityDistance())) {
            cir.setReturnValue(null);
        }
    }
}
