// Stand-in for net.minecraft.core.particles.ParticleTypes (Minecraft / Fabric / Mod Menu / GLFW are not served here): only the members the mod calls.
package net.minecraft.core.particles;

/**
 * Each type here is a bare object with no registry id and no options class, unlike the game, where
 * these are registered particle types and some carry typed options such as block or dust data.
 */
public class ParticleTypes {
    public static final ParticleType<?> EXPLOSION = new ParticleType<>();
    public static final ParticleType<?> EXPLOSION_EMITTER = new ParticleType<>();
    public static final ParticleType<?> FIREWORK = new ParticleType<>();
    public static final ParticleType<?> LARGE_SMOKE = new ParticleType<>();
    public static final ParticleType<?> SMOKE = new ParticleType<>();
    public static final ParticleType<?> WHITE_SMOKE = new ParticleType<>();
    public static final ParticleType<?> CAMPFIRE_COSY_SMOKE = new ParticleType<>();
    public static final ParticleType<?> CAMPFIRE_SIGNAL_SMOKE = new ParticleType<>();
    public static final ParticleType<?> CRIT = new ParticleType<>();
    public static final ParticleType<?> ENCHANTED_HIT = new ParticleType<>();
    public static final ParticleType<?> SWEEP_ATTACK = new ParticleType<>();
    public static final ParticleType<?> DAMAGE_INDICATOR = new ParticleType<>();
    public static final ParticleType<?> SONIC_BOOM = new ParticleType<>();
    public static final ParticleType<?> BLOCK = new ParticleType<>();
    public static final ParticleType<?> BLOCK_MARKER = new ParticleType<>();
    public static final ParticleType<?> BLOCK_CRUMBLE = new ParticleType<>();
    public static final ParticleType<?> FALLING_DUST = new ParticleType<>();
    public static final ParticleType<?> DUST = new ParticleType<>();
    public static final ParticleType<?> DUST_PLUME = new ParticleType<>();
    public static final ParticleType<?> DUST_PILLAR = new ParticleType<>();
    public static final ParticleType<?> SPLASH = new ParticleType<>();
    public static final ParticleType<?> BUBBLE = new ParticleType<>();
    public static final ParticleType<?> BUBBLE_POP = new ParticleType<>();
    public static final ParticleType<?> DRIPPING_WATER = new ParticleType<>();
    public static final ParticleType<?> FALLING_WATER = new ParticleType<>();
    public static final ParticleType<?> DRIPPING_LAVA = new ParticleType<>();
    public static final ParticleType<?> FALLING_LAVA = new ParticleType<>();
    public static final ParticleType<?> LANDING_LAVA = new ParticleType<>();
    public static final ParticleType<?> DRIPPING_HONEY = new ParticleType<>();
    public static final ParticleType<?> FALLING_HONEY = new ParticleType<>();
}
