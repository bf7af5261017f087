/*
 * Draws a rounded track with a white circular thumb, leaving click handling, the checked state and
 * listener calls to CompoundButton.
 */
package com.dalrara.execution.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.CompoundButton;

/**
 * 开关按钮：画出轨道和滑块，点击时由CompoundButton切换选中状态并通知监听器。
 */
public class SwitchButton extends CompoundButton {

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF rect = new RectF();
	/**
	 * Scales the 52x30 dp default size and the 2 dp thumb inset to pixels.
	 */
	private final float density;

	public SwitchButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		density = context.getResources().getDisplayMetrics().density;
		setClickable(true);
		setFocusable(true);
	}

	@Override
	public void setChecked(boolean checked) {
		// Only invalidate() is added; it uses no field of this class, because CompoundButton's
		// constructor may call setChecked before these fields are set.
		super.setChecked(checked);
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// resolveSize keeps 52x30 dp unless the parent imposes an exact size or a smaller maximum.
		setMeasuredDimension(resolveSize((int) (52 * density), widthMeasureSpec),
				resolveSize((int) (30 * density), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float w = getWidth() - getPaddingLeft() - getPaddingRight();
		float h = getHeight() - getPaddingTop() - getPaddingBottom();
		// The track keeps a 1.6:1 ratio and is centred in the padded area. For example, 104x60 px
		// gives trackH 60, a track width of 96 and a 4 px left offset.
		float trackH = Math.min(h, w / 1.6f);
		float left = getPaddingLeft() + (w - trackH * 1.6f) / 2;
		float top = getPaddingTop() + (h - trackH) / 2;
		rect.set(left, top, left + trackH * 1.6f, top + trackH);
		// 轨道：开为绿色，关为灰色
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(isChecked() ? Color.rgb(76, 200, 100) : Color.rgb(204, 204, 204));
		if (!isEnabled()) {
			// Alpha 120 of 255 dims only the track, because setColor(Color.WHITE) below resets
			// alpha for the thumb, and the next draw's setColor clears it again.
			paint.setAlpha(120);
		}
		canvas.drawRoundRect(rect, trackH / 2, trackH / 2, paint);
		// 滑块：开在右，关在左
		float r = trackH / 2 - 2 * density;
		float cx = isChecked() ? rect.right - trackH / 2 : rect.left + trackH / 2;
		paint.setColor(Color.WHITE);
		canvas.drawCircle(cx, rect.centerY(), r, paint);
	}
}
