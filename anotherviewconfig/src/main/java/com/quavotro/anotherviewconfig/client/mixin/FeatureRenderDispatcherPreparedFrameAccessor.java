package com.quavotro.anotherviewconfig.client.mixin;

import java.util.List;

import net.minecraft.client.renderer.feature.FeatureRenderDispatcher;
import net.minecraft.client.renderer.feature.submit.SubmitNode;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(FeatureRenderDispatcher.PreparedFrame.class)
public interface FeatureRenderDispatcherPreparedFrameAccessor {
    @Accessor("this$0")
    FeatureRenderDispatcher anotherviewconfig$getOuterDispatcher();

    @Accessor("allSubmits")
    List<SubmitNode> anotherviewconfig$getAllSubmits();
}
