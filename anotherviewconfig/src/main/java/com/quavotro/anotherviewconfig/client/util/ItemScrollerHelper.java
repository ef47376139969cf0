package com.quavotro.anotherviewconfig.client.util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Pure state and geometry for ItemScroller: the drag session (hold ownership, sweep cursor,
 * per-slot and scroll delays) and the interpolation of the cursor path between frames.
 */
public final class ItemScrollerHelper {

    private static final int MIN_DELAY_MS = 0;
    private static final int MAX_DELAY_MS = 150;

    private ItemScrollerHelper() {
    }

    public record SweepPoint(double x, double y) {
    }

    public static int clampDelayMs(int raw) {
        return Math.max(MIN_DELAY_MS, Math.min(MAX_DELAY_MS, raw));
    }

    /**
     * Points along the segment, at most {@code step} apart, ending at the end point. The start is
     * left out, since it was the end of the previous segment; a zero-length segment gives the end
     * point alone.
     */
    public static List<SweepPoint> interpolateSegment(double fromX, double fromY, double toX, double toY, double step) {
        double dx = toX - fromX;
        double dy = toY - fromY;
        int count = Math.max(1, (int) Math.ceil(Math.sqrt(dx * dx + dy * dy) / step));
        List<SweepPoint> points = new ArrayList<>(count);
        for (int i = 1; i <= count; i++) {
            double t = (double) i / count;
            points.add(new SweepPoint(fromX + dx * t, fromY + dy * t));
        }
        return points;
    }

    /** A drag sweeps only while every "must" flag is true and every "must not" flag is false. */
    public static boolean isContainerDragEligible(boolean containerScreen,
                                                  boolean shiftDragEnabled,
                                                  boolean shiftDown,
                                                  boolean leftButtonDown,
                                                  boolean leftHoldOwnedByContainer,
                                                  boolean leftHoldBlockedByWidget,
                                                  boolean blockingWidgetActive,
                                                  boolean carriedEmpty,
                                                  boolean quickCrafting) {
        return containerScreen
                && shiftDragEnabled
                && shiftDown
                && leftButtonDown
                && leftHoldOwnedByContainer
                && !leftHoldBlockedByWidget
                && !blockingWidgetActive
                && carriedEmpty
                && !quickCrafting;
    }

    public static final class DragSessionState {
        private boolean active;
        private boolean hasLastMouse;
        private double lastMouseX;
        private double lastMouseY;
        private boolean anchorInitialized;
        private boolean leftHoldOwned;
        private boolean leftHoldBlocked;
        /** Slot index → time of its last quick move in this drag. */
        private final Map<Integer, Long> slotTriggerTimes = new HashMap<>();
        private boolean scrollClicked;
        private long lastScrollClickMs;

        /** Drops everything, the scroll cooldown included. */
        public void resetAll() {
            endDragAndClearLeftHold();
            scrollClicked = false;
            lastScrollClickMs = 0L;
        }

        /** Ends the drag and its anchor; the hold flags and the scroll cooldown stay. */
        public void endDrag() {
            active = false;
            hasLastMouse = false;
            anchorInitialized = false;
            slotTriggerTimes.clear();
        }

        /** Ends the drag and forgets the left-button hold; the scroll cooldown stays. */
        public void endDragAndClearLeftHold() {
            endDrag();
            leftHoldOwned = false;
            leftHoldBlocked = false;
        }

        /** The rest of this hold may not drag. */
        public void blockLeftHold() {
            endDrag();
            leftHoldOwned = false;
            leftHoldBlocked = true;
        }

        public void markLeftHoldOwned() {
            leftHoldOwned = true;
        }

        public boolean isLeftHoldOwnedByContainer() {
            return leftHoldOwned;
        }

        public boolean isLeftHoldBlockedByWidget() {
            return leftHoldBlocked;
        }

        /** Starts (or restarts) a drag at the given cursor position. */
        public void beginDrag(double mouseX, double mouseY) {
            endDrag();
            active = true;
            updateMouse(mouseX, mouseY);
        }

        public boolean isActive() {
            return active;
        }

        public boolean hasLastMouse() {
            return hasLastMouse;
        }

        public double getLastMouseX() {
            return lastMouseX;
        }

        public double getLastMouseY() {
            return lastMouseY;
        }

        public void updateMouse(double mouseX, double mouseY) {
            lastMouseX = mouseX;
            lastMouseY = mouseY;
            hasLastMouse = true;
        }

        /** The slot the vanilla shift-click already moved counts as triggered at that time. */
        public void recordInitialShiftClick(int slotIndex, long nowMs) {
            recordTriggeredSlot(slotIndex, nowMs);
        }

        public void markAnchorInitialized() {
            anchorInitialized = true;
        }

        public boolean isAnchorInitialized() {
            return anchorInitialized;
        }

        /** A slot triggers again once {@code delayMs} has passed since its last trigger in this drag. */
        public boolean canTriggerSlot(int slotIndex, long nowMs, int delayMs) {
            Long last = slotTriggerTimes.get(slotIndex);
            return last == null || nowMs - last >= delayMs;
        }

        public void recordTriggeredSlot(int slotIndex, long nowMs) {
            slotTriggerTimes.put(slotIndex, nowMs);
        }

        public boolean canTriggerScroll(long nowMs, int delayMs) {
            return !scrollClicked || nowMs - lastScrollClickMs >= delayMs;
        }

        public void recordScrollClick(long nowMs) {
            scrollClicked = true;
            lastScrollClickMs = nowMs;
        }
    }
}
