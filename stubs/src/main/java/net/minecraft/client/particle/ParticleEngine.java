// Stand-in for net.minecraft.client.particle.ParticleEngine (Minecraft / Fabric / Mod Menu / GLFW are not served here): only the members the mod calls.
package net.minecraft.client.particle;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.Camera;
import net.minecraft.client.renderer.culling.Frustum;
import net.minecraft.client.renderer.state.level.ParticlesRenderState;

public class ParticleEngine {
    private final List<Particle> particles = new ArrayList<>();

    public void add(Particle particle) {
        particles.add(particle);
    }

    public void extract(ParticlesRenderState renderState, Frustum frustum, Camera camera, float partialTick) {
        renderState.particles.clear();
        renderState.particles.addAll(particles);
    }
}
