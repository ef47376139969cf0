package com.quavotro.anotherviewconfig.client.util;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

/**
 * Matemática e formatação pura do mod de Chams — sem dependência do classloader
 * do Minecraft. Tudo aqui é determinístico.
 *
 * Conceitos:
 *
 * Distância de filtro: intervalo fechado [0, D] ⇒ objetos com
 * distance ≤ D são renderizados, > D são filtrados.
 * NaN e -INF caem no default ({@value #DEFAULT_DISTANCE_BLOCKS}); +INF vira
 * distância infinita; valores finitos são clampados entre o mínimo e o máximo.
 *
 * Opacidade: aplicada multiplicativamente no canal alfa (ARGB 0xAARRGGBB).
 * Valores fora de [{@value #MIN_OPACITY_PERCENT}, {@value #MAX_OPACITY_PERCENT}]
 * são clampados. NaN/INF caem em {@value #DEFAULT_OPACITY_PERCENT}.
 */
public final class ChamsHelper {

    /** Limite mínimo da distância (em blocos). Abaixo disso a renderização fica inviável. */
    public static final double MIN_DISTANCE_BLOCKS = 1.0D;
    /** Limite máximo finito da distância configuravel (em blocos). */
    public static final double MAX_FINITE_DISTANCE_BLOCKS = 512.0D;
    /** Sentinela de distancia infinita usada internamente quando o usuario ativa o modo sem limite. */
    public static final double INFINITE_DISTANCE = MAX_FINITE_DISTANCE_BLOCKS + 1.0D;
    /** Alias do limite máximo finito. */
    public static final double MAX_DISTANCE_BLOCKS = MAX_FINITE_DISTANCE_BLOCKS;
    /** Padrão. */
    public static final double DEFAULT_DISTANCE_BLOCKS = 64.0D;
    /** Faixa do raycast debug no modo infinito. */
    public static final double MIN_DEBUG_RAYCAST_INFINITE_BLOCKS = 512.0D;
    public static final double MAX_DEBUG_RAYCAST_INFINITE_BLOCKS = 2048.0D;

    /** Faixa de opacidade (percentual). */
    public static final int MIN_OPACITY_PERCENT = 10;
    public static final int MAX_OPACITY_PERCENT = 100;
    public static final int DEFAULT_OPACITY_PERCENT = 100;

    /**
     * Cor (ARGB opaco) do badge HUD do chams.
     */
    public static final int HUD_COLOR = 0xFF60A5FA;

    /** Ausência mínima para re-emitir uma entidade já mostrada no debug. */
    public static final long DEBUG_REEMIT_ABSENCE_MS = 1_000L;
    /** Janela debounce para evitar oscilação rápida entre entidades. */
    public static final long DEBUG_TARGET_SWITCH_JITTER_MS = 250L;

    private ChamsHelper() {
    }

    /**
     * NaN is never infinite, and -INF is not either. Finite values count as infinite from
     * INFINITE_DISTANCE (513) upward, so 512 is the largest finite setting.
     */
    public static boolean isInfiniteDistance(double distanceBlocks) {
        if (Double.isNaN(distanceBlocks)) return false;
        if (Double.isInfinite(distanceBlocks)) return distanceBlocks > 0.0D;
        return distanceBlocks >= INFINITE_DISTANCE;
    }

    /**
     * Order matters: NaN and -INF fall to the default before the infinity check. A finite result
     * is always in [1, 512]. Example: 0.5 → 1, 512.5 → 512, 600 → INFINITE_DISTANCE.
     */
    public static double clampDistance(double raw) {
        if (Double.isNaN(raw) || raw == Double.NEGATIVE_INFINITY) return DEFAULT_DISTANCE_BLOCKS;
        if (isInfiniteDistance(raw)) return INFINITE_DISTANCE;
        if (raw < MIN_DISTANCE_BLOCKS) return MIN_DISTANCE_BLOCKS;
        if (raw > MAX_FINITE_DISTANCE_BLOCKS) return MAX_FINITE_DISTANCE_BLOCKS;
        return raw;
    }

