/*
 * Static helpers for a client-side name-tag overlay. They clamp and parse user settings for
 * distance, offset and scale, turn player state such as health, ping, game mode and time since
 * damage into short labels and ARGB colours, and derive render scale and draw order from camera
 * distance. buildMainTagText assembles the tag by calling the formatters in a fixed order, and
 * cleans the username through stripTexturedAndUnrenderable, which in turn calls
 * cleanEmptyBrackets. No state is kept. The value 513 is a sentinel for unlimited distance:
 * clampDistance and parseDistanceInput produce it, and isInfiniteDistance recognises it.
 */
package com.quavotro.anotherviewconfig.client.util;

import java.util.Locale;

public final class NameTagsHelper {

    public static final double MIN_DISTANCE_BLOCKS = 1.0D;
    public static final double MAX_FINITE_DISTANCE_BLOCKS = 512.0D;
    /**
     * One block past the largest finite distance, so any value from 513 upward is treated as
     * unlimited rather than as a real range.
     */
    public static final double INFINITE_DISTANCE = 513.0D;
    public static final double DEFAULT_DISTANCE_BLOCKS = INFINITE_DISTANCE;

    public static final double MIN_Y_OFFSET = -2.0D;
    public static final double MAX_Y_OFFSET = 2.0D;
    public static final double DEFAULT_Y_OFFSET = -0.027D;

    public static final double MIN_TEXT_SCALE = 0.2D;
    public static final double MAX_TEXT_SCALE = 4.0D;
    public static final double DEFAULT_TEXT_SCALE = 1.0D;

    public static final double MIN_ITEMS_SCALE = 0.1D;
    public static final double MAX_ITEMS_SCALE = 2.0D;
    public static final double DEFAULT_ITEMS_SCALE = 0.5D;

    public static final double MIN_EFFECTS_SCALE = 0.1D;
    public static final double MAX_EFFECTS_SCALE = 2.0D;
    public static final double DEFAULT_EFFECTS_SCALE = 0.5D;

    /**
     * Default bounds for the stabilize option of the compute*Scale methods, which clamp the
     * effective distance into this range.
     */
    public static final double DEFAULT_MIN_FIXED_DISTANCE = 10.027D;
    public static final double DEFAULT_MAX_FIXED_DISTANCE = 30.991D;

    /**
     * Packed ARGB ints with full alpha in the top byte.
     */
    public static final int COLOR_ENEMY   = 0xFFEF4444;
    public static final int COLOR_FRIEND  = 0xFF22C55E;
    public static final int COLOR_NEUTRAL = 0xFFFFFFFF;

    public static final int COLOR_HEALTH_HIGH = 0xFF22C55E;
    public static final int COLOR_HEALTH_MED  = 0xFFEAB308;
    public static final int COLOR_HEALTH_LOW  = 0xFFF97316;
    public static final int COLOR_HEALTH_CRIT = 0xFFEF4444;

    public static final int COLOR_DAMAGE_TIMER = 0xFFF59E0B;
    public static final int COLOR_DAMAGE_FLASH = 0xFFEF4444;
    public static final int COLOR_PING_GOOD    = 0xFF22C55E;
    public static final int COLOR_PING_MED     = 0xFFEAB308;
    public static final int COLOR_PING_BAD     = 0xFFEF4444;
    public static final int COLOR_ITEMS        = 0xFFE2E8F0;
    public static final int COLOR_EFFECTS      = 0xFFA78BFA;
    public static final int HUD_COLOR          = 0xFF38BDF8;

    public enum ScaleMode {
        STATIC,
        DYNAMIC
    }

    public enum HealthFormat {
        HEARTS,
        NUMBER,
        PERCENT
    }

    private NameTagsHelper() {
    }

    /**
     * Positive infinity and anything at or above 513 count as infinite. NaN and negative infinity
     * do not.
     */
    public static boolean isInfiniteDistance(double distanceBlocks) {
        if (Double.isNaN(distanceBlocks)) {
            return false;
        }
        if (Double.isInfinite(distanceBlocks)) {
            return distanceBlocks > 0.0D;
        }
        return distanceBlocks >= INFINITE_DISTANCE;
    }

