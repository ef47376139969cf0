/*
 * Measures, trims, wraps and draws text in four weights, choosing between the mod's bundled fonts
 * and the vanilla font each time from ModConfig.guiModernFont. Width and ellipsis results are kept
 * in two least-recently-used maps guarded by one lock and keyed by the font flag, the weight and
 * the text, so flipping the setting produces separate entries. Text longer than 256 characters
 * bypasses both caches. The small-caption methods either use the SMALL face or fall back to the
 * regular face scaled through the pose matrix. Right-aligned and centered variants measure with
 * the same width rules they draw with.
 */
package com.quavotro.anotherviewconfig.client.gui.render;

import com.quavotro.anotherviewconfig.client.config.ModConfig;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.FontDescription;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.chat.Style;
import net.minecraft.resources.Identifier;
import net.minecraft.util.FormattedCharSequence;

/**
 * Centralized helpers for drawing and measuring text with the mod's bundled
 * fonts.
 *
 * <p>Everything in this class honors {@link ModConfig#guiModernFont}: when the
 * setting is off, the vanilla font is used instead (SEMIBOLD becomes bold and
 * the small face is a scaled-down regular face).
 */
public final class ModernFont {
    /**
     * This is the vanilla fallback factor for small text, shared by the drawing, measuring and
     * trimming methods so their results agree.
     */
    private static final float VANILLA_SMALL_SCALE = 0.78F;
    /**
     * Each cache holds at most this many entries before the least recently used one is dropped.
     */
    private static final int MAX_CACHE_ENTRIES = 1024;
    /**
     * Longer strings are measured or trimmed directly, so large one-off texts never occupy cache
     * slots.
     */
    private static final int MAX_CACHED_TEXT_LEN = 256;

    /**
     * SMALL is a separate face only with modern fonts. Otherwise it is handled by scaling in the
     * *Small methods, while style() maps it to the plain vanilla style.
     */
    public enum Weight { REGULAR, MEDIUM, SEMIBOLD, SMALL }

    /**
     * These styles are built once and reused. Each one points at a font resource in the
     * anotherviewconfig namespace.
     */
    private static final Style STYLE_REGULAR = Style.EMPTY.withFont(
            new FontDescription.Resource(Identifier.fromNamespaceAndPath("anotherviewconfig", "ui_regular"))
    );
    private static final Style STYLE_MEDIUM = Style.EMPTY.withFont(
            new FontDescription.Resource(Identifier.fromNamespaceAndPath("anotherviewconfig", "ui"))
    );
    private static final Style STYLE_SEMIBOLD = Style.EMPTY.withFont(
            new FontDescription.Resource(Identifier.fromNamespaceAndPath("anotherviewconfig", "ui_bold"))
    );
    private static final Style STYLE_SMALL = Style.EMPTY.withFont(
            new FontDescription.Resource(Identifier.fromNamespaceAndPath("anotherviewconfig", "ui_small"))
    );

    /**
     * The font flag is part of each key, so a width measured under one setting is never returned
     * after the setting changes.
     */
    private record WidthCacheKey(boolean modernFont, Weight weight, String text) { }

    private record EllipsisCacheKey(boolean modernFont, Weight weight, int maxWidth, String text) { }

    /**
     * A single lock covers both maps. An access-ordered LinkedHashMap reorders itself even on get,
     * so reads must be synchronized too.
     */
    private static final Object CACHE_LOCK = new Object();
    /**
     * The true third argument makes iteration follow access order. removeEldestEntry runs after
     * each put and drops the least recently used entry once there are more than 1024.
     */
    private static final Map<WidthCacheKey, Integer> WIDTH_CACHE = new LinkedHashMap<>(256, 0.75F, true) {
        @Override
        protected boolean removeEldestEntry(Map.Entry<WidthCacheKey, Integer> eldest) {
            return size() > MAX_CACHE_ENTRIES;
        }
    };
    private static final Map<EllipsisCacheKey, String> ELLIPSIS_CACHE = new LinkedHashMap<>(256, 0.75F, true) {
        @Override
        protected boolean removeEldestEntry(Map.Entry<EllipsisCacheKey, String> eldest) {
            return size() > MAX_CACHE_ENTRIES;
        }
    };

