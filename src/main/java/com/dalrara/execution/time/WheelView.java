package com.dalrara.execution.time;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Interpolator;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

/**
 * 竖直滚轮：显示当前条目及上下各两条，中间一行高亮；拖动、快速滑动后停在整条位置。
 */
public class WheelView extends View {

	private static final int VISIBLE_ITEMS = 5;

	private NumericWheelAdapter adapter;
	private int currentItem = 0;
	private boolean cyclic = false;
	/** 条目相对静止位置向下的偏移（像素） */
	private int scrollingOffset = 0;
	private boolean scrolling = false;
	private boolean touching = false;
	private int lastScrollY;
	private Scroller scroller;
	private final GestureDetector gestureDetector;
	private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint centerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint linePaint = new Paint();
	private final int itemHeight;
	private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
	private final List<OnWheelScrollListener> scrollingListeners = new ArrayList<OnWheelScrollListener>();

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		float d = context.getResources().getDisplayMetrics().density;
		itemHeight = (int) (40 * d);
		textPaint.setTextSize(18 * d);
		textPaint.setTextAlign(Paint.Align.CENTER);
		textPaint.setColor(Color.GRAY);
		centerPaint.set(textPaint);
		centerPaint.setColor(Color.BLACK);
		centerPaint.setTextSize(20 * d);
		centerPaint.setFakeBoldText(true);
		linePaint.setColor(Color.rgb(200, 200, 200));
		linePaint.setStrokeWidth(d);
		scroller = new Scroller(context);
		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				scroller.forceFinished(true);
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
				startScrolling();
				doScroll((int) -dy);
				return true;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float vx, float vy) {
				startScrolling();
				lastScrollY = 0;
				scroller.fling(0, 0, 0, (int) vy, 0, 0, -Integer.MAX_VALUE / 2, Integer.MAX_VALUE / 2);
				postInvalidateOnAnimation();
				return true;
			}
		});
		// 按住不动后再拖动也要能滚动
		gestureDetector.setIsLongpressEnabled(false);
	}

	public void setAdapter(NumericWheelAdapter adapter) {
		this.adapter = adapter;
		scrollingOffset = 0;
		if (currentItem >= adapter.getItemsCount()) {
			currentItem = Math.max(0, adapter.getItemsCount() - 1);
		}
		requestLayout();
		invalidate();
	}

	public void setCyclic(boolean cyclic) {
		this.cyclic = cyclic;
		invalidate();
	}

	/** 停靠时的动画曲线 */
	public void setInterpolator(Interpolator interpolator) {
		scroller.forceFinished(true);
		scroller = new Scroller(getContext(), interpolator);
	}

	public int getCurrentItem() {
		return currentItem;
	}

	public void setCurrentItem(int index) {
		scrollingOffset = 0;
		changeItem(index);
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	public void addScrollingListener(OnWheelScrollListener listener) {
		scrollingListeners.add(listener);
	}

	private int count() {
		return adapter == null ? 0 : adapter.getItemsCount();
	}

	private void changeItem(int index) {
		int n = count();
		if (n == 0) {
			return;
		}
		index = cyclic ? ((index % n) + n) % n : Math.max(0, Math.min(index, n - 1));
		if (index != currentItem) {
			int old = currentItem;
			currentItem = index;
			for (OnWheelChangedListener l : new ArrayList<OnWheelChangedListener>(changingListeners)) {
				l.onChanged(this, old, currentItem);
			}
		}
		invalidate();
	}

	/** 按像素滚动，越过整条时换当前条目 */
	private void doScroll(int delta) {
		int n = count();
		if (n == 0) {
			return;
		}
		scrollingOffset += delta;
		int passed = scrollingOffset / itemHeight;
		int pos = currentItem - passed;
		if (!cyclic) {
			pos = Math.max(0, Math.min(pos, n - 1));
			passed = currentItem - pos;
		}
		scrollingOffset -= passed * itemHeight;
		if (!cyclic && ((pos == 0 && scrollingOffset > 0) || (pos == n - 1 && scrollingOffset < 0))) {
			scrollingOffset = 0;
		}
		changeItem(pos);
	}

	private void startScrolling() {
		if (!scrolling) {
			scrolling = true;
			for (OnWheelScrollListener l : new ArrayList<OnWheelScrollListener>(scrollingListeners)) {
				l.onScrollingStarted(this);
			}
		}
	}

	/** 停到最近的整条位置；已经对齐则结束滚动 */
	private void justify() {
		if (scrollingOffset != 0) {
			int delta = -scrollingOffset;
			if (Math.abs(scrollingOffset) > itemHeight / 2) {
				delta += scrollingOffset > 0 ? itemHeight : -itemHeight;
			}
			lastScrollY = 0;
			scroller.startScroll(0, 0, 0, delta, 300);
			postInvalidateOnAnimation();
		} else if (scrolling) {
			scrolling = false;
			for (OnWheelScrollListener l : new ArrayList<OnWheelScrollListener>(scrollingListeners)) {
				l.onScrollingFinished(this);
			}
			invalidate();
		}
	}

	@Override
	public void computeScroll() {
		if (scroller.computeScrollOffset()) {
			int y = scroller.getCurrY();
			doScroll(y - lastScrollY);
			lastScrollY = y;
			postInvalidateOnAnimation();
		} else if (scrolling && !touching) {
			justify();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled() || count() == 0) {
			return true;
		}
		int action = event.getActionMasked();
		if (action == MotionEvent.ACTION_DOWN) {
			touching = true;
			if (getParent() != null) {
				getParent().requestDisallowInterceptTouchEvent(true);
			}
		}
		gestureDetector.onTouchEvent(event);
		if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			touching = false;
			if (scroller.isFinished()) {
				justify();
			}
		}
		return true;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		float textWidth = 0;
		for (int i = 0; i < count(); i++) {
			textWidth = Math.max(textWidth, centerPaint.measureText(adapter.getItem(i)));
		}
		int width = (int) textWidth + itemHeight + getPaddingLeft() + getPaddingRight();
		int height = itemHeight * VISIBLE_ITEMS + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float cx = getWidth() / 2f;
		float cy = getHeight() / 2f;
		// 中间选中行的上下分隔线
		canvas.drawLine(0, cy - itemHeight / 2f, getWidth(), cy - itemHeight / 2f, linePaint);
		canvas.drawLine(0, cy + itemHeight / 2f, getWidth(), cy + itemHeight / 2f, linePaint);
		int n = count();
		int half = getHeight() / itemHeight / 2 + 1;
		for (int i = -half - 1; i <= half + 1; i++) {
			int index = currentItem + i;
			if (cyclic && n > 0) {
				index = ((index % n) + n) % n;
			} else if (index < 0 || index >= n) {
				continue;
			}
			float y = cy + i * itemHeight + scrollingOffset;
			float distance = Math.abs(y - cy);
			Paint p = distance < itemHeight / 2f ? centerPaint : textPaint;
			// 离中心越远越淡
			p.setAlpha((int) (255 * Math.max(0.15f, 1 - distance / (cy + itemHeight))));
			canvas.drawText(adapter.getItem(index), cx, y - (p.descent() + p.ascent()) / 2, p);
		}
	}
}
