// Stand-in for net.minecraft.client.renderer.feature.FeatureRendererType (Minecraft / Fabric / Mod Menu / GLFW are not served here): only the members the mod calls.
package net.minecraft.client.renderer.feature;

import net.minecraft.client.renderer.feature.submit.SubmitNode;

public final class FeatureRendererType<S extends SubmitNode> {
    public static final FeatureRendererType<SubmitNode.ModelSubmit> MODEL = new FeatureRendererType<>("model");
    public static final FeatureRendererType<SubmitNode.CustomGeometrySubmit> CUSTOM_GEOMETRY = new FeatureRendererType<>("custom_geometry");
    public static final FeatureRendererType<SubmitNode.TextSubmit> TEXT = new FeatureRendererType<>("text");

    private final String name;

    private FeatureRendererType(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