    /**
     * A finite setting is the ray length as is. In infinite mode the length is chunks × 16 × 1.5,
     * with at least 2 chunks, bounded to [512, 2048]. Example: 12 chunks → 288, raised to 512; 32
     * → 768; 100 → 2400, capped to 2048.
     */
    public static double resolveDebugRaycastDistance(double configuredDistance, int effectiveRenderDistanceChunks) {
        double clamped = clampDistance(configuredDistance);
        if (!isInfiniteDistance(clamped)) {
            return clamped;
        }
        int safeChunks = Math.max(2, effectiveRenderDistanceChunks);
        double chunkHorizon = safeChunks * 16.0D * 1.5D;
        return Math.max(MIN_DEBUG_RAYCAST_INFINITE_BLOCKS, Math.min(MAX_DEBUG_RAYCAST_INFINITE_BLOCKS, chunkHorizon));
    }

    /**
     * Finite values give null, and so do NaN and -INF, since they clamp to the default.
     */
    public static String formatInfiniteDistanceOrNull(double distanceBlocks) {
        double clamped = clampDistance(distanceBlocks);
        return isInfiniteDistance(clamped) ? "Infinito" : null;
    }

    /**
     * Only the infinity words are accepted, case-insensitive after trimming; any other text,
     * numeric text included, returns null.
     */
    public static Double parseDistanceInput(String raw) {
        if (raw == null || raw.isBlank()) return null;
        String norm = raw.trim().toLowerCase(Locale.ROOT);
        if (norm.equals("inf")
                || norm.equals("infinito")
                || norm.equals("infinite")
                || norm.equals("infinity")
                || norm.equals("∞")) {
            return INFINITE_DISTANCE;
        }
        return null;
    }

    public static int clampOpacity(int raw) {
        return Math.max(MIN_OPACITY_PERCENT, Math.min(MAX_OPACITY_PERCENT, raw));
    }

    /**
     * NaN and both infinities give the default 100, not a bound. Finite values round half up
     * before clamping: 9.5 → 10, 100.4 → 100.
     */
    public static int clampOpacity(double raw) {
        if (!Double.isFinite(raw)) return DEFAULT_OPACITY_PERCENT;
        return clampOpacity((int) Math.round(raw));
    }

    /**
     * Verifica se uma entidade deve ser exibida dado a posição da câmera.
     *
     * Critério inclusivo — D = 16 ⇒ entidade a 16.0 ainda
     * passa; entidade a 16.0001 já é filtrada. Coordenadas NaN/INF são
     * tratadas como "não dentro" (defaults a segurança).
     */
    public static boolean isWithinDistance(
            double cameraX, double cameraY, double cameraZ,
            double entityX, double entityY, double entityZ,
            double maxDistanceBlocks
    ) {
        // Non-finite coordinates are rejected before the infinite-range shortcut, so even infinite
        // mode returns false for them.
        if (!Double.isFinite(cameraX) || !Double.isFinite(cameraY) || !Double.isFinite(cameraZ)) {
            return false;
        }
        if (!Double.isFinite(entityX) || !Double.isFinite(entityY) || !Double.isFinite(entityZ)) {
            return false;
        }
        double clamped = clampDistance(maxDistanceBlocks);
        if (isInfiniteDistance(clamped)) return true;
        double dx = entityX - cameraX;
        double dy = entityY - cameraY;
        double dz = entityZ - cameraZ;
        // Squared lengths avoid a square root. The clamped limit is at most 512, so its square
        // (262144) is exact.
        double distSq = dx * dx + dy * dy + dz * dz;
        return distSq <= clamped * clamped;
    }

    /**
     * Aplica opacidade ao canal alfa de uma cor ARGB.
     * Multiplicação exata; clampa o resultado em [0, 255].
     *
     * @param argb cor ARGB (0xAARRGGBB)
     * @param opacityPercent opacidade final 10..100 (fora → clamp)
     */
    public static int applyOpacityToArgb(int argb, int opacityPercent) {
        // Scales the existing alpha instead of replacing it, and RGB bits pass through. Example:
        // alpha 0xFF at 75% → round(191.25) = 191 (0xBF).
        int opacity = clampOpacity(opacityPercent);
        int a = (argb >>> 24) & 0xFF;
        int newA = Math.max(0, Math.min(255, (int) Math.round(a * opacity / 100.0D)));
        return (newA << 24) | (argb & 0x00FFFFFF);
    }

