// Stand-in for net.minecraft.client.renderer.fog.FogRenderer (Minecraft / Fabric / Mod Menu / GLFW are not served here): only the members the mod calls.
package net.minecraft.client.renderer.fog;

import net.minecraft.client.Camera;
import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import org.joml.Vector4f;

/**
 * Fog colour and distances here come only from the player's blindness or darkness and the render
 * distance, unlike Minecraft, which derives them from the camera's surroundings, biome and
 * effects.
 */
public class FogRenderer {
    public Vector4f computeFogColor(Camera camera, float partialTicks, ClientLevel level) {
        LivingEntity entity = Minecraft.getInstance().player;
        if (entity != null && (entity.hasEffect(MobEffects.BLINDNESS) || entity.hasEffect(MobEffects.DARKNESS))) {
            return new Vector4f(0.0F, 0.0F, 0.0F, 1.0F);
        }
        return new Vector4f(0.7F, 0.8F, 1.0F, 1.0F);
    }

    public FogData setupFog(Camera camera, int renderDistance, DeltaTracker deltaTracker, float partialTicks, ClientLevel level) {
        float end = renderDistance * 16.0F;
        FogData data = new FogData();
        data.renderDistanceStart = Math.max(0.0F, end - 16.0F);
        data.renderDistanceEnd = end;
        data.environmentalStart = end;
        data.environmentalEnd = end;
        return data;
    }
}
