/*
 * Draws a vertical picker wheel and turns drags and flings into item changes. Touch reaches
 * doScroll through the GestureDetector, and the Scroller reaches it from computeScroll. doScroll
 * adds pixels to scrollingOffset and moves currentItem each time a whole itemHeight is passed.
 * When the finger is up and the scroller is idle, justify snaps to the nearest row and then ends
 * the scroll session. Each measure and each draw rebuilds the rows around currentItem from the
 * adapter.
 */
package lyy.wheel.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.widget.LinearLayout;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

import lyy.wheel.widget.adapters.WheelViewAdapter;

/**
 * 竖直滚轮：adapter给出的条目视图竖直排列后画在本视图上，背景画wheel_bg，
 * 中间选中行上盖wheel_val；拖动、快速滑动后停在整条位置。
 */
public class WheelView extends View {

	/**
	 * The measured height is this many rows. buildItems also makes one extra row beyond each edge,
	 * so rows scrolled half into view are still drawn.
	 */
	private static final int VISIBLE_ITEMS = 5;

	private WheelViewAdapter viewAdapter;
	private int currentItem = 0;
	private boolean cyclic = false;
	/** 条目相对静止位置向下的偏移（像素） */
	private int scrollingOffset = 0;
	/**
	 * Zero until buildItems has measured the center row; while it is zero, doScroll ignores
	 * movement and setCurrentItem always jumps.
	 */
	private int itemHeight = 0;
	private boolean scrolling = false;
	/**
	 * Set while a finger is down, so computeScroll does not snap the wheel under it.
	 */
	private boolean touching = false;
	/**
	 * Scroller positions start at 0 for every fling or startScroll, so this is reset to 0 before
	 * each one and the per-frame step is the difference from it.
	 */
	private int lastScrollY;
	private Scroller scroller;
	private final GestureDetector gestureDetector;
	/** 当前条目上下各(VISIBLE_ITEMS / 2 + 1)条的视图，竖直排列 */
	private final LinearLayout itemsLayout;
	private final Drawable bgDrawable;
	private final Drawable centerDrawable;
	private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
	private final List<OnWheelScrollListener> scrollingListeners = new ArrayList<OnWheelScrollListener>();

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		itemsLayout = new LinearLayout(context);
		itemsLayout.setOrientation(LinearLayout.VERTICAL);
		bgDrawable = context.getResources().getDrawable(R.drawable.wheel_bg, null);
		centerDrawable = context.getResources().getDrawable(R.drawable.wheel_val, null);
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
				// dy is the previous minus the current finger position, so dragging down gives a
				// positive delta and moves the rows down toward earlier items.
				doScroll((int) -dy);
				return true;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float vx, float vy) {
				startScrolling();
				lastScrollY = 0;
				// The bounds are half the int range each way, so only doScroll's clamping at the
				// ends stops the fling.
				scroller.fling(0, 0, 0, (int) vy, 0, 0, -Integer.MAX_VALUE / 2, Integer.MAX_VALUE / 2);
				postInvalidateOnAnimation();
				return true;
			}
		});
		// 按住不动后再拖动也要能滚动
		gestureDetector.setIsLongpressEnabled(false);
	}

	public void setViewAdapter(WheelViewAdapter viewAdapter) {
		this.viewAdapter = viewAdapter;
		// The old rows must not reach the new adapter as convertView; the layout pass then
		// remeasures itemHeight.
		itemsLayout.removeAllViews();
		scrollingOffset = 0;
		requestLayout();
		invalidate();
	}

	public void setCyclic(boolean cyclic) {
		this.cyclic = cyclic;
		invalidate();
	}

	/** 停靠和setCurrentItem(index, true)时的动画曲线 */
	public void setInterpolator(Interpolator interpolator) {
		scroller.forceFinished(true);
		scroller = new Scroller(getContext(), interpolator);
	}

	public int getCurrentItem() {
		return currentItem;
	}

	/** animated为true且已经布局时滚动过去，否则直接跳到该条 */
	public void setCurrentItem(int index, boolean animated) {
		if (animated && itemHeight > 0 && index != currentItem) {
			startScrolling();
			lastScrollY = 0;
			// From item 2 to item 5 with 40 px rows, the scroller runs to -120 px, and doScroll
			// steps the item every 40 px along the way.
			scroller.startScroll(0, 0, 0, (currentItem - index) * itemHeight, 400);
			postInvalidateOnAnimation();
		} else {
			scrollingOffset = 0;
			changeItem(index);
		}
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	public void addScrollingListener(OnWheelScrollListener listener) {
		scrollingListeners.add(listener);
	}

	private int count() {
		return viewAdapter == null ? 0 : viewAdapter.getItemsCount();
	}

	private void changeItem(int index) {
		int n = count();
		if (n == 0) {
			return;
		}
		// Cyclic wheels wrap, negatives included: with n 5, index -1 becomes 4 and index 7 becomes
		// 2. Otherwise the index is clamped to 0..n-1.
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
		if (n == 0 || itemHeight == 0) {
			return;
		}
		scrollingOffset += delta;
		// Division truncates toward zero. With 40 px rows, offset 95 gives passed 2 and leaves 15,
		// and offset -95 gives passed -2 and leaves -15, so the offset stays within one row of
		// zero.
		int passed = scrollingOffset / itemHeight;
		int pos = currentItem - passed;
		if (!cyclic) {
			pos = Math.max(0, Math.min(pos, n - 1));
			passed = currentItem - pos;
		}
		scrollingOffset -= passed * itemHeight;
		// At the first or last item, the pull beyond that end is dropped, so a non-cyclic wheel
		// can't be dragged past its ends.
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
			// Rounds to the nearer row. With 40 px rows, offset 25 gets delta 15 and lands on the
			// previous item, while offset 15 gets delta -15 and returns to the current one;
			// exactly half stays on the current item.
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
			// If this release began a fling, computeScroll snaps after the fling ends; a release
			// without a fling snaps here.
			if (scroller.isFinished()) {
				justify();
			}
		}
		return true;
	}

	/** 用adapter重建当前条目上下的视图（复用旧视图）并按给定宽度测量、排列 */
	private void buildItems(int widthSpec) {
		List<View> cached = new ArrayList<View>();
		for (int i = 0; i < itemsLayout.getChildCount(); i++) {
			cached.add(itemsLayout.getChildAt(i));
		}
		itemsLayout.removeAllViews();
		int n = count();
		int half = VISIBLE_ITEMS / 2 + 1;
		// i runs from -3 to 3, giving seven rows with currentItem's row at child index half; with
		// no items, no rows are built.
		for (int i = -half; i <= half && n > 0; i++) {
			int index = currentItem + i;
			View old = cached.isEmpty() ? null : cached.remove(0);
			View view;
			if (cyclic) {
				view = viewAdapter.getItem(((index % n) + n) % n, old, itemsLayout);
			} else if (index >= 0 && index < n) {
				view = viewAdapter.getItem(index, old, itemsLayout);
			} else {
				view = viewAdapter.getEmptyItem(old, itemsLayout);
			}
			// A null row becomes a blank view of itemHeight (at least 1 px), so the later rows
			// keep their positions.
			if (view == null) {
				view = new View(getContext());
				view.setLayoutParams(new LinearLayout.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT, Math.max(itemHeight, 1)));
			}
			itemsLayout.addView(view);
		}
		itemsLayout.measure(widthSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		itemsLayout.layout(0, 0, itemsLayout.getMeasuredWidth(), itemsLayout.getMeasuredHeight());
		if (itemsLayout.getChildCount() > half) {
			// All row spacing in doScroll, justify and the measured height uses this one value,
			// taken from the current item's row.
			itemHeight = itemsLayout.getChildAt(half).getMeasuredHeight();
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		buildItems(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		int width = Math.max(itemsLayout.getMeasuredWidth(), bgDrawable.getMinimumWidth())
				+ getPaddingLeft() + getPaddingRight();
		int height = itemHeight * VISIBLE_ITEMS + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int width = getWidth();
		int centerY = getHeight() / 2;
		bgDrawable.setBounds(0, 0, width, getHeight());
		bgDrawable.draw(canvas);
		int half = VISIBLE_ITEMS / 2 + 1;
		buildItems(MeasureSpec.makeMeasureSpec(width - getPaddingLeft() - getPaddingRight(), MeasureSpec.EXACTLY));
		if (itemsLayout.getChildCount() > half) {
			View center = itemsLayout.getChildAt(half);
			canvas.save();
			canvas.clipRect(getPaddingLeft(), getPaddingTop(), width - getPaddingRight(),
					getHeight() - getPaddingBottom());
			// Puts the center row's middle at the view's middle plus the offset. With height 200,
			// 40 px rows and offset 0, y = 100 - 120 - 20 = -40, so the center row spans 80 to
			// 120.
			canvas.translate(getPaddingLeft(),
					centerY + scrollingOffset - center.getTop() - center.getHeight() / 2f);
			itemsLayout.draw(canvas);
			canvas.restore();
		}
		centerDrawable.setBounds(0, centerY - itemHeight / 2, width, centerY + itemHeight / 2);
		centerDrawable.draw(canvas);
	}
}
