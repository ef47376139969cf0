package com.quavotro.anotherviewconfig.client.util;

import java.util.Locale;

public final class PhaseHelper {
    public enum PhaseMode {
        // Cada preset alcança pelo menos 1.6 blocos (1 bloco + largura do jogador) somando os passos
        HYPIXEL("Hypixel", 0.15, 8, 3, false),
        INTAVE("Intave", 0.12, 10, 4, false),
        BLINK("Blink", 0.35, 4, 1, true),
        BLOCKS_MC("BlocksMC", 0.20, 7, 2, true),
        CUSTOM("Custom", 0.18, 7, 2, true);

        private final String displayName;
        private final double stepSize;
        private final int maxSteps;
        private final int cooldownTicks;
        private final boolean sideProbes;

        PhaseMode(String displayName, double stepSize, int maxSteps, int cooldownTicks, boolean sideProbes) {
            this.displayName = displayName;
            this.stepSize = stepSize;
            this.maxSteps = maxSteps;
            this.cooldownTicks = cooldownTicks;
            this.sideProbes = sideProbes;
        }

        public String getDisplayName() {
            return displayName;
        }
    }

    public enum PhaseState {
        IDLE, ARMED, PROBING, COMMIT, RECOVERY, COOLDOWN
    }

    public enum FailureReason {
        NONE, BLOCKED_SCREEN, SERVER_CORRECTION, GATE_NOT_MET, NO_COLLISION, INVALID_DIRECTION, NO_EXIT_PATH
    }

    private static final double MIN_STEP_SIZE = 0.05;
    private static final double MAX_STEP_SIZE = 0.45;
    private static final double DEFAULT_STEP_SIZE = 0.18;
    private static final int MIN_MAX_STEPS = 1;
    private static final int MAX_MAX_STEPS = 14;
    private static final int MIN_COOLDOWN_TICKS = 0;
    private static final int MAX_COOLDOWN_TICKS = 10;
    private static final int MIN_CORRECTION_THRESHOLD = 2;
    private static final int MAX_CORRECTION_THRESHOLD = 8;
    private static final int MAX_ADAPTIVE_COOLDOWN_TICKS = 40;
    private static final double DIAGONAL = Math.sqrt(0.5);

    private PhaseHelper() {
    }

    private static PhaseMode orDefault(PhaseMode mode) {
        return mode != null ? mode : PhaseMode.HYPIXEL;
    }

    public static String formatHudBadge(PhaseMode mode) {
        return orDefault(mode).getDisplayName();
    }

    public static String formatInfoString(PhaseMode mode, PhaseState state, int cooldownRemaining, FailureReason reason, long reasonAgeTicks) {
        StringBuilder sb = new StringBuilder(orDefault(mode).getDisplayName())
                .append(" | ").append(state != null ? state.name() : PhaseState.IDLE.name());
        if (cooldownRemaining > 0) {
            sb.append(' ').append(cooldownRemaining).append('t');
        }
        if (reason != null && reason != FailureReason.NONE) {
            sb.append(String.format(Locale.ROOT, " | %s (%dt)", reason.name(), reasonAgeTicks));
        }
        return sb.toString();
    }

    // Vetor unitário para onde o jogador olha no plano XZ: (-sin(yaw), cos(yaw))
    public static double[] computeHorizontalLookDirection(float yaw) {
        double rad = Math.toRadians(yaw);
        return new double[] { -Math.sin(rad), Math.cos(rad) };
    }

    public static boolean useSideProbes(PhaseMode mode) {
        return orDefault(mode).sideProbes;
    }

    // Sondas laterais: a direção girada 45° para cada lado (continua avançando contra a parede)
    public static double[] computeSideProbeA(double dirX, double dirZ) {
        return new double[] { (dirX - dirZ) * DIAGONAL, (dirZ + dirX) * DIAGONAL };
    }

    public static double[] computeSideProbeB(double dirX, double dirZ) {
        return new double[] { (dirX + dirZ) * DIAGONAL, (dirZ - dirX) * DIAGONAL };
    }

    public static int getEffectiveMaxSteps(PhaseMode mode, int configured) {
        PhaseMode m = orDefault(mode);
        return m == PhaseMode.CUSTOM ? clampMaxSteps(configured) : m.maxSteps;
    }

    public static double getEffectiveStepSize(PhaseMode mode, double configured) {
        PhaseMode m = orDefault(mode);
        return m == PhaseMode.CUSTOM ? clampStepSize(configured) : m.stepSize;
    }

    public static int getEffectiveCooldownTicks(PhaseMode mode, int configured) {
        PhaseMode m = orDefault(mode);
        return m == PhaseMode.CUSTOM ? clampCooldownTicks(configured) : m.cooldownTicks;
    }

    // Incremento do passo i (1..steps): cresce de 1x até quase 2x o passo base, para que a
    // soma dos passos passe de um bloco inteiro mais a largura do jogador
    public static double computeStepOffset(int stepIndex, int steps, double baseStep) {
        int total = Math.max(1, steps);
        int index = Math.max(1, Math.min(total, stepIndex));
        return baseStep * (1.0 + (index - 1) / (double) total);
    }

    // Cada correção seguida do servidor e cada recuperação alongam a espera
    public static int computeAdaptiveCooldown(int baseTicks, int correctionStreak, boolean recovering) {
        int ticks = Math.max(0, baseTicks) + Math.max(0, correctionStreak) * 2 + (recovering ? 2 : 0);
        return Math.min(MAX_ADAPTIVE_COOLDOWN_TICKS, ticks);
    }

    public static double clampStepSize(double value) {
        if (Double.isNaN(value)) return DEFAULT_STEP_SIZE;
        return Math.max(MIN_STEP_SIZE, Math.min(MAX_STEP_SIZE, value));
    }

    public static int clampMaxSteps(int value) {
        return Math.max(MIN_MAX_STEPS, Math.min(MAX_MAX_STEPS, value));
    }

    public static int clampCooldownTicks(int value) {
        return Math.max(MIN_COOLDOWN_TICKS, Math.min(MAX_COOLDOWN_TICKS, value));
    }

    public static int clampCorrectionThreshold(int value) {
        return Math.max(MIN_CORRECTION_THRESHOLD, Math.min(MAX_CORRECTION_THRESHOLD, value));
    }
}
