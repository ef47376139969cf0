package com.quavotro.anotherviewconfig.client.util;

import java.util.concurrent.CompletableFuture;

/**
 * Heap measurements, the asynchronous clean and the settings clamps of Memory Fix.
 */
public final class MemoryFixHelper {

    private static final long BYTES_PER_MB = 1024L * 1024L;

    private static final int MIN_INTERVAL_MINUTES = 0;
    private static final int MAX_INTERVAL_MINUTES = 60;
    private static final int MIN_THRESHOLD_PERCENT = 50;
    private static final int MAX_THRESHOLD_PERCENT = 95;

    private MemoryFixHelper() {
    }

    /** Memory freed by one clean (may be zero or negative) and the usage afterwards. */
    public record MemoryCleanResult(long freedMb, int afterPercent) {
    }

    private static long usedBytes() {
        Runtime runtime = Runtime.getRuntime();
        return runtime.totalMemory() - runtime.freeMemory();
    }

    /** Used heap as a percentage of the heap limit (-Xmx), or of the current heap when unlimited. */
    public static int getMemoryUsagePercent() {
        Runtime runtime = Runtime.getRuntime();
        long max = runtime.maxMemory() == Long.MAX_VALUE ? runtime.totalMemory() : runtime.maxMemory();
        return (int) Math.round(usedBytes() * 100.0D / max);
    }

    public static long getUsedMemoryMb() {
        return usedBytes() / BYTES_PER_MB;
    }

    /** For example "1843MB (62%)". */
    public static String formatHudBadge(int percent, long usedMb) {
        return usedMb + "MB (" + percent + "%)";
    }

    /** Runs a full GC off the client thread and reports how much the used heap dropped. */
    public static CompletableFuture<MemoryCleanResult> cleanMemoryAsync() {
        return CompletableFuture.supplyAsync(() -> {
            long before = usedBytes();
            System.gc();
            long after = usedBytes();
            return new MemoryCleanResult((before - after) / BYTES_PER_MB, getMemoryUsagePercent());
        });
    }

    public static boolean isThresholdExceeded(int thresholdPercent) {
        return getMemoryUsagePercent() >= thresholdPercent;
    }

    public static int clampIntervalMinutes(int raw) {
        return Math.max(MIN_INTERVAL_MINUTES, Math.min(MAX_INTERVAL_MINUTES, raw));
    }

    public static int clampThresholdPercent(int raw) {
        return Math.max(MIN_THRESHOLD_PERCENT, Math.min(MAX_THRESHOLD_PERCENT, raw));
    }
}
