/*
 * Exposes the container screen's private menu and quick-craft flag, and lets callers run its
 * hovered-slot lookup and slot-click handling directly. Mixin generates the bodies, and callers
 * reach them by casting an AbstractContainerScreen to this interface.
 */
package com.quavotro.anotherviewconfig.client.mixin;

import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerInput;
import net.minecraft.world.inventory.Slot;

import org.jspecify.annotations.Nullable;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;
import org.spongepowered.asm.mixin.gen.Invoker;

@Mixin(AbstractContainerScreen.class)
public interface AbstractContainerScreenAccessor {
    @Accessor("menu")
    AbstractContainerMenu anotherviewconfig$getMenu();

    @Accessor("isQuickCrafting")
    boolean anotherviewconfig$isQuickCrafting();

    /**
     * Declared nullable: null comes back when no slot lies under the given screen coordinates.
     */
    @Invoker("getHoveredSlot")
    @Nullable Slot anotherviewconfig$invokeGetHoveredSlot(double mouseX, double mouseY);

    @Invoker("slotClicked")
    void anotherviewconfig$invokeSlotClicked(@Nullable Slot slot, int slotId, int button, ContainerInput clickType);
}
