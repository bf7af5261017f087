/*
 * Single-line TextView whose overflowing text scrolls as a marquee with no repeat limit (-1).
 */
package com.dalrara.execution.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 水平滚动（跑马灯）的TextView：单行显示，文字超出宽度时循环滚动。
 */
public class HorScrollTextView extends TextView {

	public HorScrollTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setSingleLine(true);
		setEllipsize(TextUtils.TruncateAt.MARQUEE);
		setMarqueeRepeatLimit(-1);
		setHorizontallyScrolling(true);
	}

	/** 跑马灯只在获得焦点时滚动，这里始终视为有焦点 */
	@Override
	public boolean isFocused() {
		return true;
	}
}
