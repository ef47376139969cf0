// Stand-in for net.minecraft.world.entity.PositionMoveRotation (Minecraft / Fabric / Mod Menu / GLFW are not served here): only the members the mod calls.
package net.minecraft.world.entity;

import java.util.Set;
import net.minecraft.world.phys.Vec3;

public record PositionMoveRotation(Vec3 position, Vec3 deltaMovement, float yRot, float xRot) {
    public static PositionMoveRotation of(Entity entity) {
        return new PositionMoveRotation(entity.position(), entity.getDeltaMovement(), entity.getYRot(), entity.getXRot());
    }

    /**
     * Each component is absolute or relative on its own. The game also has a relative flag that
     * rotates the motion by the turn, which this stub's Relative enum lacks.
     */
    public static PositionMoveRotation calculateAbsolute(PositionMoveRotation current, PositionMoveRotation change, Set<Relative> relatives) {
        Vec3 p = current.position;
        Vec3 c = change.position;
        Vec3 position = new Vec3(
                relatives.contains(Relative.X) ? p.x + c.x : c.x,
                relatives.contains(Relative.Y) ? p.y + c.y : c.y,
                relatives.contains(Relative.Z) ? p.z + c.z : c.z);
        Vec3 d = current.deltaMovement;
        Vec3 cd = change.deltaMovement;
        Vec3 delta = new Vec3(
                relatives.contains(Relative.DELTA_X) ? d.x + cd.x : cd.x,
                relatives.contains(Relative.DELTA_Y) ? d.y + cd.y : cd.y,
                relatives.contains(Relative.DELTA_Z) ? d.z + cd.z : cd.z);
        float yRot = relatives.contains(Relative.Y_ROT) ? current.yRot + change.yRot : change.yRot;
        float xRot = relatives.contains(Relative.X_ROT) ? current.xRot + change.xRot : change.xRot;
        return new PositionMoveRotation(position, delta, yRot, xRot);
    }
}