    /**
     * NaN and negative infinity map to the sentinel instead of the minimum. For example, 0.4 gives
     * 1.0, 600 gives 512, 513 stays 513, and NaN gives 513.
     */
    public static double clampDistance(double raw) {
        if (Double.isNaN(raw) || raw == Double.NEGATIVE_INFINITY) {
            return INFINITE_DISTANCE;
        }
        if (isInfiniteDistance(raw)) {
            return INFINITE_DISTANCE;
        }
        if (raw < MIN_DISTANCE_BLOCKS) {
            return MIN_DISTANCE_BLOCKS;
        }
        if (raw > MAX_FINITE_DISTANCE_BLOCKS) {
            return MAX_FINITE_DISTANCE_BLOCKS;
        }
        return raw;
    }

    /**
     * The fallback is returned only for NaN. Every other value is clamped to the text-scale bounds
     * 0.2 to 4.0, whatever setting the caller is clamping.
     */
    public static double clampScale(double raw, double fallback) {
        if (Double.isNaN(raw)) {
            return fallback;
        }
        return Math.max(MIN_TEXT_SCALE, Math.min(MAX_TEXT_SCALE, raw));
    }

    public static double clampYOffset(double raw) {
        if (Double.isNaN(raw)) {
            return DEFAULT_Y_OFFSET;
        }
        return Math.max(MIN_Y_OFFSET, Math.min(MAX_Y_OFFSET, raw));
    }

    /**
     * NaN also yields the label, because clampDistance turns it into the sentinel.
     */
    public static String formatInfiniteDistanceOrNull(double distanceBlocks) {
        double safeDistance = clampDistance(distanceBlocks);
        return isInfiniteDistance(safeDistance) ? "Infinito" : null;
    }

    public static Double parseDistanceInput(String raw) {
        if (raw == null) {
            return null;
        }

        // Locale.ROOT keeps the keyword checks independent of the default locale. Text containing
        // "inf" or "∞", or exactly "max" or "tudo", means unlimited.
        String clean = raw.trim().toLowerCase(Locale.ROOT);
        if (clean.contains("inf") || clean.contains("∞") || clean.equals("max") || clean.equals("tudo")) {
            return INFINITE_DISTANCE;
        }

        // "blocos" is removed before "bl" so it is not left behind as "ocos". Every "m" is
        // stripped, so "20m" and "20 bl" both parse as 20.
        clean = clean.replace("blocos", "")
                .replace("bl", "")
                .replace("m", "")
                .trim();

        // Unparsable text yields null, not a default, so callers must handle null. Parsed numbers
        // are clamped, so "0" becomes 1.0.
        try {
            return clampDistance(Double.parseDouble(clean));
        } catch (NumberFormatException ignored) {
            return null;
        }
    }

    /**
     * Up to 10 s the timer shows one decimal (2500 ms gives "⚡2.5s"). Up to 30 s it shows whole
     * seconds, truncated (12900 ms gives "⚡12s"). Negative or longer times give an empty string.
     */
    public static String formatDamageTimer(long elapsedMs) {
        if (elapsedMs < 0) {
            return "";
        }
        if (elapsedMs <= 10_000L) {
            return String.format(Locale.ROOT, "⚡%.1fs", elapsedMs / 1000.0D);
        }
        if (elapsedMs <= 30_000L) {
            return String.format(Locale.ROOT, "⚡%ds", (int) (elapsedMs / 1000.0D));
        }
        return "";
    }

    /**
     * This window is 15 s, so buildMainTagText shows the timer only for the first 15 s, although
     * formatDamageTimer could format up to 30 s.
     */
    public static boolean isRecentDamage(long elapsedMs) {
        return elapsedMs >= 0 && elapsedMs <= 15_000L;
    }

    public static boolean isDamageFlash(long elapsedMs) {
        return elapsedMs >= 0 && elapsedMs <= 500L;
    }

    /**
     * Negative health displays as 0, and max health is floored at 0.1 so PERCENT never divides by
     * zero. A null format falls back to HEARTS, where 20 health shows "10.0❤".
     */
    public static String formatHealth(float health, float maxHealth, HealthFormat format) {
        float safeHealth = Math.max(0.0F, health);
        float safeMax = Math.max(0.1F, maxHealth);

        HealthFormat safeFormat = format != null ? format : HealthFormat.HEARTS;
        return switch (safeFormat) {
            case NUMBER -> String.format(Locale.ROOT, "%.1f HP", safeHealth);
            case PERCENT -> String.format(Locale.ROOT, "%.0f%%", (safeHealth / safeMax) * 100.0F);
            case HEARTS -> String.format(Locale.ROOT, "%.1f❤", safeHealth / 2.0F);
        };
    }

