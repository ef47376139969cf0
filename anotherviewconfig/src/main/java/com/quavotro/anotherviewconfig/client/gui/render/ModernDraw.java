/*
 * Draws filled and outlined rectangles, rounded rectangles, circles, icons, drop shadows and a
 * toggle switch by blitting regions of one shared 256×256 surface atlas, tinted by an ARGB color.
 * The primitive methods first check size and alpha, then call ModernSurfaceAtlas.ensureUploaded
 * before reading any sprite coordinates, and finally go through blitAtlas. Rounded shapes and
 * shadows are routed through drawNinePatch, which splits a sprite into corners, edges and center.
 * fillRoundCard and drawToggleSwitch are built from these primitives, and blitTexture draws a
 * separate texture outside the atlas.
 */
package com.quavotro.anotherviewconfig.client.gui.render;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.resources.Identifier;

/**
 * High-level modern UI drawing helpers.
 * <p>
 * Wraps the atlas surfaces and keeps callers away from the underlying blit
 * details (UV math, nine-patch routing). Calls with a non-positive size or a
 * fully transparent color draw nothing.
 */
public final class ModernDraw {
    private ModernDraw() {}

    public static void fillRect(GuiGraphicsExtractor graphics, int x, int y, int width, int height, int argb) {
        // The unsigned shift isolates the alpha byte, so 0x00FFFFFF draws nothing while 0x01000000
        // still draws.
        if (width <= 0 || height <= 0 || (argb >>> 24) == 0) {
            return;
        }
        ModernSurfaceAtlas.ensureUploaded();
        ModernSurfaceAtlas.IconSprite whitePixel = ModernSurfaceAtlas.WHITE_PIXEL;
        // Only the inner part of the WHITE_PIXEL sprite is sampled, 2 pixels in from every edge,
        // and stretched over the target. Math.max(1, ...) keeps the source at least 1 pixel wide
        // when the sprite size is 4 or less.
        blitAtlas(graphics, x, y, width, height,
                whitePixel.u() + 2, whitePixel.v() + 2,
                Math.max(1, whitePixel.size() - 4), Math.max(1, whitePixel.size() - 4), argb);
    }

    public static void fillRoundRect(GuiGraphicsExtractor graphics, int x, int y, int width, int height, int radius, int argb) {
        if (width <= 0 || height <= 0 || (argb >>> 24) == 0) {
            return;
        }
        // A radius of zero or less, or a shape 2 pixels or thinner, falls back to a plain
        // square-cornered fill.
        if (radius <= 0 || width <= 2 || height <= 2) {
            fillRect(graphics, x, y, width, height, argb);
            return;
        }

        ModernSurfaceAtlas.ensureUploaded();
        ModernSurfaceAtlas.NinePatchSprite sprite = ModernSurfaceAtlas.fillForRadius(radius);
        // includeCenter is true here, so the interior is filled as well as the rounded border
        // band.
        drawNinePatch(graphics, sprite, x, y, width, height, argb, true);
    }

    public static void outlineRoundRect(GuiGraphicsExtractor graphics, int x, int y, int width, int height, int radius, int argb) {
        if (width <= 0 || height <= 0 || (argb >>> 24) == 0) {
            return;
        }
        ModernSurfaceAtlas.ensureUploaded();
        // Unlike fillRoundRect there is no radius fallback; the radius goes straight to
        // strokeForRadius. The center piece is skipped below, so only the ring is tinted.
        ModernSurfaceAtlas.NinePatchSprite sprite = ModernSurfaceAtlas.strokeForRadius(radius);
        drawNinePatch(graphics, sprite, x, y, width, height, argb, false);
    }

    /** Fill + outline in one call. */
    public static void fillRoundCard(
            GuiGraphicsExtractor graphics,
            int x, int y, int width, int height, int radius,
            int fillArgb, int borderArgb
    ) {
        // The fill is drawn first so the border lands on top. Each call runs its own size and
        // alpha check, so a zero-alpha fillArgb gives a border only.
        fillRoundRect(graphics, x, y, width, height, radius, fillArgb);
        outlineRoundRect(graphics, x, y, width, height, radius, borderArgb);
    }

