/*
 * Replaces the two Font calls inside gizmo billboard text building. While the name tags module is
 * enabled, billboard text is prepared with a drop shadow and a background colour of
 * Integer.MIN_VALUE. When the texture-font filter option is also on, textured and unrenderable
 * characters are stripped first. The width hook applies the same stripping, so the measured width
 * matches the string actually prepared. With the module absent or disabled, both calls pass
 * through unchanged.
 */
package com.quavotro.anotherviewconfig.client.mixin;

import com.quavotro.anotherviewconfig.client.config.ModConfig;
import com.quavotro.anotherviewconfig.client.modules.render.NameTagsModule;
import com.quavotro.anotherviewconfig.client.structures.ModuleManager;
import com.quavotro.anotherviewconfig.client.util.NameTagsHelper;

import net.minecraft.client.gui.Font;
import net.minecraft.client.renderer.feature.GizmoFeatureRenderer;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

@Mixin(GizmoFeatureRenderer.class)
public abstract class GizmoFeatureRendererMixin {

    @Redirect(
            method = "buildTexts",
            at = @At(
                    value = "INVOKE",
                    target = "Lnet/minecraft/client/gui/Font;prepareText(Ljava/lang/String;FFIZI)Lnet/minecraft/client/gui/Font$PreparedText;"
            )
    )
    private Font.PreparedText anotherviewconfig$styleGizmoBillboardText(
            Font font, String text, float x, float y, int color, boolean dropShadow, int backgroundColor) {
        NameTagsModule nameTags = ModuleManager.getNameTags();
        if (nameTags == null || !nameTags.isEnabled()) {
            return font.prepareText(text, x, y, color, dropShadow, backgroundColor);
        }

        // A null text skips stripping and is passed on as it is.
        String resolved = ModConfig.get().nameTagsFilterTextureFonts && text != null
                ? NameTagsHelper.stripTexturedAndUnrenderable(text)
                : text;
        // The shadow and background arguments vanilla supplied are discarded. Shadow is forced on
        // and the background is set to Integer.MIN_VALUE.
        return font.prepareText(resolved, x, y, color, true, Integer.MIN_VALUE);
    }

    @Redirect(
            method = "buildTexts",
            at = @At(
                    value = "INVOKE",
                    target = "Lnet/minecraft/client/gui/Font;width(Ljava/lang/String;)I"
            )
    )
    private int anotherviewconfig$calculateGizmoBillboardWidth(Font font, String text) {
        NameTagsModule nameTags = ModuleManager.getNameTags();
        // These conditions mirror the prepare hook, so width is measured on the original text
        // exactly when that hook leaves the text unstripped.
        if (nameTags == null || !nameTags.isEnabled()
                || !ModConfig.get().nameTagsFilterTextureFonts
                || text == null) {
            return font.width(text);
        }

        String resolved = NameTagsHelper.stripTexturedAndUnrenderable(text);
        return font.width(resolved);
    }
}
