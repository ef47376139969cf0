package com.quavotro.anotherviewconfig.client.mixin;

import com.mojang.blaze3d.textures.GpuSampler;

import java.util.function.Supplier;

import net.minecraft.client.renderer.rendertype.RenderSetup;
import net.minecraft.resources.Identifier;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

/**
 * Read access to one texture binding of a RenderSetup (a value of its textures map); no setters
 * are generated.
 */
@Mixin(RenderSetup.TextureBinding.class)
public interface TextureBindingAccessor {
    @Accessor("location")
    Identifier anotherviewconfig$getLocation();

    /**
     * May be null when the binding uses the default sampler.
     */
    @Accessor("sampler")
    Supplier<GpuSampler> anotherviewconfig$getSampler();
}