    /**
     * The thresholds are strict, so 15 of 20 (ratio 0.75) is medium, not high. NaN health fails
     * every comparison and ends in the critical colour.
     */
    public static int resolveHealthColor(float health, float maxHealth) {
        float ratio = health / Math.max(0.1F, maxHealth);
        if (ratio > 0.75F) {
            return COLOR_HEALTH_HIGH;
        }
        if (ratio > 0.50F) {
            return COLOR_HEALTH_MED;
        }
        if (ratio > 0.25F) {
            return COLOR_HEALTH_LOW;
        }
        return COLOR_HEALTH_CRIT;
    }

    /**
     * The bar count is held between 4 and 20, and the ratio between 0 and 1, so overheal cannot
     * overfill the bar. For example, 7 of 20 health with 10 bars gives ratio 0.35, rounds to 4
     * filled, and leaves 6 empty.
     */
    public static String buildHealthBar(float health, float maxHealth, int totalBars) {
        int safeBars = Math.max(4, Math.min(20, totalBars));
        float ratio = Math.max(0.0F, Math.min(1.0F, health / Math.max(0.1F, maxHealth)));
        int filled = Math.round(ratio * safeBars);
        return "[" + "█".repeat(filled) + "░".repeat(Math.max(0, safeBars - filled)) + "]";
    }

    public static String formatPing(int latencyMs) {
        if (latencyMs < 0) {
            return "[?ms]";
        }
        return "[" + latencyMs + "ms]";
    }

    /**
     * A negative (unknown) latency falls under 60 and gets the good colour, while formatPing shows
     * it as "[?ms]".
     */
    public static int resolvePingColor(int latencyMs) {
        if (latencyMs < 60) {
            return COLOR_PING_GOOD;
        }
        if (latencyMs < 150) {
            return COLOR_PING_MED;
        }
        return COLOR_PING_BAD;
    }

    public static String formatGameMode(String mode) {
        if (mode == null) {
            return "[S]";
        }
        // Matching ignores case. Unknown names give "[?]", while null gives the survival tag.
        return switch (mode.toUpperCase(Locale.ROOT)) {
            case "SURVIVAL", "SURVIVOR" -> "[S]";
            case "CREATIVE" -> "[C]";
            case "ADVENTURE" -> "[A]";
            case "SPECTATOR" -> "[SP]";
            default -> "[?]";
        };
    }

    /**
     * Distance is floored at 3 blocks so near tags never shrink toward zero, and stabilize then
     * clamps it into the fixed range. In STATIC mode, base 1 at 20 blocks gives 0.04 × 20 = 0.8.
     * In DYNAMIC mode, the factor grows with distance: (0.038 + 0.005) × 20 = 0.86.
     */
    public static float computeScale(double distance, ScaleMode mode, double baseScale, boolean stabilize, double minFixedDist, double maxFixedDist) {
        double safeBase = Math.max(MIN_TEXT_SCALE, Math.min(MAX_TEXT_SCALE, baseScale));
        double effectiveDist = Math.max(3.0D, distance);

        if (stabilize) {
            effectiveDist = Math.max(minFixedDist, Math.min(maxFixedDist, effectiveDist));
        }

        if (mode == ScaleMode.DYNAMIC) {
            double dynFactor = 0.038D + 0.00025D * effectiveDist;
            return (float) (safeBase * dynFactor * effectiveDist);
        }
        return (float) (safeBase * 0.04D * effectiveDist);
    }

