/*
 * Keeps per-thread chams state and turns a vanilla render order into a sort key above
 * CHAMS_ORDER_BASE. begin raises a nesting depth and stores clamped opacity and a distance bucket,
 * setStepIndex picks a sub-step, resolveOrder composes the key, and end lowers the depth. begin
 * and end must be balanced on the same thread; a nested begin overwrites opacity and bucket
 * without restoring them.
 */
package com.quavotro.anotherviewconfig.client.util;

public final class ChamsRenderContext {
    public static final int CHAMS_ORDER_BASE = 1_000_000;

    /**
     * Each bucket spans 2048 orders and each step 64; the highest step, 30, reaches 30*64+63 =
     * 1983, so steps stay inside their bucket.
     */
    private static final int ORDER_STRIDE_PER_ENTITY = 2048;
    private static final int ORDER_STRIDE_PER_STEP = 64;
    public static final double MAX_SORT_DISTANCE_BLOCKS = 65_536.0D;
    private static final double BUCKETS_PER_BLOCK = 8.0D;
    /**
     * 65536 * 8 = 524288 buckets; the largest key, 1,000,000 + 524288*2048 + 1983 ≈ 1.07e9, still
     * fits in an int.
     */
    private static final int MAX_DIST_BUCKETS = (int) Math.round(MAX_SORT_DISTANCE_BLOCKS * BUCKETS_PER_BLOCK);

    private static final ThreadLocal<State> STATE = ThreadLocal.withInitial(State::new);

    private static final class State {
        int depth = 0;
        int opacityPercent = 100;
        int distanceBucket = 0;
        int stepIndex = 0;
    }

    private ChamsRenderContext() {
    }

    public static boolean isActive() {
        return STATE.get().depth > 0;
    }

    public static void begin(int opacityPercent, double distanceToCameraSq) {
        State state = STATE.get();
        state.depth++;
        state.opacityPercent = ChamsHelper.clampOpacity(opacityPercent);
        // A non-finite or non-positive squared distance counts as 0 blocks, which is the nearest
        // bucket.
        double distanceBlocks = Double.isFinite(distanceToCameraSq) && distanceToCameraSq > 0.0D
            ? Math.min(MAX_SORT_DISTANCE_BLOCKS, Math.sqrt(distanceToCameraSq))
            : 0.0D;
        // Inverted so nearer entities get larger buckets: 0 blocks gives 524288, and 10 blocks
        // gives (65536 - 10) * 8 = 524208.
        long distBucket = Math.round((MAX_SORT_DISTANCE_BLOCKS - distanceBlocks) * BUCKETS_PER_BLOCK);
        state.distanceBucket = (int) Math.max(0L, Math.min((long) MAX_DIST_BUCKETS, distBucket));
        state.stepIndex = 0;
    }

    public static void setStepIndex(int stepIndex) {
        State state = STATE.get();
        state.stepIndex = Math.max(0, Math.min(30, stepIndex));
    }

    public static int getOpacityPercent() {
        return STATE.get().opacityPercent;
    }

    public static int resolveOrder(int vanillaOrder) {
        State state = STATE.get();
        if (state.depth <= 0) {
            return vanillaOrder;
        }

        // Clamped to 0..63 so the sub-order cannot spill into the next step; for example 100
        // becomes 63 and -5 becomes 0.
        int boundedSubOrder = Math.max(0, Math.min(ORDER_STRIDE_PER_STEP - 1, vanillaOrder));

        return CHAMS_ORDER_BASE
            + (state.distanceBucket * ORDER_STRIDE_PER_ENTITY)
            + (state.stepIndex * ORDER_STRIDE_PER_STEP)
            + boundedSubOrder;
    }

    public static void end() {
        State state = STATE.get();
        if (state.depth > 0) {
            state.depth--;
        }
        // stepIndex is reset only when the outermost begin is closed.
        if (state.depth == 0) {
            state.stepIndex = 0;
        }
    }

}
