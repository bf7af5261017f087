/*
 * Callbacks for the start and end of a wheel scroll, receiving this package's WheelView.
 */
package com.dalrara.execution.time;

/**
 * 滚轮开始滚动、停止滚动的监听器
 */
public interface OnWheelScrollListener {
	void onScrollingStarted(WheelView wheel);

	void onScrollingFinished(WheelView wheel);
}