    /**
     * STATIC ignores distance and returns the clamped base. DYNAMIC multiplies by 10/distance,
     * bounded to 0.45 to 1.35: 5 blocks gives 2.0, capped to 1.35, and 40 blocks gives 0.25,
     * raised to 0.45.
     */
    public static float computeHudTextScale(double distance, ScaleMode mode, double baseScale, boolean stabilize, double minFixedDist, double maxFixedDist) {
        double safeBase = Math.max(MIN_TEXT_SCALE, Math.min(MAX_TEXT_SCALE, baseScale));
        if (mode == ScaleMode.DYNAMIC) {
            double effDist = Math.max(3.0D, distance);
            if (stabilize) {
                effDist = Math.max(minFixedDist, Math.min(maxFixedDist, effDist));
            }
            double distFactor = Math.max(0.45D, Math.min(1.35D, 10.0D / effDist));
            return (float) (safeBase * distFactor);
        }
        return (float) safeBase;
    }

    public static float computeHudItemScale(double distance, ScaleMode mode, double itemsBaseScale, boolean stabilize, double minFixedDist, double maxFixedDist) {
        // The item base is clamped to its own range and then doubled, so the default 0.5 becomes
        // 1.0 before the distance factor.
        double safeBase = Math.max(MIN_ITEMS_SCALE, Math.min(MAX_ITEMS_SCALE, itemsBaseScale)) * 2.0D;
        if (mode == ScaleMode.DYNAMIC) {
            double effDist = Math.max(3.0D, distance);
            if (stabilize) {
                effDist = Math.max(minFixedDist, Math.min(maxFixedDist, effDist));
            }
            double distFactor = Math.max(0.45D, Math.min(1.35D, 10.0D / effDist));
            return (float) (safeBase * distFactor);
        }
        return (float) safeBase;
    }

    /**
     * Computes world units per GUI pixel as 2·d / (m11·h), using the projection's vertical scale
     * term. For example, d = 10, m11 = 1.0 and h = 480 give about 0.0417. Distances that are below
     * 0.05 or not finite use 0.05, and an unusable m11 or GUI height falls back to 0.0028 per
     * block.
     */
    public static float computeWorldGuiPixelScale(double distance, float projM11, int guiHeight) {
        double safeDist = Double.isFinite(distance) && !(distance < 0.05D) ? distance : 0.05D;
        if (!Float.isFinite(projM11) || projM11 <= 0.001F || guiHeight <= 0) {
            return (float) (0.0028D * safeDist);
        }
        return (float) ((2.0D * safeDist) / ((double) projM11 * (double) guiHeight));
    }

    /**
     * Farther tags get more negative values, so nearer ones sort later. Distance is quantized to
     * hundredths and multiplied by 8: 12.345 blocks gives 1235 and then -9880. The cap of
     * 250,000,000 keeps the product at 2,000,000,000, inside int range.
     */
    public static int computePainterOrder(double distance) {
        double safeDist = Double.isFinite(distance) && !(distance < 0.0D) ? distance : 0.0D;
        long quantized = Math.min(250_000_000L, Math.round(safeDist * 100.0D));
        return -(int) quantized * 8;
    }

    public static double computeCameraRelativeCoord(double entityCoord, double cameraCoord, double renderOffset) {
        return entityCoord - cameraCoord + renderOffset;
    }

    /**
     * Segments go in a fixed order: distance, game mode, ping, friend marker, name, health, damage
     * timer. Each segment adds trailing space that the final trim removes. Distance rounds to
     * whole metres with negatives shown as 0, and a username that cleans down to blank is left
     * out.
     */
    public static String buildMainTagText(
            String username,
            double distance,
            float health,
            float maxHealth,
            HealthFormat healthFormat,
            int latencyMs,
            String gameMode,
            long lastHurtElapsedMs,
            boolean showUsername,
            boolean showDistance,
            boolean showHealth,
            boolean showPing,
            boolean showGamemode,
            boolean showDamageTimer,
            boolean isFriend
    ) {
        StringBuilder sb = new StringBuilder();

        if (showDistance) {
            sb.append('[').append(String.format(Locale.ROOT, "%.0fm", Math.max(0.0D, distance))).append("] ");
        }
        if (showGamemode && gameMode != null && !gameMode.isBlank()) {
            sb.append(formatGameMode(gameMode)).append(' ');
        }
        if (showPing && latencyMs >= 0) {
            sb.append(formatPing(latencyMs)).append(' ');
        }
        if (isFriend) {
            sb.append("[F] ");
        }
        if (showUsername && username != null && !username.isBlank()) {
            String cleanUsername = stripTexturedAndUnrenderable(username);
            if (!cleanUsername.isBlank()) {
                sb.append(cleanUsername).append("  ");
            }
        }
        if (showHealth) {
            sb.append(formatHealth(health, maxHealth, healthFormat)).append("  ");
        }
        if (showDamageTimer && isRecentDamage(lastHurtElapsedMs)) {
            String timerText = formatDamageTimer(lastHurtElapsedMs);
            if (!timerText.isBlank()) {
                sb.append(timerText).append(' ');
            }
        }

        return sb.toString().trim();
    }

