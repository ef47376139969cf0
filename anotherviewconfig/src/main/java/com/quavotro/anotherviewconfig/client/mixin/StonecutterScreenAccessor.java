package com.quavotro.anotherviewconfig.client.mixin;

import net.minecraft.client.gui.screens.inventory.StonecutterScreen;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

/**
 * Gives read-only access to the private scrolling flag of the stonecutter screen.
 */
@Mixin(StonecutterScreen.class)
public interface StonecutterScreenAccessor {

    @Accessor("scrolling")
    boolean anotherviewconfig$isScrolling();
}
