// Stand-in for net.minecraft.client.renderer.state.level.ParticlesRenderState (Minecraft / Fabric / Mod Menu / GLFW are not served here): only the members the mod calls.
package net.minecraft.client.renderer.state.level;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.particle.Particle;

public class ParticlesRenderState {
    public final List<Particle> particles = new ArrayList<>();
}
