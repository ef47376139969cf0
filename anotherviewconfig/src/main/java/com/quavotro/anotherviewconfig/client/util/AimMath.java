package com.quavotro.anotherviewconfig.client.util;

import org.jspecify.annotations.Nullable;

// Matemática do AimAssist: ângulos, predição, passos Simple/Wind e suavização. Sem dependências do Minecraft.
public final class AimMath {
    public record Rotation(float yaw, float pitch) {}

    public record AimStep(float nextYaw, float stepYaw, float nextPitch, float stepPitch) {}

    private static final double TICKS_PER_SECOND = 20.0;
    private static final double MAX_FRAME_SECONDS = 0.25;
    private static final double MOVE_EPSILON_SQ = 1.0E-6;

    // WindMouse em graus, por tick de 20 Hz
    private static final double WIND_GRAVITY = 6.0;
    private static final double WIND_STRENGTH = 2.0;
    private static final double WIND_MAX_STEP = 30.0;
    private static final double WIND_TARGET_AREA = 3.0;
    private static final double SQRT3 = Math.sqrt(3.0);
    private static final double SQRT5 = Math.sqrt(5.0);

    private AimMath() {
    }

    public static final class WindState {
        private double windYaw;
        private double windPitch;
        private double veloYaw;
        private double veloPitch;

        public void resetVelocity() {
            veloYaw = 0.0;
            veloPitch = 0.0;
        }

        public void resetAll() {
            windYaw = 0.0;
            windPitch = 0.0;
            resetVelocity();
        }
    }

    public static final class SmoothState {
        private static final long RANDOM_TARGET_INTERVAL_MS = 350L;

        private double yawVelocity;
        private double pitchVelocity;
        private boolean hasSample;
        private double sample;
        private double sampleTarget;
        private long nextTargetMs;

        public void reset() {
            yawVelocity = 0.0;
            pitchVelocity = 0.0;
            hasSample = false;
        }

        // Amostra aleatória 0..1 que desliza até um novo alvo sorteado a cada intervalo, sem saltos
        public double nextRandomSample(double deltaSeconds, long nowMs, double random) {
            if (!hasSample) {
                hasSample = true;
                sample = random;
                sampleTarget = random;
                nextTargetMs = nowMs + RANDOM_TARGET_INTERVAL_MS;
                return sample;
            }
            if (nowMs >= nextTargetMs) {
                sampleTarget = random;
                nextTargetMs = nowMs + RANDOM_TARGET_INTERVAL_MS;
            }
            double dt = Math.clamp(deltaSeconds, 0.0, MAX_FRAME_SECONDS);
            sample += (sampleTarget - sample) * (1.0 - Math.exp(-dt * 4.0));
            return sample;
        }
    }

    public static final class PredictInertiaState {
        private boolean active;
        private double heldX;
        private double heldY;
        private double heldZ;
        private long lastMovingMs;

        public void reset() {
            active = false;
            heldX = 0.0;
            heldY = 0.0;
            heldZ = 0.0;
            lastMovingMs = 0L;
        }
    }

    private static float wrapDegrees(float degrees) {
        float wrapped = degrees % 360.0F;
        if (wrapped >= 180.0F) wrapped -= 360.0F;
        if (wrapped < -180.0F) wrapped += 360.0F;
        return wrapped;
    }

    public static float clampPitch(float pitch) {
        return Math.clamp(pitch, -90.0F, 90.0F);
    }

    // CENTER: percentual fixo da altura dos olhos; RANDOM: entre 25% e 85% dela
    public static double computeAimHeightOffset(double eyeHeight, boolean random, double heightPercent, double sample) {
        if (random) {
            return eyeHeight * (0.25 + 0.60 * Math.clamp(sample, 0.0, 1.0));
        }
        return eyeHeight * Math.clamp(heightPercent, 0.0, 100.0) / 100.0;
    }

