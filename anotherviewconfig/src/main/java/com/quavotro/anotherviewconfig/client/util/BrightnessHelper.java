/*
 * Computes a boosted gamma override and fades it in and out over time. Gamma is set as a percent
 * clamped to 100–1500 (non-finite input becomes 1000) and divided by 100 to give the gamma value.
 * stepBlend eases a 0..1 blend toward its target exponentially. TransitionState advances that
 * blend each frame and tells callers when the lightmap must be rebuilt, and markApplied records
 * what was last applied. The compute methods move vanilla brightness, darkness scale and ambient
 * channels toward boosted values in proportion to the blend.
 */
package com.quavotro.anotherviewconfig.client.util;

public final class BrightnessHelper {

	public static final double MIN_GAMMA_PERCENT = 100.0;
	public static final double MAX_GAMMA_PERCENT = 1500.0;
	public static final double DEFAULT_GAMMA_PERCENT = 1000.0;
	/**
	 * Rate in the blend's exponential step: at the 0.05 s step cap, alpha = 1 − e^−0.7 ≈ 0.50.
	 */
	public static final double TRANSITION_SPEED = 14.0;

	public static final float MIN_SAFE_AMBIENT = 10.0f / 255.0f; // 10 out of 255
	/**
	 * Ambient floors apply only when the brightest channel is below this value.
	 */
	public static final float SAFE_AMBIENT_THRESHOLD = 0.015f;

	private BrightnessHelper() {
	}

	public static double clampGammaPercent(double raw) {
		if (!Double.isFinite(raw)) {
			return DEFAULT_GAMMA_PERCENT;
		}

		return Math.max(MIN_GAMMA_PERCENT, Math.min(MAX_GAMMA_PERCENT, raw));
	}

	public static double percentToGamma(double percent) {
		return clampGammaPercent(percent) / 100.0;
	}

	public static String formatBadge(double gammaPercent) {
		return Math.round(clampGammaPercent(gammaPercent)) + "%";
	}

	/**
	 * A non-finite blend counts as 0, disabled smoothing jumps straight to the target, and a
	 * non-positive or non-finite dt keeps the current value. For example, going from 0 toward 1
	 * with dt 0.016 gives alpha = 1 − e^−0.224 ≈ 0.20, so next ≈ 0.20.
	 */
	public static double stepBlend(double currentBlend, boolean enabled, boolean smoothTransition, double deltaSeconds) {
		double current = Double.isFinite(currentBlend) ? Math.max(0.0, Math.min(1.0, currentBlend)) : 0.0;
		double target = enabled ? 1.0 : 0.0;
		if (!smoothTransition) {
			return target;
		}

		if (!Double.isFinite(deltaSeconds) || deltaSeconds <= 0.0) {
			return current;
		}

		// Caps the step so one long frame gap moves the blend at most about halfway.
		double clampedDt = Math.min(0.05, deltaSeconds);
		double alpha = 1.0 - Math.exp(-TRANSITION_SPEED * clampedDt);
		double next = current + ((target - current) * alpha);
		// Snaps to the target once within 0.004, so the fade ends instead of approaching forever.
		if (Math.abs(target - next) < 0.004) {
			return target;
		}

		return Math.max(0.0, Math.min(1.0, next));
	}

	public static float computeEffectiveBrightness(
		float vanillaStateBrightness,
		float vanillaGamma,
		float vanillaDarknessBlend,
		double targetGammaPercent,
		double blend,
		boolean ignoreDarkness
	) {
		double clampedBlend = clamp01(blend);
		// A blend this close to zero returns vanilla brightness unchanged.
		if (clampedBlend <= 0.001) {
			return vanillaStateBrightness;
		}

		double safeVanillaGamma = Double.isFinite(vanillaGamma) ? Math.max(0.0, vanillaGamma) : 0.5;
		double safeDarknessBlend = Double.isFinite(vanillaDarknessBlend) ? Math.max(0.0, vanillaDarknessBlend) : 0.0;
		// The max stops the boost from ever lowering a vanilla gamma that is already higher. For
		// example, 1000% gives 10.0; with darkness ignored, a base of 0.8 and a blend of 0.5, the
		// result is 0.8 + (10 − 0.8) × 0.5 = 5.4.
		double boostedGamma = Math.max(safeVanillaGamma, percentToGamma(targetGammaPercent));
		double targetOutput = ignoreDarkness ? boostedGamma : Math.max(0.0, boostedGamma - safeDarknessBlend);
		double base = Double.isFinite(vanillaStateBrightness) ? Math.max(0.0, vanillaStateBrightness) : 0.0;
		double blended = base + ((targetOutput - base) * clampedBlend);
		return (float) Math.max(0.0, blended);
	}

