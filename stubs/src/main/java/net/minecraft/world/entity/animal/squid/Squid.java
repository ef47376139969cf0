// Stand-in for net.minecraft.world.entity.animal.squid.Squid (Minecraft / Fabric / Mod Menu / GLFW are not served here): only the members the mod calls.
package net.minecraft.world.entity.animal.squid;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.animal.AgeableWaterCreature;
import net.minecraft.world.level.Level;

public class Squid extends AgeableWaterCreature {
    public Squid(EntityType<?> type, Level level) {
        super(type, level);
    }
}
