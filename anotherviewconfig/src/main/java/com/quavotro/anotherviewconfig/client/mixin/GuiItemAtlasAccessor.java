/*
 * Exposes the GUI item atlas's private texture view through a Mixin-generated getter, so other
 * client code can read it.
 */
package com.quavotro.anotherviewconfig.client.mixin;

import com.mojang.blaze3d.textures.GpuTextureView;

import net.minecraft.client.gui.render.GuiItemAtlas;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(GuiItemAtlas.class)
public interface GuiItemAtlasAccessor {
    @Accessor("textureView")
    GpuTextureView anotherviewconfig$getTextureView();
}
