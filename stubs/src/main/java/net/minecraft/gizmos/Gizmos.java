// Stand-in for net.minecraft.gizmos.Gizmos (Minecraft / Fabric / Mod Menu / GLFW are not served here): only the members the mod calls.
package net.minecraft.gizmos;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public class Gizmos {
    private static final List<Entry> ENTRIES = new ArrayList<>();

    public static synchronized Entry addGizmo(Gizmo gizmo) {
        Entry entry = new Entry(gizmo);
        ENTRIES.add(entry);
        return entry;
    }

    public static Entry line(Vec3 from, Vec3 to, int color, float width) {
        return addGizmo((primitives, alpha) -> primitives.addLine(from, to, GizmoStyle.stroke(color, width).multipliedStroke(alpha), width));
    }

    public static Entry billboardText(String text, Vec3 pos, TextGizmo.Style style) {
        return addGizmo(new TextGizmo(text, pos, style));
    }

    public static Entry cuboid(AABB box, GizmoStyle style) {
        return addGizmo((primitives, alpha) -> {
            Vec3[] c = new Vec3[8];
            for (int i = 0; i < 8; i++) {
                c[i] = new Vec3((i & 1) == 0 ? box.minX : box.maxX, (i & 2) == 0 ? box.minY : box.maxY,
                        (i & 4) == 0 ? box.minZ : box.maxZ);
            }
            if (style.hasFill()) {
                int fill = style.multipliedFill(alpha);
                primitives.addQuad(c[1], c[3], c[7], c[5], fill);
                primitives.addQuad(c[0], c[4], c[6], c[2], fill);
                primitives.addQuad(c[0], c[2], c[3], c[1], fill);
                primitives.addQuad(c[4], c[5], c[7], c[6], fill);
                primitives.addQuad(c[2], c[6], c[7], c[3], fill);
                primitives.addQuad(c[0], c[1], c[5], c[4], fill);
            }
            if (style.hasStroke()) {
                int stroke = style.multipliedStroke(alpha);
                int[][] edges = {{0, 1}, {1, 5}, {5, 4}, {4, 0}, {2, 3}, {3, 7}, {7, 6}, {6, 2}, {0, 2}, {1, 3}, {5, 7}, {4, 6}};
                for (int[] e : edges) {
                    primitives.addLine(c[e[0]], c[e[1]], stroke, style.strokeWidth());
                }
            }
        });
    }

    public static synchronized void emitAll(GizmoPrimitives primitives, GizmoPrimitives alwaysOnTopPrimitives) {
        for (Entry entry : ENTRIES) {
            entry.gizmo.emit(entry.alwaysOnTop ? alwaysOnTopPrimitives : primitives, 1.0F);
        }
        ENTRIES.clear();
    }

    public static final class Entry {
        private final Gizmo gizmo;
        private boolean alwaysOnTop;

        private Entry(Gizmo gizmo) {
            this.gizmo = gizmo;
        }

        public Entry setAlwaysOnTop() {
            this.alwaysOnTop = true;
            return this;
        }
    }
}
