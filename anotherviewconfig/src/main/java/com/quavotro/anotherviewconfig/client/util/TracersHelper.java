package com.quavotro.anotherviewconfig.client.util;

import java.util.Locale;

/**
 * Helpers puros para o efeito Tracers (testáveis sem Render/Minecraft).
 * Todos os métodos são determinísticos sobre primitivos
 * ({@link String}, {@code double}, {@code int}, {@code boolean}),
 * sem dependência de {@code Entity}, {@code MinecraftClient} ou {@code GL}.
 */
public final class TracersHelper {

    /** Tipos de alvo suportados pelo Tracers. */
    public enum TargetType { PLAYER, FRIEND, MONSTER, ANIMAL, WATER_MOB, OTHER }

    /** Distância mínima configurável (em blocos). */
    public static final double MIN_DISTANCE_BLOCKS = 1.0;

    /** Distância finita máxima (em blocos). Acima disso, usa "Infinito". */
    public static final double MAX_FINITE_DISTANCE_BLOCKS = 512.0;

    /** Sentinel numérico para distância infinita. */
    public static final double INFINITE_DISTANCE = 513.0;

    /** Distância padrão (infinito). */
    public static final double DEFAULT_DISTANCE_BLOCKS = INFINITE_DISTANCE;

    /** Largura mínima da linha em pixels. */
    public static final double MIN_LINE_WIDTH = 1.0;

    /** Largura máxima da linha em pixels. */
    public static final double MAX_LINE_WIDTH = 5.0;

    /** Largura padrão da linha em pixels. */
    public static final double DEFAULT_LINE_WIDTH = 1.0;

    /** Cor padrão (ARGB, inteiro com sinal) por tipo de alvo. */
    public static final int COLOR_PLAYER      = 0xFFEF4444;
    public static final int COLOR_FRIEND      = 0xFF22C55E;
    public static final int COLOR_MONSTER     = 0xFFF97316;
    public static final int COLOR_ANIMAL      = 0xFF84CC16;
    public static final int COLOR_WATER_MOB   = 0xFF06B6D4;
    public static final int COLOR_OTHER       = 0xFF9CA3AF;

    /** Cor padrão do HUD (azul-turquesa). */
    public static final int HUD_COLOR = 0xFF06B6D4;

    private TracersHelper() {
        // utility class
    }

    /** Representa um ponto 3D simples (primitivos). */
    public record Vec3d(double x, double y, double z) { }

    /**
     * Retorna {@code true} se a distância representa "Infinito".
     * Aceita {@code +Infinity} ou qualquer valor {@code >= INFINITE_DISTANCE}.
     */
    public static boolean isInfiniteDistance(double distanceBlocks) {
        if (Double.isNaN(distanceBlocks)) return false;
        if (Double.isInfinite(distanceBlocks)) return distanceBlocks > 0;
        return distanceBlocks >= INFINITE_DISTANCE;
    }

    /**
     * Clampa uma distância: NaN/-Infinity viram {@link #INFINITE_DISTANCE},
     * &lt;1 vira 1, &gt;512 vira 512,
     * {@link #isInfiniteDistance(double)} vira {@link #INFINITE_DISTANCE}.
     */
    public static double clampDistance(double raw) {
        if (Double.isNaN(raw) || raw == Double.NEGATIVE_INFINITY) {
            return INFINITE_DISTANCE;
        }
        if (isInfiniteDistance(raw)) {
            return INFINITE_DISTANCE;
        }
        if (raw < MIN_DISTANCE_BLOCKS) return MIN_DISTANCE_BLOCKS;
        if (raw > MAX_FINITE_DISTANCE_BLOCKS) return MAX_FINITE_DISTANCE_BLOCKS;
        return raw;
    }

