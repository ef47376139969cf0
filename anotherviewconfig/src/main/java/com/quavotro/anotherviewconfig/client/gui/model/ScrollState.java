/*
 * Smoothed scroll offset. Input moves target, step eases current toward it each frame, and
 * setMaxScroll bounds both to 0..maxScroll. Call setMaxScroll whenever the content size changes,
 * because while maxScroll is 0 every target clamps to 0.
 */
package com.quavotro.anotherviewconfig.client.gui.model;

public final class ScrollState {
    private double current;
    private double target;
    private double maxScroll;

    public double getCurrent() {
        return current;
    }

    public double getTarget() {
        return target;
    }

    public double getMaxScroll() {
        return maxScroll;
    }

    public void setMaxScroll(double maxScroll) {
        this.maxScroll = Math.max(0.0D, maxScroll);
        this.target = UiMathHelper.clamp(this.target, 0.0D, this.maxScroll);
        this.current = UiMathHelper.clamp(this.current, 0.0D, this.maxScroll);
    }

    public void scrollBy(double deltaLines, double stepPixels) {
        if (maxScroll <= 0.0D) {
            target = 0.0D;
            return;
        }
        // A positive delta lowers the offset: delta 1 with step 20 moves target from 50 to 30.
        target = UiMathHelper.clamp(target - deltaLines * stepPixels, 0.0D, maxScroll);
    }

    public void setTargetImmediate(double offset) {
        double clamped = UiMathHelper.clamp(offset, 0.0D, maxScroll);
        target = clamped;
        current = clamped;
    }

    public void setTarget(double offset) {
        target = UiMathHelper.clamp(offset, 0.0D, maxScroll);
    }

    public void step(double dtSeconds, boolean reduceMotion) {
        if (maxScroll <= 0.0D) {
            current = 0.0D;
            target = 0.0D;
            return;
        }
        if (reduceMotion || dtSeconds <= 0.0D) {
            current = target;
            return;
        }
        // Exponential easing at rate 24 per second, with dt capped at 0.1 s so a long frame cannot
        // overshoot. At dt 0.016, alpha is 1 - exp(-0.384), about 0.32.
        double alpha = 1.0D - Math.exp(-24.0D * Math.min(dtSeconds, 0.1D));
        double next = current + (target - current) * alpha;
        // Snaps within 0.25 so the motion ends exactly on target instead of approaching it
        // forever.
        if (Math.abs(target - next) < 0.25D) {
            current = target;
        } else {
            current = next;
        }
    }

    public void reset() {
        current = 0.0D;
        target = 0.0D;
        maxScroll = 0.0D;
    }
}
