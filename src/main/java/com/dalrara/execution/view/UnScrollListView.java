/*
 * A ListView that measures to the full height of all its rows instead of scrolling.
 */
package com.dalrara.execution.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 不滚动的ListView：按全部条目的高度测量，放在ScrollView里时显示所有行。
 */
public class UnScrollListView extends ListView {

	public UnScrollListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// MeasureSpec keeps its mode in the top two bits, so the largest size is shifted right by
		// 2. With AT_MOST, ListView measures every row and reports their total height.
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
