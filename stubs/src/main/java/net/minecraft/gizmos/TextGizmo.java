// Stand-in for net.minecraft.gizmos.TextGizmo (Minecraft / Fabric / Mod Menu / GLFW are not served here): only the members the mod calls.
package net.minecraft.gizmos;

import net.minecraft.world.phys.Vec3;

public record TextGizmo(String text, Vec3 pos, Style style) implements Gizmo {
    @Override
    public void emit(GizmoPrimitives primitives, float alpha) {
        primitives.addText(pos, text, style);
    }

    public record Style(int color, float scale, boolean centered) {
        public static Style forColorAndCentered(int color) {
            return new Style(color, 1.0F, true);
        }

        public Style withScale(float scale) {
            return new Style(color, scale, centered);
        }
    }
}