    private ModernFont() {
    }

    /**
     * Returns the {@link Style} for the given weight. When modern fonts are off,
     * returns a bold vanilla style for SEMIBOLD and the plain vanilla style otherwise.
     */
    public static Style style(Weight weight) {
        // The config is read on every call, so toggling the setting affects the very next draw
        // without rebuilding anything.
        if (!ModConfig.get().guiModernFont) {
            return weight == Weight.SEMIBOLD ? Style.EMPTY.withBold(true) : Style.EMPTY;
        }
        return switch (weight) {
            case REGULAR -> STYLE_REGULAR;
            case MEDIUM -> STYLE_MEDIUM;
            case SEMIBOLD -> STYLE_SEMIBOLD;
            case SMALL -> STYLE_SMALL;
        };
    }

    /** Returns a {@link MutableComponent} styled with the given weight. */
    public static MutableComponent component(String text, Weight weight) {
        // A null text becomes an empty literal rather than failing.
        return Component.literal(text == null ? "" : text).withStyle(style(weight));
    }

    /** Width of {@code text} when drawn with the given weight. */
    public static int width(Font font, String text, Weight weight) {
        if (text == null || text.isEmpty()) {
            return 0;
        }
        boolean modernFont = ModConfig.get().guiModernFont;
        if (text.length() <= MAX_CACHED_TEXT_LEN) {
            WidthCacheKey key = new WidthCacheKey(modernFont, weight, text);
            // The lock is released while measuring, so two threads missing on the same key may
            // both measure, and the later put replaces the earlier one.
            synchronized (CACHE_LOCK) {
                Integer cached = WIDTH_CACHE.get(key);
                if (cached != null) {
                    return cached;
                }
            }
            int computed = font.width(component(text, weight));
            synchronized (CACHE_LOCK) {
                WIDTH_CACHE.put(key, computed);
            }
            return computed;
        }
        return font.width(component(text, weight));
    }

    /** Width at the typical "small caption" scale. With modern fonts on, uses the dedicated SMALL face. */
    public static int widthSmall(Font font, String text) {
        if (text == null || text.isEmpty()) {
            return 0;
        }
        if (ModConfig.get().guiModernFont) {
            return width(font, text, Weight.SMALL);
        }
        // In vanilla mode the regular width is scaled and rounded. For example, 50 becomes 39.
        return Math.round(width(font, text, Weight.REGULAR) * VANILLA_SMALL_SCALE);
    }

    public static void draw(
            GuiGraphicsExtractor graphics,
            Font font,
            String text,
            int x,
            int y,
            int color,
            Weight weight
    ) {
        draw(graphics, font, text, x, y, color, weight, false);
    }

    /** Draws {@code text} with the given weight at integer pixel coords. */
    public static void draw(
            GuiGraphicsExtractor graphics,
            Font font,
            String text,
            int x,
            int y,
            int color,
            Weight weight,
            boolean shadow
    ) {
        if (text == null || text.isEmpty()) {
            return;
        }
        // shadow is passed straight through, and the four-argument overload above uses false.
        graphics.text(font, component(text, weight), x, y, color, shadow);
    }

    public static void drawSmall(
            GuiGraphicsExtractor graphics,
            Font font,
            String text,
            int x,
            int y,
            int color
    ) {
        drawSmall(graphics, font, text, x, y, color, false);
    }

    public static void drawSmall(
            GuiGraphicsExtractor graphics,
            Font font,
            String text,
            int x,
            int y,
            int color,
            boolean shadow
    ) {
        if (text == null || text.isEmpty()) {
            return;
        }
        if (ModConfig.get().guiModernFont) {
            draw(graphics, font, text, x, y, color, Weight.SMALL, shadow);
        } else {
            // The scaled path rounds x and y to whole pixels before scaling.
            drawScaled(graphics, font, text, x, y, VANILLA_SMALL_SCALE, color, Weight.REGULAR, shadow);
        }
    }

