package com.quavotro.anotherviewconfig.client.util;

import java.util.Locale;

/** Pure helpers for the Free Camera state machine and HUD badge rendering. */
public final class FreecamHelper {

    public static final double MIN_SPEED = 0.1;
    public static final double MAX_SPEED = 10.0;
    public static final double DEFAULT_SPEED = 2.0;
    public static final double SPEED_STEP = 0.1;
    /**
     * Constante de velocidade fisica (em blocos por segundo) usada na integracao de posicao do freecam.
     * {@code target = currentPos + direction * BASE_SPEED_BLOCKS_PER_SEC * speedMultiplier * deltaTimeSec}.
     * Em speed = 1.0, freecam anda a 10 bl/s; em 0.1 anda a 1 bl/s; etc.
     */
    public static final double BASE_SPEED_BLOCKS_PER_SEC = 10.0;

    public static final int HUD_COLOR = 0xFFCDE625;

    private FreecamHelper() {}

    public static double clampSpeed(double speed) {
        if (!Double.isFinite(speed)) return DEFAULT_SPEED;
        // Rounds to one decimal before clamping. Examples: 2.34 gives 2.3, 0.04 rounds to 0.0 and
        // is raised to 0.1, and 15 gives 10. NaN and infinity give 2.0, not a bound.
        double rounded = Math.round(speed * 10.0) / 10.0;
        return Math.max(MIN_SPEED, Math.min(MAX_SPEED, rounded));
    }

    /**
     * Aplica um delta de mouse ao par (yaw, pitch), com clamp de pitch em [-90, 90].
     * Yaw nao e normalizado aqui.
     * Retorna [novoYaw, novoPitch].
     */
    public static float[] applyMouseDelta(float currentYaw, float currentPitch, double dx, double dy) {
        // Fator fixo de 0.15 por unidade de delta do mouse.
        float dYaw = (float) (dx * 0.15D);
        // A positive dy raises pitch. Yaw is left unbounded and may grow past ±360.
        float dPitch = (float) (dy * 0.15D);
        float nextYaw = currentYaw + dYaw;
        float nextPitch = Math.max(-90f, Math.min(90f, currentPitch + dPitch));
        return new float[] { nextYaw, nextPitch };
    }

    /**
     * Calcula o vetor de movimento horizontal em coordenadas de mundo.
     *
     * forwardInput: mover ao longo do vetor de olhar no plano horizontal.
     * strafeInput: mover perpendicular ao vetor de olhar.
     *
     * @return array [moveX, moveZ], com comprimento limitado a 1.
     *         Componente Y nao e tocado aqui - vertical e ramo independente.
     */
    public static double[] computeHorizontalMovement(float yaw, double forwardInput, double strafeInput) {
        // This dead zone returns a zero vector before any trigonometry.
        if (Math.abs(forwardInput) < 1.0E-4D && Math.abs(strafeInput) < 1.0E-4D) {
            return new double[] { 0D, 0D };
        }
        double rad = Math.toRadians(yaw);
        double sin = Math.sin(rad);
        double cos = Math.cos(rad);
        // Vetor forward no plano XZ: (-sin(yaw), cos(yaw)).
        // Vetor de strafe (perpendicular ao forward): (-cos(yaw), -sin(yaw)).
        double moveX = -sin * forwardInput - cos * strafeInput;
        double moveZ = cos * forwardInput - sin * strafeInput;
        // Normalizacao: diagonal nao pode ser mais rapida que um eixo puro.
        double lengthSq = moveX * moveX + moveZ * moveZ;
        // Vectors are only scaled down. Forward 1 with strafe 1 becomes about (0.707, 0.707),
        // while a 0.5 input keeps its magnitude.
        if (lengthSq > 1.0D) {
            double length = Math.sqrt(lengthSq);
            moveX /= length;
            moveZ /= length;
        }
        return new double[] { moveX, moveZ };
    }

    /**
     * Integra um passo do freecam. A velocidade base e {@link #BASE_SPEED_BLOCKS_PER_SEC} blocos/s
     * para horizontal e vertical. Os multiplicadores horizontal e vertical (0,1-10,0) escalam a
     * velocidade base por eixo.
     *
     * <p>Formula por eixo: {@code delta = speedComponent * BASE_SPEED_BLOCKS_PER_SEC * deltaTimeSec}
     *
     * @param hSpeed       multiplicador de velocidade no plano horizontal (0,1-10,0).
     * @param vSpeed       multiplicador de velocidade no eixo Y (0,1-10,0).
     * @param deltaSeconds tempo em segundos desde o ultimo frame. Clampeado em [0.0, 0.05] para evitar
     *                     pulos em lag spikes.
     */
    public static double[] integratePositionStep(
        double x,
        double y,
        double z,
        float yaw,
        double forwardInput,
        double strafeInput,
        double verticalInput,
        double hSpeed,
        double vSpeed,
        double deltaSeconds
    ) {
        // Negative dt becomes 0, so there is no movement.
        double safeDt = Math.max(0D, Math.min(0.05D, deltaSeconds));
        double clampedHSpeed = clampSpeed(hSpeed);
        double clampedVSpeed = clampSpeed(vSpeed);
        double[] horiz = computeHorizontalMovement(yaw, forwardInput, strafeInput);
        // Velocidade final = multiplicador * base * dt. Com multiplicador 1.0, 10 bl/s.
        double speedFactorH = clampedHSpeed * BASE_SPEED_BLOCKS_PER_SEC * safeDt;
        double speedFactorV = clampedVSpeed * BASE_SPEED_BLOCKS_PER_SEC * safeDt;
        double nextX = x + horiz[0] * speedFactorH;
        double nextY = y + verticalInput * speedFactorV;
        double nextZ = z + horiz[1] * speedFactorH;
        return new double[] { nextX, nextY, nextZ };
    }

