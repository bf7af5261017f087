/*
 * Maps a wheel index to a number as text. For example, min 0 and max 59 give 60 items, and index 5
 * yields "5".
 */
package com.dalrara.execution.time;

/**
 * 从min到max（含）的数字滚轮数据，下标0对应min。
 */
public class NumericWheelAdapter {

	private final int minValue;
	private final int maxValue;

	public NumericWheelAdapter(int minValue, int maxValue) {
		this.minValue = minValue;
		this.maxValue = maxValue;
	}

	public int getItemsCount() {
		return maxValue - minValue + 1;
	}

	public String getItem(int index) {
		return String.valueOf(minValue + index);
	}
}
