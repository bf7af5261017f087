package com.dalrara.execution.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.dalrara.execution.R;
import com.dalrara.execution.aidl.RequestHandler;
import com.dalrara.execution.aidl.ResponseHandler;
import com.dalrara.execution.data.CommResult;
import com.dalrara.execution.data.SettingData;
import com.dalrara.execution.data.UnReadMsgInfo;
import com.dalrara.execution.data.common;
import com.dalrara.execution.invalid.MainDefaultActivity;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 未读消息提醒服务：每个提醒周期（设置中的分钟数）向服务器查询一次未读消息（请求类型 48），
 * 把各类未读数量存入 SettingData，提醒开关打开且有未读时发出通知。
 * 查询在后台线程中进行，结果回到主线程处理。
 */
public class NotifyService extends Service {

	/** 通知 id，0 已被常驻图标使用 **/
	public static final int NOTIFY_ID = 1;

	private static final String CHANNEL_SOUND = "unread-notify-sound";
	private static final String CHANNEL_SILENT = "unread-notify-silent";

	private SettingData settingData;
	private NotificationManager notificationManager;
	private Handler mainHandler;
	private ExecutorService worker;
	private boolean destroyed = false;
	/** 上次通知的未读总数，增加时才再次响铃 **/
	private int lastTotal = 0;

	/** 每个周期执行一次查询，并安排下一次 **/
	private Runnable checkTask = new Runnable() {

		@Override
		public void run() {
			checkUnRead();
			mainHandler.postDelayed(this, settingData.getNotifyCycle() * 60 * 1000L);
		}
	};

	@Override
	public void onCreate() {
		super.onCreate();
		settingData = new SettingData(this);
		notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		mainHandler = new Handler(Looper.getMainLooper());
		worker = Executors.newSingleThreadExecutor();
		mainHandler.post(checkTask);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		return START_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		destroyed = true;
		mainHandler.removeCallbacks(checkTask);
		worker.shutdownNow();
	}

	/** 后台查询当前账号的未读消息 **/
	private void checkUnRead() {
		if (!settingData.isNetWorkEffect()) {
			return;
		}
		final HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("userId", settingData.getCurrentAccountInfo().getUserId());
		worker.execute(new Runnable() {

			@Override
			public void run() {
				final CommResult result = new RequestHandler().request(common.APP_Get_UnRead_Message, params);
				mainHandler.post(new Runnable() {

					@Override
					public void run() {
						if (!destroyed) {
							applyResult(result);
						}
					}
				});
			}
		});
	}

	/**
	 * 类型：1 日程，2 留言，3 公告，4 公告评论，5/6/7 计划，8 计划评论
	 */
	@SuppressWarnings("unchecked")
	private void applyResult(CommResult result) {
		if (result.getResultCode() != 200) {
			return;
		}
		List<UnReadMsgInfo> list = (List<UnReadMsgInfo>) new ResponseHandler().parser(
				common.APP_Get_UnRead_Message, result.getResultCode(), result.getResultData());
		int[] counts = new int[9];
		if (list != null) {
			for (UnReadMsgInfo info : list) {
				if (info.getType() >= 1 && info.getType() <= 8) {
					counts[info.getType()] += info.getCount();
				}
			}
		}
		int notice = counts[3] + counts[4];
		int board = counts[2];
		int daily = counts[1];
		int schedule = counts[5] + counts[6] + counts[7] + counts[8];
		settingData.setUnReadNoticeCount(notice);
		settingData.setUnReadBoardCount(board);
		settingData.setUnReadDailyCount(daily);
		settingData.setUnReadScheduleCount(schedule);

		int total = notice + board + daily + schedule;
		if (settingData.isNotifyAlertOpen() && total > 0) {
			showNotification(total, notice, board, daily, schedule);
		} else {
			notificationManager.cancel(NOTIFY_ID);
			total = 0;
		}
		lastTotal = total;
	}

	private void showNotification(int total, int notice, int board, int daily, int schedule) {
		StringBuilder text = new StringBuilder("您有" + total + "条未读消息：");
		String sep = "";
		if (notice > 0) {
			text.append(sep).append("公告").append(notice).append("条");
			sep = "，";
		}
		if (board > 0) {
			text.append(sep).append("留言").append(board).append("条");
			sep = "，";
		}
		if (daily > 0) {
			text.append(sep).append("日程").append(daily).append("条");
			sep = "，";
		}
		if (schedule > 0) {
			text.append(sep).append("计划").append(schedule).append("条");
		}

		boolean sound = settingData.isNotifySoundOpen();
		Notification.Builder builder;
		if (Build.VERSION.SDK_INT >= 26) {
			String channelId = sound ? CHANNEL_SOUND : CHANNEL_SILENT;
			NotificationChannel channel = new NotificationChannel(channelId, "未读消息提醒",
					sound ? NotificationManager.IMPORTANCE_DEFAULT : NotificationManager.IMPORTANCE_LOW);
			if (!sound) {
				channel.setSound(null, null);
			}
			notificationManager.createNotificationChannel(channel);
			builder = new Notification.Builder(this, channelId);
		} else {
			builder = new Notification.Builder(this);
			if (sound) {
				builder.setDefaults(Notification.DEFAULT_SOUND);
			}
		}
		int flags = PendingIntent.FLAG_UPDATE_CURRENT;
		if (Build.VERSION.SDK_INT >= 23) {
			flags |= PendingIntent.FLAG_IMMUTABLE;
		}
		PendingIntent contentIntent = PendingIntent.getActivity(this, NOTIFY_ID,
				new Intent(this, MainDefaultActivity.class), flags);
		// 未读数量没有增加时只更新内容，不再响铃
		builder.setSmallIcon(R.drawable.app_icon_little)
				.setContentTitle(getString(R.string.app_name))
				.setContentText(text.toString())
				.setWhen(System.currentTimeMillis())
				.setContentIntent(contentIntent)
				.setOnlyAlertOnce(total <= lastTotal)
				.setAutoCancel(true);
		notificationManager.notify(NOTIFY_ID, builder.build());
	}
}
