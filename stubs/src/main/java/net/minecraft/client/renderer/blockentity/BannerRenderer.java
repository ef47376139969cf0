// Stand-in for net.minecraft.client.renderer.blockentity.BannerRenderer (Minecraft / Fabric / Mod Menu / GLFW are not served here): only the members the mod calls.
package net.minecraft.client.renderer.blockentity;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.blockentity.state.BannerRenderState;
import net.minecraft.client.renderer.feature.ModelFeatureRenderer;
import net.minecraft.world.level.block.entity.BannerBlockEntity;
import net.minecraft.world.phys.Vec3;

public class BannerRenderer {
    /** The flag sways through one cycle every 100 ticks of the level's clock. */
    public void extractRenderState(BannerBlockEntity banner, BannerRenderState state, float partialTick, Vec3 cameraPosition,
            ModelFeatureRenderer.CrumblingOverlay breakProgress) {
        state.phase = (Minecraft.getInstance().level.getGameTime() % 100L + partialTick) / 100.0F;
    }
}
