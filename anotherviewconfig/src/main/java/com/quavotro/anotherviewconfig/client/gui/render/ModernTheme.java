package com.quavotro.anotherviewconfig.client.gui.render;

import com.quavotro.anotherviewconfig.client.config.ModConfig;

import java.util.List;

/**
 * Color palette for the ViewConfig GUI.
 * <p>
 * Alpha is encoded in the high byte of each ARGB int. Borders use soft
 * translucent white so panels separate themselves without loud dark hairlines.
 */
public final class ModernTheme {
    /** A user-selectable accent color with hover, soft background and soft border variants. */
    public record AccentPreset(String name, int primary, int primaryHover, int primarySoftBg, int primarySoftBorder) {}

    /**
     * guiAccentIndex is a position in this list, so reordering it changes what saved configs
     * select. The soft variants reuse the primary RGB and differ only in alpha.
     */
    public static final List<AccentPreset> ACCENTS = List.of(
            new AccentPreset("Sky Blue", 0xFF38BDF8, 0xFF7DD3FC, 0x2B38BDF8, 0x7A38BDF8),
            new AccentPreset("Modern Indigo", 0xFF818CF8, 0xFFA5B4FC, 0x2E818CF8, 0x7E818CF8),
            new AccentPreset("Emerald", 0xFF34D399, 0xFF6EE7B7, 0x2A34D399, 0x7A34D399),
            new AccentPreset("Coral Rose", 0xFFFB7185, 0xFFFDA4AF, 0x2BFB7185, 0x7AFB7185),
            new AccentPreset("Amber Gold", 0xFFF59E0B, 0xFFFBBF24, 0x2BF59E0B, 0x7AF59E0B)
    );

    private ModernTheme() {
    }

    /** Returns the active accent preset based on config; falls back to {@link #ACCENTS} index 0 when out of range. */
    public static AccentPreset accent() {
        int idx = ModConfig.get().guiAccentIndex;
        // A negative or stale index, for example from an edited config, falls back to the first
        // preset.
        if (idx < 0 || idx >= ACCENTS.size()) {
            idx = 0;
        }
        return ACCENTS.get(idx);
    }

    /** Window scrim: very dark, semi-transparent. */
    public static final int SCRIM_DARK = 0x5E05070B;

    /** Outer window background — the larger floating surface. */
    public static final int WINDOW_BG = 0xE810141C;
    /** Subtle window border + soft inner shadow. */
    public static final int WINDOW_BORDER = 0x2EFFFFFF;
    public static final int WINDOW_INNER_SHADOW = 0x16000000;

    /** Sidebar surface. */
    public static final int SIDEBAR_BG = 0xCC141923;
    public static final int SIDEBAR_DIVIDER = 0x1AFFFFFF;

    /** Top header band inside the content area. */
    public static final int HEADER_BG = 0x66161C28;

    /** Surfaces. */
    public static final int CARD_BG = 0xE6181E2B;
    public static final int CARD_BG_HOVER = 0xEB1D2534;
    public static final int CARD_BG_ELEVATED = 0xF01F2737;
    public static final int CARD_BORDER = 0x1FFFFFFF;
    public static final int CARD_BORDER_ACTIVE = 0x45FFFFFF;

    /** Controls. */
    public static final int CONTROL_BG = 0xFF222A3A;
    public static final int CONTROL_BG_HOVER = 0xFF2B3548;
    public static final int CONTROL_BORDER = 0x29FFFFFF;

    public static final int INPUT_BG = 0xEB121722;
    public static final int SLIDER_TRACK = 0xFF2B3445;

    /** Text hierarchy. */
    public static final int TEXT_PRIMARY = 0xFFF1F5F9;
    /** Use for longer body copy. */
    public static final int TEXT_SECONDARY = 0xFFA8B3C5;
    /** Use for hints/captions. */
    public static final int TEXT_MUTED = 0xFF6E7A8E;

    /** Semantic status colors. */
    public static final int SUCCESS = 0xFF34D399;
    public static final int WARNING = 0xFFFBBF24;
    public static final int DANGER = 0xFFF87171;
    public static final int DANGER_SOFT = 0x2AF87171;
    public static final int DANGER_BORDER = 0x7AF87171;

    /** Tooltip capsule. */
    public static final int TOOLTIP_BG = 0xF5141923;
    public static final int TOOLTIP_BORDER = 0x38FFFFFF;

    /** Scales the alpha byte of {@code argb} by {@code alphaFactor}, clamped to 0-255. */
    public static int withAlpha(int argb, float alphaFactor) {
        int a = (argb >>> 24) & 0xFF;
        // Factors above 1 raise alpha but saturate at 255, and negative factors give 0. For
        // example, alpha 0xE8 (232) times 0.5 gives 116.
        int scaledA = Math.max(0, Math.min(255, Math.round(a * alphaFactor)));
        return (scaledA << 24) | (argb & 0x00FFFFFF);
    }

    /** Replace alpha with an absolute byte value (0-255). */
    public static int withExplicitAlpha(int rgbOrArgb, int alphaByte) {
        // Any alpha the input already carries is discarded. The new byte is clamped, so 300
        // becomes 255.
        int a = Math.max(0, Math.min(255, alphaByte));
        return (a << 24) | (rgbOrArgb & 0x00FFFFFF);
    }

    /**
     * Linearly interpolate two ARGB colors. Use for hover lifts, focus rings,
     * and content-swap crossfades.
     */
    public static int lerpColor(int fromArgb, int toArgb, float t) {
        // Clamping t keeps each channel within the two endpoints, so no channel can spill into its
        // neighbour's byte.
        float clamped = Math.max(0f, Math.min(1f, t));
        int a1 = (fromArgb >>> 24) & 0xFF;
        int r1 = (fromArgb >>> 16) & 0xFF;
        int g1 = (fromArgb >>> 8) & 0xFF;
        int b1 = fromArgb & 0xFF;

        int a2 = (toArgb >>> 24) & 0xFF;
        int r2 = (toArgb >>> 16) & 0xFF;
        int g2 = (toArgb >>> 8) & 0xFF;
        int b2 = toArgb & 0xFF;

        // Channels are blended independently and not premultiplied. For example, 0xFF000000 to
        // 0x00FFFFFF at t=0.5 gives 0x80808080, since 127.5 rounds to 128.
        int a = Math.round(a1 + (a2 - a1) * clamped);
        int r = Math.round(r1 + (r2 - r1) * clamped);
        int g = Math.round(g1 + (g2 - g1) * clamped);
        int b = Math.round(b1 + (b2 - b1) * clamped);

        return (a << 24) | (r << 16) | (g << 8) | b;
    }
}
