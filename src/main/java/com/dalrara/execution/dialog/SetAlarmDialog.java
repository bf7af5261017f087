/*
 * Lets the user pick an alarm lead time on two wheels, one for hours and one for minutes, and
 * writes the total in minutes into the AlarmInfo given to the constructor. refreshData runs on
 * every wheel change made outside a running scroll, and at the end of each scroll. It updates
 * alarmInfo and the text above the wheels. OK then hands that same object to the ICallBack
 * registered through setCallback. showScheduleAlert schedules a wake-up broadcast to
 * AlarmEventReceiver that carries the ScheduleInfo.
 */
package com.dalrara.execution.dialog;

import android.app.AlarmManager;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AnticipateOvershootInterpolator;
import android.widget.TextView;

import com.dalrara.execution.R;
import com.dalrara.execution.data.AlarmInfo;
import com.dalrara.execution.data.ScheduleInfo;
import com.dalrara.execution.service.AlarmEventReceiver;
import com.dalrara.execution.time.NumericWheelAdapter;
import com.dalrara.execution.time.OnWheelChangedListener;
import com.dalrara.execution.time.OnWheelScrollListener;
import com.dalrara.execution.time.WheelView;
import com.dalrara.execution.util.ProcessAssistant;

import java.util.Calendar;

public class SetAlarmDialog extends Dialog implements View.OnClickListener{

	private static final int TAG_HOUR = 0;
	private static final int TAG_MINUTE = 1;

	private Context context;
	private int alarmTime;
	/** 设置时间的提示信息 */
	private TextView txtShow;
	/** 设置时间 */
	private String settingTime;
	private ICallBack _callback = null;
	/**
	 * Set true between scroll start and scroll finish, so onChanged skips per-step refreshes
	 * during a drag and the finish callback refreshes once instead.
	 */
	private boolean wheelScrolled = false;
	private AlarmInfo alarmInfo;
	private ScheduleInfo scheduleInfo;
	
	private OnWheelScrollListener scrolledListener = new OnWheelScrollListener() {
		public void onScrollingStarted(WheelView wheel) {	
			wheelScrolled = true;
		}
		public void onScrollingFinished(WheelView wheel) {
			wheelScrolled = false;
			refreshData();
		}
	};
	
	// Wheel changed listener
	private OnWheelChangedListener changedListener = new OnWheelChangedListener() {
		public void onChanged(WheelView wheel, int oldValue, int newValue) {
			if (!wheelScrolled) {
				refreshData();				
			}
		}
	};
	
	/**
	 * alarmInfo must be non-null: initView reads it without a check, and refreshData writes into
	 * it.
	 */
	public SetAlarmDialog(Context context,ScheduleInfo scheduleInfo,AlarmInfo alarmInfo) {
		super(context);
		this.context = context;
		this.scheduleInfo = scheduleInfo;
		this.alarmInfo = alarmInfo;
		setTitle(context.getString(R.string.warn_time_set));
	}

