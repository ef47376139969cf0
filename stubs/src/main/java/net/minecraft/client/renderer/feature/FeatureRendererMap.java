// Stand-in for net.minecraft.client.renderer.feature.FeatureRendererMap (Minecraft / Fabric / Mod Menu / GLFW are not served here): only the members the mod calls.
package net.minecraft.client.renderer.feature;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.client.renderer.feature.submit.SubmitNode;

public class FeatureRendererMap {
    private final Map<FeatureRendererType<?>, FeatureRenderer<?>> renderers = new HashMap<>();

    public <S extends SubmitNode> void put(FeatureRendererType<S> type, FeatureRenderer<S> renderer) {
        renderers.put(type, renderer);
    }

    @SuppressWarnings("unchecked")
    public <S extends SubmitNode> FeatureRenderer<S> get(FeatureRendererType<S> type) {
        return (FeatureRenderer<S>) renderers.get(type);
    }
}
