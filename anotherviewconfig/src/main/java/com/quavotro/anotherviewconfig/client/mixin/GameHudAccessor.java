/*
 * Exposes the HUD's private overlay message timer and text for reading through Mixin-generated
 * getters; the text may be null, as the annotation marks.
 */
package com.quavotro.anotherviewconfig.client.mixin;

import net.minecraft.client.gui.Hud;
import net.minecraft.network.chat.Component;

import org.jspecify.annotations.Nullable;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(Hud.class)
public interface GameHudAccessor {
    @Accessor("overlayMessageTime")
    int anotherviewconfig$getOverlayMessageTime();

    @Accessor("overlayMessageString")
    @Nullable
    Component anotherviewconfig$getOverlayMessageString();
}