    /**
     * Clampa a largura da linha em pixels, garantindo que NaN volte ao padrão.
     */
    public static double clampLineWidth(double raw) {
        if (Double.isNaN(raw)) return DEFAULT_LINE_WIDTH;
        return Math.max(MIN_LINE_WIDTH, Math.min(MAX_LINE_WIDTH, raw));
    }

    /**
     * Formata a distância para UI: retorna {@code "Infinito"} quando
     * {@link #isInfiniteDistance(double)} for verdadeiro; senão retorna
     * {@code null} (a UI deve usar o {@code String.valueOf} apropriado).
     */
    public static String formatInfiniteDistanceOrNull(double distanceBlocks) {
        double clamped = clampDistance(distanceBlocks);
        if (isInfiniteDistance(clamped)) {
            return "Infinito";
        }
        return null;
    }

    /**
     * Parseia entrada do usuário para um valor de distância em blocos.
     * Aceita: número decimal, "inf", "∞", "max", "tudo". Números são clampados
     * via {@link #clampDistance(double)}. Retorna {@code null} se a entrada
     * não pôde ser interpretada.
     */
    public static Double parseDistanceInput(String raw) {
        if (raw == null) return null;
        String trimmed = raw.trim().toLowerCase(java.util.Locale.ROOT);
        if (trimmed.contains("inf") || trimmed.contains("∞")
            || trimmed.equals("max") || trimmed.equals("tudo")) {
            return INFINITE_DISTANCE;
        }
        trimmed = trimmed.replace("blocos", "").replace("bl", "").replace("m", "").trim();
        try {
            return clampDistance(Double.parseDouble(trimmed));
        } catch (NumberFormatException ignored) {
            return null;
        }
    }

    /**
     * Decide se uma entidade com os atributos informados deve ser traçada.
     * Leva em conta distância máxima, toggles por tipo e amigos. Não avalia
     * o toggle global de Tracers (responsabilidade do chamador).
     */
    public static boolean shouldTrace(
        TargetType type,
        boolean isFriend,
        boolean isSelf,
        double distanceBlocks,
        double maxDistanceBlocks,
        boolean playersEnabled,
        boolean friendsEnabled,
        boolean monstersEnabled,
        boolean animalsEnabled,
        boolean waterMobsEnabled,
        boolean otherEnabled
    ) {
        if (isSelf) return false;
        if (!isInfiniteDistance(maxDistanceBlocks) && distanceBlocks > maxDistanceBlocks) {
            return false;
        }
        if (isFriend) {
            return friendsEnabled;
        }
        return switch (type) {
            case PLAYER -> playersEnabled;
            case MONSTER -> monstersEnabled;
            case ANIMAL -> animalsEnabled;
            case WATER_MOB -> waterMobsEnabled;
            case OTHER -> otherEnabled;
            case FRIEND -> otherEnabled; // fallback defensivo
        };
    }

    /**
     * Resolve a cor (ARGB) do tracer conforme o tipo do alvo. Amigos sempre
     * usam a cor de amigo.
     */
    public static int resolveColor(TargetType type, boolean isFriend) {
        if (isFriend) return COLOR_FRIEND;
        return switch (type) {
            case PLAYER -> COLOR_PLAYER;
            case MONSTER -> COLOR_MONSTER;
            case ANIMAL -> COLOR_ANIMAL;
            case WATER_MOB -> COLOR_WATER_MOB;
            case OTHER -> COLOR_OTHER;
            case FRIEND -> COLOR_OTHER;
        };
    }

    /**
     * Calcula o ponto inicial da linha do tracer (posição à frente da câmera).
     * Desloca {@code forwardOffset} blocos no eixo forward.
     */
    public static Vec3d computeStartPoint(
        double camX, double camY, double camZ,
        double fwdX, double fwdY, double fwdZ,
        double forwardOffset
    ) {
        return new Vec3d(
            camX + fwdX * forwardOffset,
            camY + fwdY * forwardOffset,
            camZ + fwdZ * forwardOffset
        );
    }
}