    public static @Nullable Rotation calculateAimRotations(
            double playerXo, double playerYo, double playerZo,
            double playerX, double playerY, double playerZ,
            float playerEyeHeight, float yaw, float pitch,
            double targetXo, double targetYo, double targetZo,
            double targetX, double targetY, double targetZ,
            double aimOffset, double prediction,
            boolean inertia, double inertiaDelayMs, @Nullable PredictInertiaState inertiaState,
            long nowMs, float sensitivity, float partialTicks) {
        double eyeX = playerXo + (playerX - playerXo) * partialTicks;
        double eyeY = playerYo + (playerY - playerYo) * partialTicks + playerEyeHeight;
        double eyeZ = playerZo + (playerZ - playerZo) * partialTicks;

        // Deslocamento do alvo no último tick
        double vx = targetX - targetXo;
        double vy = targetY - targetYo;
        double vz = targetZ - targetZo;
        if (inertia && inertiaState != null) {
            PredictInertiaState s = inertiaState;
            boolean moving = vx * vx + vy * vy + vz * vz > MOVE_EPSILON_SQ;
            boolean reversed = moving && s.active && vx * s.heldX + vy * s.heldY + vz * s.heldZ < 0.0;
            if (moving && !reversed) {
                s.heldX = vx;
                s.heldY = vy;
                s.heldZ = vz;
                s.lastMovingMs = nowMs;
                s.active = true;
            } else if (s.active && nowMs - s.lastMovingMs <= inertiaDelayMs) {
                // Parou ou inverteu (strafe A-D): mantém o movimento anterior durante o atraso
                vx = s.heldX;
                vy = s.heldY;
                vz = s.heldZ;
            } else {
                s.heldX = vx;
                s.heldY = vy;
                s.heldZ = vz;
                s.lastMovingMs = nowMs;
                s.active = moving;
            }
        }

        double aimX = targetXo + (targetX - targetXo) * partialTicks + vx * prediction;
        double aimY = targetYo + (targetY - targetYo) * partialTicks + aimOffset + vy * prediction;
        double aimZ = targetZo + (targetZ - targetZo) * partialTicks + vz * prediction;

        double dx = aimX - eyeX;
        double dy = aimY - eyeY;
        double dz = aimZ - eyeZ;
        double horizontal = Math.sqrt(dx * dx + dz * dz);
        if (horizontal < 1.0E-4 && Math.abs(dy) < 1.0E-4) {
            return null;
        }

        // yaw 0 = +Z, 90 = -X; pitch negativo olha para cima
        float targetYaw = (float) (Math.toDegrees(Math.atan2(dz, dx)) - 90.0);
        float targetPitch = (float) -Math.toDegrees(Math.atan2(dy, horizontal));

        // Quantiza a diferença numa grade que cresce com a sensibilidade, como os passos de um mouse
        double grid = 0.01 + 0.14 * Math.clamp(sensitivity, 0.0F, 1.0F);
        double deltaYaw = Math.round(wrapDegrees(targetYaw - yaw) / grid) * grid;
        double deltaPitch = Math.round((targetPitch - pitch) / grid) * grid;
        return new Rotation((float) (yaw + deltaYaw), clampPitch((float) (pitch + deltaPitch)));
    }

    // Ângulo (graus, 0..180) entre a direção do olhar e a direção pedida
    public static float computeFovDistance(float yaw, float pitch, float targetYaw, float targetPitch) {
        double[] a = lookVector(yaw, pitch);
        double[] b = lookVector(targetYaw, targetPitch);
        double dot = a[0] * b[0] + a[1] * b[1] + a[2] * b[2];
        return (float) Math.toDegrees(Math.acos(Math.clamp(dot, -1.0, 1.0)));
    }

    private static double[] lookVector(float yaw, float pitch) {
        double yawRad = Math.toRadians(yaw);
        double pitchRad = Math.toRadians(pitch);
        double cosPitch = Math.cos(pitchRad);
        return new double[] { -Math.sin(yawRad) * cosPitch, -Math.sin(pitchRad), Math.cos(yawRad) * cosPitch };
    }

