/*
 * Sets up process-wide state at startup. It registers the speech engine with the app id and
 * publishes itself and its application context in static fields. It also loads SettingData, gets
 * the notification manager and derives the storage folder name from the package. The static
 * getters return null until onCreate has run. showNotificationIcon posts a persistent notification
 * with id 0 for the current account, and hiddenNotificationIcon cancels that same id.
 */
package com.dalrara.execution;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.widget.RemoteViews;

import com.iflytek.cloud.SpeechConstant;
import com.iflytek.cloud.SpeechUtility;
import com.dalrara.execution.data.SettingData;
import com.dalrara.execution.invalid.MainDefaultActivity;
import com.dalrara.execution.util.FileUtils;

public class ExecutionApplication extends Application {

	public static ExecutionApplication mApplication = null;
	public static Context context;
	public static synchronized ExecutionApplication getInstance() {
		return mApplication;
	}
	public static String folderName = "bobai";
	public SettingData settingData;
	public float scaleDensity = 1.0f; 
	@Override
	public void onCreate() {
		// The speech utility is created even before super.onCreate, ahead of any activity that
		// builds a recognizer.
		initSpeeck();
		super.onCreate();
		context = getApplicationContext();
		mApplication = this;
		settingData = new SettingData(context);
		mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		initFolder();
	}

	private void initSpeeck() {
		SpeechUtility.createUtility(ExecutionApplication.this, SpeechConstant.APPID +"="+ this.getString(R.string.app_id));
	}
	
	// Application 的 Context 对象
	public static Context initContext() {
		return context;
	}

	
	public Notification mNotification;
	private NotificationManager mNotificationManager;
	public void showNotificationIcon() {
		if (settingData.isNotifyIconShow()) {
			// The bundled app icon is the default large icon; a stored logo path for the current
			// account replaces it, decoded with inSampleSize 8, which gives one eighth of the
			// width and height.
			BitmapDrawable bitDrawable = new BitmapDrawable(getResources(),getResources().openRawResource(R.drawable.app_icon));
			Bitmap head = bitDrawable.getBitmap();
			String path = settingData.getLogoPath(settingData.getCurrentAccountInfo().getSharePrefTag());
			if (path != null && !"".equals(path)) {
				BitmapFactory.Options  options = new BitmapFactory.Options();
				options.inSampleSize = 8;
				head = BitmapFactory.decodeFile(path, options);
			}
			int icon = R.drawable.app_icon_little;
			CharSequence tickerText = this.getResources().getString(R.string.app_name);
			Intent notificationIntent = new Intent(this, MainDefaultActivity.class);
			PendingIntent contentIntent = PendingIntent.getActivity(this, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
			// From SDK level 12 up the Builder path marks the notification FLAG_NO_CLEAR; at 11 or
			// below a custom RemoteViews layout is filled by hand and marked as ongoing.
			if (getAndroidSDKVersion() > 11) {
			Notification.Builder builder = new Notification.Builder(ExecutionApplication.this)
																									.setContentTitle(settingData.getCurrentAccountInfo().getUserName())
																							.setContentText(tickerText)
																							.setSmallIcon(icon)
																							.setWhen(System.currentTimeMillis())
																							.setContentIntent(contentIntent)
																							.setLargeIcon(head);
			mNotification = builder.getNotification();
			mNotification.flags |= Notification.FLAG_NO_CLEAR;
			} else {
			long when = System.currentTimeMillis();
			mNotification = new Notification(icon, tickerText, when);
			mNotification.flags = Notification.FLAG_ONGOING_EVENT;
			RemoteViews remoteView = new RemoteViews(getPackageName(), R.layout.n_notification_item);
			remoteView.setTextViewText(R.id.txt_title, settingData.getCurrentAccountInfo().getUserName());
			remoteView.setTextViewText(R.id.txt_content, tickerText);
			remoteView.setLong(R.id.txt_time, "setTime", when);
			remoteView.setImageViewBitmap(R.id.img_icon, head);
			mNotification.contentView = remoteView;
			mNotification.contentIntent = contentIntent;
			}
			// Id 0 is the id that hiddenNotificationIcon cancels.
			mNotificationManager.notify(0, mNotification);
		}
	}
	
	public void hiddenNotificationIcon() {
		if (mNotificationManager != null)
			mNotificationManager.cancel(0);
	}

	/**
	 * Parses the legacy string SDK field; if it is not a number the fallback 11 is returned, which
	 * sends showNotificationIcon down the RemoteViews path.
	 */
	public static int getAndroidSDKVersion() {
	    int version = 11;
	    try {
	        version = Integer.valueOf(Build.VERSION.SDK);
	    }	catch (NumberFormatException e) {

	    }
	    return version;
	}
	
	private void initFolder() {
		// folderName changes from its initial "bobai" to a path starting with "/bobai" before
		// FileUtils.getFolder is called.
		folderName = getFolderName();
		FileUtils.getFolder();
	}
	
	private String getFolderName() {
		try {
			PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
			String packageName = packageInfo.packageName;
			// 取包名最后一段作为子目录名
			packageName = packageName.substring(packageName.lastIndexOf(".") + 1);
			// For example, package "com.dalrara.execution" gives "/bobai/execution".
			return "/bobai" + "/" + packageName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		// If the package lookup fails, only the base directory is returned, with no package
		// subfolder.
		return "/bobai";
	}
}
