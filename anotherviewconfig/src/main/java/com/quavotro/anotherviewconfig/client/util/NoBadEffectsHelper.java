/*
 * Decides when nausea, blindness, wither and darkness visuals are suppressed, and tracks when the
 * lightmap must be refreshed. Suppression needs both the module and the per-effect toggle, and
 * client-side removal also needs the remove option. The brightness helpers treat non-finite input
 * as 0 or a fixed default. DarknessSuppressTracker remembers the last applied state: callers ask
 * needsLightmapUpdate, refresh, then call markApplied.
 */
package com.quavotro.anotherviewconfig.client.util;

public final class NoBadEffectsHelper {

    public static final int HUD_COLOR = 0xFF38BDF8;

    public static final float DEFAULT_VANILLA_GAMMA_FALLBACK = 0.5F;

    private NoBadEffectsHelper() {
    }

    public static boolean shouldSuppressVisual(boolean moduleEnabled, boolean effectToggle) {
        return moduleEnabled && effectToggle;
    }

    public static boolean shouldRemoveClientEffect(boolean moduleEnabled, boolean effectToggle, boolean removeEffectsEnabled) {
        return moduleEnabled && effectToggle && removeEffectsEnabled;
    }

    public static int countEnabledEffects(boolean nausea, boolean blind, boolean wither, boolean darkness) {
        int count = 0;
        if (nausea) {
            count++;
        }
        if (blind) {
            count++;
        }
        if (wither) {
            count++;
        }
        if (darkness) {
            count++;
        }
        return count;
    }

    /**
     * With removal on, the badge reads "Remover", plus an "n/4" count unless all four effects are
     * enabled. With removal off, it reads "3/4" for three effects and is null for all four.
     */
    public static String formatHudBadge(boolean nausea, boolean blind, boolean wither, boolean darkness, boolean removeEffects) {
        int activeCount = countEnabledEffects(nausea, blind, wither, darkness);
        if (removeEffects) {
            return activeCount == 4 ? "Remover" : "Remover " + activeCount + "/4";
        }

        return activeCount < 4 ? activeCount + "/4" : null;
    }

    /**
     * Takes the higher of current brightness and vanilla gamma, so suppression only brightens. For
     * example, current 0.1 and vanilla 0.6 give 0.6. Non-finite current counts as 0, and
     * non-finite gamma uses 0.5.
     */
    public static float restoreDarknessBrightness(float currentBrightness, float vanillaGamma, boolean suppressDarkness) {
        float safeCurrent = Float.isFinite(currentBrightness) ? Math.max(0.0F, currentBrightness) : 0.0F;
        if (!suppressDarkness) {
            return safeCurrent;
        }

        float safeVanilla = Float.isFinite(vanillaGamma) ? Math.max(0.0F, vanillaGamma) : DEFAULT_VANILLA_GAMMA_FALLBACK;
        return Math.max(safeCurrent, safeVanilla);
    }

    public static float resolveEffectiveDarknessBlend(float vanillaDarknessBlend, boolean suppressDarkness) {
        if (suppressDarkness) {
            return 0.0F;
        }
        return Float.isFinite(vanillaDarknessBlend) ? Math.max(0.0F, vanillaDarknessBlend) : 0.0F;
    }

    public static final class DarknessSuppressTracker {
        private boolean initialized;
        private boolean lastSuppressed;
        private boolean lastHadDarkness;

        /**
         * The first call after construction, reload or reset always needs an update, as does a
         * change of the suppress flag. A change in darkness presence matters only while
         * suppressing.
         */
        public boolean needsLightmapUpdate(boolean suppressDarkness, boolean hasDarkness) {
            if (!initialized) {
                return true;
            }
            if (suppressDarkness != lastSuppressed) {
                return true;
            }
            return suppressDarkness && hasDarkness != lastHadDarkness;
        }

        public void markApplied(boolean suppressDarkness, boolean hasDarkness) {
            this.initialized = true;
            this.lastSuppressed = suppressDarkness;
            this.lastHadDarkness = hasDarkness;
        }

        /**
         * Keeps the last values but forces the next check true, while resetSession also clears
         * them.
         */
        public void onConfigReloaded() {
            this.initialized = false;
        }

        public void resetSession() {
            this.initialized = false;
            this.lastSuppressed = false;
            this.lastHadDarkness = false;
        }
    }
}