    /**
     * Rejects private-use areas (BMP and planes 15 and 16), the Specials block, C0 and C1
     * controls, zero-width and bidirectional marks, line and paragraph separators, invisible
     * operators, the byte-order mark and the Tags block.
     */
    public static boolean isTexturedOrUnrenderableChar(int codePoint) {
        if (codePoint >= 0xE000 && codePoint <= 0xF8FF) return true;
        if (codePoint >= 0xF0000 && codePoint <= 0xFFFFD) return true;
        if (codePoint >= 0x100000 && codePoint <= 0x10FFFD) return true;
        if (codePoint >= 0xFFF0 && codePoint <= 0xFFFF) return true;

        if (codePoint <= 0x1F) return true;
        if (codePoint >= 0x7F && codePoint <= 0x9F) return true;

        if (codePoint >= 0x200B && codePoint <= 0x200F) return true;
        if (codePoint == 0x2028 || codePoint == 0x2029) return true;
        if (codePoint >= 0x202A && codePoint <= 0x202E) return true;
        if (codePoint >= 0x2060 && codePoint <= 0x206F) return true;
        if (codePoint == 0xFEFF) return true;
        if (codePoint >= 0xE0000 && codePoint <= 0xE007F) return true;

        return false;
    }

    public static String stripTexturedAndUnrenderable(String raw) {
        if (raw == null || raw.isEmpty()) {
            return "";
        }

        StringBuilder sb = new StringBuilder(raw.length());
        int len = raw.length();
        int i = 0;

        // Walks by code point so a surrogate pair is tested and dropped as one character rather
        // than as two halves.
        while (i < len) {
            int cp = raw.codePointAt(i);
            i += Character.charCount(cp);

            if (isTexturedOrUnrenderableChar(cp)) {
                continue;
            }
            sb.appendCodePoint(cp);
        }

        String result = sb.toString();
        // Removing characters can empty brackets and leave double spaces, so cleanup runs after
        // the filter. The last regex drops leading § formatting codes that precede whitespace.
        result = cleanEmptyBrackets(result);
        result = result.replaceAll("[ \\t]{2,}", " ");
        result = result.replaceAll("^(?:§[0-9a-fk-orA-FK-OR])+\\s+", "");
        return result.trim();
    }

    /**
     * Brackets holding only whitespace or § codes count as empty. Up to three passes unwrap
     * nesting: "[( )]" becomes "[]" on the first pass and "" on the second, and the loop stops
     * early once nothing changes.
     */
    public static String cleanEmptyBrackets(String text) {
        if (text == null || text.isEmpty()) {
            return "";
        }

        String current = text;
        for (int i = 0; i < 3; i++) {
            String next = current.replaceAll("\\[(?:§[0-9a-fk-orA-FK-OR]|\\s)*\\]", "")
                    .replaceAll("\\((?:§[0-9a-fk-orA-FK-OR]|\\s)*\\)", "")
                    .replaceAll("\\{(?:§[0-9a-fk-orA-FK-OR]|\\s)*\\}", "");
            if (next.equals(current)) break;
            current = next;
        }
        return current;
    }

    public static boolean hasAlphanumeric(String text) {
        if (text == null || text.isEmpty()) {
            return false;
        }

        // Formatting codes are stripped first so "§a§l" reports no alphanumeric even though a and
        // l are letters.
        String noFormatting = text.replaceAll("§[0-9a-fk-orA-FK-OR]", "");
        int i = 0;
        while (i < noFormatting.length()) {
            int cp = noFormatting.codePointAt(i);
            i += Character.charCount(cp);
            if (Character.isLetterOrDigit(cp)) {
                return true;
            }
        }
        return false;
    }
}
