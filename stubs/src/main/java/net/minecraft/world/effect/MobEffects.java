// Stand-in for net.minecraft.world.effect.MobEffects (Minecraft / Fabric / Mod Menu / GLFW are not served here): only the members the mod calls.
package net.minecraft.world.effect;

import net.minecraft.core.Holder;

public class MobEffects {
    public static final Holder<MobEffect> NAUSEA = new Holder.Reference<>("minecraft:nausea", new MobEffect("effect.minecraft.nausea"));
    public static final Holder<MobEffect> BLINDNESS = new Holder.Reference<>("minecraft:blindness", new MobEffect("effect.minecraft.blindness"));
    public static final Holder<MobEffect> WITHER = new Holder.Reference<>("minecraft:wither", new MobEffect("effect.minecraft.wither"));
    public static final Holder<MobEffect> DARKNESS = new Holder.Reference<>("minecraft:darkness", new MobEffect("effect.minecraft.darkness"));
}
