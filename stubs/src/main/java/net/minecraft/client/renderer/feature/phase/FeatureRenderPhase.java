// Stand-in for net.minecraft.client.renderer.feature.phase.FeatureRenderPhase (Minecraft / Fabric / Mod Menu / GLFW are not served here): only the members the mod calls.
package net.minecraft.client.renderer.feature.phase;

import java.util.Collection;
import net.minecraft.client.renderer.feature.FeatureRendererType;
import net.minecraft.client.renderer.feature.submit.SubmitNode;

public interface FeatureRenderPhase<S extends SubmitNode> {
    void add(S submit);

    boolean isEmpty();

    void sortInto(Output output);

    public interface Output {
        void accept(SubmitNode submit, boolean strictlyOrdered);

        <S extends SubmitNode> void acceptFeatureGroup(FeatureRendererType<S> type, Collection<S> submits, boolean strictlyOrdered);
    }
}
