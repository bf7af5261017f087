/*
 * Shows a daily reminder carried in the "daily-info" intent extra and loops a sound from assets
 * while the screen is visible. The user can close the reminder or snooze it. onCreate builds the
 * views and delay labels before initData reads the extra, so the labels exist when the delay
 * button text is set. Closing cancels the broadcast alarm matched by the reminder id, snoozing
 * schedules a new one for now plus the configured delay, and both finish the activity.
 */
package com.dalrara.execution;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dalrara.execution.data.AlarmInfo;
import com.dalrara.execution.data.DailyInfo;
import com.dalrara.execution.service.AlarmEventReceiver;
import com.dalrara.execution.util.ProcessAssistant;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class AlarmDailyActivity extends BaseAcitvity {

	private String TAG = "AlarmDailyActivity";

	private DailyInfo _dailyInfo;
	private AlarmInfo _alarmInfo;

	private TextView txtDate;
	private TextView txtTitle;
	private TextView txtContent;

	private Button btnDelay;
	private String[] dailyDelaysStr;
	/**
	 * Delay choices in milliseconds, index-aligned with dailyDelaysStr built in onCreate; e.g.
	 * index 2 is 1000*60*5 = 300000 ms. The settings value must equal one entry for its own label
	 * to show.
	 */
	private int[] dailyDelays = { 0, 1000 * 60 * 2, 1000 * 60 * 5,
			1000 * 60 * 10, 1000 * 60 * 15, 1000 * 60 * 20, 1000 * 60 * 30,
			1000 * 60 * 60, 1000 * 60 * 60 * 2, 1000 * 60 * 60 * 3,
			1000 * 60 * 60 * 4, 1000 * 60 * 60 * 5, 1000 * 60 * 60 * 6, };
	private MediaPlayer mediaPlayer;

	@Override
	protected void onStart() {
		super.onStart();

	}

	@Override
	protected void onResume() {

		// Sound starts on resume unless already playing, and is stopped in onStop.
		playSound();
		
		super.onResume();
	}

	@Override
	protected void onPause() {
		

		super.onPause();
	}

	@Override
	protected void onStop() {
		
		// Stopping the sound here means it plays only while the activity is visible.
		stopSound();
		super.onStop();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setBaseContentView(R.layout.n_activity_alarm);

		initView();

		dailyDelaysStr = new String[] { this.getResources().getString(R.string.one_warn),
				this.getResources().getString(R.string.two_mintue), this.getResources().getString(R.string.five_mintue),
				this.getResources().getString(R.string.ten_mintue), this.getResources().getString(R.string.fifteen_mintue),
				this.getResources().getString(R.string.twenty_mintue), this.getResources().getString(R.string.thirty_mintue), 
				this.getResources().getString(R.string.one_hour), this.getResources().getString(R.string.two_hour), 
				this.getResources().getString(R.string.three_hour), this.getResources().getString(R.string.four_hour),
				this.getResources().getString(R.string.five_hour), this.getResources().getString(R.string.six_hour)};
		
		initData();
	}

	private void initView() {
		txtDate = (TextView) this.findViewById(R.id.txt_date);
		txtTitle = (TextView) this.findViewById(R.id.txt_title);
		txtContent = (TextView) this.findViewById(R.id.txt_content);
		
		btnDelay = (Button) this.findViewById(R.id.btn_delay);
	}

	private void initData() {
		_dailyInfo = (DailyInfo) this.getIntent().getExtras()
				.getSerializable("daily-info");
		_alarmInfo = _dailyInfo.getAlarmInfo();

		txtDate.setText(_dailyInfo.getDailyDate());
		txtTitle.setText(_dailyInfo.getTitle());
		txtContent.setText(_dailyInfo.getContent());

		// A delay of 0 means no snooze, so the button is hidden and never used to schedule.
		if (settingData.getDailyAlertDelay() == 0) {
			btnDelay.setVisibility(View.GONE);
		} else {
			btnDelay.setText(dailyDelaysStr[getAlarmDelayIndex()] + this.getResources().getString(R.string.after_warn));
		}
	}

	private void playSound() {
		
		if (settingData.isDailySoundOpen() == false) {
			return;
		}

		// Keeps a second resume from starting a parallel loop while the current player is still
		// running.
		if (mediaPlayer != null && mediaPlayer.isPlaying()) {
			return;
		}
		
		try {

			mediaPlayer = new MediaPlayer();
			AssetFileDescriptor fileDescriptor = getAssets().openFd(
					"sound2.mp3");

			mediaPlayer = new MediaPlayer();

			mediaPlayer.setDataSource(fileDescriptor.getFileDescriptor(),
					fileDescriptor.getStartOffset(), fileDescriptor.getLength());

			// With looping on, the sound continues until stopSound runs.
			mediaPlayer.setLooping(true);
			mediaPlayer.prepare();
			mediaPlayer.start();

		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private void stopSound() {
		if (mediaPlayer != null && mediaPlayer.isPlaying() == true) {
			mediaPlayer.stop();
			mediaPlayer.release();
			mediaPlayer = null;
		}
	}

	private int getAlarmDelayIndex() {
		// Linear search for the configured delay; a value not in the table falls back to index 0,
		// the first label.
		int dailyDelay = settingData.getDailyAlertDelay();

		for (int i = 0; i < dailyDelays.length; i++) {
			if (dailyDelay == dailyDelays[i]) {
				return i;
			}
		}

		return 0;
	}

	public void OnButtonClick(View view) {
		switch (view.getId()) {
		case R.id.btn_close:
			// Cancelling before finish removes any pending alarm for this reminder id.
			cancelAlarm();
			finish();
			break;
		case R.id.btn_delay:
			try {
				setAlarm();
			} catch (ParseException e) {
				e.printStackTrace();
			}
			// finish runs even if parsing failed, in which case no alarm is set.
			finish();
			break;
		}
	}

	private void setAlarm() throws ParseException {
		// The current time stamp is scaled by 1000 before the millisecond delay is added, so
		// dateTimeStamp is in milliseconds.
		long dateTimeStamp = ProcessAssistant.getCurrentTimeStamp() * 1000L
				+ settingData.getDailyAlertDelay();
		String effectDate = ProcessAssistant.convertTimeStampToDateTime(
				dateTimeStamp, 2);
		String effectTime = ProcessAssistant.convertTimeStampToDateTime(
				dateTimeStamp, 4);

		Intent intentAlarm = new Intent(this, AlarmEventReceiver.class);
		Bundle bundle = new Bundle();
		bundle.putString("notify-type", "daily");
		bundle.putSerializable("daily-info", _dailyInfo);
		intentAlarm.putExtras(bundle);

		// The request code is the reminder id and the intent has no action. cancelAlarm rebuilds
		// the same component, action and code, so AlarmManager finds this PendingIntent; extras do
		// not count in the match.
		PendingIntent pendIntentAlarm = PendingIntent.getBroadcast(this,
				_dailyInfo.getId(), intentAlarm, 0);

		SimpleDateFormat fmt = new SimpleDateFormat();
		Date date;

		Calendar c = Calendar.getInstance();

		// Turning the stamp into strings and parsing them back drops the seconds: with now at
		// 10:07:42 and a 300000 ms delay, the target 10:12:42 becomes 10:12:00 once seconds and
		// milliseconds are zeroed below.
		fmt.applyPattern("yyyy-MM-dd");

		date = fmt.parse(effectDate);
		c.setTimeInMillis(date.getTime());

		fmt.applyPattern("HH:mm");
		Date d = fmt.parse(effectTime);
		c.set(Calendar.HOUR_OF_DAY, d.getHours());
		c.set(Calendar.MINUTE, d.getMinutes());
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);

		AlarmManager manager;
		manager = (AlarmManager) getSystemService(ALARM_SERVICE);

		// RTC_WAKEUP uses wall-clock time and wakes the device when it fires.
		manager.set(AlarmManager.RTC_WAKEUP, c.getTimeInMillis(),
				pendIntentAlarm);
	}

	private void cancelAlarm() {
		Intent intent = new Intent(this, AlarmEventReceiver.class);
		PendingIntent pendingIntent = PendingIntent.getBroadcast(this,
				_dailyInfo.getId(), intent, 0);
		AlarmManager am = (AlarmManager) getSystemService(ALARM_SERVICE);
		am.cancel(pendingIntent);
	}

}