    public static void drawRightSmall(
            GuiGraphicsExtractor graphics,
            Font font,
            String text,
            int rightX,
            int y,
            int color
    ) {
        drawRightSmall(graphics, font, text, rightX, y, color, false);
    }

    public static void drawRightSmall(
            GuiGraphicsExtractor graphics,
            Font font,
            String text,
            int rightX,
            int y,
            int color,
            boolean shadow
    ) {
        if (text == null || text.isEmpty()) {
            return;
        }
        // The width is measured with the same small-face rules drawSmall uses, so the text's right
        // edge lands on rightX.
        int w = widthSmall(font, text);
        drawSmall(graphics, font, text, rightX - w, y, color, shadow);
    }

    public static void drawRight(
            GuiGraphicsExtractor graphics,
            Font font,
            String text,
            int rightX,
            int y,
            int color,
            Weight weight
    ) {
        drawRight(graphics, font, text, rightX, y, color, weight, false);
    }

    public static void drawRight(
            GuiGraphicsExtractor graphics,
            Font font,
            String text,
            int rightX,
            int y,
            int color,
            Weight weight,
            boolean shadow
    ) {
        if (text == null || text.isEmpty()) {
            return;
        }
        int w = width(font, text, weight);
        // The text starts at rightX minus its width. A 30-pixel string with rightX 100 starts at
        // 70.
        graphics.text(font, component(text, weight), rightX - w, y, color, shadow);
    }

    public static void drawCentered(
            GuiGraphicsExtractor graphics,
            Font font,
            String text,
            int centerX,
            int y,
            int color,
            Weight weight
    ) {
        drawCentered(graphics, font, text, centerX, y, color, weight, false);
    }

    public static void drawCentered(
            GuiGraphicsExtractor graphics,
            Font font,
            String text,
            int centerX,
            int y,
            int color,
            Weight weight,
            boolean shadow
    ) {
        if (text == null || text.isEmpty()) {
            return;
        }
        int w = width(font, text, weight);
        // Integer halving shifts odd widths left. A 15-pixel string centered on 50 starts at 43.
        graphics.text(font, component(text, weight), centerX - w / 2, y, color, shadow);
    }

    public static void drawSmallCentered(
            GuiGraphicsExtractor graphics,
            Font font,
            String text,
            int centerX,
            int y,
            int color
    ) {
        drawSmallCentered(graphics, font, text, centerX, y, color, false);
    }

    public static void drawSmallCentered(
            GuiGraphicsExtractor graphics,
            Font font,
            String text,
            int centerX,
            int y,
            int color,
            boolean shadow
    ) {
        if (text == null || text.isEmpty()) {
            return;
        }
        int w = widthSmall(font, text);
        drawSmall(graphics, font, text, centerX - w / 2, y, color, shadow);
    }

    /**
     * Draws {@code text} at the given position, rounded to whole pixels, with an
     * optional uniform scale.
     */
    public static void drawScaled(
            GuiGraphicsExtractor graphics,
            Font font,
            String text,
            float x,
            float y,
            float scale,
            int color,
            Weight weight
    ) {
        drawScaled(graphics, font, text, x, y, scale, color, weight, false);
    }

    public static void drawScaled(
            GuiGraphicsExtractor graphics,
            Font font,
            String text,
            float x,
            float y,
            float scale,
            int color,
            Weight weight,
            boolean shadow
    ) {
        if (text == null || text.isEmpty()) {
            return;
        }

        int snappedX = Math.round(x);
        int snappedY = Math.round(y);
        // A scale within 0.001 of 1 skips the matrix work and draws at the snapped position.
        if (Math.abs(scale - 1.0F) < 0.001F) {
            draw(graphics, font, text, snappedX, snappedY, color, weight, shadow);
            return;
        }

        // The matrix is moved to the snapped position and then scaled, and the text is drawn at
        // the origin, so the scale shrinks the text around its top-left corner without moving it.
        // The pop restores the pose for later draws.
        graphics.pose().pushMatrix();
        graphics.pose().translate(snappedX, snappedY);
        graphics.pose().scale(scale, scale);
        graphics.text(font, component(text, weight), 0, 0, color, shadow);
        graphics.pose().popMatrix();
    }

