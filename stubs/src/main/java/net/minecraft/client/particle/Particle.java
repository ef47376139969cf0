// Stand-in for net.minecraft.client.particle.Particle (Minecraft / Fabric / Mod Menu / GLFW are not served here): only the members the mod calls.
package net.minecraft.client.particle;

public abstract class Particle {
}
