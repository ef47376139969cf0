// Stand-in for net.minecraft.client.renderer.feature.FeatureRenderDispatcher (Minecraft / Fabric / Mod Menu / GLFW are not served here): only the members the mod calls.
package net.minecraft.client.renderer.feature;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import net.minecraft.client.renderer.SubmitNodeCollection;
import net.minecraft.client.renderer.SubmitNodeStorage;
import net.minecraft.client.renderer.feature.phase.FeatureRenderPhase;
import net.minecraft.client.renderer.feature.submit.SubmitNode;

/**
 * Records submits instead of drawing: the custom-geometry and text renderers only append them to
 * the context's executed list, where the game draws them.
 */
public class FeatureRenderDispatcher {
    private final FeatureRendererMap featureRenderers = new FeatureRendererMap();

    public FeatureRenderDispatcher() {
        featureRenderers.put(FeatureRendererType.MODEL, new ModelFeatureRenderer());
        featureRenderers.put(FeatureRendererType.CUSTOM_GEOMETRY, (context, index, submits, ordered) -> context.executed.addAll(submits));
        featureRenderers.put(FeatureRendererType.TEXT, (context, index, submits, ordered) -> context.executed.addAll(submits));
    }

    public class PreparedFrame implements FeatureRenderPhase.Output {
        private FeatureFrameContext context;
        private SubmitNodeStorage submitNodeStorage;
        private final List<SubmitNode> allSubmits = new ArrayList<>();
        private int groupIndex;

        public PreparedFrame(SubmitNodeStorage submitNodeStorage, FeatureFrameContext context) {
            this.submitNodeStorage = submitNodeStorage;
            this.context = context;
        }

        public void executeSolid() {
            for (SubmitNodeCollection collection : submitNodeStorage.getSubmitsPerOrder().values()) {
                collection.solidModels.sortInto(this);
                collection.solidCustomGeometry.sortInto(this);
            }
        }

        @Override
        public void accept(SubmitNode submit, boolean strictlyOrdered) {
            allSubmits.add(submit);
        }

        @Override
        public <S extends SubmitNode> void acceptFeatureGroup(FeatureRendererType<S> type, Collection<S> submits, boolean strictlyOrdered) {
            allSubmits.addAll(submits);
            FeatureRenderer<S> renderer = featureRenderers.get(type);
            if (renderer != null) {
                renderer.executeGroup(context, groupIndex++, List.copyOf(submits), strictlyOrdered);
            }
        }
    }
}
