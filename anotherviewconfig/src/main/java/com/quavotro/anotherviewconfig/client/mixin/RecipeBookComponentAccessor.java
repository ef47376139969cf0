/*
 * Exposes the recipe book's private search box as a getter. The result may be null, so callers
 * must check it before use.
 */
package com.quavotro.anotherviewconfig.client.mixin;

import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.recipebook.RecipeBookComponent;

import org.jspecify.annotations.Nullable;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(RecipeBookComponent.class)
public interface RecipeBookComponentAccessor {
    @Accessor("searchBox") @Nullable EditBox anotherviewconfig$getSearchBox();
}
