// Stand-in for net.minecraft.client.renderer.feature.phase.TranslucentFeatureRenderPhase (Minecraft / Fabric / Mod Menu / GLFW are not served here): only the members the mod calls.
package net.minecraft.client.renderer.feature.phase;

import java.util.List;
import net.minecraft.client.renderer.feature.FeatureRendererType;
import net.minecraft.client.renderer.feature.submit.SubmitNode;

public class TranslucentFeatureRenderPhase<S extends SubmitNode> extends SimpleFeatureRenderPhase<S> {
    public TranslucentFeatureRenderPhase(FeatureRendererType<S> type) {
        super(type);
    }

    @Override
    public void sortInto(Output output) {
        for (S submit : submits) {
            output.acceptFeatureGroup(type, List.of(submit), true);
        }
    }
}
