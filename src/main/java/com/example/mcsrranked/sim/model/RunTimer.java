/*
 * Tracks a session clock and a run clock in epoch milliseconds, where 0 in any start field means
 * not started. In-game time is run time minus closed pauses and any pause still open. setPause
 * opens and closes pauses only within the free-pause and world-load limits configured beforehand,
 * and before the run starts it acts only as a start signal.
 */
package com.example.mcsrranked.sim.model;

import net.minecraft.class_3532;

public class RunTimer {

	private long sessionStartTime;
	private long sessionTimeLimit;
	private long runStartTime;
	private long runPauseTime;
	private long runPauseStart;
	private long worldLoadPauseTimeLimit;
	private int worldLoadPauseCountLimit;
	private boolean availableFreePause;

	/**
	 * Falls back to run time when no session start has been recorded.
	 */
	public long getSessionTime() {
		if (this.sessionStartTime == 0L) {
			return this.getRTA();
		}
		return class_3532.method_24156(System.currentTimeMillis() - this.sessionStartTime, 0L, Long.MAX_VALUE);
	}

	/**
	 * A zero limit is ignored, so this call cannot clear a limit once one is set.
	 */
	public void setSessionTimeLimit(long timeLimit) {
		if (timeLimit != 0L) {
			this.sessionTimeLimit = timeLimit;
		}
	}

	/**
	 * Time left until the session limit, and 0 when no limit is set.
	 */
	public long getEndTime() {
		if (this.sessionTimeLimit == 0L) {
			return 0L;
		}
		return class_3532.method_24156(this.sessionStartTime + this.sessionTimeLimit - System.currentTimeMillis(), 0L, Long.MAX_VALUE);
	}

	public long getRTA() {
		if (this.runStartTime == 0L) {
			return 0L;
		}
		return class_3532.method_24156(System.currentTimeMillis() - this.runStartTime, 0L, Long.MAX_VALUE);
	}

	/**
	 * For example, with RTA 10000, 2000 of closed pauses and a pause opened 500 ago, the result is
	 * 10000 - 2500 = 7500.
	 */
	public long getIGT() {
		if (this.getRTA() == 0L) {
			return 0L;
		}
		long activePause = this.runPauseStart == 0L
			? 0L
			: class_3532.method_24156(System.currentTimeMillis() - this.runPauseStart, 0L, Long.MAX_VALUE);
		return this.getRTA() - (this.runPauseTime + activePause);
	}

	public void setStartTime(long time) {
		this.sessionStartTime = time;
		this.runStartTime = time;
	}

	public void start() {
		this.setStartTime(System.currentTimeMillis());
	}

	/**
	 * Restarts only the run clock and clears pauses; the session start is kept.
	 */
	public void reset() {
		this.runStartTime = System.currentTimeMillis();
		this.runPauseTime = 0L;
		this.runPauseStart = 0L;
	}

	public void setPause(boolean pause, Integer worldLoadPauseCount) {
		// Before the run starts, an unpause starts both clocks and a pause request does nothing.
		if (this.getRTA() == 0L) {
			if (!pause) {
				this.start();
			}
			return;
		}

		if (!this.isAllowPauseTime()) {
			return;
		}

		// A world-load pause is refused when its count exceeds the limit (limit 2, count 3).
		// Otherwise a manual pause needs the free pause, but a manual unpause is always let
		// through.
		if (worldLoadPauseCount != null) {
			if (this.worldLoadPauseCountLimit < worldLoadPauseCount) {
				return;
			}
		} else if (!this.isAvailableFreePause() && pause) {
			return;
		}

		if (pause) {
			if (this.runPauseStart == 0L) {
				this.runPauseStart = System.currentTimeMillis();
			}
		} else {
			// Unpausing with no open pause changes nothing; otherwise the elapsed pause is added
			// and the pause is closed.
			if (this.runPauseStart == 0L) {
				return;
			}
			this.runPauseTime += class_3532.method_24156(System.currentTimeMillis() - this.runPauseStart, 0L, Long.MAX_VALUE);
			this.runPauseStart = 0L;
		}
	}

	public long getWorldLoadPauseTimeLimit() {
		return this.worldLoadPauseTimeLimit;
	}

	public void setWorldLoadPauseLimit(long maxPauseTime, int maxPauseCount) {
		this.worldLoadPauseTimeLimit = maxPauseTime;
		this.worldLoadPauseCountLimit = maxPauseCount;
	}

	public boolean isAvailableFreePause() {
		return this.availableFreePause;
	}

	public void setAvailableFreePause(boolean availableFreePause) {
		this.availableFreePause = availableFreePause;
	}

	public boolean hasTimeLimit() {
		return this.sessionTimeLimit != 0L;
	}

	/**
	 * Pausing is possible at all only with the free pause or a non-zero world-load count or time
	 * limit.
	 */
	public boolean isAllowPauseTime() {
		return this.isAvailableFreePause()
			|| this.worldLoadPauseCountLimit != 0
			|| this.worldLoadPauseTimeLimit != 0L;
	}

}
