package com.quavotro.anotherviewconfig.client.util;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Compact action-bar toast queue with theme-agnostic animation primitives.
 *
 * <p>Each event gets a slot in a vertical stack. Newer toasts sit on top and older ones ease up
 * by one card height. Opening and closing animations fade and slide only on the Y axis, and the
 * progress fraction empties over the toast's duration.
 */
public final class ActionbarNotificationQueue {

    public static final int MAX_VISIBLE = 2;
    public static final int STACK_GAP = 4;
    public static final int CARD_HEIGHT = 22;
    public static final long DEFAULT_DURATION_MS = 2300L;

    /** Icon drawn at the start of a toast row. */
    public enum IconKind { MODULE_DOT, FRIEND_USERS, INFO }

    public record RenderEntry(
            String key,
            String title,
            String badgeText,
            int indicatorColor,
            int statusColor,
            int badgeTextColor,
            int badgeFillColor,
            int badgeBorderColor,
            IconKind iconKind,
            float alpha,
            int offsetY,
            float remainingFraction
    ) {}

    private static final float FADE_IN_MS = 160.0f;
    private static final float FADE_OUT_MS = 380.0f;
    private static final float SLIDE_ENTER_PX = 6.0f;
    private static final float SLIDE_EXIT_PX = 4.0f;
    // Higher = snappier.
    private static final float STACK_DAMPING = 22.0f;

    /**
     * Mutable state. Every access goes through the queue's synchronized methods.
     */
    private static final class ToastItem {
        final String key;
        String title;
        String badgeText;
        int indicatorColor;
        int statusColor;
        int badgeTextColor;
        int badgeFillColor;
        int badgeBorderColor;
        IconKind iconKind;
        long durationMs;

        long startedAtNs;
        float stackOffsetPx;

        ToastItem(String key,
                String title,
                String badgeText,
                int indicatorColor,
                int statusColor,
                int badgeTextColor,
                int badgeFillColor,
                int badgeBorderColor,
                IconKind iconKind,
                long durationMs,
                long startedAtNs,
                float stackOffsetPx) {
            this.key = key;
            this.title = title;
            this.badgeText = badgeText;
            this.indicatorColor = indicatorColor;
            this.statusColor = statusColor;
            this.badgeTextColor = badgeTextColor;
            this.badgeFillColor = badgeFillColor;
            this.badgeBorderColor = badgeBorderColor;
            this.iconKind = iconKind;
            this.durationMs = durationMs;
            this.startedAtNs = startedAtNs;
            this.stackOffsetPx = stackOffsetPx;
        }
    }

    private final List<ToastItem> items = new ArrayList<>();
    private long lastStepNs = 0L;

