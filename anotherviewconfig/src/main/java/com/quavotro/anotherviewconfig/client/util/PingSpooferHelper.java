package com.quavotro.anotherviewconfig.client.util;

import java.util.Locale;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Pure timing, latency and chat-text helpers of PingSpoofer.
 */
public final class PingSpooferHelper {

    private static final double MIN_DELAY_MS = 10.0D;
    private static final double MAX_DELAY_MS = 1000.0D;
    private static final double DEFAULT_DELAY_MS = 100.0D;
    private static final double MIN_JITTER_MS = 0.0D;
    private static final double MAX_JITTER_MS = 100.0D;

    /** The lowest latency REMOVED mode reports; 0 and below read as "unknown" elsewhere. */
    private static final int MIN_SPOOFED_LATENCY = 1;

    /** A number followed by "ms", such as "53ms" or "53 ms". */
    private static final Pattern PING_VALUE = Pattern.compile("(\\d{1,5})\\s*ms\\b", Pattern.CASE_INSENSITIVE);

    private PingSpooferHelper() {
    }

    public static double clampDelay(double raw) {
        if (Double.isNaN(raw)) return DEFAULT_DELAY_MS;
        return Math.max(MIN_DELAY_MS, Math.min(MAX_DELAY_MS, raw));
    }

    public static double clampJitter(double raw) {
        if (Double.isNaN(raw)) return MIN_JITTER_MS;
        return Math.max(MIN_JITTER_MS, Math.min(MAX_JITTER_MS, raw));
    }

    /** When a held reply goes out: now + delay ± a random share of the jitter, never before now. */
    public static long computeTargetTime(long now, double delay, double jitter, Random random) {
        double offset = (random.nextDouble() * 2.0D - 1.0D) * clampJitter(jitter);
        return now + Math.max(0L, Math.round(clampDelay(delay) + offset));
    }

    /** REMOVED mode: base − delay + offset, the offset held within ±jitter, at least 1 ms. */
    public static int computeSpoofedLatency(int baseLatency, double delay, double jitter, double jitterOffset) {
        double maxJitter = clampJitter(jitter);
        double offset = Math.max(-maxJitter, Math.min(maxJitter, jitterOffset));
        long spoofed = Math.round(baseLatency - clampDelay(delay) + offset);
        return (int) Math.max(MIN_SPOOFED_LATENCY, spoofed);
    }

    /** For example "+100ms", "-100ms" or "+100±20ms". */
    public static String formatHudBadge(double delay, double jitter, boolean removed) {
        long delayMs = Math.round(clampDelay(delay));
        long jitterMs = Math.round(clampJitter(jitter));
        String base = (removed ? "-" : "+") + delayMs;
        return jitterMs > 0 ? base + "±" + jitterMs + "ms" : base + "ms";
    }

    /** A chat line that mentions "ping" and carries a value in ms. */
    public static boolean isPingMessage(String message) {
        return message != null
                && message.toLowerCase(Locale.ROOT).contains("ping")
                && PING_VALUE.matcher(message).find();
    }

    /** The first value in ms, or -1 when there is none. */
    public static int extractPingValue(String message) {
        if (message == null) return -1;
        Matcher matcher = PING_VALUE.matcher(message);
        return matcher.find() ? Integer.parseInt(matcher.group(1)) : -1;
    }

    /** Replaces the first value in ms with the spoofed one; other text is unchanged. */
    public static String spoofPingString(String message, int spoofedPing) {
        if (message == null) return null;
        Matcher matcher = PING_VALUE.matcher(message);
        if (!matcher.find()) return message;
        return message.substring(0, matcher.start(1)) + spoofedPing + message.substring(matcher.end(1));
    }
}
