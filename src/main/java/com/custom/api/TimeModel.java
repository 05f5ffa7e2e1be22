package com.custom.api;

/**
 * Minutes and seconds of a duration.
 */
public class TimeModel {

	private final long min;
	private final long sec;

	public TimeModel(long min, long sec) {
		this.min = min;
		this.sec = sec;
	}

	public long getMin() {
		return min;
	}

	public long getSec() {
		return sec;
	}
}