	public static float computeEffectiveDarknessScale(
		float vanillaDarknessScale,
		double blend,
		boolean ignoreDarkness
	) {
		float base = Float.isFinite(vanillaDarknessScale) ? Math.max(0.0f, vanillaDarknessScale) : 0.0f;
		double clampedBlend = clamp01(blend);
		// The darkness scale is reduced only when darkness is ignored, falling linearly to 0 at
		// full blend.
		if (!ignoreDarkness || clampedBlend <= 0.001) {
			return base;
		}

		return (float) Math.max(0.0, base * (1.0 - clampedBlend));
	}

	// Lifts a near-black ambient channel to a small floor while the boost is active.
	public static float resolveSafeAmbientChannel(float channel, float maxChannel, double blend) {
		double clampedBlend = clamp01(blend);
		// For example, a blend of 0.5 gives a floor of about 10/255 × 0.5 ≈ 0.0196, and this
		// applies only while maxChannel is under 0.015.
		if (clampedBlend <= 0.001 || !Float.isFinite(maxChannel) || maxChannel >= SAFE_AMBIENT_THRESHOLD) {
			return Float.isFinite(channel) ? channel : 0.0f;
		}

		float safeChannel = Float.isFinite(channel) ? channel : 0.0f;
		float floor = (float) (MIN_SAFE_AMBIENT * clampedBlend);
		return Math.max(safeChannel, floor);
	}

	private static double clamp01(double value) {
		if (!Double.isFinite(value)) {
			return 0.0;
		}

		return Math.max(0.0, Math.min(1.0, value));
	}

	/**
	 * Per-session blend and last-applied snapshot. Call needsLightmapUpdate each frame, then
	 * markApplied after applying so later frames can be compared.
	 */
	public static final class TransitionState {
		private boolean initialized;
		private long lastFrameNs;
		private double currentBlend;
		private boolean lastAppliedEnabled;
		private double lastAppliedGammaPercent = DEFAULT_GAMMA_PERCENT;
		private boolean lastAppliedIgnoreDarkness = true;
		private double lastAppliedBlend;

		public boolean needsLightmapUpdate(
			boolean enabled,
			double gammaPercent,
			boolean smoothTransition,
			boolean ignoreDarkness,
			long nowNs
		) {
			double safePercent = clampGammaPercent(gammaPercent);
			double targetBlend = enabled ? 1.0 : 0.0;

			// A zero timestamp marks the first frame, where the blend snaps to its target instead
			// of animating.
			if (lastFrameNs == 0L) {
				currentBlend = targetBlend;
				lastFrameNs = nowNs;
			} else {
				// A clock that has not moved forward yields dt 0, which leaves the blend
				// unchanged.
				double dt = nowNs > lastFrameNs ? (nowNs - lastFrameNs) / 1_000_000_000.0 : 0.0;
				lastFrameNs = nowNs;
				currentBlend = stepBlend(currentBlend, enabled, smoothTransition, dt);
			}

			// Until markApplied has run, every call reports an update.
			if (!initialized) {
				return true;
			}

			if (enabled != lastAppliedEnabled
				|| Double.compare(safePercent, lastAppliedGammaPercent) != 0
				|| ignoreDarkness != lastAppliedIgnoreDarkness
				|| Math.abs(currentBlend - lastAppliedBlend) > 0.0001) {
				return true;
			}

			// Keeps requesting updates while a smooth fade has not yet reached its target, even if
			// nothing else changed.
			return smoothTransition && Math.abs(currentBlend - targetBlend) > 0.0001;
		}

		public double getCurrentBlend() {
			return currentBlend;
		}

		public void markApplied(boolean enabled, double gammaPercent, boolean ignoreDarkness) {
			initialized = true;
			lastAppliedEnabled = enabled;
			lastAppliedGammaPercent = clampGammaPercent(gammaPercent);
			lastAppliedIgnoreDarkness = ignoreDarkness;
			lastAppliedBlend = currentBlend;
		}

		/**
		 * Forces the next update but keeps the blend and clock, so a fade in progress continues.
		 */
		public void onConfigReloaded() {
			initialized = false;
		}

		/**
		 * Also clears the clock and blend, so the next frame snaps straight to its target.
		 */
		public void resetSession() {
			initialized = false;
			lastFrameNs = 0L;
			currentBlend = 0.0;
		}
	}
}
