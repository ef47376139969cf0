package com.quavotro.anotherviewconfig.client.util;

import com.quavotro.anotherviewconfig.client.modules.render.NameTagRenderData;

import org.jspecify.annotations.Nullable;

/**
 * Avatar render states carry the name tag data extracted for them. Null means no tag.
 */
public interface NameTagRenderStateAccess {
    @Nullable NameTagRenderData anotherviewconfig$getNameTagData();

    void anotherviewconfig$setNameTagData(@Nullable NameTagRenderData nameTagData);
}
