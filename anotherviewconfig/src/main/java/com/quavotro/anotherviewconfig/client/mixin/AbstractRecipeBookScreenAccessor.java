/*
 * Gives read access to the recipe book component held privately by recipe-book container screens,
 * reached by casting such a screen to this interface.
 */
package com.quavotro.anotherviewconfig.client.mixin;

import net.minecraft.client.gui.screens.inventory.AbstractRecipeBookScreen;
import net.minecraft.client.gui.screens.recipebook.RecipeBookComponent;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(AbstractRecipeBookScreen.class)
public interface AbstractRecipeBookScreenAccessor {
    @Accessor("recipeBookComponent")
    RecipeBookComponent<?> anotherviewconfig$getRecipeBookComponent();
}
