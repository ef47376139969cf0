/*
 * Drives repeated right-click item use while a key is held, deciding each tick whether to fire
 * uses through the supplied callbacks. State carries across ticks: wasHeld marks the first tick of
 * a hold, and the timer schedules when clicks fall due. Releasing the key resets both. The first
 * held tick only starts the timer. Later ticks either push the timer back, during block breaking
 * or a paused item use, or poll the due clicks and run them. A static helper decides when ranged
 * charged weapons or short eat/drink consumables should pause.
 */
package com.quavotro.anotherviewconfig.client.util;

import java.util.function.BooleanSupplier;

public final class AutoClickRightController {
	public static final float MAX_REAL_CONSUMABLE_SECONDS = 6.0f;

	/**
	 * Ranged charged weapons always pause. Otherwise it pauses only for an eat/drink animation
	 * lasting more than 0 and at most 6 seconds on real food, a vanilla potion or a drink. For
	 * example, 1.6 s of eating returns true, while 0 s or 32 s returns false.
	 */
	public static boolean shouldPauseRealConsumableOrRanged(
		boolean isRangedChargedWeapon,
		boolean hasConsumable,
		float consumeSeconds,
		boolean isEatOrDrinkAnimation,
		boolean hasRealFoodOrVanillaPotionOrDrink
	) {
		if (isRangedChargedWeapon) {
			return true;
		}

		if (!hasConsumable) {
			return false;
		}

		return isEatOrDrinkAnimation
			&& consumeSeconds > 0.0f
			&& consumeSeconds <= MAX_REAL_CONSUMABLE_SECONDS
			&& hasRealFoodOrVanillaPotionOrDrink;
	}

	public record TickDecision(boolean setRightClickDelay) {}

	private final HumanizedClickTimer timer = new HumanizedClickTimer();
	private boolean wasHeld;

	public void reset() {
		wasHeld = false;
		timer.reset();
	}

	public TickDecision tick(
		long nowNs,
		boolean held,
		boolean destroyingBlock,
		BooleanSupplier isUsingItem,
		BooleanSupplier shouldPauseForActiveUse,
		int minCps,
		int maxCps,
		int variabilityPercent,
		Runnable releaseUsingItem,
		Runnable useItemExecutor,
		BooleanSupplier canContinueLoop
	) {
		if (!held) {
			reset();
			return new TickDecision(false);
		}

		// Computed before the first-tick branch so the opening tick also honours the pause; when a
		// block is being destroyed the suppliers are not evaluated.
		boolean pausedByActiveUse = !destroyingBlock
			&& isUsingItem.getAsBoolean()
			&& shouldPauseForActiveUse.getAsBoolean();

		if (!wasHeld) {
			wasHeld = true;
			timer.onHoldStart(nowNs, minCps, maxCps, variabilityPercent);
			boolean allowed = !destroyingBlock && !pausedByActiveUse;
			return new TickDecision(allowed);
		}

		if (destroyingBlock) {
			timer.pushDelay(nowNs, minCps, maxCps, variabilityPercent);
			return new TickDecision(false);
		}

		if (pausedByActiveUse) {
			timer.pushDelay(nowNs, minCps, maxCps, variabilityPercent);
			return new TickDecision(false);
		}

		// Caps clicks per tick at maxCps/20 with 10% headroom, rounded up, and never below 1:
		// maxCps 20 gives ceil(1.1) = 2, and maxCps 0 gives 1.
		int maxClicksPerTick = Math.max(1, (int) Math.ceil((maxCps * 1.10) / 20.0));
		int dueClicks = timer.pollDueClicks(nowNs, minCps, maxCps, variabilityPercent, maxClicksPerTick);
		for (int i = 0; i < dueClicks && canContinueLoop.getAsBoolean(); i++) {
			// Re-checked on every iteration because the previous use may have started an item use;
			// a pausing use stops the loop, any other is released before the next use.
			if (isUsingItem.getAsBoolean()) {
				if (shouldPauseForActiveUse.getAsBoolean()) {
					break;
				}

				releaseUsingItem.run();
			}

			useItemExecutor.run();
		}

		// Still true when the loop stopped early, since the hold is past its first tick and not
		// blocked.
		return new TickDecision(true);
	}
}