    /**
     * Retorna se o movimento do jogador local deve ser bloqueado durante o freecam:
     * quando o freecam esta ativo e cancelMove esta ligado ou arrowMove esta desligado.
     */
    public static boolean shouldBlockPlayerMovement(boolean freecamActive, boolean arrowMove, boolean cancelMove) {
        // Blocking applies while freecam is on, unless arrowMove is on and cancelMove is off.
        return freecamActive && (cancelMove || !arrowMove);
    }

    /**
     * Retorna true se a rotacao do mouse deve ser encaminhada ao player:
     * freecam ativo e opcao de rotacao ligada.
     */
    public static boolean shouldForwardRotationToPlayer(boolean freecamActive, boolean rotation) {
        return freecamActive && rotation;
    }

    /**
     * Indica se o cliente deve cancelar o envio de pacotes de movimento durante freecam.
     */
    public static boolean shouldCancelMovePackets(boolean freecamActive, boolean cancelMove) {
        return freecamActive && cancelMove;
    }

    /**
     * Indica se o cliente deve cancelar interacoes durante freecam.
     */
    public static boolean shouldCancelInteract(boolean freecamActive, boolean cancelInteract) {
        return freecamActive && cancelInteract;
    }

    /** Formata a badge HUD do freecam. Quando horizontal e vertical estao iguais mostra so um numero. */
    public static String formatHudBadge(double hSpeed, double vSpeed) {
        double h = clampSpeed(hSpeed);
        double v = clampSpeed(vSpeed);
        // A tolerance is used because both values are rounded doubles, so exact equality is not
        // relied on.
        if (Math.abs(h - v) < 0.001D) {
            return String.format(Locale.ROOT, "%.1f", h);
        }
        return String.format(Locale.ROOT, "%.1f/%.1f", h, v);
    }

    /**
     * Decide se o freecam deve ser desativado por dano recebido ou morte, com base na observacao
     * de health/hurtTime no tick.
     */
    public static class DamageDeathTracker {

        /**
         * -1 marks "not primed". It is never compared while initialized is false.
         */
        private float lastHealth = -1F;
        private int lastHurtTime = 0;
        private boolean initialized = false;

        public void reset() {
            this.lastHealth = -1F;
            this.lastHurtTime = 0;
            this.initialized = false;
        }

        public void prime(float currentHealth, int hurtTime) {
            this.lastHealth = currentHealth;
            this.lastHurtTime = hurtTime;
            this.initialized = true;
        }

        /** Retorna a razao, caso exista, para desativar o freecam. NONE significa manter. */
        public DisableReason update(boolean isAlive, float currentHealth, int hurtTime, boolean disableOnDamage, boolean disableOnDeath) {
            // The first update after reset only records a baseline. It returns NONE even if the
            // player is already dead.
            if (!initialized) {
                prime(currentHealth, hurtTime);
                return DisableReason.NONE;
            }

            // Death is checked before damage, so a lethal hit reports DEATH when both options are
            // on.
            if (disableOnDeath && (!isAlive || currentHealth <= 0F)) {
                return DisableReason.DEATH;
            }

            if (disableOnDamage) {
                // Triggers only on the rising edge of hurtTime from 0, so later ticks of the same
                // hurt do not trigger again.
                if (hurtTime > 0 && this.lastHurtTime == 0) {
                    this.lastHurtTime = hurtTime;
                    this.lastHealth = currentHealth;
                    return DisableReason.DAMAGE;
                }
                // Catches a health drop without a hurtTime edge. Healing simply raises the
                // baseline.
                if (currentHealth < this.lastHealth) {
                    this.lastHurtTime = hurtTime;
                    this.lastHealth = currentHealth;
                    return DisableReason.DAMAGE;
                }
            }

            // The baseline is tracked even with damage disabled, so turning the option on later
            // does not fire on an old drop.
            this.lastHealth = currentHealth;
            this.lastHurtTime = hurtTime;
            return DisableReason.NONE;
        }

        public enum DisableReason { NONE, DAMAGE, DEATH }
    }
}
