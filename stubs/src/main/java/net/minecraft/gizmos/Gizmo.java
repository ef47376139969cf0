// Stand-in for net.minecraft.gizmos.Gizmo (Minecraft / Fabric / Mod Menu / GLFW are not served here): only the members the mod calls.
package net.minecraft.gizmos;

public interface Gizmo {
    void emit(GizmoPrimitives primitives, float alpha);
}
