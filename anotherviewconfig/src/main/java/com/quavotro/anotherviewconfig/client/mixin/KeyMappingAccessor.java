/*
 * Exposes a key mapping's private bound key through a Mixin-generated getter.
 */
package com.quavotro.anotherviewconfig.client.mixin;

import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.client.KeyMapping;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(KeyMapping.class)
public interface KeyMappingAccessor {
    @Accessor("key")
    InputConstants.Key anotherviewconfig$getKey();

}
