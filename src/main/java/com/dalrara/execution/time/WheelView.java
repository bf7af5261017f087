/*
 * Adapts the library wheel so callers work with NumericWheelAdapter and this package's listener
 * interfaces. setAdapter wraps the adapter in a text adapter that draws each number with the
 * wheel_item_noticetime layout into txt_time. Each added listener is wrapped in a library listener
 * that forwards the call, passing this view instead of the library's wheel argument.
 */
package com.dalrara.execution.time;

import android.content.Context;
import android.util.AttributeSet;

import com.dalrara.execution.R;

import lyy.wheel.widget.adapters.AbstractWheelTextAdapter;

/**
 * 数字滚轮：lyy.wheel.widget的滚轮显示NumericWheelAdapter的数字，监听器收到的是本滚轮。
 */
public class WheelView extends lyy.wheel.widget.WheelView {

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setAdapter(final NumericWheelAdapter adapter) {
		setViewAdapter(new AbstractWheelTextAdapter(getContext(), R.layout.wheel_item_noticetime, R.id.txt_time) {

			@Override
			public int getItemsCount() {
				return adapter.getItemsCount();
			}

			@Override
			protected CharSequence getItemText(int index) {
				return adapter.getItem(index);
			}
		});
		// Clamps the current item after a shorter range is set. For example, item 30 with a new
		// 28-item adapter becomes 27.
		if (getCurrentItem() >= adapter.getItemsCount()) {
			setCurrentItem(adapter.getItemsCount() - 1);
		}
	}

	/**
	 * Jumps to the index without animation.
	 */
	public void setCurrentItem(int index) {
		setCurrentItem(index, false);
	}

	public void addChangingListener(final OnWheelChangedListener listener) {
		addChangingListener(new lyy.wheel.widget.OnWheelChangedListener() {

			@Override
			public void onChanged(lyy.wheel.widget.WheelView wheel, int oldValue, int newValue) {
				// oldValue and newValue are item indices, not the displayed numbers; add minValue
				// to get the number.
				listener.onChanged(WheelView.this, oldValue, newValue);
			}
		});
	}

	public void addScrollingListener(final OnWheelScrollListener listener) {
		addScrollingListener(new lyy.wheel.widget.OnWheelScrollListener() {

			@Override
			public void onScrollingStarted(lyy.wheel.widget.WheelView wheel) {
				listener.onScrollingStarted(WheelView.this);
			}

			@Override
			public void onScrollingFinished(lyy.wheel.widget.WheelView wheel) {
				listener.onScrollingFinished(WheelView.this);
			}
		});
	}
}