    public static AimStep computeStep(
            float yaw, float pitch, Rotation target,
            boolean wind, double speedYaw, double speedPitch, boolean vertical,
            boolean smoothEnabled, double smooth,
            WindState windState, SmoothState smoothState,
            double deltaSeconds, double random1, double random2, double random3) {
        double dt = Math.clamp(deltaSeconds, 0.0, MAX_FRAME_SECONDS);
        double ticks = dt * TICKS_PER_SECOND;
        double deltaYaw = wrapDegrees(target.yaw() - yaw);
        double deltaPitch = vertical ? clampPitch(target.pitch()) - pitch : 0.0;
        double yawFraction = Math.clamp(speedYaw, 0.0, 100.0) / 100.0;
        double pitchFraction = Math.clamp(speedPitch, 0.0, 100.0) / 100.0;

        double stepYaw;
        double stepPitch;
        if (wind) {
            double dist = Math.hypot(deltaYaw, deltaPitch);
            double windMag = Math.min(WIND_STRENGTH, dist);
            if (dist >= WIND_TARGET_AREA) {
                windState.windYaw = windState.windYaw / SQRT3 + (2.0 * random1 - 1.0) * windMag / SQRT5;
                windState.windPitch = windState.windPitch / SQRT3 + (2.0 * random2 - 1.0) * windMag / SQRT5;
            } else {
                windState.windYaw /= SQRT3;
                windState.windPitch /= SQRT3;
            }
            if (dist > 1.0E-6) {
                windState.veloYaw += (windState.windYaw + WIND_GRAVITY * deltaYaw / dist) * Math.min(1.0, ticks);
                windState.veloPitch += (windState.windPitch + WIND_GRAVITY * deltaPitch / dist) * Math.min(1.0, ticks);
            }
            // Perto do alvo o passo máximo encolhe, como no WindMouse
            double maxStep = dist >= WIND_TARGET_AREA ? WIND_MAX_STEP : Math.max(0.5, dist);
            double veloMag = Math.hypot(windState.veloYaw, windState.veloPitch);
            if (veloMag > maxStep) {
                double scale = (maxStep / 2.0 + random3 * maxStep / 2.0) / veloMag;
                windState.veloYaw *= scale;
                windState.veloPitch *= scale;
            }
            stepYaw = windState.veloYaw * yawFraction * ticks;
            stepPitch = vertical ? windState.veloPitch * pitchFraction * ticks : 0.0;
        } else {
            // speed% é a fração do restante coberta por tick de 20 Hz, convertida para este quadro
            stepYaw = deltaYaw * frameFraction(yawFraction, ticks);
            stepPitch = deltaPitch * frameFraction(pitchFraction, ticks);
        }

        if (smoothEnabled && smooth > 0.0 && dt > 0.0) {
            // Aceleração/desaceleração: a velocidade angular persegue a desejada com resposta mais lenta quanto maior o smooth
            double s = Math.clamp(smooth, 0.0, 100.0) / 100.0;
            double response = 1.0 - Math.exp(-dt * (24.0 * (1.0 - s) + 2.0));
            smoothState.yawVelocity += (stepYaw / dt - smoothState.yawVelocity) * response;
            smoothState.pitchVelocity += (stepPitch / dt - smoothState.pitchVelocity) * response;
            stepYaw = clampToward(smoothState.yawVelocity * dt, deltaYaw);
            stepPitch = clampToward(smoothState.pitchVelocity * dt, deltaPitch);
            smoothState.yawVelocity = stepYaw / dt;
            smoothState.pitchVelocity = stepPitch / dt;
        } else {
            stepYaw = clampToward(stepYaw, deltaYaw);
            stepPitch = clampToward(stepPitch, deltaPitch);
        }

        float nextYaw = (float) (yaw + stepYaw);
        float nextPitch = clampPitch((float) (pitch + stepPitch));
        return new AimStep(nextYaw, (float) stepYaw, nextPitch, nextPitch - pitch);
    }

    // Nunca passa do alvo
    private static double clampToward(double step, double delta) {
        return Math.clamp(step, Math.min(0.0, delta), Math.max(0.0, delta));
    }

    private static double frameFraction(double perTickFraction, double ticks) {
        if (perTickFraction >= 1.0) {
            return ticks > 0.0 ? 1.0 : 0.0;
        }
        return 1.0 - Math.pow(1.0 - perTickFraction, ticks);
    }
}