    /**
     * Pushes or replaces an event identified by a stable key.
     *
     * @param key event identity
     * @param title short message
     * @param badgeText mode suffix
     * @param indicatorColor colour of the module dot or info marker
     * @param statusColor active/inactive state colour for check/X
     * @param badgeTextColor text colour for the persistent mode badge
     * @param badgeFillColor fill colour for the persistent mode badge
     * @param badgeBorderColor border colour for the persistent mode badge
     */
    public synchronized void push(String key,
            String title,
            String badgeText,
            int indicatorColor,
            int statusColor,
            int badgeTextColor,
            int badgeFillColor,
            int badgeBorderColor,
            IconKind iconKind,
            long durationMs,
            long nowNs) {
        // Blank or null keys and titles are dropped without any notice.
        if (key == null || key.isBlank() || title == null || title.isBlank()) return;

        // Durations below 600 ms are raised to 600. At 600 ms the toast fades in over 160 ms,
        // holds until 220 ms, then fades out over the last 380 ms.
        long safeDuration = Math.max(600L, durationMs);
        String safeBadge = badgeText == null ? "" : badgeText;

        ToastItem existing = null;
        int existingIndex = -1;
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).key.equals(key)) {
                existing = items.get(i);
                existingIndex = i;
                break;
            }
        }

        if (existing != null) {
            // Refresh in place so the same event never takes two visible rows.
            double elapsedMs = Math.max(0.0, (nowNs - existing.startedAtNs) / 1_000_000.0);
            existing.title = title;
            existing.badgeText = safeBadge;
            existing.indicatorColor = indicatorColor;
            existing.statusColor = statusColor;
            existing.badgeTextColor = badgeTextColor;
            existing.badgeFillColor = badgeFillColor;
            existing.badgeBorderColor = badgeBorderColor;
            existing.iconKind = iconKind;
            existing.durationMs = safeDuration;
            // Restart the lifetime but keep the enter animation progress, capped at fully faded in.
            if (elapsedMs >= FADE_IN_MS) {
                // Backdates the start so the toast counts as fully faded in. The new duration is
                // measured from that backdated start, so with 2300 ms the refreshed toast expires
                // 2140 ms after this call.
                existing.startedAtNs = nowNs - (long) (FADE_IN_MS * 1_000_000.0);
            } else {
                // Still fading in, so the elapsed time is kept and alpha does not jump back to its
                // starting value.
                existing.startedAtNs = nowNs - (long) (elapsedMs * 1_000_000.0);
            }
            // The refreshed toast moves to the top slot but keeps its current stackOffsetPx, so it
            // eases back to y=0 instead of jumping.
            if (existingIndex > 0) {
                items.remove(existingIndex);
                items.add(0, existing);
            }
            return;
        }

        ToastItem fresh = new ToastItem(
                key,
                title,
                safeBadge,
                indicatorColor,
                statusColor,
                badgeTextColor,
                badgeFillColor,
                badgeBorderColor,
                iconKind,
                safeDuration,
                nowNs,
                // Start at the top slot of the stack (y=0).
                0.0f);
        items.add(0, fresh);

        // Hard cap on the number of queued toasts.
        while (items.size() > MAX_VISIBLE) {
            items.remove(items.size() - 1);
        }
    }

    /** Drops items whose total visible time exceeded the configured duration (closing animation included). */
    public synchronized void pruneExpired(long nowNs) {
        Iterator<ToastItem> it = items.iterator();
        while (it.hasNext()) {
            ToastItem item = it.next();
            // elapsed is not clamped here. A start time after nowNs gives a negative value, so the
            // item is kept.
            double elapsedMs = (nowNs - item.startedAtNs) / 1_000_000.0;
            if (elapsedMs >= item.durationMs) {
                it.remove();
            }
        }
    }

    public synchronized void clear() {
        items.clear();
        // Resetting the step clock makes the next stepAndSnapshot use dt 0.
        lastStepNs = 0L;
    }

    public synchronized boolean isEmpty() {
        return items.isEmpty();
    }

    /**
     * Advances the stack easing and returns one snapshot per visible toast in stack order
     * (index 0 = top of the stack).
     */
    public synchronized List<RenderEntry> stepAndSnapshot(long nowNs, boolean reduceMotion) {
        // dt is 0 on the first step after construction or clear(), and when the clock has not
        // advanced. Capping at 0.1 s means a stalled frame moves a toast at most 1-exp(-2.2),
        // about 89%, of the way to its target.
        float dt = (lastStepNs <= 0L || nowNs <= lastStepNs) ? 0.0f : Math.min(0.1f, (float) ((nowNs - lastStepNs) / 1_000_000_000.0));
        lastStepNs = nowNs;
        // Expired toasts are removed before slots are assigned, so the toasts below them slide up
        // into the freed slots.
        pruneExpired(nowNs);
        if (items.isEmpty()) return List.of();

        List<RenderEntry> snapshot = new ArrayList<>(items.size());
        for (int slot = 0; slot < items.size(); slot++) {
            ToastItem item = items.get(slot);

            // Slot 0 targets 0 and slot 1 targets -26 px (22 + 4), so each older toast sits one
            // card higher.
            float targetStackY = -slot * (float) (CARD_HEIGHT + STACK_GAP);
            // With reduceMotion the offset snaps to its target. With dt 0 it stays where it is.
            if (reduceMotion || dt <= 0.0f) {
                if (reduceMotion) item.stackOffsetPx = targetStackY;
            } else {
                // Exponential ease toward target — no oscillation, natural trailing feel.
                float factor = 1.0f - (float) Math.exp(-STACK_DAMPING * dt);
                item.stackOffsetPx += (targetStackY - item.stackOffsetPx) * factor;
                // Snaps once within 0.08 px so the exponential approach settles on an exact value.
                if (Math.abs(targetStackY - item.stackOffsetPx) < 0.08f) {
                    item.stackOffsetPx = targetStackY;
                }
            }

            float elapsedMs = (float) Math.max(0.0, (nowNs - item.startedAtNs) / 1_000_000.0);
            float durationMs = item.durationMs;
            float enterT = Math.min(1.0f, elapsedMs / FADE_IN_MS);
            // Fade-out never starts before fade-in ends. Because durations are at least 600 ms, it
            // always starts 380 ms before expiry.
            float fadeOutStartMs = Math.max(FADE_IN_MS, durationMs - FADE_OUT_MS);

            float alpha = 1.0f;
            float motionOffsetY = 0.0f;
            if (elapsedMs < FADE_IN_MS) {
                float easedIn = easeOutCubic(enterT);
                // Floored at 0.08 so the toast is faintly visible on its first frame.
                alpha = reduceMotion ? 1.0f : Math.max(0.08f, easedIn);
                motionOffsetY = reduceMotion ? 0.0f : (1.0f - easedIn) * SLIDE_ENTER_PX;
            } else if (elapsedMs >= fadeOutStartMs) {
                // The divisor is at least 1 ms, which keeps exitT finite.
                float exitT = Math.min(1.0f, (elapsedMs - fadeOutStartMs) / Math.max(1.0f, durationMs - fadeOutStartMs));
                float easedOut = easeInCubic(exitT);
                alpha = Math.max(0.0f, 1.0f - easedOut);
                motionOffsetY = reduceMotion ? 0.0f : easedOut * SLIDE_EXIT_PX;
            }

            // Stack and motion offsets are added before rounding, so the two never round
            // separately.
            int snappedOffsetY = Math.round(item.stackOffsetPx + motionOffsetY);
            // Goes from 1 at start to 0 at expiry. It is clamped because a backdated or future
            // start can push the raw value outside 0..1.
            float remainingFrac = Math.max(0.0f, Math.min(1.0f, 1.0f - (elapsedMs / durationMs)));
            snapshot.add(new RenderEntry(
                    item.key,
                    item.title,
                    item.badgeText,
                    item.indicatorColor,
                    item.statusColor,
                    item.badgeTextColor,
                    item.badgeFillColor,
                    item.badgeBorderColor,
                    item.iconKind,
                    alpha,
                    snappedOffsetY,
                    remainingFrac));
        }
        return snapshot;
    }

    private static float easeOutCubic(float t) {
        float inv = 1.0f - Math.max(0.0f, Math.min(1.0f, t));
        return 1.0f - inv * inv * inv;
    }

    private static float easeInCubic(float t) {
        float clamped = Math.max(0.0f, Math.min(1.0f, t));
        return clamped * clamped * clamped;
    }
}
