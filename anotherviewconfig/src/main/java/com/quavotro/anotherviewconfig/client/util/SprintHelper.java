package com.quavotro.anotherviewconfig.client.util;

public final class SprintHelper {
    private static final float MOVE_EPSILON = 1.0E-4F;

    private SprintHelper() {
    }

    public static boolean hasMovement(float x, float y) {
        return Math.abs(x) > MOVE_EPSILON || Math.abs(y) > MOVE_EPSILON;
    }

    // Teclas opostas pressionadas juntas se anulam, como no vetor de movimento
    public static boolean hasMovement(boolean forward, boolean backward, boolean left, boolean right) {
        return forward != backward || left != right;
    }

    public static String formatHudBadge(boolean omni) {
        return omni ? "Omni" : "Frente";
    }
}
