/*
 * Stateless numeric and text helpers for the menu. They cover clamping that maps NaN and
 * infinities to a bound, frame-rate-independent easing, conversion between a 0..1 fraction and a
 * step-snapped value, locale-fixed number formatting, lenient numeric parsing and
 * accent-insensitive token search. valueToFraction and fractionToSteppedValue form a pair for
 * moving between slider positions and values.
 */
package com.quavotro.anotherviewconfig.client.gui.model;

import java.text.Normalizer;
import java.util.Locale;

public final class UiMathHelper {
    private UiMathHelper() {
    }

    public static float clamp01(float value) {
        if (!Float.isFinite(value)) {
            return 0.0F;
        }
        return Math.max(0.0F, Math.min(1.0F, value));
    }

    public static double clamp(double value, double min, double max) {
        // Non-finite input returns min, so a NaN value never passes through.
        if (!Double.isFinite(value)) {
            return min;
        }
        return Math.max(min, Math.min(max, value));
    }

    /**
     * Same easing as ScrollState.step but with a caller-chosen speed and a 0.002 snap threshold. A
     * non-finite current jumps straight to target, and zero or negative dt or speed leaves current
     * unchanged.
     */
    public static float stepExponential(float current, float target, float speed, float dtSeconds) {
        if (!Float.isFinite(current)) {
            return target;
        }
        if (dtSeconds <= 0.0F || speed <= 0.0F) {
            return current;
        }
        float alpha = 1.0F - (float) Math.exp(-speed * Math.min(dtSeconds, 0.1F));
        float next = current + (target - current) * alpha;
        return Math.abs(target - next) < 0.002F ? target : next;
    }

    /**
     * Computes 1 - (1 - t)^3 on t clamped to 0..1, fast at first and slow at the end; t 0.5 gives
     * 0.875.
     */
    public static float easeOutCubic(float t) {
        float clamped = clamp01(t);
        float inv = 1.0F - clamped;
        return 1.0F - inv * inv * inv;
    }

    public static double valueToFraction(double value, double min, double max) {
        // An empty or inverted range has no meaningful fraction, so this returns 0 instead of
        // dividing by zero or a negative span.
        if (max <= min || !Double.isFinite(value)) {
            return 0.0D;
        }
        return clamp((value - min) / (max - min), 0.0D, 1.0D);
    }

    public static double fractionToSteppedValue(double fraction, double min, double max, double step) {
        double clampedFrac = clamp(fraction, 0.0D, 1.0D);
        double raw = min + clampedFrac * (max - min);
        return snapToStep(raw, min, max, step);
    }

    public static double snapToStep(double value, double min, double max, double step) {
        double clamped = clamp(value, min, max);
        if (step <= 0.0D || !Double.isFinite(step)) {
            return clamped;
        }
        // Steps are counted from min, so the grid is min, min+step and so on. With min 0 and step
        // 0.25, a value of 0.6 gives round(2.4) = 2 and snaps to 0.5.
        long steps = Math.round((clamped - min) / step);
        double snapped = min + steps * step;
        // Rounding to four decimals removes drift such as 3 * 0.1 = 0.30000000000000004. The final
        // clamp pulls back a value that rounded up one step past max, as with max 1, step 0.4 and
        // value 1, which would otherwise give 1.2.
        snapped = Math.round(snapped * 10000.0D) / 10000.0D;
        return clamp(snapped, min, max);
    }

    public static String formatSliderValue(double value, int decimals, String suffix) {
        String number = formatDecimal(value, decimals);
        return (suffix != null && !suffix.isEmpty()) ? number + suffix : number;
    }

    public static String formatDecimal(double value, int decimals) {
        if (!Double.isFinite(value)) {
            return "0";
        }
        if (decimals <= 0) {
            // Zero or negative decimals round half up to a whole number, so 2.5 gives "3" and -2.5
            // gives "-2".
            return Long.toString(Math.round(value));
        }
        // Locale.ROOT keeps a dot as the decimal separator whatever the system locale, which
        // matches what parseNumericInput accepts.
        double roundedFixed = Math.round(value * Math.pow(10.0D, decimals)) / Math.pow(10.0D, decimals);
        return String.format(Locale.ROOT, "%." + decimals + "f", roundedFixed);
    }

    public static Double parseNumericInput(String raw, double min, double max, double step) {
        if (raw == null || raw.isBlank()) {
            return null;
        }
        // Commas become dots, percent and degree signs are dropped, and any character other than a
        // digit, dot, plus or minus is removed, so " 12,5 %" becomes "12.5".
        String cleaned = raw.trim()
                .replace(',', '.')
                .replace("%", "")
                .replace("°", "")
                .replaceAll("[^0-9.+\\-]", "");
        // A lone sign or dot is rejected up front. Other malformed text such as "1.2.3" reaches
        // parseDouble and returns null through the catch.
        if (cleaned.isEmpty() || cleaned.equals("-") || cleaned.equals("+") || cleaned.equals(".")) {
            return null;
        }
        try {
            double parsed = Double.parseDouble(cleaned);
            if (!Double.isFinite(parsed)) {
                return null;
            }
            return snapToStep(parsed, min, max, step);
        } catch (NumberFormatException ignored) {
            return null;
        }
    }

    /**
     * NFD splits an accented letter into its base letter plus a combining mark, and dropping those
     * marks makes "Visão" compare as "visao".
     */
    public static String normalizeSearch(String text) {
        if (text == null || text.isBlank()) {
            return "";
        }
        String decomposed = Normalizer.normalize(text, Normalizer.Form.NFD);
        StringBuilder sb = new StringBuilder(decomposed.length());
        for (int i = 0; i < decomposed.length(); i++) {
            char c = decomposed.charAt(i);
            if (Character.getType(c) == Character.NON_SPACING_MARK) {
                continue;
            }
            sb.append(Character.toLowerCase(c));
        }
        return sb.toString().trim();
    }

    /**
     * Every whitespace-separated token must be a substring of at least one non-null field, in any
     * order, and an empty query matches everything. Fields are normalized on every call, while the
     * query is expected to be normalized already.
     */
    public static boolean matchesSearch(String normalizedQuery, String... fields) {
        if (normalizedQuery == null || normalizedQuery.isEmpty()) {
            return true;
        }
        String[] tokens = normalizedQuery.split("\\s+");
        for (String token : tokens) {
            if (token.isEmpty()) {
                continue;
            }
            boolean tokenMatched = false;
            for (String field : fields) {
                if (field == null) {
                    continue;
                }
                if (normalizeSearch(field).contains(token)) {
                    tokenMatched = true;
                    break;
                }
            }
            if (!tokenMatched) {
                return false;
            }
        }
        return true;
    }
}
