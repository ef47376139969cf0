// Stand-in for net.minecraft.commands.arguments.EntityAnchorArgument (Minecraft / Fabric / Mod Menu / GLFW are not served here): only the members the mod calls.
package net.minecraft.commands.arguments;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

public class EntityAnchorArgument {
    public enum Anchor {
        EYES;

        public Vec3 apply(Entity entity) {
            return entity.getEyePosition(1.0F);
        }
    }
}