    /** Soft drop shadow, offset 3px downward. Call this BEFORE drawing the surface. */
    public static void drawElevationShadow(GuiGraphicsExtractor graphics, int x, int y, int width, int height, int spread, int shadowArgb) {
        if (width <= 0 || height <= 0 || (shadowArgb >>> 24) == 0) {
            return;
        }
        ModernSurfaceAtlas.ensureUploaded();

        // The shadow box grows by spread on every side and moves 3 pixels down. For example, a
        // 100×40 box at (10,10) with spread 4 becomes 108×48 at (6,9).
        int sx = x - spread;
        int sy = y - spread + 3;
        int sw = width + spread * 2;
        int sh = height + spread * 2;

        drawNinePatch(graphics, ModernSurfaceAtlas.ELEVATION_SHADOW, sx, sy, sw, sh, shadowArgb, true);
    }

    public static void fillCircle(GuiGraphicsExtractor graphics, int cx, int cy, int diameter, int argb) {
        if (diameter <= 0 || (argb >>> 24) == 0) {
            return;
        }
        ModernSurfaceAtlas.ensureUploaded();
        // The top-left corner is the center minus half the diameter, using integer division. A
        // diameter of 7 at cx 10 covers x 7 through 13.
        int x = cx - diameter / 2;
        int y = cy - diameter / 2;
        ModernSurfaceAtlas.IconSprite sprite = ModernSurfaceAtlas.CIRCLE_FILL;
        blitAtlas(graphics, x, y, diameter, diameter, sprite.u(), sprite.v(), sprite.size(), sprite.size(), argb);
    }

    public static void outlineCircle(GuiGraphicsExtractor graphics, int cx, int cy, int diameter, int argb) {
        if (diameter <= 0 || (argb >>> 24) == 0) {
            return;
        }
        ModernSurfaceAtlas.ensureUploaded();
        int x = cx - diameter / 2;
        int y = cy - diameter / 2;
        ModernSurfaceAtlas.IconSprite sprite = ModernSurfaceAtlas.CIRCLE_RING;
        blitAtlas(graphics, x, y, diameter, diameter, sprite.u(), sprite.v(), sprite.size(), sprite.size(), argb);
    }

    public static void drawIcon(GuiGraphicsExtractor graphics, ModernSurfaceAtlas.Icon icon, int x, int y, int size, int argb) {
        if (size <= 0 || (argb >>> 24) == 0) {
            return;
        }
        ModernSurfaceAtlas.ensureUploaded();
        // The whole icon sprite is scaled to size×size, whatever its size in the atlas.
        ModernSurfaceAtlas.IconSprite sprite = ModernSurfaceAtlas.spriteFor(icon);
        blitAtlas(graphics, x, y, size, size, sprite.u(), sprite.v(), sprite.size(), sprite.size(), argb);
    }

    /**
     * Toggle "pill" — a rounded track plus a sliding circular knob.
     * Caller passes the per-frame {@code progress} (0 = off, 1 = on).
     */
    public static void drawToggleSwitch(
            GuiGraphicsExtractor graphics,
            int x, int y, int width, int height,
            float progress, boolean hovered, int accentArgb
    ) {
        // The clamp keeps the knob inside the track and the colors inside their two endpoints even
        // for overshooting animation values.
        float clamped = Math.max(0.0F, Math.min(1.0F, progress));
        int offTrack = hovered ? ModernTheme.CONTROL_BG_HOVER : ModernTheme.CONTROL_BG;
        // As progress goes from 0 to 1, the track and border blend from the off colors, which
        // depend on hover, to the accent. The border's target is the accent at 90% of its own
        // alpha.
        int trackColor = ModernTheme.lerpColor(offTrack, accentArgb, clamped);
        int trackBorder = ModernTheme.lerpColor(
                hovered ? 0x3CFFFFFF : ModernTheme.CONTROL_BORDER,
                ModernTheme.withAlpha(accentArgb, 0.9F),
                clamped);

        // Half the height as the radius gives fully round ends.
        int radius = height / 2;
        fillRoundRect(graphics, x, y, width, height, radius, trackColor);
        outlineRoundRect(graphics, x, y, width, height, radius, trackBorder);

        // With width 28 and height 14, the knob is 10 wide and travel is 14. Its center goes from
        // x+7 at progress 0 to x+21 at progress 1, leaving a 2-pixel inset at both ends.
        int thumbSize = Math.max(6, height - 4);
        int travel = Math.max(0, width - thumbSize - 4);
        int thumbCx = x + 2 + thumbSize / 2 + Math.round(travel * clamped);
        int thumbCy = y + height / 2;
        int thumbColor = ModernTheme.lerpColor(0xFFCBD5E1, 0xFFFFFFFF, clamped);
        // The halo is 4 pixels wider and drawn first, so the knob covers its middle and a 2-pixel
        // ring of 14% white stays visible.
        if (hovered) {
            fillCircle(graphics, thumbCx, thumbCy, thumbSize + 4, ModernTheme.withAlpha(0xFFFFFFFF, 0.14F));
        }
        fillCircle(graphics, thumbCx, thumbCy, thumbSize, thumbColor);
    }

