package com.quavotro.anotherviewconfig.client.mixin;

import com.quavotro.anotherviewconfig.client.util.ChamsHelper;
import com.quavotro.anotherviewconfig.client.util.ChamsRenderState;

import net.minecraft.client.renderer.entity.state.EntityRenderState;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;

@Mixin(EntityRenderState.class)
public class EntityRenderStateMixin implements ChamsRenderState {

    @Unique
    private boolean anotherviewconfig$chamsTarget = false;

    @Unique
    private int anotherviewconfig$chamsOpacity = ChamsHelper.DEFAULT_OPACITY_PERCENT;

    @Override
    public boolean anotherviewconfig$isChamsTarget() {
        return anotherviewconfig$chamsTarget;
    }

    @Override
    public void anotherviewconfig$setChamsTarget(boolean chamsTarget) {
        this.anotherviewconfig$chamsTarget = chamsTarget;
    }

    @Override
    public int anotherviewconfig$getChamsOpacity() {
        return anotherviewconfig$chamsOpacity;
    }

    @Override
    public void anotherviewconfig$setChamsOpacity(int opacityPercent) {
        this.anotherviewconfig$chamsOpacity = ChamsHelper.clampOpacity(opacityPercent);
    }
}
