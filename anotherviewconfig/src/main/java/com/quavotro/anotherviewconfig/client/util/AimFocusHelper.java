/*
 * Decides which target to focus and aim at, and normalizes focus distances, without changing any
 * target. Distances pass through clampFocusDistance, which maps NaN, negative infinity and
 * anything at or above 513 to the infinite sentinel and keeps finite values within 1 to 512. Both
 * resolve methods take caller-computed flags about the current target plus a candidate list, and
 * return a Resolution pairing the focused target with the one aim may lock onto, null when aim is
 * withheld. Both pick new targets through selectBest.
 */
package com.quavotro.anotherviewconfig.client.util;

import java.util.List;
import java.util.Locale;
import java.util.Objects;

/**
 * Pure aim/focus decisions. This helper only chooses targets and never mutates them.
 */
public final class AimFocusHelper {

    public static final double MIN_DISTANCE_BLOCKS = 1.0;
    public static final double MAX_FINITE_DISTANCE_BLOCKS = 512.0;
    /**
     * One block past the finite maximum, so any value clamped to the maximum never reads as
     * infinite.
     */
    public static final double INFINITE_DISTANCE = 513.0;
    public static final double DEFAULT_MAX_FOCUS_DISTANCE = INFINITE_DISTANCE;

    private AimFocusHelper() {}

    public static boolean isInfiniteDistance(double distanceBlocks) {
        if (Double.isNaN(distanceBlocks)) return false;
        if (Double.isInfinite(distanceBlocks)) return distanceBlocks > 0.0;
        return distanceBlocks >= INFINITE_DISTANCE;
    }

    public static double clampFocusDistance(double raw) {
        if (Double.isNaN(raw) || raw == Double.NEGATIVE_INFINITY) return INFINITE_DISTANCE;
        if (isInfiniteDistance(raw)) return INFINITE_DISTANCE;
        if (raw < MIN_DISTANCE_BLOCKS) return MIN_DISTANCE_BLOCKS;
        if (raw > MAX_FINITE_DISTANCE_BLOCKS) return MAX_FINITE_DISTANCE_BLOCKS;
        return raw;
    }

    /** Returns the player-facing label for an infinite distance, or {@code null} for finite ones. */
    public static String formatInfiniteDistanceOrNull(double distanceBlocks) {
        return isInfiniteDistance(clampFocusDistance(distanceBlocks)) ? "Infinito" : null;
    }

    /**
     * Parses manual command/UI distance input. Empty or malformed input returns {@code null}; the
     * caller decides whether to preserve its previous value or apply a default.
     */
    public static Double parseDistanceInput(String raw) {
        if (raw == null) return null;
        String clean = raw.trim().toLowerCase(Locale.ROOT);
        // Keywords are checked before suffix stripping, since removing "m" would turn "max" into
        // "ax".
        if (clean.contains("inf") || clean.contains("∞") || clean.equals("max") || clean.equals("tudo")) {
            return INFINITE_DISTANCE;
        }
        // "blocos" is stripped before "bl" so its whole word goes; for example "30m" becomes "30"
        // and parses to 30.0, while "0.5" parses and clamps to 1.0.
        clean = clean.replace("blocos", "").replace("bl", "").replace("m", "").trim();
        try {
            return clampFocusDistance(Double.parseDouble(clean));
        } catch (NumberFormatException ex) {
            return null;
        }
    }

    public record Candidate<T>(T target, double distance, float fovDistance, boolean visible) {}

    public record Resolution<T>(T focusedTarget, T activeAimTarget) {}

    public static <T> Resolution<T> resolveKeybindFocus(
            T currentFocused,
            boolean currentValidAndInMaxRange,
            boolean currentWithinFov,
            boolean currentVisible,
            boolean focusBindClicked,
            boolean prioritizeDistance,
            List<Candidate<T>> acquisitionCandidates
    ) {
        // A current target that is no longer valid or in range is dropped before anything else.
        T focused = currentValidAndInMaxRange ? currentFocused : null;
        if (focusBindClicked) {
            // Excluding the current target makes a click switch to a different one; with no other
            // visible candidate the current focus stays.
            T next = selectBest(acquisitionCandidates, prioritizeDistance, focused);
            if (next != null) focused = next;
        }

        if (focused == null) return new Resolution<>(null, null);
        // Aim is withheld only when the focus is the same still-valid target but outside the field
        // of view or hidden; a new or reacquired target is always aimable.
        boolean canAimAtFocused = !Objects.equals(focused, currentFocused)
                || !currentValidAndInMaxRange
                || (currentWithinFov && currentVisible);
        return new Resolution<>(focused, canAimAtFocused ? focused : null);
    }

    public static <T> Resolution<T> resolveAutoFocus(
            T currentFocused,
            boolean hardLock,
            boolean currentValidInSearchRange,
            boolean currentWithinFov,
            boolean currentVisible,
            boolean prioritizeDistance,
            List<Candidate<T>> acquisitionCandidates
    ) {
        // Unless every lock condition holds, the target is reacquired from scratch, and the
        // current one may win again.
        if (hardLock && currentFocused != null
                && currentValidInSearchRange && currentWithinFov && currentVisible) {
            return new Resolution<>(currentFocused, currentFocused);
        }

        T best = selectBest(acquisitionCandidates, prioritizeDistance, null);
        return new Resolution<>(best, best);
    }

    private static <T> T selectBest(
            List<Candidate<T>> candidates,
            boolean prioritizeDistance,
            T excluded
    ) {
        if (candidates == null || candidates.isEmpty()) return null;
        T best = null;
        double bestMetric = Double.MAX_VALUE;
        for (Candidate<T> c : candidates) {
            if (c == null || c.target() == null || !c.visible()) continue;
            if (Objects.equals(c.target(), excluded)) continue;
            double metric = prioritizeDistance ? c.distance() : c.fovDistance();
            // Strict less-than keeps the earlier candidate on ties, so list order breaks them.
            if (metric < bestMetric) {
                bestMetric = metric;
                best = c.target();
            }
        }
        return best;
    }
}
