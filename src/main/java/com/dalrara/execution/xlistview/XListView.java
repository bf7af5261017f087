/*
 * A ListView with a pull-down header for refreshing and a footer for loading more, driven by
 * onTouchEvent. The header's open height is headerContent's layout height, and the footer's pull
 * is footerView's bottom padding. Moves change these by the finger distance divided by PULL_RATIO.
 * On release they either start onRefresh or onLoadMore, or animate back. The refreshing and
 * loading flags block a second callback until the owner calls stopRefresh or stopLoadMore.
 */
package com.dalrara.execution.xlistview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 下拉刷新、上拉（或点击底部）加载更多的ListView。
 * 头部和底部视图都在代码里创建；头部占列表的第0行，所以条目的position比数据下标大1。
 */
public class XListView extends ListView {

	/** 刷新和加载更多的回调 */
	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	/** 拖动距离与头部/底部伸展距离之比，拉起来有阻尼感 */
	private static final float PULL_RATIO = 1.8f;

	private IXListViewListener listener;
	/**
	 * -1 means no pointer is tracked. It is set on ACTION_DOWN or on the first event seen, and
	 * cleared on release.
	 */
	private float lastY = -1;
	private final int headerHeight; // 头部完全展开的高度，拉过它松开即刷新
	private final int loadDistance; // 底部上拉超过它松开即加载

	private final LinearLayout headerContent;
	private final TextView headerArrow;
	private final ProgressBar headerProgress;
	private final TextView headerHint;
	private final TextView headerTime;

	private final LinearLayout footerView;
	private final LinearLayout footerContent;
	private final ProgressBar footerProgress;
	private final TextView footerHint;

	private boolean refreshing = false;
	private boolean loading = false;
	private boolean pullLoadEnable = false;
	private ValueAnimator headerAnim;
	private ValueAnimator footerAnim;

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		float d = context.getResources().getDisplayMetrics().density;
		headerHeight = (int) (60 * d);
		loadDistance = (int) (50 * d);
		setOverScrollMode(OVER_SCROLL_NEVER);

