package com.quavotro.anotherviewconfig.client.mixin;

import com.quavotro.anotherviewconfig.client.util.ChamsPhaseExecutor;
import com.quavotro.anotherviewconfig.client.util.ChamsRenderContext;

import it.unimi.dsi.fastutil.ints.Int2ObjectMap;
import it.unimi.dsi.fastutil.ints.Int2ObjectSortedMap;

import java.util.List;

import net.minecraft.client.renderer.SubmitNodeCollection;
import net.minecraft.client.renderer.SubmitNodeStorage;
import net.minecraft.client.renderer.feature.FeatureFrameContext;
import net.minecraft.client.renderer.feature.FeatureRenderDispatcher;
import net.minecraft.client.renderer.feature.FeatureRendererMap;
import net.minecraft.client.renderer.feature.phase.FeatureRenderPhase;
import net.minecraft.client.renderer.feature.submit.SubmitNode;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(FeatureRenderDispatcher.PreparedFrame.class)
public abstract class FeatureRenderDispatcherPreparedFrameMixin {

    @Shadow
    private FeatureFrameContext context;

    @Shadow
    private SubmitNodeStorage submitNodeStorage;

    /**
     * Executes the translucent chams phases of all order buckets at or above
     * 1000000 at the start of executeSolid().
     */
    @Inject(method = "executeSolid", at = @At("HEAD"))
    private void anotherviewconfig$executeChamsBeforeEntities(CallbackInfo ci) {
        if (this.context == null || this.submitNodeStorage == null) {
            return;
        }

        // Only execute chams nodes (order >= 1000000)
        Int2ObjectSortedMap<SubmitNodeCollection> chamsNodes = this.submitNodeStorage.getSubmitsPerOrder().tailMap(ChamsRenderContext.CHAMS_ORDER_BASE);
        if (chamsNodes.isEmpty()) {
            return;
        }

        // Get the featureRenderers from the outer FeatureRenderDispatcher
        FeatureRenderDispatcherPreparedFrameAccessor self = (FeatureRenderDispatcherPreparedFrameAccessor) (Object) this;
        FeatureRenderDispatcher outerDispatcher = self.anotherviewconfig$getOuterDispatcher();
        if (outerDispatcher == null) {
            return;
        }
        
        FeatureRendererMap featureRenderers = ((FeatureRenderDispatcherAccessor) (Object) outerDispatcher).anotherviewconfig$getFeatureRenderers();
        List<SubmitNode> allSubmits = self.anotherviewconfig$getAllSubmits();
        
        if (featureRenderers == null || allSubmits == null) {
            return;
        }

        // Execute chams nodes for all order buckets
        for (Int2ObjectMap.Entry<SubmitNodeCollection> entry : chamsNodes.int2ObjectEntrySet()) {
            SubmitNodeCollection collection = entry.getValue();
            
            ChamsPhaseExecutor.executePhase(((FeatureRenderPhase) collection.translucentModels), this.context, featureRenderers, allSubmits);
            ChamsPhaseExecutor.executePhase(((FeatureRenderPhase) collection.translucentCustomGeometry), this.context, featureRenderers, allSubmits);
        }
    }
}
