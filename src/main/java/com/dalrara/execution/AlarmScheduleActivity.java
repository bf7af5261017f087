/*
 * Shows a due schedule reminder, loops an alarm sound while the screen is visible, and lets the
 * user dismiss it or snooze it by a configured delay. onCreate builds the view and reads the
 * ScheduleInfo from the launching intent. onResume restarts the sound and onStop silences it. The
 * close button cancels the pending broadcast for this schedule, and the delay button registers a
 * new one with AlarmManager. Both use the schedule id and AlarmEventReceiver, so they address the
 * same PendingIntent.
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
import com.dalrara.execution.data.ScheduleInfo;
import com.dalrara.execution.service.AlarmEventReceiver;
import com.dalrara.execution.util.ProcessAssistant;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class AlarmScheduleActivity extends BaseAcitvity {

	private String TAG = AlarmScheduleActivity.class.getSimpleName();
	
	private TextView txtLabel = null, txtDate = null, txtTitle = null, txtContent = null;
	
	private Button btnDelay = null;
	
	private ScheduleInfo _scheduleInfo = null;
	
	private AlarmInfo _alarmInfo = null;
	
	private String[] dailyDelaysStr = null;
	
	/**
	 * Snooze delays in milliseconds, parallel by index to dailyDelaysStr. Index 0 is the plain
	 * reminder with no delay, and index 2 is 1000*60*5 = 300000 ms, labelled five minutes. The
	 * largest, six hours, is 21600000 and fits in an int.
	 */
	private int[] dailyDelays = new int[]{0,
											1000 * 60 * 2,
											1000 * 60 * 5,
											1000 * 60 * 10,
											1000 * 60 * 15,
											1000 * 60 * 20,
											1000 * 60 * 30,
											1000 * 60 * 60,
											1000 * 60 * 60 * 2,
											1000 * 60 * 60 * 3,
											1000 * 60 * 60 * 4,
											1000 * 60 * 60 * 5,
											1000 * 60 * 60 * 6};
	
	private MediaPlayer mediaPlayer = null;
	
	@Override
	protected void onStart() {
		super.onStart();
	}
	
	@Override
	protected void onResume() {
		// Stopping first keeps a repeated resume from starting a new looping player on top of one
		// that is still playing.
		stopSound();
		playSound();
		super.onResume();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}
	
	@Override
	protected void onStop() {
		stopSound();
		super.onStop();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBaseContentView(R.layout.n_activity_alarm);
		initView();
		// These labels must keep the same order and count as dailyDelays, because
		// getAlarmDelayIndex returns a position in that array that is then used to index this one.
		dailyDelaysStr = new String[]{
				getResources().getString(R.string.one_warn),
				getResources().getString(R.string.two_mintue),
				getResources().getString(R.string.five_mintue),
				getResources().getString(R.string.ten_mintue),
				getResources().getString(R.string.fifteen_mintue),
				getResources().getString(R.string.twenty_mintue),
				getResources().getString(R.string.thirty_mintue),
				getResources().getString(R.string.one_hour),
				getResources().getString(R.string.two_hour),
				getResources().getString(R.string.three_hour),
				getResources().getString(R.string.four_hour),
				getResources().getString(R.string.five_hour),
				getResources().getString(R.string.six_hour)};
		initData();
	}
	
	private void initView(){
		txtLabel = (TextView)findViewById(R.id.txt_label);
		txtDate = (TextView)findViewById(R.id.txt_date);
		txtTitle = (TextView)findViewById(R.id.txt_title);
		txtContent = (TextView)findViewById(R.id.txt_content);
		btnDelay = (Button)findViewById(R.id.btn_delay);
	}
	
	private void initData(){
		
		txtLabel.setText(getResources().getString(R.string.warn_lc));
		
		// The launching intent must carry a ScheduleInfo under "schedule-info". Without extras,
		// getExtras() returns null and this line throws.
		_scheduleInfo = (ScheduleInfo)getIntent().getExtras().getSerializable("schedule-info");
		
		_alarmInfo = _scheduleInfo.getAlarmInfo();
		
		txtDate.setText(_scheduleInfo.getStartTime());
		
		txtTitle.setText(_scheduleInfo.getTitle());
		
		txtContent.setText(_scheduleInfo.getContent());
		
		// A stored delay of 0 means no snooze is offered, so the button is hidden instead of
		// labelled.
		if (settingData.getDailyAlertDelay() == 0) {
			btnDelay.setVisibility(View.GONE);
		}else{
			btnDelay.setText(dailyDelaysStr[getAlarmDelayIndex()] + getResources().getString(R.string.after_warn));
		}
	}
	
	/*
	 * 设置闹钟声音
	 */
	private void playSound(){
		if (settingData.isDailySoundOpen()) {
			try {
		    	mediaPlayer = new MediaPlayer();
		    	AssetFileDescriptor afd = getAssets().openFd("sound2.mp3");
				mediaPlayer = new MediaPlayer();
		    	// The asset is read through its file descriptor, offset and length, so the mp3
		    	// plays straight from the APK. Looping keeps it ringing until stopSound.
		    	mediaPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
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
	}
	
	/*
	 * 停止闹钟声音
	 */
	private void stopSound(){
		if (mediaPlayer != null) {
	    	if (mediaPlayer.isPlaying()) {
	    		mediaPlayer.stop();
	        	mediaPlayer.release();
	            mediaPlayer = null;
			}		
		}
	}
	
	/**
	 * Finds the stored delay by exact match. For example, 600000 ms returns 3, which selects the
	 * ten-minute label. A value not in the table falls back to 0.
	 */
	private int getAlarmDelayIndex(){
		int delay = settingData.getDailyAlertDelay();
		for (int i = 0; i < dailyDelays.length; i++) {
			if (delay == dailyDelays[i]) {
				return i;
			}
		}
		return 0;
	}
	
	public void OnButtonClick(View view) {
		switch (view.getId()) {
		case R.id.btn_close:
			// Cancelling before finishing removes any alarm still pending for this schedule, such
			// as one set by an earlier snooze.
			cancelAlarm();
			finish();
			break;
		case R.id.btn_delay:
			try {
				setAlarm();
			} catch (ParseException e) {
				// If parsing fails, the exception is only printed and the activity still finishes,
				// so no snooze alarm is registered.
				e.printStackTrace();
			}
			finish();
			break;
		}
	}
	
	/*
	 * 延期闹钟提醒
	 */
	private void setAlarm() throws ParseException{
		// The current time in seconds is scaled to milliseconds before the delay, which is already
		// in milliseconds, is added.
		long timestamp = ProcessAssistant.getCurrentTimeStamp() * 1000L + settingData.getDailyAlertDelay();
		String effect_date = ProcessAssistant.convertTimeStampToDateTime(timestamp, 2);
		String start_time = ProcessAssistant.convertTimeStampToDateTime(timestamp, 4);
		
		Intent intent = new Intent(this, AlarmEventReceiver.class);
		Bundle bundle = new Bundle();
		bundle.putString("notify-type", "schedule");
		bundle.putSerializable("schedule-info", _scheduleInfo);
		intent.putExtras(bundle);		
		// The request code is the schedule id, and cancelAlarm uses the same id and receiver
		// class. PendingIntent matching ignores extras, so cancelAlarm finds this alarm even
		// though its own intent carries no bundle.
		PendingIntent sender = PendingIntent.getBroadcast(this, _scheduleInfo.getId(), intent, 0);
		
		// The date and time strings are parsed separately and merged into one Calendar with
		// seconds and milliseconds cleared, so the alarm fires on the minute. For example,
		// 10:03:27 with a 5-minute delay gives 10:08:27, which becomes 10:08:00.
		SimpleDateFormat sdf = new SimpleDateFormat();
		Calendar c = Calendar.getInstance();
		sdf.applyPattern("yyyy-MM-dd");
		Date date = sdf.parse(effect_date);
		c.setTimeInMillis(date.getTime());
		sdf.applyPattern("HH:mm");
		Date time = sdf.parse(start_time);
		c.set(Calendar.HOUR_OF_DAY, time.getHours());
		c.set(Calendar.MINUTE, time.getMinutes());
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		
		AlarmManager am = (AlarmManager) getSystemService(ALARM_SERVICE);
		am.set(AlarmManager.RTC_WAKEUP, c.getTimeInMillis(), sender);
	}
	
	/*
	 * 取消闹钟提醒
	 */
	private void cancelAlarm(){
		Intent intent = new Intent(this,AlarmEventReceiver.class);
		PendingIntent pendingIntent = PendingIntent.getBroadcast(this, _scheduleInfo.getId(), intent, 0);
		AlarmManager am = (AlarmManager)getSystemService(ALARM_SERVICE);
		am.cancel(pendingIntent);
	}
	
}
