// Stand-in for net.minecraft.client.renderer.feature.FeatureRenderer (Minecraft / Fabric / Mod Menu / GLFW are not served here): only the members the mod calls.
package net.minecraft.client.renderer.feature;

import java.util.List;
import net.minecraft.client.renderer.feature.submit.SubmitNode;

public interface FeatureRenderer<S extends SubmitNode> {
    void executeGroup(FeatureFrameContext context, int groupIndex, List<S> submits, boolean strictlyOrdered);
}
