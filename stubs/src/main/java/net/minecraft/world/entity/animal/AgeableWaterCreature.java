// Stand-in for net.minecraft.world.entity.animal.AgeableWaterCreature (Minecraft / Fabric / Mod Menu / GLFW are not served here): only the members the mod calls.
package net.minecraft.world.entity.animal;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;

public abstract class AgeableWaterCreature extends Mob {
    protected AgeableWaterCreature(EntityType<?> type, Level level) {
        super(type, level);
    }
}
