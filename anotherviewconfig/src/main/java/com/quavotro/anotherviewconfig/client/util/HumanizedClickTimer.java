package com.quavotro.anotherviewconfig.client.util;

import java.util.concurrent.ThreadLocalRandom;

/**
 * Temporizador de cliques humanizado.
 *
 * <p>Gera intervalos entre cliques com jitter gaussiano + drift lento, evitando
 * cadência mecânica. O tempo atual é sempre passado pelo chamador em nanossegundos.
 * Sem dependências do Minecraft.
 */
public final class HumanizedClickTimer {

    /** CPS mínimo suportado. */
    public static final int MIN_CPS = 1;

    /** CPS máximo suportado. */
    public static final int MAX_CPS = 40;

    private static final long NANOS_PER_SECOND = 1_000_000_000L;

    /**
     * Máximo de atraso que ainda permite "catch-up" de cliques perdidos.
     * Acima disso, descarta o backlog.
     */
    private static final long MAX_CATCHUP_LAG_NS = 180_000_000L; // 180 ms

    /** nanoTime absoluto do próximo clique já agendado. */
    private long nextClickTimeNs = 0L;

    /**
     * Drift lento do CPS alvo — evita flat-line.
     * Recalculado a cada {@link #nextIntervalNs} com um laço AR(1).
     * Escala: −1.0 a +1.0.
     */
    private double driftBias = 0.0;

    // ── Lifecycle ─────────────────────────────────────────────────────────────

    /** Zera o agendamento do timer. */
    public void reset() {
        this.nextClickTimeNs = 0L;
        // Mantém metade do drift para que ele seja contínuo entre reativações.
        this.driftBias *= 0.5;
    }

    /**
     * Inicializa o timer ao começar uma segurada.
     * O primeiro clique ocorre após um intervalo calculado.
     */
    public void onHoldStart(long nowNs, int minCps, int maxCps, int variabilityPercent) {
        // Drift inicial aleatório para que cada segurada comece num ritmo diferente
        this.driftBias = Math.clamp(ThreadLocalRandom.current().nextGaussian() * 0.35, -1.0, 1.0);
        this.nextClickTimeNs = nowNs + nextIntervalNs(minCps, maxCps, variabilityPercent);
    }

    /**
     * Reagenda o próximo clique para um novo intervalo a partir de {@code nowNs}.
     */
    public void pushDelay(long nowNs, int minCps, int maxCps, int variabilityPercent) {
        this.nextClickTimeNs = nowNs + nextIntervalNs(minCps, maxCps, variabilityPercent);
    }

    // ── Core ──────────────────────────────────────────────────────────────────

    /**
     * Consulta quantos cliques estão vencidos no instante {@code nowNs}.
     *
     * <p>Avança o agendamento interno por cada clique retornado. Em caso de atraso acima de
     * {@value #MAX_CATCHUP_LAG_NS} ns, reagenda a partir de agora e retorna um único clique.
     *
     * @param nowNs                  nanoTime atual
     * @param minCps                 CPS mínimo do perfil ativo
     * @param maxCps                 CPS máximo do perfil ativo
     * @param variabilityPercent     0–100, controla amplitude do jitter humanizado
     * @param maxClicksPerTick       limite de cliques por tick (teto de segurança)
     * @return número de cliques a executar neste tick (pode ser 0)
     */
    public int pollDueClicks(long nowNs, int minCps, int maxCps, int variabilityPercent, int maxClicksPerTick) {
        // Agendamento não inicializado → agenda o primeiro clique a partir de agora
        if (nextClickTimeNs <= 0L) {
            nextClickTimeNs = nowNs + nextIntervalNs(minCps, maxCps, variabilityPercent);
            return 0;
        }

        if (nowNs < nextClickTimeNs) return 0;

        // Backlog muito atrasado: descarta os cliques perdidos e reagenda.
        if (nowNs - nextClickTimeNs > MAX_CATCHUP_LAG_NS) {
            nextClickTimeNs = nowNs + nextIntervalNs(minCps, maxCps, variabilityPercent);
            return 1;
        }

        // Agendamento recuperável: emite os cliques atrasados até o limite por tick
        int due = 0;
        int limit = Math.max(1, maxClicksPerTick);
        while (due < limit && nowNs >= nextClickTimeNs) {
            due++;
            nextClickTimeNs += nextIntervalNs(minCps, maxCps, variabilityPercent);
        }

        // Garante que o próximo agendamento não fica no passado
        if (nowNs >= nextClickTimeNs) {
            nextClickTimeNs = nowNs + nextIntervalNs(minCps, maxCps, variabilityPercent);
        }

        return due;
    }

