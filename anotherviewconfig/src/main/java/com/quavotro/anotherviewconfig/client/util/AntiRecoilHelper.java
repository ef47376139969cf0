package com.quavotro.anotherviewconfig.client.util;

public final class AntiRecoilHelper {
    private static final double MIN_REDUCTION = 0.0;
    private static final double MAX_REDUCTION = 100.0;

    private AntiRecoilHelper() {
    }

    public static double clampReduction(double percent) {
        if (Double.isNaN(percent)) return MAX_REDUCTION;
        return Math.max(MIN_REDUCTION, Math.min(MAX_REDUCTION, percent));
    }

    // Parte do tranco forçado que continua aplicada: nada no modo completo, senão (100 − %) dele
    public static float computeRemainingDelta(float delta, boolean complete, double reductionPercent) {
        if (complete) {
            return 0.0F;
        }
        return (float) (delta * (1.0 - clampReduction(reductionPercent) / 100.0));
    }

    public static String formatHudBadge(boolean complete, double reductionPercent) {
        return complete ? "100%" : Math.round(clampReduction(reductionPercent)) + "%";
    }
}