    /**
     * Compõe a string mostrada no badge HUD do chams.
     * Independe do Minecraft — pode ser testado standalone.
     *
     * Exemplos:
     *   formatHudBadge(16, 75, true)  → "75% 16b DBG"
     *   formatHudBadge(∞, 100, false) → "100% ∞"
     */
    public static String formatHudBadge(double distanceBlocks, int opacityPercent, boolean includeDebugSuffix) {
        double clampedDist = clampDistance(distanceBlocks);
        // Distance is rounded to whole blocks, so 16.4 → "16b".
        String distLabel = isInfiniteDistance(clampedDist) ? "∞" : Math.round(clampedDist) + "b";
        String base = clampOpacity(opacityPercent) + "% " + distLabel;
        return includeDebugSuffix ? base + " DBG" : base;
    }

    /** Limite de caracteres para o debug de chams (NBT SNBT compactado). */
    public static final int MAX_NBT_DISPLAY_CHARS = 1800;
    /** Tamanho de corte por bloco para envio em chat de multiplas mensagens. */
    public static final int NBT_CHAT_CHUNK_CHARS = 240;

    /**
     * Compacta SNBT para modo single-line.
     *
     * Regras:
     *   - Remove quebras de linha/indentação e comprime espaços consecutivos.
     *   - Aplica limite total em caracteres para evitar estouro de UI/chat.
     */
    public static String compactSnbtSingleLine(String rawSnbt, int maxChars) {
        // Null, empty or whitespace-only input gives the empty compound "{}", never an empty
        // string.
        if (rawSnbt == null || rawSnbt.isBlank()) {
            return "{}";
        }

        StringBuilder collapsed = new StringBuilder(rawSnbt.length());
        boolean lastWasSpace = false;
        for (int i = 0; i < rawSnbt.length(); i++) {
            char c = rawSnbt.charAt(i);
            // Any run of CR, LF, tab or space becomes one space, whitespace inside quoted SNBT
            // strings included. Leading whitespace is dropped because nothing is appended while
            // the builder is empty.
            if (c == '\r' || c == '\n' || c == '\t' || c == ' ') {
                if (!lastWasSpace && !collapsed.isEmpty()) {
                    collapsed.append(' ');
                }
                lastWasSpace = true;
                continue;
            }
            collapsed.append(c);
            lastWasSpace = false;
        }

        String compacted = collapsed.toString().trim();
        if (compacted.isEmpty()) {
            return "{}";
        }

        // The cap is never below 16. Example: 2000 chars with maxChars 1800 keep the first 1800
        // plus " ... (+200 chars)", so the result is longer than maxChars by the suffix.
        int effectiveMax = Math.max(16, maxChars);
        if (compacted.length() <= effectiveMax) {
            return compacted;
        }

        int hiddenChars = compacted.length() - effectiveMax;
        return compacted.substring(0, effectiveMax).trim() + " ... (+" + hiddenChars + " chars)";
    }

    /**
     * Divide um texto em linhas para HUD multi-line.
     * Usa quebra suave em pontos naturais de SNBT quando possível.
     */
    public static List<String> splitTextIntoLines(String text, int maxCharsPerLine) {
        // Null or empty text gives an immutable empty list; otherwise a new mutable list.
        if (text == null || text.isEmpty()) {
            return List.of();
        }

        int lineCap = Math.max(24, maxCharsPerLine);
        List<String> lines = new ArrayList<>();
        int index = 0;
        int n = text.length();

        while (index < n) {
            int end = Math.min(n, index + lineCap);
            if (end < n) {
                int softBreak = -1;
                // The soft break is searched backwards, only in the second half of the line, and
                // the cut falls right after the delimiter. Example: cap 40 at index 0 cuts after
                // the last ' ', ',', ';' or '}' at positions 19..39, else at 40.
                int minSoftBreak = Math.max(index + lineCap / 2, index + 1);
                for (int i = end; i >= minSoftBreak; i--) {
                    char c = text.charAt(i - 1);
                    if (c == ' ' || c == ',' || c == ';' || c == '}') {
                        softBreak = i;
                        break;
                    }
                }
                if (softBreak > index) {
                    end = softBreak;
                }
            }

            // Lines that are blank after trimming are skipped.
            String chunk = text.substring(index, end).trim();
            if (!chunk.isEmpty()) {
                lines.add(chunk);
            }
            index = end;
            // Spaces at the cut are consumed so they never start the next line.
            while (index < n && text.charAt(index) == ' ') {
                index++;
            }
        }

        return lines;
    }

