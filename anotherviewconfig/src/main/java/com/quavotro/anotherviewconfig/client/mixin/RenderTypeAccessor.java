/*
 * Gives read access to a render type's setup and a static route to its create factory. A new
 * render type can thus be built from a name plus a setup, such as one read from an existing type.
 */
package com.quavotro.anotherviewconfig.client.mixin;

import net.minecraft.client.renderer.rendertype.RenderSetup;
import net.minecraft.client.renderer.rendertype.RenderType;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;
import org.spongepowered.asm.mixin.gen.Invoker;

/**
 * Accessor para los campos internos de RenderType sin necesidad de un AccessWidener.
 */
@Mixin(RenderType.class)
public interface RenderTypeAccessor {

    @Accessor("state")
    RenderSetup anotherviewconfig$getState();

    /**
     * The body is replaced by Mixin with a call to the real create method, so the error surfaces
     * only if the mixin is not applied.
     */
    @Invoker("create")
    static RenderType anotherviewconfig$create(String name, RenderSetup state) {
        throw new AssertionError();
    }
}
