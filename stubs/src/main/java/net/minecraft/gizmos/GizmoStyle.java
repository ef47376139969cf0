// Stand-in for net.minecraft.gizmos.GizmoStyle (Minecraft / Fabric / Mod Menu / GLFW are not served here): only the members the mod calls.
package net.minecraft.gizmos;

public record GizmoStyle(int stroke, float strokeWidth, int fill) {
    public static GizmoStyle stroke(int argb, float width) {
        return new GizmoStyle(argb, width, 0);
    }

    public static GizmoStyle strokeAndFill(int strokeArgb, float width, int fillArgb) {
        return new GizmoStyle(strokeArgb, width, fillArgb);
    }

    public boolean hasStroke() {
        return (stroke >>> 24) != 0 && strokeWidth > 0.0F;
    }

    public boolean hasFill() {
        return (fill >>> 24) != 0;
    }

    public int multipliedStroke(float alpha) {
        return multiplyAlpha(stroke, alpha);
    }

    public int multipliedFill(float alpha) {
        return multiplyAlpha(fill, alpha);
    }

    private static int multiplyAlpha(int argb, float alpha) {
        int a = Math.round((argb >>> 24) * Math.clamp(alpha, 0.0F, 1.0F));
        return (a << 24) | (argb & 0x00FFFFFF);
    }
}
