// Stand-in for net.minecraft.world.entity.animal.dolphin.Dolphin (Minecraft / Fabric / Mod Menu / GLFW are not served here): only the members the mod calls.
package net.minecraft.world.entity.animal.dolphin;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.animal.AgeableWaterCreature;
import net.minecraft.world.level.Level;

public class Dolphin extends AgeableWaterCreature {
    public Dolphin(EntityType<?> type, Level level) {
        super(type, level);
    }
}