    // ── Math ──────────────────────────────────────────────────────────────────

    /**
     * Calcula o intervalo em nanoseconds até o próximo clique com jitter humanizado.
     *
     * <p>Camadas de aleatoriedade:
     * <ol>
     *   <li>Drift lento de CPS (AR-1)</li>
     *   <li>Jitter gaussiano por clique — variação natural de 1 clique para o outro</li>
     *   <li>Micro-hesitação ocasional (até ~5% das chamadas, proporcional à variability)</li>
     * </ol>
     *
     * @param minCps             CPS mínimo (1–40)
     * @param maxCps             CPS máximo (1–40)
     * @param variabilityPercent intensidade da humanização 0–100
     * @return nanoseconds até o próximo clique
     */
    public long nextIntervalNs(int minCps, int maxCps, int variabilityPercent) {
        int lo = Math.max(MIN_CPS, Math.min(minCps, maxCps));
        int hi = Math.max(lo, Math.min(MAX_CPS, Math.max(minCps, maxCps)));
        double variability = Math.clamp(variabilityPercent / 100.0, 0.0, 1.0);
        double center = (lo + hi) * 0.5;

        // Sem variabilidade: intervalo determinístico no centro do range.
        if (variability <= 0.001) {
            return Math.max(15_000_000L, Math.round((double) NANOS_PER_SECOND / center));
        }

        ThreadLocalRandom rng = ThreadLocalRandom.current();

        // ── Drift lento (AR-1) ────────────────────────────────────────────
        driftBias = Math.clamp(driftBias * 0.78 + rng.nextGaussian() * 0.24, -1.0, 1.0);

        // ── Ruído de clique individual ────────────────────────────────────
        // Gaussiano centrado em 0 — cada clique varia independente do anterior.
        double clickNoise = Math.clamp(rng.nextGaussian() * 0.42, -1.0, 1.0);

        // ── Combina drift + ruído para o CPS alvo ─────────────────────────
        double blendedBias = Math.clamp(driftBias * 0.58 + clickNoise * 0.42, -1.0, 1.0);
        double effectiveCps;
        if (lo == hi) {
            // Range vazio: variação pequena em torno do valor fixo.
            // micro-spread mínimo de 0.35 CPS para evitar CPS inteiramente plano.
            double microSpread = Math.max(0.35, lo * 0.09 * variability);
            effectiveCps = lo + blendedBias * microSpread;
        } else {
            // Range com espaço: oscila em torno do centro dentro do range disponível.
            double halfSpan = (hi - lo) * 0.5 * (0.35 + 0.65 * variability);
            effectiveCps = center + blendedBias * halfSpan;
        }

        // Clamp com margem mínima de sanidade (não deixa CPS cair muito de lo)
        double cpsFloor = Math.max(1.0, lo * (1.0 - 0.08 * variability));
        double cpsCeil  = Math.min(MAX_CPS + 4.0, hi * (1.0 + 0.05 * variability));
        effectiveCps = Math.clamp(effectiveCps, cpsFloor, cpsCeil);

        // ── Converte CPS alvo para intervalo base em ns ───────────────────
        double intervalNs = (double) NANOS_PER_SECOND / effectiveCps;

        // ── Jitter gaussiano por clique (posição exata entre cliques) ─────
        intervalNs += rng.nextGaussian() * (6_000_000.0 * variability); // ±6ms σ a var=1

        // ── Micro-hesitação ocasional (~5% com variability máxima) ────────
        if (rng.nextDouble() < 0.05 * variability) {
            double hesitation = rng.nextDouble(0.08, 0.22) * variability;
            intervalNs *= (1.0 + hesitation);
        }

        // Bounds de sanidade
        long minAllowedNs = Math.round((double) NANOS_PER_SECOND / cpsCeil);
        long maxAllowedNs = Math.round((double) NANOS_PER_SECOND / cpsFloor * 1.25);

        return Math.clamp(Math.round(intervalNs), minAllowedNs, maxAllowedNs);
    }
}
