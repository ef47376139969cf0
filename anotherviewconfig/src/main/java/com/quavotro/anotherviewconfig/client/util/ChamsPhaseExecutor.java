/*
 * Runs one render phase by sending its submit nodes straight to the feature renderers.
 * executePhase has the phase sort its nodes into a DirectOutput. That output appends every node to
 * the caller's shared allSubmits list and, for each (renderer type, strictlyOrdered) key, records
 * the index ranges its groups occupy. flush then passes each recorded range to that type's
 * renderer as a sublist. Keys flush in first-seen order because the map is a LinkedHashMap, and
 * ranges within a key run in insertion order.
 */
package com.quavotro.anotherviewconfig.client.util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.renderer.feature.FeatureFrameContext;
import net.minecraft.client.renderer.feature.FeatureRenderer;
import net.minecraft.client.renderer.feature.FeatureRendererMap;
import net.minecraft.client.renderer.feature.FeatureRendererType;
import net.minecraft.client.renderer.feature.phase.FeatureRenderPhase;
import net.minecraft.client.renderer.feature.submit.SubmitNode;

/**
 * Executa um FeatureRenderPhase completo de forma direta: lê os SubmitNodes
 * via phase.sortInto(output) e depois os envia a cada FeatureRenderer
 * via executeGroup().
 */
public final class ChamsPhaseExecutor {

    private ChamsPhaseExecutor() {}

    public static void executePhase(
        FeatureRenderPhase<?> phase,
        FeatureFrameContext context,
        FeatureRendererMap featureRenderers,
        List<SubmitNode> allSubmits
    ) {
        // A null or empty phase, or a missing renderer map, returns before anything is appended to
        // allSubmits.
        if (phase == null || phase.isEmpty() || featureRenderers == null) return;
        DirectOutput output = new DirectOutput(context, featureRenderers, allSubmits);
        // sortInto must complete before flush, because flush only reads the ranges that
        // acceptFeatureGroup records during sorting.
        phase.sortInto(output);
        output.flush();
    }

    /**
     * Output que acumula os submits em allSubmits, sem add+sort,
     * registrando ranges por grupo para executeGroup.
     */
    private static final class DirectOutput implements FeatureRenderPhase.Output {
        /**
         * Record equality makes the same renderer type with a different strictlyOrdered flag a
         * separate group, flushed separately.
         */
        private record Key<S extends SubmitNode>(FeatureRendererType<S> type, boolean strictlyOrdered) {}
        private static final class GroupEntry<S extends SubmitNode> {
            /**
             * Each int[] is an inclusive {from, to} pair of indices into allSubmits.
             */
            final List<int[]> ranges = new ArrayList<>();
        }

        private final FeatureFrameContext context;
        private final FeatureRendererMap featureRenderers;
        private final List<SubmitNode> allSubmits;
        private final Map<Key<?>, GroupEntry<?>> groups = new LinkedHashMap<>();

        // Este campo é incrementado em accept() mas não é lido aqui —
        // informação de ordenação já está implícita na posição em allSubmits.
        private int nextIndex = 0;

        DirectOutput(FeatureFrameContext context, FeatureRendererMap featureRenderers, List<SubmitNode> allSubmits) {
            this.context = context;
            this.featureRenderers = featureRenderers;
            this.allSubmits = allSubmits;
            // Starting at the list's current size makes nextIndex equal the index the next
            // appended node will get.
            this.nextIndex = allSubmits.size();
        }

        @Override
        public void accept(SubmitNode submit, boolean strictlyOrdered) {
            // Appends only; unlike acceptFeatureGroup, no range is recorded for this node.
            allSubmits.add(submit);
            nextIndex++;
        }

        @Override
        public <Submit extends SubmitNode> void acceptFeatureGroup(
            FeatureRendererType<Submit> type,
            Collection<Submit> submits,
            boolean strictlyOrdered
        ) {
            Key<Submit> key = new Key<>(type, strictlyOrdered);
            @SuppressWarnings("unchecked")
            GroupEntry<Submit> entry = (GroupEntry<Submit>) groups.computeIfAbsent(key, k -> new GroupEntry<>());

            // Example: with 10 nodes already present, a group of 3 yields {10, 12}; an empty group
            // gives from 10 and to 9, so no range is stored.
            int from = allSubmits.size();
            for (Submit s : submits) allSubmits.add(s);
            int to = allSubmits.size() - 1;
            if (from <= to) entry.ranges.add(new int[]{from, to});
        }

        void flush() {
            for (Map.Entry<Key<?>, GroupEntry<?>> e : groups.entrySet()) {
                Key<?> key = e.getKey();
                GroupEntry<?> entry = e.getValue();
                // Keys whose type has no registered renderer are skipped, and their nodes stay
                // unexecuted.
                FeatureRenderer renderer = featureRenderers.get(key.type);
                if (renderer == null) continue;
                int groupIndex = 0;
                for (int[] range : entry.ranges) {
                    // subList's end is exclusive, hence the +1; the slice is a view, so allSubmits
                    // must not be structurally changed while the renderer runs.
                    List<SubmitNode> slice = allSubmits.subList(range[0], range[1] + 1);
                    renderer.executeGroup(context, groupIndex++, slice, key.strictlyOrdered);
                }
            }
        }
    }
}
