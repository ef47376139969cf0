// Stand-in for net.minecraft.world.entity.projectile.ProjectileUtil (Minecraft / Fabric / Mod Menu / GLFW are not served here): only the members the mod calls.
package net.minecraft.world.entity.projectile;

import java.util.Optional;
import java.util.function.Predicate;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.Vec3;

public class ProjectileUtil {
    public static EntityHitResult getEntityHitResult(Entity shooter, Vec3 from, Vec3 to, AABB box, Predicate<Entity> filter, double maxDistanceSq) {
        Entity best = null;
        Vec3 bestPos = null;
        double bestDist = maxDistanceSq;
        for (Entity e : shooter.level().getEntities(shooter, box, filter)) {
            // Unlike the game, boxes are not grown by pick radius, and a start point inside a box
            // gets no zero-distance hit.
            Optional<Vec3> hit = e.getBoundingBox().clip(from, to);
            if (hit.isPresent()) {
                double d = from.distanceToSqr(hit.get());
                if (d <= bestDist) {
                    best = e;
                    bestPos = hit.get();
                    bestDist = d;
                }
            }
        }
        return best == null ? null : new EntityHitResult(best, bestPos);
    }
}
