package com.quavotro.anotherviewconfig.client.mixin;

import net.minecraft.client.ToggleKeyMapping;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

/**
 * Both accessors target the same private releasedByScreenWhenDown field, one to read it and one to
 * write it.
 */
@Mixin(ToggleKeyMapping.class)
public interface ToggleKeyMappingAccessor {

    @Accessor("releasedByScreenWhenDown")
    boolean anotherviewconfig$isReleasedByScreenWhenDown();

    @Accessor("releasedByScreenWhenDown")
    void anotherviewconfig$setReleasedByScreenWhenDown(boolean value);
}
