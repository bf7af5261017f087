package com.dalrara.execution.time;

/**
 * 滚轮当前条目变化的监听器
 */
public interface OnWheelChangedListener {
	/**
	 * @param wheel 滚轮
	 * @param oldValue 原来的条目下标
	 * @param newValue 新的条目下标
	 */
	void onChanged(WheelView wheel, int oldValue, int newValue);
}
