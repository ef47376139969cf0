package com.quavotro.anotherviewconfig.client.mixin;

import net.minecraft.client.gui.screens.inventory.CreativeModeInventoryScreen;
import net.minecraft.world.inventory.Slot;

import org.jspecify.annotations.Nullable;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;
import org.spongepowered.asm.mixin.gen.Invoker;

@Mixin(CreativeModeInventoryScreen.class)
public interface CreativeModeInventoryScreenAccessor {

    @Accessor("scrolling")
    boolean anotherviewconfig$isScrolling();

    @Invoker("isCreativeSlot")
    boolean anotherviewconfig$invokeIsCreativeSlot(@Nullable Slot slot);
}
