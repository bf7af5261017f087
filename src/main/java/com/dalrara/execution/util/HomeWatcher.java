/*
 * Turns the system's close-system-dialogs broadcast into Home-key callbacks. Between startWatch
 * and stopWatch, an InnerReceiver is registered on the given Context. The receiver reads the
 * broadcast's "reason" extra and calls the current listener: onHomePressed for "homekey",
 * onHomeLongPressed for "recentapps". The listener can be swapped or cleared at any time because
 * the receiver reads mListener on each broadcast.
 */
package com.dalrara.execution.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.util.Log;

/**
 * Home键监听：系统关闭系统对话框的广播带有原因 "homekey"（按下Home键）
 * 或 "recentapps"（长按Home键/最近任务）。
 */
public class HomeWatcher {

	private static final String TAG = "HomeWatcher";

	private Context mContext;
	private IntentFilter mFilter;
	private OnHomePressedListener mListener;
	private InnerReceiver mReceiver;
	/**
	 * Makes repeated startWatch or stopWatch calls no-ops: registering happens once, and
	 * unregistering happens only after a registration.
	 */
	private boolean mRegistered = false;

	public interface OnHomePressedListener {
		public void onHomePressed();

		public void onHomeLongPressed();
	}

	public HomeWatcher(Context context) {
		mContext = context;
		mFilter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
		mReceiver = new InnerReceiver();
	}

	/**
	 * 设置监听，传 null 取消监听
	 */
	public void setOnHomePressedListener(OnHomePressedListener listener) {
		mListener = listener;
	}

	/**
	 * 开始监听，注册广播
	 */
	public void startWatch() {
		if (!mRegistered) {
			// From API 33, registerReceiver takes an explicit export flag, which this branch
			// supplies.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
				mContext.registerReceiver(mReceiver, mFilter, Context.RECEIVER_EXPORTED);
			} else {
				mContext.registerReceiver(mReceiver, mFilter);
			}
			mRegistered = true;
		}
	}

	/**
	 * 停止监听，注销广播
	 */
	public void stopWatch() {
		if (mRegistered) {
			try {
				mContext.unregisterReceiver(mReceiver);
			} catch (IllegalArgumentException e) {
				Log.e(TAG, "receiver not registered");
			}
			mRegistered = false;
		}
	}

	class InnerReceiver extends BroadcastReceiver {
		final String SYSTEM_DIALOG_REASON_KEY = "reason";
		final String SYSTEM_DIALOG_REASON_RECENT_APPS = "recentapps";
		final String SYSTEM_DIALOG_REASON_HOME_KEY = "homekey";

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(action)) {
				String reason = intent.getStringExtra(SYSTEM_DIALOG_REASON_KEY);
				// Broadcasts without a reason, or arriving while no listener is set, are dropped;
				// reasons other than the two below are ignored.
				if (reason != null && mListener != null) {
					Log.e(TAG, "action:" + action + ",reason:" + reason);
					if (reason.equals(SYSTEM_DIALOG_REASON_HOME_KEY)) {
						// 短按Home键
						mListener.onHomePressed();
					} else if (reason.equals(SYSTEM_DIALOG_REASON_RECENT_APPS)) {
						// 长按Home键
						mListener.onHomeLongPressed();
					}
				}
			}
		}
	}
}
