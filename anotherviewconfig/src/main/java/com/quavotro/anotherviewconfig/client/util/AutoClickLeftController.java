package com.quavotro.anotherviewconfig.client.util;

import java.util.function.BooleanSupplier;

public final class AutoClickLeftController {
	public record TickDecision(boolean clearMissTime, boolean suppressContinueAttack) {}

	private final HumanizedClickTimer timer = new HumanizedClickTimer();
	private boolean wasHeld;

	public void reset() {
		wasHeld = false;
		timer.reset();
	}

	public TickDecision tick(
		long nowNs,
		boolean held,
		boolean usingItem,
		boolean breakBlocks,
		boolean targetingBlock,
		boolean destroyingBlock,
		boolean targetingEntity,
		int minCps,
		int maxCps,
		int variabilityPercent,
		BooleanSupplier attack
	) {
		if (!held) {
			reset();
			return new TickDecision(false, false);
		}

		// Com quebra de blocos ativa, segurar sobre um bloco minera normalmente (sem cliques)
		boolean mining = breakBlocks
			&& !targetingEntity
			&& (targetingBlock || destroyingBlock);

		if (!wasHeld) {
			wasHeld = true;
			timer.onHoldStart(nowNs, minCps, maxCps, variabilityPercent);
			boolean allowed = !mining && !usingItem;
			return new TickDecision(allowed, allowed);
		}

		if (mining) {
			timer.pushDelay(nowNs, minCps, maxCps, variabilityPercent);
			return new TickDecision(false, false);
		}

		if (usingItem) {
			timer.pushDelay(nowNs, minCps, maxCps, variabilityPercent);
			return new TickDecision(false, false);
		}

		int maxClicksPerTick = Math.max(1, (int) Math.ceil((maxCps * 1.10) / 20.0));
		int dueClicks = timer.pollDueClicks(nowNs, minCps, maxCps, variabilityPercent, maxClicksPerTick);
		for (int i = 0; i < dueClicks; i++) {
			attack.getAsBoolean();
		}

		return new TickDecision(true, true);
	}
}
