/*
 * Exposes RenderSetup's private fields read-only: the texture map, the texture and layering
 * transforms, the output target and four boolean flags.
 */
package com.quavotro.anotherviewconfig.client.mixin;

import java.util.Map;

import net.minecraft.client.renderer.rendertype.LayeringTransform;
import net.minecraft.client.renderer.rendertype.OutputTarget;
import net.minecraft.client.renderer.rendertype.RenderSetup;
import net.minecraft.client.renderer.rendertype.TextureTransform;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(RenderSetup.class)
public interface RenderSetupAccessor {

    /**
     * The wildcard value type lets callers read entries but not put new ones through this
     * reference.
     */
    @Accessor("textures")
    Map<String, ?> anotherviewconfig$getTextures();

    @Accessor("textureTransform")
    TextureTransform anotherviewconfig$getTextureTransform();

    @Accessor("outputTarget")
    OutputTarget anotherviewconfig$getOutputTarget();

    @Accessor("useLightmap")
    boolean anotherviewconfig$getUseLightmap();

    @Accessor("useOverlay")
    boolean anotherviewconfig$getUseOverlay();

    @Accessor("affectsCrumbling")
    boolean anotherviewconfig$getAffectsCrumbling();

    @Accessor("sortOnUpload")
    boolean anotherviewconfig$getSortOnUpload();

    @Accessor("layeringTransform")
    LayeringTransform anotherviewconfig$getLayeringTransform();
}
