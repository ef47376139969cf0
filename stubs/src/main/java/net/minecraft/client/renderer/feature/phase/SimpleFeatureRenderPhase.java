// Stand-in for net.minecraft.client.renderer.feature.phase.SimpleFeatureRenderPhase (Minecraft / Fabric / Mod Menu / GLFW are not served here): only the members the mod calls.
package net.minecraft.client.renderer.feature.phase;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.renderer.feature.FeatureRendererType;
import net.minecraft.client.renderer.feature.submit.SubmitNode;

public class SimpleFeatureRenderPhase<S extends SubmitNode> implements FeatureRenderPhase<S> {
    protected final FeatureRendererType<S> type;
    protected final List<S> submits = new ArrayList<>();

    public SimpleFeatureRenderPhase(FeatureRendererType<S> type) {
        this.type = type;
    }

    @Override
    public void add(S submit) {
        submits.add(submit);
    }

    @Override
    public boolean isEmpty() {
        return submits.isEmpty();
    }

    @Override
    public void sortInto(Output output) {
        if (!submits.isEmpty()) {
            output.acceptFeatureGroup(type, submits, false);
        }
    }
}