		// 头部：外层高度随下拉变化，内容行固定高度并贴底显示
		LinearLayout header = new LinearLayout(context);
		headerContent = new LinearLayout(context);
		headerContent.setOrientation(LinearLayout.VERTICAL);
		// BOTTOM gravity with a fixed-height row inside means the row is revealed from its bottom
		// edge as headerContent grows from 0.
		headerContent.setGravity(Gravity.BOTTOM);
		LinearLayout row = new LinearLayout(context);
		row.setGravity(Gravity.CENTER);
		headerArrow = new TextView(context);
		headerArrow.setTextSize(20);
		headerArrow.setTextColor(Color.GRAY);
		headerProgress = new ProgressBar(context);
		LinearLayout texts = new LinearLayout(context);
		texts.setOrientation(LinearLayout.VERTICAL);
		texts.setGravity(Gravity.CENTER_HORIZONTAL);
		texts.setPadding((int) (10 * d), 0, 0, 0);
		headerHint = new TextView(context);
		headerHint.setTextColor(Color.DKGRAY);
		headerTime = new TextView(context);
		headerTime.setTextSize(12);
		headerTime.setTextColor(Color.GRAY);
		headerTime.setVisibility(View.GONE);
		texts.addView(headerHint);
		texts.addView(headerTime);
		int size = (int) (28 * d);
		row.addView(headerArrow);
		row.addView(headerProgress, new LinearLayout.LayoutParams(size, size));
		row.addView(texts);
		headerContent.addView(row, new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, headerHeight));
		header.addView(headerContent, new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, 0));
		// The header is not selectable and occupies position 0, which shifts item positions by
		// one.
		addHeaderView(header, null, false);
		setHeaderState();

		// 底部：点击或上拉加载更多，上拉距离用外层的底部内边距表示
		footerView = new LinearLayout(context);
		footerContent = new LinearLayout(context);
		footerContent.setGravity(Gravity.CENTER);
		footerProgress = new ProgressBar(context);
		footerHint = new TextView(context);
		footerHint.setTextColor(Color.DKGRAY);
		footerHint.setPadding((int) (8 * d), 0, 0, 0);
		footerContent.addView(footerProgress, new LinearLayout.LayoutParams(size, size));
		footerContent.addView(footerHint);
		// Clicking the footer starts loading the same way as a pull past loadDistance.
		footerContent.setOnClickListener(v -> startLoadMore());
		footerView.addView(footerContent, new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, loadDistance));
		addFooterView(footerView, null, false);
		setPullLoadEnable(false);
	}

	public void setXListViewListener(IXListViewListener l) {
		listener = l;
	}

	/** 打开/关闭加载更多；关闭时底部不显示 */
	public void setPullLoadEnable(boolean enable) {
		pullLoadEnable = enable;
		// Only the content is hidden; the footer row stays in the list with its padding.
		footerContent.setVisibility(enable ? View.VISIBLE : View.GONE);
		setFooterState(false);
	}

	/** 刷新完成，收起头部 */
	public void stopRefresh() {
		if (refreshing) {
			refreshing = false;
			setHeaderState();
			// Clearing refreshing first lets each animation frame refresh the hint through
			// setHeaderVisible while the header collapses.
			animateHeader(0);
		}
	}

	/** 加载完成，底部恢复“查看更多” */
	public void stopLoadMore() {
		if (loading) {
			loading = false;
			setFooterState(false);
		}
	}

	/** 头部显示的最近刷新时间 */
	public void setRefreshTime(String time) {
		headerTime.setText("最近更新：" + time);
		headerTime.setVisibility(View.VISIBLE);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		int action = ev.getActionMasked();
		// ACTION_DOWN can be consumed elsewhere, so the first event after a reset also seeds
		// lastY.
		if (action == MotionEvent.ACTION_DOWN || lastY < 0) {
			lastY = ev.getRawY();
		}
		if (action == MotionEvent.ACTION_MOVE) {
			float dy = ev.getRawY() - lastY;
			lastY = ev.getRawY();
			int visible = getHeaderVisible();
			// The header takes the move while the list is at its first row and the header is
			// either open or the finger moves down. Pushing up on an open header shrinks it.
			if (getFirstVisiblePosition() == 0 && (visible > 0 || dy > 0)) {
				setHeaderVisible((int) (visible + dy / PULL_RATIO));
				// Pins the list to its first row so the growing header is not scrolled away.
				setSelection(0);
			} else if (pullLoadEnable && !loading && getLastVisiblePosition() == getCount() - 1
					&& (footerView.getPaddingBottom() > 0 || dy < 0)) {
				// getCount() includes header and footer, so the last position is the footer row.
				// dy is negative when the finger moves up, so a dy of -36 adds 20 px of pull.
				setFooterPull((int) (footerView.getPaddingBottom() - dy / PULL_RATIO));
			}
		} else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			lastY = -1;
			if (getHeaderVisible() > 0) {
				// A refresh starts only when the header is released past headerHeight and no
				// refresh is running. Otherwise the header springs back to 0, or to headerHeight
				// while a refresh runs, so the spinner stays shown.
				boolean start = !refreshing && getHeaderVisible() > headerHeight;
				if (start) {
					refreshing = true;
					setHeaderState();
				}
				animateHeader(refreshing ? headerHeight : 0);
				if (start && listener != null) {
					// Called after the state change and the animation start, so a synchronous
					// stopRefresh inside onRefresh replaces that animation and collapses the
					// header.
					listener.onRefresh();
				}
			}
			if (footerView.getPaddingBottom() > 0) {
				// The decision uses the pull at release, before the footer animates back to 0.
				boolean start = footerView.getPaddingBottom() > loadDistance;
				animateFooter();
				if (start) {
					startLoadMore();
				}
			}
		}
		return super.onTouchEvent(ev);
	}

	private void startLoadMore() {
		// Also guards the click path, and blocks a second onLoadMore while one is running.
		if (!pullLoadEnable || loading) {
			return;
		}
		loading = true;
		setFooterState(false);
		if (listener != null) {
			listener.onLoadMore();
		}
	}

	private int getHeaderVisible() {
		// The open height is read from the layout params, not the measured height, so it is
		// current even before the next layout pass.
		return headerContent.getLayoutParams().height;
	}

	private void setHeaderVisible(int height) {
		ViewGroup.LayoutParams lp = headerContent.getLayoutParams();
		lp.height = Math.max(0, height);
		headerContent.setLayoutParams(lp);
		// While refreshing, the header keeps its loading text and spinner whatever its height.
		if (!refreshing) {
			setHeaderState();
		}
	}

	/** 下拉刷新 / 松开刷新数据 / 正在加载... */
	private void setHeaderState() {
		// The comparison is strict: exactly headerHeight still shows the pull-down hint.
		boolean ready = getHeaderVisible() > headerHeight;
		headerArrow.setVisibility(refreshing ? View.GONE : View.VISIBLE);
		headerProgress.setVisibility(refreshing ? View.VISIBLE : View.GONE);
		headerArrow.setText(ready ? "↑" : "↓");
		headerHint.setText(refreshing ? "正在加载..." : ready ? "松开刷新数据" : "下拉刷新");
	}

	private void setFooterPull(int pull) {
		pull = Math.max(0, pull);
		footerView.setPadding(0, 0, 0, pull);
		// The footer's hint switches to release-to-load only beyond loadDistance.
		setFooterState(pull > loadDistance);
	}

	/** 查看更多 / 松开载入更多 / 正在加载... */
	private void setFooterState(boolean ready) {
		footerProgress.setVisibility(loading ? View.VISIBLE : View.GONE);
		footerHint.setText(loading ? "正在加载..." : ready ? "松开载入更多" : "查看更多");
	}

	private void animateHeader(int to) {
		// Cancels any running animation so two animators do not write the height in turn.
		if (headerAnim != null) {
			headerAnim.cancel();
		}
		// Runs for 250 ms from the current height, so a release mid-pull animates only the
		// remaining distance.
		headerAnim = ValueAnimator.ofInt(getHeaderVisible(), to).setDuration(250);
		headerAnim.addUpdateListener(a -> setHeaderVisible((Integer) a.getAnimatedValue()));
		headerAnim.start();
	}

	private void animateFooter() {
		if (footerAnim != null) {
			footerAnim.cancel();
		}
		// The footer always animates back to 0 padding, whether or not loading started.
		footerAnim = ValueAnimator.ofInt(footerView.getPaddingBottom(), 0).setDuration(250);
		footerAnim.addUpdateListener(a -> setFooterPull((Integer) a.getAnimatedValue()));
		footerAnim.start();
	}
}
