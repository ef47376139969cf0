package com.quavotro.anotherviewconfig.client.util;

import java.util.List;
import java.util.Locale;

/**
 * Pure maths and formatting for ItemESP: range and line width clamps, colours, range test and the
 * oriented box corners. No Minecraft types.
 */
public final class ItemEspHelper {

    private static final double MIN_RANGE = 1.0D;
    private static final double MAX_FINITE_RANGE = 512.0D;
    /** 513 on the slider means no range limit. */
    private static final double INFINITE_RANGE = 513.0D;
    private static final double DEFAULT_RANGE = 48.0D;

    private static final double MIN_LINE_WIDTH = 1.0D;
    private static final double MAX_LINE_WIDTH = 5.0D;
    private static final double DEFAULT_LINE_WIDTH = 2.0D;

    /** Alpha of the translucent box fill (about 25%). */
    private static final int FILL_ALPHA = 0x40;
    /** Half size of the cube used when the bounds are unusable, as in ItemEspModule's fallback. */
    private static final double FALLBACK_HALF_SIZE = 0.125D;

    private static final List<String> MODE_NAMES = List.of("BOX", "SHADER");
    private static final List<String> COLOR_NAMES = List.of("MAGENTA", "CYAN", "GREEN", "GOLD", "WHITE");

    private ItemEspHelper() {
    }

    public record BoxBounds(double minX, double minY, double minZ, double maxX, double maxY, double maxZ) {
    }

    public record Vec3d(double x, double y, double z) {
    }

    private static boolean isInfiniteRange(double range) {
        if (Double.isNaN(range)) return false;
        if (Double.isInfinite(range)) return range > 0.0D;
        return range >= INFINITE_RANGE;
    }

    /** NaN and -INF give the default; 513 and above (or +INF) give the infinite sentinel. */
    public static double clampRange(double raw) {
        if (Double.isNaN(raw) || raw == Double.NEGATIVE_INFINITY) return DEFAULT_RANGE;
        if (isInfiniteRange(raw)) return INFINITE_RANGE;
        if (raw < MIN_RANGE) return MIN_RANGE;
        if (raw > MAX_FINITE_RANGE) return MAX_FINITE_RANGE;
        return raw;
    }

    public static double clampLineWidth(double raw) {
        if (Double.isNaN(raw)) return DEFAULT_LINE_WIDTH;
        return Math.max(MIN_LINE_WIDTH, Math.min(MAX_LINE_WIDTH, raw));
    }

    public static int toOpaqueArgb(int rgb) {
        return 0xFF000000 | (rgb & 0x00FFFFFF);
    }

    public static int toFillArgb(int rgb) {
        return (FILL_ALPHA << 24) | (rgb & 0x00FFFFFF);
    }

    /** Inclusive: an item exactly at the range limit is inside. The infinite range takes everything. */
    public static boolean isWithinRange(double originX, double originY, double originZ,
                                        double posX, double posY, double posZ, double maxRange) {
        double range = clampRange(maxRange);
        if (isInfiniteRange(range)) return true;
        double dx = posX - originX;
        double dy = posY - originY;
        double dz = posZ - originZ;
        return dx * dx + dy * dy + dz * dz <= range * range;
    }

    /**
     * Pads the box by {@code padding} on every side. Bounds with NaN/INF or a max below its min are
     * replaced by the 0.25-block cube before padding.
     */
    public static BoxBounds inflateOrFallbackLocalBounds(double minX, double minY, double minZ,
                                                         double maxX, double maxY, double maxZ,
                                                         double padding) {
        boolean finite = Double.isFinite(minX) && Double.isFinite(minY) && Double.isFinite(minZ)
                && Double.isFinite(maxX) && Double.isFinite(maxY) && Double.isFinite(maxZ);
        if (!finite || maxX < minX || maxY < minY || maxZ < minZ) {
            minX = minY = minZ = -FALLBACK_HALF_SIZE;
            maxX = maxY = maxZ = FALLBACK_HALF_SIZE;
        }
        return new BoxBounds(minX - padding, minY - padding, minZ - padding,
                maxX + padding, maxY + padding, maxZ + padding);
    }

    /**
     * The 8 corners of the local box, turned by {@code spin} radians about +Y and moved to the
     * centre. Corner i takes max X when bit 0 is set, max Y for bit 1 and max Z for bit 2, giving
     * the order 0(-X,-Y,-Z), 1(+X,-Y,-Z), 2(-X,+Y,-Z), 3(+X,+Y,-Z), 4(-X,-Y,+Z) … 7(+X,+Y,+Z).
     */
    public static Vec3d[] computeOrientedBoxCorners(double centerX, double centerY, double centerZ,
                                                    BoxBounds bounds, float spin) {
        double cos = Math.cos(spin);
        double sin = Math.sin(spin);
        Vec3d[] corners = new Vec3d[8];
        for (int i = 0; i < 8; i++) {
            double x = (i & 1) != 0 ? bounds.maxX() : bounds.minX();
            double y = (i & 2) != 0 ? bounds.maxY() : bounds.minY();
            double z = (i & 4) != 0 ? bounds.maxZ() : bounds.minZ();
            double rx = x * cos + z * sin;
            double rz = -x * sin + z * cos;
            corners[i] = new Vec3d(centerX + rx, centerY + y, centerZ + rz);
        }
        return corners;
    }

    public static String formatInfiniteRangeOrNull(double range) {
        return isInfiniteRange(clampRange(range)) ? "Infinito" : null;
    }

    /** Accepts the infinity words or a number (with an optional "bl" unit); null when unreadable. */
    public static Double parseRangeInput(String raw) {
        if (raw == null) return null;
        String clean = raw.trim().toLowerCase(Locale.ROOT);
        if (clean.contains("inf") || clean.contains("∞") || clean.equals("max") || clean.equals("tudo")) {
            return INFINITE_RANGE;
        }
        clean = clean.replace("blocos", "").replace("bl", "").trim();
        try {
            return clampRange(Double.parseDouble(clean));
        } catch (NumberFormatException ignored) {
            return null;
        }
    }

    /** For example "Box 48b" or "Shader ∞". */
    public static String formatHudBadge(String modeName, double range) {
        String mode = "SHADER".equals(normalizeModeName(modeName)) ? "Shader" : "Box";
        double clamped = clampRange(range);
        String rangeLabel = isInfiniteRange(clamped) ? "∞" : Math.round(clamped) + "b";
        return mode + " " + rangeLabel;
    }

    public static String normalizeModeName(String raw) {
        return normalizeName(raw, MODE_NAMES, "BOX");
    }

    public static String normalizeColorName(String raw) {
        return normalizeName(raw, COLOR_NAMES, "MAGENTA");
    }

    private static String normalizeName(String raw, List<String> names, String fallback) {
        if (raw == null) return fallback;
        String upper = raw.trim().toUpperCase(Locale.ROOT);
        return names.contains(upper) ? upper : fallback;
    }
}