    private static void drawNinePatch(
            GuiGraphicsExtractor graphics,
            ModernSurfaceAtlas.NinePatchSprite sprite,
            int x, int y, int width, int height, int argb, boolean includeCenter
    ) {
        // In the source sprite, corners take cap pixels at each end, and the stretchable middle
        // skips one pixel next to each corner. With size 16 and cap 6, the middle starts at 7 and
        // spans 2 pixels, and the right or bottom corner starts at 10.
        int cap = sprite.cap();
        int srcCenterStart = cap + 1;
        int srcCenterSpan = Math.max(1, sprite.size() - cap * 2 - 2);
        int srcRightStart = sprite.size() - cap;

        // Corners shrink when the target is narrower than two caps. Width 10 with cap 6 gives capX
        // 5 and midW 0, so the full cap-sized source corner is squeezed into 5 pixels and no top
        // or bottom edge is drawn.
        int capX = Math.min(cap, width / 2);
        int capY = Math.min(cap, height / 2);
        int midW = Math.max(0, width - capX * 2);
        int midH = Math.max(0, height - capY * 2);
        int u0 = sprite.u();
        int v0 = sprite.v();

        if (capX > 0 && capY > 0) {
            blitAtlas(graphics, x, y, capX, capY, u0, v0, cap, cap, argb);
            blitAtlas(graphics, x + width - capX, y, capX, capY, u0 + srcRightStart, v0, cap, cap, argb);
            blitAtlas(graphics, x, y + height - capY, capX, capY, u0, v0 + srcRightStart, cap, cap, argb);
            blitAtlas(graphics, x + width - capX, y + height - capY, capX, capY, u0 + srcRightStart, v0 + srcRightStart, cap, cap, argb);
        }

        // Top and bottom edges stretch the middle column of the source across midW.
        if (midW > 0 && capY > 0) {
            blitAtlas(graphics, x + capX, y, midW, capY, u0 + srcCenterStart, v0, srcCenterSpan, cap, argb);
            blitAtlas(graphics, x + capX, y + height - capY, midW, capY, u0 + srcCenterStart, v0 + srcRightStart, srcCenterSpan, cap, argb);
        }

        // Left and right edges stretch the middle row of the source down midH.
        if (midH > 0 && capX > 0) {
            blitAtlas(graphics, x, y + capY, capX, midH, u0, v0 + srcCenterStart, cap, srcCenterSpan, argb);
            blitAtlas(graphics, x + width - capX, y + capY, capX, midH, u0 + srcRightStart, v0 + srcCenterStart, cap, srcCenterSpan, argb);
        }

        // The center is omitted for outlines so the inside of the shape is left as it was.
        if (includeCenter && midW > 0 && midH > 0) {
            blitAtlas(graphics, x + capX, y + capY, midW, midH, u0 + srcCenterStart, v0 + srcCenterStart, srcCenterSpan, srcCenterSpan, argb);
        }
    }

    public static void blitTexture(
            GuiGraphicsExtractor graphics,
            Identifier textureId,
            int x, int y, int width, int height,
            int textureWidth, int textureHeight,
            int argb
    ) {
        // A null texture is skipped silently. Size and alpha are not checked here, unlike the
        // atlas helpers.
        if (textureId == null) {
            return;
        }
        // The source region is the full textureWidth×textureHeight from the origin, so the whole
        // texture is stretched into width×height.
        graphics.blit(
                RenderPipelines.GUI_TEXTURED,
                textureId,
                x, y,
                0.0F, 0.0F,
                width, height,
                textureWidth, textureHeight,
                textureWidth, textureHeight,
                argb
        );
    }

    private static void blitAtlas(
            GuiGraphicsExtractor graphics,
            int x, int y, int width, int height,
            float u, float v, int srcWidth, int srcHeight, int argb
    ) {
        // The atlas is always addressed as 256×256 for UV scaling, so sprite u and v are atlas
        // pixel coordinates.
        graphics.blit(
                RenderPipelines.GUI_TEXTURED,
                ModernSurfaceAtlas.TEXTURE_ID,
                x, y,
                u, v,
                width, height,
                srcWidth, srcHeight,
                256,
                256,
                argb
        );
    }
}
