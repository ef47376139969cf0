// Stand-in for net.minecraft.client.renderer.feature.FeatureFrameContext (Minecraft / Fabric / Mod Menu / GLFW are not served here): only the members the mod calls.
package net.minecraft.client.renderer.feature;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.renderer.feature.submit.SubmitNode;

public class FeatureFrameContext {
    public final List<SubmitNode> executed = new ArrayList<>();
}