    /**
     * Estado puro para o comportamento de debounce de "ultima entidade mostrada".
     */
    public static final class DebugTargetTracker {
        /**
         * Times are caller-supplied milliseconds. The fields start at null/0, the same state
         * reset() restores.
         */
        private UUID lastEmittedUuid;
        private long lastEmittedAtMs;
        private long lastSeenAtMs;
        private UUID pendingSwitchUuid;
        private long pendingSwitchSinceMs;

        public void reset() {
            this.lastEmittedUuid = null;
            this.lastEmittedAtMs = 0L;
            this.lastSeenAtMs = 0L;
            this.pendingSwitchUuid = null;
            this.pendingSwitchSinceMs = 0L;
        }

        /**
         * Avalia a entidade atual por tick e decide se deve emitir debug.
         *
         * Regras implementadas:
         * - mesma entidade recapturada com ausencia >= 1s => emite;
         * - nova entidade estável por >= 250ms => emite;
         * - oscilações rápidas (< 250ms) não emitem.
         */
        public boolean onTickTarget(UUID currentTarget, long nowMs) {
            // Losing the target clears only the pending switch. The last emitted entity and its
            // last-seen time stay, so its return is measured against that time.
            if (currentTarget == null) {
                pendingSwitchUuid = null;
                pendingSwitchSinceMs = 0L;
                return false;
            }

            if (currentTarget.equals(lastEmittedUuid)) {
                // The gap counts from the last tick this entity was the target. Example: seen at
                // 5000, back at 6200 → 1200 ≥ 1000, emits; back at 5800 → no emit. A target held
                // every tick emits once.
                long absenceMs = nowMs - lastSeenAtMs;
                lastSeenAtMs = nowMs;
                pendingSwitchUuid = null;
                pendingSwitchSinceMs = 0L;
                if (absenceMs >= DEBUG_REEMIT_ABSENCE_MS) {
                    lastEmittedAtMs = nowMs;
                    return true;
                }
                return false;
            }

            // The first target after construction or reset emits at once.
            if (lastEmittedUuid == null) {
                commitEmit(currentTarget, nowMs);
                return true;
            }

            if (pendingSwitchUuid == null) {
                // If the last emission is already 250 ms old the switch is immediate; otherwise
                // the new entity starts a pending wait.
                if (nowMs - lastEmittedAtMs >= DEBUG_TARGET_SWITCH_JITTER_MS) {
                    commitEmit(currentTarget, nowMs);
                    return true;
                }
                pendingSwitchUuid = currentTarget;
                pendingSwitchSinceMs = nowMs;
                return false;
            }

            // A different candidate restarts the wait, so alternating between entities faster than
            // 250 ms never emits.
            if (!currentTarget.equals(pendingSwitchUuid)) {
                pendingSwitchUuid = currentTarget;
                pendingSwitchSinceMs = nowMs;
                return false;
            }

            if (nowMs - pendingSwitchSinceMs >= DEBUG_TARGET_SWITCH_JITTER_MS) {
                commitEmit(currentTarget, nowMs);
                return true;
            }
            return false;
        }

        /**
         * The emitted entity also counts as just seen, which restarts its absence clock.
         */
        private void commitEmit(UUID uuid, long nowMs) {
            lastEmittedUuid = uuid;
            lastEmittedAtMs = nowMs;
            lastSeenAtMs = nowMs;
            pendingSwitchUuid = null;
            pendingSwitchSinceMs = 0L;
        }
    }
}
