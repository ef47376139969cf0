package com.quavotro.anotherviewconfig.client.mixin;

import net.minecraft.client.gui.screens.inventory.LoomScreen;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(LoomScreen.class)
public interface LoomScreenAccessor {
    @Accessor("scrolling")
    boolean anotherviewconfig$isScrolling();
}