	public void setCallback(ICallBack callback) {
		_callback = callback;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_set_alarm);		
		initView();		
	}
	
	private void initView(){
		txtShow = (TextView) findViewById(R.id.txt_show);
		// Shows the stored lead time as total minutes, e.g. 90 followed by the minute string.
		txtShow.setText(new StringBuilder().append(alarmInfo.getSettingTimeStamp())
				.append(context.getString(R.string.minute)).toString());
		
		findViewById(R.id.btn_ok).setOnClickListener(this);
		findViewById(R.id.btn_cancel).setOnClickListener(this);
		
		initWheel(TAG_HOUR, R.id.view_hour);
		initWheel(TAG_MINUTE, R.id.view_minute);
		
	}
	/** 设置时间 */
	private void initWheel(int tag,int ID) {

		WheelView wheel = getWheel(ID);
		
		switch (tag) {
			case TAG_HOUR:
				wheel.setAdapter(new NumericWheelAdapter(0, 100));
				wheel.setCurrentItem(convertHourIndex());
				break;
			case TAG_MINUTE:
				wheel.setAdapter(new NumericWheelAdapter(0, 59));
				wheel.setCurrentItem(convertMinuteIndex());
				break;
				default:
					break;
		}	

		// Listeners are attached only after setCurrentItem, so positioning the wheels from
		// alarmInfo does not itself run refreshData.
		wheel.addChangingListener(changedListener);
		wheel.addScrollingListener(scrolledListener);
		wheel.setCyclic(true);// 可循环滚动
		wheel.setInterpolator(new AnticipateOvershootInterpolator());
	}
	
	private int convertHourIndex() {
		// Splits the stored total minutes into an hour index, e.g. 135 gives 2. A zero stamp or a
		// null alarmInfo starts both wheels at 0.
		return (alarmInfo != null && alarmInfo.getSettingTimeStamp() != 0) ? alarmInfo.getSettingTimeStamp()/60:0;
	}
	
	private int convertMinuteIndex() {
		// The remainder is the minute wheel index, e.g. 135 gives 15.
		return (alarmInfo != null && alarmInfo.getSettingTimeStamp() != 0) ? alarmInfo.getSettingTimeStamp()%60:0;
	}
	/** 刷新提示数据 */
	private void refreshData() {
		
    	int hour = getWheel(R.id.view_hour).getCurrentItem();
    	int minute = getWheel(R.id.view_minute).getCurrentItem();
		// The item index equals the value on both wheels, e.g. hour 1 and minute 30 give 90.
		int settingTimeStamp = 60 * hour + minute;
		if (settingTimeStamp > 0) {
			alarmInfo.setSettingTimeString(String.valueOf(60 * hour + minute) + context.getString(R.string.minute));
		} else {
			// Zero minutes stores the R.string.wu text instead of a number, but the stamp below is
			// still set to 0.
			alarmInfo.setSettingTimeString( context.getString(R.string.wu));
		}
		alarmInfo.setSettingTimeStamp(settingTimeStamp);
		txtShow.setText(new StringBuilder()
				.append(settingTimeStamp)
				.append(context.getString(R.string.minute)).toString());
	}
	/** 获取wheel */
	private WheelView getWheel(int id) {
		return (WheelView) findViewById(id);
	}
	
	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		
			case R.id.btn_ok:
				if (_callback != null) {
					// alarmInfo already holds the wheel values, because refreshData writes into it
					// on each change. Cancel does not undo those writes.
					_callback.onDlgResult(this, alarmInfo);
				}
				dismiss();
				break;
			case R.id.btn_cancel:
				dismiss();
				break;
				default:
					break;
		
		}
		
	}
	private void setScheduleAlarmManage() {
		// Seconds since the epoch, compared with the schedule start from convertTimeToLong mode 1.
		// An alarm is set only when the start is later than now.
		long currentTime = System.currentTimeMillis()/1000;
		long scheduleStartTime = ProcessAssistant.convertTimeToLong(scheduleInfo.getStartTime(), 1);
		if(scheduleStartTime>currentTime){
			// The alarm's minute count is subtracted from the difference between the current
			// date-time and the schedule start. showScheduleAlert adds the result to the clock as
			// minutes.
			long taskAlertTime = ProcessAssistant.calculateTimesDifference(
					1, ProcessAssistant.getCurrentDateTime(1),
					scheduleInfo.getStartTime())-alarmInfo.getSettingTimeStamp();
			// currentTime + 1 becomes the PendingIntent request code, so alarms set in different
			// seconds get separate PendingIntents instead of replacing one another.
			showScheduleAlert((int)currentTime+1, (int)taskAlertTime, scheduleInfo);
		}
		
	}
	private void setEventAlarmManage() {
		
	}
	private void showScheduleAlert(int requestCode, int alertTime, ScheduleInfo scheduleInfo) {
		Intent intent = new Intent(context, AlarmEventReceiver.class);
		Bundle bundle = new Bundle();
		// Extras delivered to AlarmEventReceiver: a "lead" notify type, -1 for position and type,
		// and the serialized ScheduleInfo.
		bundle.putString("notify-type", "lead");
		bundle.putInt("schedule-info-position", -1);
		bundle.putInt("schedule-info-type", -1);
		bundle.putSerializable("schedule-info", scheduleInfo);
		intent.putExtras(bundle);
		
		PendingIntent sender = PendingIntent.getBroadcast(context, requestCode, intent, 0);
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(System.currentTimeMillis());
		// The trigger is now plus alertTime minutes. A negative alertTime gives a time already
		// past.
		calendar.add(Calendar.MINUTE, alertTime);
		AlarmManager am;
		am = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
		// RTC_WAKEUP counts in wall-clock time and wakes the device to deliver the broadcast.
		am.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), sender);
	}

	
	/**
	 * Receives the dialog and the AlarmInfo updated by the wheels when OK is pressed.
	 */
	public interface ICallBack {
		public void onDlgResult(SetAlarmDialog dialog,AlarmInfo alarmInfo);
	}
}
