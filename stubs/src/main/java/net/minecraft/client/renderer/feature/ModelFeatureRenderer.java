// Stand-in for net.minecraft.client.renderer.feature.ModelFeatureRenderer (Minecraft / Fabric / Mod Menu / GLFW are not served here): only the members the mod calls.
package net.minecraft.client.renderer.feature;

import java.util.List;
import net.minecraft.client.renderer.feature.submit.SubmitNode;

public class ModelFeatureRenderer implements FeatureRenderer<SubmitNode.ModelSubmit> {
    @Override
    public void executeGroup(FeatureFrameContext context, int groupIndex, List<SubmitNode.ModelSubmit> submits, boolean strictlyOrdered) {
        context.executed.addAll(submits);
    }

    public static class CrumblingOverlay {
    }
}
