// Stand-in for net.minecraft.client.renderer.blockentity.BlockEntityRenderDispatcher (Minecraft / Fabric / Mod Menu / GLFW are not served here): only the members the mod calls.
package net.minecraft.client.renderer.blockentity;

import net.minecraft.client.renderer.blockentity.state.BannerRenderState;
import net.minecraft.client.renderer.blockentity.state.BlockEntityRenderState;
import net.minecraft.client.renderer.feature.ModelFeatureRenderer;
import net.minecraft.world.level.block.entity.BannerBlockEntity;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.phys.Vec3;

/**
 * Only banners are filled, camera at zero; others get a bare state, not their own renderer's as in
 * the game.
 */
public class BlockEntityRenderDispatcher {
    private final BannerRenderer bannerRenderer = new BannerRenderer();

    @SuppressWarnings("unchecked")
    public <E extends BlockEntity, S extends BlockEntityRenderState> S tryExtractRenderState(E blockEntity, float partialTick,
            ModelFeatureRenderer.CrumblingOverlay crumblingOverlay, boolean force) {
        if (blockEntity instanceof BannerBlockEntity banner) {
            BannerRenderState state = new BannerRenderState();
            bannerRenderer.extractRenderState(banner, state, partialTick, Vec3.ZERO, crumblingOverlay);
            return (S) state;
        }
        return (S) new BlockEntityRenderState();
    }
}