    /** Trims to fit pixel budget with "..." suffix when too long. */
    public static String ellipsis(Font font, String text, int maxWidth, Weight weight) {
        // An empty result covers null, empty text and a non-positive budget, so callers can draw
        // the return value directly.
        if (text == null || text.isEmpty() || maxWidth <= 0) {
            return "";
        }

        boolean modernFont = ModConfig.get().guiModernFont;
        if (text.length() <= MAX_CACHED_TEXT_LEN) {
            EllipsisCacheKey key = new EllipsisCacheKey(modernFont, weight, maxWidth, text);
            synchronized (CACHE_LOCK) {
                String cached = ELLIPSIS_CACHE.get(key);
                if (cached != null) {
                    return cached;
                }
            }
            String computed = computeEllipsis(font, text, maxWidth, weight);
            synchronized (CACHE_LOCK) {
                ELLIPSIS_CACHE.put(key, computed);
            }
            return computed;
        }
        return computeEllipsis(font, text, maxWidth, weight);
    }

    /** Trims to fit a capsule/label at small scale. */
    public static String ellipsisSmall(Font font, String text, int maxWidth) {
        if (text == null || text.isEmpty() || maxWidth <= 0) {
            return "";
        }
        if (ModConfig.get().guiModernFont) {
            return ellipsis(font, text, maxWidth, Weight.SMALL);
        }
        // In vanilla mode the budget is divided by the scale before trimming regular-width text. A
        // 39-pixel budget becomes 50, which matches widthSmall rounding 50 down to 39.
        return ellipsis(font, text, Math.round(maxWidth / VANILLA_SMALL_SCALE), Weight.REGULAR);
    }

    private static String computeEllipsis(Font font, String text, int maxWidth, Weight weight) {
        // Text that already fits is returned as the same instance. This check goes through width()
        // and so may use the cache.
        if (width(font, text, weight) <= maxWidth) {
            return text;
        }

        String suffix = "...";
        int suffixWidth = width(font, suffix, weight);
        // If even the suffix alone does not fit, the suffix is returned anyway, so the result can
        // be wider than maxWidth.
        if (maxWidth <= suffixWidth) {
            return suffix;
        }

        // The budget is what remains for the prefix. For example, maxWidth 50 with a 9-pixel
        // suffix leaves 41.
        int budget = maxWidth - suffixWidth;
        Style st = style(weight);
        int low = 0;
        int high = text.length();
        while (low < high) {
            // This is a binary search for the longest prefix within budget. Rounding mid up
            // ensures that low = mid always makes progress, so the loop ends when low equals high.
            // A low of 0 leaves only the suffix.
            int mid = (low + high + 1) >>> 1;
            // Prefixes are measured with font.width directly, not through width(), so the many
            // trial substrings do not fill the width cache.
            int midWidth = font.width(Component.literal(text.substring(0, mid)).withStyle(st));
            if (midWidth <= budget) {
                low = mid;
            } else {
                high = mid - 1;
            }
        }

        // trim removes spaces at the cut point (and any leading spaces) before the suffix is
        // added, so the result is never "word ...".
        return text.substring(0, low).trim() + suffix;
    }

    /** Splits text into wrapped FormattedCharSequence lines at a given pixel width (at least 40). */
    public static List<FormattedCharSequence> wrap(Font font, String text, int maxWidth, Weight weight) {
        // Any width below 40 is raised to 40 before splitting. A null text wraps as an empty
        // component.
        return font.split(component(text, weight), Math.max(40, maxWidth));
    }
}
