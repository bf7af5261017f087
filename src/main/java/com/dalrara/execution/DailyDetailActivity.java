/*
 * Shows one daily entry passed in under "daily-info". It lets the entry's owner finish, delay,
 * postpone, edit or delete it, and schedule a local reminder for it. Each action is confirmed
 * through a one-option action sheet, then disables the buttons and sends a numbered request
 * through the bound ApiServiceInterface. apiServiceListener re-enables the buttons; after requests
 * 16, 17 and 18 succeed it returns result 19 with a refresh flag and closes. The reminder
 * section's date, time and offset labels are read back by the switch listener, which either
 * registers an AlarmManager broadcast keyed by the entry id or cancels it.
 */
package com.dalrara.execution;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dalrara.execution.aidl.ApiService;
import com.dalrara.execution.aidl.ApiServiceInterface;
import com.dalrara.execution.aidl.ApiServiceListener;
import com.dalrara.execution.aidl.ResponseHandler;
import com.dalrara.execution.data.AlarmInfo;
import com.dalrara.execution.data.DailyInfo;
import com.dalrara.execution.data.common;
import com.dalrara.execution.dialog.ActionSheetDialog;
import com.dalrara.execution.dialog.SelectPickerDialog;
import com.dalrara.execution.dialog.TimePickerDialog;
import com.dalrara.execution.service.AlarmEventReceiver;
import com.dalrara.execution.util.ProcessAssistant;
import com.dalrara.execution.view.SwitchButton;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class DailyDetailActivity extends BaseAcitvity implements ServiceConnection , CompoundButton.OnCheckedChangeListener{
	private String TAG = "DailyDetailActivity";
	private ProgressBar progress;
	private TextView txtName;
	private TextView txtPlanHour;
	private TextView txtRealHour;
	private TextView txtState;
	private TextView txtTime;
	private TextView txtTitle;
	private TextView txtContent;
	private ImageView imgLevel;
	private ImageButton imgBtnHead;
	
	private LinearLayout linearAert;
	private LinearLayout linearAlertSet;
	private TextView txtAlarmDate;
	private TextView txtAlarmTime;
	private TextView txtAlarmType;
	private SwitchButton swtichAlarm;
	/**
	 * The picker dialogs are created on first use and then reused, so each callback is registered
	 * only once.
	 */
	private TimePickerDialog dateDialog;
	private TimePickerDialog timeDialog;
	private SelectPickerDialog delayDialog;
	
	/**
	 * Comes from the launching intent and is replaced when the edit screen returns an updated
	 * entry.
	 */
	private DailyInfo _dailyInfo = null;
	/**
	 * Loaded from the entry only for its owner with alerts enabled; otherwise it is created on
	 * demand by the offset picker or by setAlarm.
	 */
	private AlarmInfo _alarmInfo = null;
	/**
	 * Parallel to alarmTypes: index i of this label array names offset alarmTypes[i], and
	 * getAlarmTypeIndex relies on that pairing to map a shown label back to an offset.
	 */
	private String[] alarmTypesStr ;
	/**
	 * Offsets in milliseconds added to the chosen reminder moment, so negative values fire
	 * earlier; for example index 4 is -30*60*1000 = -1,800,000 ms. The largest, -21,600,000, still
	 * fits in an int.
	 */
	private int[] alarmTypes = { 
        0,                // 日志当前时间
        -5 * 60 * 1000  ,  // 日志前5分钟
        -10 * 60 * 1000 ,  // 日志前10分钟
        -20 * 60 * 1000 ,  // 日志前20分钟
        -30 * 60 * 1000 ,  // 日志前30分钟
        -60 * 60 * 1000 ,  // 日志前1小时
        -2 * 60 * 60 * 1000,   // 日志前2小时
        -3 * 60 * 60 * 1000,   // 日志前3小时
        -4 * 60 * 60 * 1000,   // 日志前4小时
        -5 * 60 * 60 * 1000,   // 日志前5小时
        -6 * 60 * 60 * 1000    // 日志前6小时
};

	
	@Override
	public void onServiceConnected(ComponentName name, IBinder service) {
		// Every request method calls through this field, so requests depend on the connection made
		// by the bind in onStart having completed.
		apiServiceInterface = ApiServiceInterface.Stub.asInterface(service);
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
		apiServiceInterface = null;
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		Intent intent = new Intent(this, ApiService.class);
		// Bound here and unbound in onStop, so the service connection lives only while the screen
		// is visible.
		bindService(intent, this, BIND_AUTO_CREATE);
	}
	
	@Override
	protected void onResume() {
		super.onResume();	
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		unbindService(this);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Log.e(TAG, "onActivityResult");
		Log.e(TAG, "resultcode="+resultCode);
		// The edit screen is started with request code 15, and this branch expects the same value
		// as the result code; the returned entry replaces the current one and initData redraws it.
		if(data != null && resultCode == 15) {
			_dailyInfo = (DailyInfo)data.getExtras().getSerializable("daily-info");
			initData();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBaseContentView(R.layout.n_activity_daily_detail);
        
        initView();
		// Filled after initView but before initData, which reads alarmTypesStr[0] for the default
		// label, so this order must be kept.
		alarmTypesStr = new String[] { 
			getResources().getString(R.string.warn_in_time),
			getResources().getString(R.string.before_five_mintue),
			getResources().getString(R.string.before_ten_mintue),
			getResources().getString(R.string.before_twenty_mintue),
			getResources().getString(R.string.before_thirty_mintue),
			getResources().getString(R.string.before_one_hour),
			getResources().getString(R.string.before_two_hour),
			getResources().getString(R.string.before_three_hour),
			getResources().getString(R.string.before_four_hour),
			getResources().getString(R.string.before_five_hour),
        	getResources().getString(R.string.before_six_hour) };
		
		initData();
	}
	
	private void initView() {
		Bundle bundle = this.getIntent().getExtras();
		if(bundle == null) 
			finish();
		
		// The entry is read before any view lookup because the ownership check below needs its
		// user.
		_dailyInfo = (DailyInfo)bundle.getSerializable("daily-info");
		if(_dailyInfo == null) 
			finish();
		
		linearAert = (LinearLayout) findViewById(R.id.linear_daily_alert);
		linearAlertSet = (LinearLayout) findViewById(R.id.linear_daily_set);
		txtAlarmDate = (TextView)findViewById(R.id.txt_daily_date);
		txtAlarmTime = (TextView)findViewById(R.id.txt_daily_time);
		txtAlarmType = (TextView)findViewById(R.id.txt_alarm_type);
		swtichAlarm = (SwitchButton)findViewById(R.id.switch_alarm);
		swtichAlarm.setOnCheckedChangeListener(this);
		
		progress = (ProgressBar)findViewById(R.id.progress);
		txtName = (TextView)findViewById(R.id.txt_name);
		txtPlanHour = (TextView)findViewById(R.id.txt_plan_hour);
		txtRealHour = (TextView)findViewById(R.id.txt_real_hour);
		txtName = (TextView)findViewById(R.id.txt_name);
		txtState = (TextView)findViewById(R.id.txt_state);
		txtTime = (TextView)findViewById(R.id.txt_time);
		txtTitle = (TextView)findViewById(R.id.txt_title);
		txtContent = (TextView)findViewById(R.id.txt_content);
		imgLevel = (ImageView)findViewById(R.id.img_level);
		imgBtnHead = (ImageButton)findViewById(R.id.imgBtn_head);
		
		/* 不能操作自己以外的日志 */
		if(currentAccountInfo.getUserId() == _dailyInfo.getUserInfo().getUserId()) {
			setViewEnablel(true);
			if(settingData.isDailyAlertOpen()) {
				linearAert.setVisibility(View.VISIBLE);
				_alarmInfo = _dailyInfo.getAlarmInfo();
			}else {
				linearAert.setVisibility(View.GONE);
			}
		}else {
			setViewEnablel(false);
			linearAert.setVisibility(View.GONE);
			// Non-owners lose the bottom action bar as well as having the buttons disabled.
			findViewById(R.id.relative_bottom).setVisibility(View.GONE);
		}
	}
	
	private void initData() {
		/* 32: female */
		if(32 == _dailyInfo.getUserInfo().getSex())
			imgBtnHead.setImageResource(R.drawable.icon_woman);
		else
			imgBtnHead.setImageResource(R.drawable.icon_man);
			
		txtName.setText(_dailyInfo.getUserInfo().getUserName());
		txtState.setText(common.DailyStateTag(_dailyInfo.getState()));
		txtTime.setText(_dailyInfo.getDailyDate());
		txtTitle.setText(_dailyInfo.getTitle());
		txtContent.setText(_dailyInfo.getContent());
		txtPlanHour.setText(_dailyInfo.getPlanHour());
		txtRealHour.setText(_dailyInfo.getRealHour());
		
		/* 设置等级 */
		switch (_dailyInfo.getLevel()) {
		case 1:
			imgLevel.setImageResource(R.drawable.icon_normal);
			break;
		case 2:
			imgLevel.setImageResource(R.drawable.icon_important);
			break;
		case 3:
			imgLevel.setImageResource(R.drawable.icon_high);
			break;
		}
		
		/* 设置提醒 */
		txtAlarmDate.setText(ProcessAssistant.getCurrentDate(1));		
		txtAlarmTime.setText(ProcessAssistant.getCurrentTime(1));
		txtAlarmType.setText(alarmTypesStr[0]);
		
		 if(_alarmInfo != null) {
			 // The listener is attached in initView, so restoring a checked state here calls
			 // setAlarm again with the stored date, time and type, which are shown first.
			 txtAlarmDate.setText(_alarmInfo.getDate());
			 txtAlarmTime.setText(_alarmInfo.getTime());
			 txtAlarmType.setText(_alarmInfo.getTypeStr());
			 swtichAlarm.setChecked(_alarmInfo.isAlarm());
		 }
	}

	
	/**
	 * Dispatches clicks by view id; the text button and image button for each action share one
	 * handler.
	 */
	public void OnButtonClick(View view){
		switch(view.getId())
		{
			case R.id.imgbtn_back:
				finish();
				break;
			case R.id.btn_edit:
			case R.id.imgbtn_edit:
				edit();
				break;
			case R.id.imgBtn_head:
				Intent intent_profile = new Intent(this, ProfileActivity.class);
				Bundle bundle_profile = new Bundle();
				bundle_profile.putSerializable("user-info", _dailyInfo.getUserInfo());
				intent_profile.putExtras(bundle_profile);
				startActivity(intent_profile);
				break;
			case R.id.btn_delay:
			case R.id.imgbtn_delay:
				operateDelay();
				break;
			case R.id.relative_daily_date:
				datePicker();
				break;
			case R.id.relative_daily_time:
				timePicker();
				break;
			case R.id.relative_daily_delay:
				delayPicker();
				break;
			case R.id.btn_finish:
			case R.id.imgbtn_finish:
				operateFinish();
				break;
			case R.id.btn_postpone:
			case R.id.imgbtn_postpone:
				operatePostpone();
				break;
			case R.id.btn_delete:
			case R.id.imgbtn_delete:
				operateDelete();
				break;
		}
	}
	
	/**
	 * Also fires on programmatic setChecked calls, such as the restore in initData or setAlarm
	 * unchecking the switch, so an unchecked result always goes through cancelAlarm.
	 */
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		switch (buttonView.getId())
		{
			case R.id.switch_alarm:
				if(isChecked) {
					try {
						setAlarm();
					} catch (ParseException e) {
						e.printStackTrace();
					}
				}else {
					cancelAlarm();
				}
				break;
		}
	}
	
	private void edit() {
		Intent intent = new Intent(this, DailyUpdateActivity.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("daily-info", _dailyInfo);
		intent.putExtras(bundle);
		// The request code 15 is what onActivityResult checks as the result code to pick up the
		// edited entry.
		startActivityForResult(intent, 15);
	}

	private void operateFinish() {
		// The sheet has a single option, so only which == 0 runs the action; any other result just
		// closes the sheet.
		String[] operations = {getResources().getString(R.string.sure_daily_finish)};
		ActionSheetDialog dialog = new ActionSheetDialog(this, operations);
		dialog.show();
		dialog.setCallback(new ActionSheetDialog.ICallBack() {
			public void onDlgResult(ActionSheetDialog dialog, int which) {
				switch(which) 
				{
					case 0:
						done();
						break;
				}
				dialog.dismiss();
			}
		});
		dialog.show();
	}
	
	private void done() {
		// Without a network connection nothing happens and the buttons stay enabled.
		if(isNetworkConnect()) {
			// Buttons stay disabled and the progress bar visible until apiServiceListener reports
			// back.
			setViewEnablel(false);
			Map<String, Object> parameters = new HashMap<String, Object>();
			parameters.put("affairId", _dailyInfo.getId());
			// Sends request 17 with state 2 for this entry id; a true parsed result closes the
			// screen with a refresh flag.
			parameters.put("state", 2);
			try {
				apiServiceInterface.request(17, apiServiceListener, parameters);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	}

	private void operateDelay() {
		String[] operations = {getResources().getString(R.string.sure_daily_delay)};
		ActionSheetDialog dialog = new ActionSheetDialog(this, operations);
		dialog.show();
		dialog.setCallback(new ActionSheetDialog.ICallBack() {
			public void onDlgResult(ActionSheetDialog dialog, int which) {
				switch(which) 
				{
				case 0:
					delay();
					break;
				}
				dialog.dismiss();
			}
		});
		dialog.show();
	}
	
	private void delay() {
		if(isNetworkConnect()) {
			setViewEnablel(false);
			Map<String, Object> parameters = new HashMap<String, Object>();
			parameters.put("affairId", _dailyInfo.getId());
			// Same payload shape as done but with state 3, sent as request 16.
			parameters.put("state", 3);
			try {
				apiServiceInterface.request(16, apiServiceListener, parameters);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	}
	
	private void operatePostpone() {
		String[] operations = {getResources().getString(R.string.sure_daily_next)};
		ActionSheetDialog dialog = new ActionSheetDialog(this, operations);
		dialog.show();
		dialog.setCallback(new ActionSheetDialog.ICallBack() {
			public void onDlgResult(ActionSheetDialog dialog, int which) {
				switch(which) 
				{
				case 0:
					postpone();
					break;
				}
				dialog.dismiss();
			}
		});
		dialog.show();
	}
	
	/**
	 * Builds a new entry from the current one instead of changing it: same user, level and title,
	 * with affairTime derived from the daily date by convertAfterDate.
	 */
	private void postpone() {
		if(isNetworkConnect()) {
			setViewEnablel(false);
			Map<String, Object> parameters = new HashMap<String, Object>();
			parameters.put("userId", currentAccountInfo.getUserId());
			parameters.put("level", _dailyInfo.getLevel());
			try {
				// If the daily date cannot be parsed, the exception is printed and the request
				// goes out without affairTime.
				parameters.put("affairTime",ProcessAssistant.convertAfterDate(_dailyInfo.getDailyDate()));
			} catch (ParseException e1) {
				e1.printStackTrace();
			}
			parameters.put("title", _dailyInfo.getTitle());
			// Content and planHour are sent only when non-null and non-empty.
			if(_dailyInfo.getContent() != null && !"".equals(_dailyInfo.getContent()))
				parameters.put("content", _dailyInfo.getContent());
			if(_dailyInfo.getPlanHour() != null && !"".equals(_dailyInfo.getPlanHour()))
				parameters.put("planHour", _dailyInfo.getPlanHour());
			try {
				// Request 14's success only shows a toast; the screen stays open with the old
				// entry.
				apiServiceInterface.request(14, apiServiceListener, parameters);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	}
	
	private void operateDelete() {
		String[] operations = {getResources().getString(R.string.sure_detele_daily)};
		ActionSheetDialog dialog = new ActionSheetDialog(this, operations);
		dialog.show();
		dialog.setCallback(new ActionSheetDialog.ICallBack() {
			public void onDlgResult(ActionSheetDialog dialog, int which) {
				switch(which) 
				{
				case 0:
					delete();
					break;
				}
				dialog.dismiss();
			}
		});
		dialog.show();
	}
	
	private void delete() {
		if(isNetworkConnect()) {
			setViewEnablel(false);
			Map<String, Object> parameters = new HashMap<String, Object>();
			// Only the entry id is sent, as request 18.
			parameters.put("affairId", _dailyInfo.getId());
			try {
				apiServiceInterface.request(18, apiServiceListener, parameters);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	}
	

	/**
	 * Acts as the busy switch: disabled controls pair with a visible progress bar, and enabled
	 * controls with a hidden one.
	 */
	private void setViewEnablel(boolean bEnb) {
		findViewById(R.id.btn_refresh).setEnabled(bEnb);
		findViewById(R.id.btn_finish).setEnabled(bEnb);
		findViewById(R.id.btn_edit).setEnabled(bEnb);
		findViewById(R.id.btn_delay).setEnabled(bEnb);
		findViewById(R.id.btn_delete).setEnabled(bEnb);
		findViewById(R.id.imgbtn_finish).setEnabled(bEnb);
		findViewById(R.id.imgbtn_edit).setEnabled(bEnb);
		findViewById(R.id.imgbtn_delay).setEnabled(bEnb);
		findViewById(R.id.imgbtn_delete).setEnabled(bEnb);
		findViewById(R.id.imgbtn_back).setEnabled(bEnb);
		
		if(bEnb) 
			progress.setVisibility(View.GONE);
		else 
			progress.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Receives the outcome of every request sent from this screen; non-200 codes and false parse
	 * results show a failure toast.
	 */
	private ApiServiceListener.Stub apiServiceListener = new ApiServiceListener.Stub() {
		@Override
		public void requestCompleted(int api, int code, String data) throws RemoteException {
			// Runs first so the controls come back whether the request succeeded, failed or threw
			// while parsing.
			setViewEnablel(true);
			if(200 == code) {
				ResponseHandler responseHandler = new ResponseHandler();
				if(api == 17) {
					try {
						Boolean flag = (Boolean) responseHandler.parser(api, code, data);
						if(flag) {
							Intent returnData = new Intent(); 
							returnData.putExtra("refresh", true);
							// Result code 19 with "refresh" set tells the caller to reload; finish
							// then closes this screen.
							setResult(19, returnData); 
							toast.execShow(R.string.success);
							finish();
							System.gc();
						}else {
							toast.execShow(R.string.failure);
						}
					} catch (Exception e) {
						e.printStackTrace();
					} 
														
				}else if(api == 18) {
					try {
						Boolean flag = (Boolean) responseHandler.parser(api, code, data);
						if(flag) {
							Intent returnData = new Intent(); 
							returnData.putExtra("refresh", true);
							setResult(19, returnData); 
							toast.execShow(R.string.success);
							finish();
							System.gc();
						}else {
							toast.execShow(R.string.failure);
						}
					} catch (Exception e) {
						e.printStackTrace();
					} 
					
				}
				else if(api == 16) {
					try {
						Boolean flag = (Boolean) responseHandler.parser(api, code, data);
						if(flag) {
							Intent returnData = new Intent(); 
							returnData.putExtra("refresh", true);
							setResult(19, returnData); 
							toast.execShow(R.string.success);
							finish();
							System.gc();
						}else {
							toast.execShow(R.string.failure);
						}
					} catch (Exception e) {
						e.printStackTrace();
					} 
					
				}else if(api == 14) {
					try {
						Boolean flag = (Boolean) responseHandler.parser(api, code, data);
						if(flag) {
							toast.execShow(R.string.success);
						}else {
							toast.execShow(R.string.failure);
						}
					} catch (Exception e) {
						e.printStackTrace();
					} 
				}
			}else {
				toast.execShow(R.string.failure);
			}
		}
	};

	private void datePicker() {
		if(dateDialog == null) {
			dateDialog = new TimePickerDialog(this, "select",0);
			dateDialog.setCallback(new TimePickerDialog.ITimePickerBack() {					
				@Override
				public void onPickerResult(TimePickerDialog dialog, String str) {
					// Slashes are turned into dashes before display, since setAlarm joins this
					// label with the time label and parses them together.
					str = str.replaceAll("/", "-");
					txtAlarmDate.setText(str);
				}
			});
		}
		dateDialog.show();
	}
	
	private void timePicker() {
		if(timeDialog == null) {
			timeDialog = new TimePickerDialog(this, "select",3);
			timeDialog.setCallback(new TimePickerDialog.ITimePickerBack() {					
				@Override
				public void onPickerResult(TimePickerDialog dialog, String str) {
					txtAlarmTime.setText(str);
				}
			});
		}
		timeDialog.show();
	}
	
	private void delayPicker() {
		if(delayDialog == null) {
			// Passes both parallel arrays so the picker's index addresses the same position in
			// each.
			delayDialog = new SelectPickerDialog(this, "设置：日志提醒类型" ,alarmTypes , alarmTypesStr);
			delayDialog.setCallback(new SelectPickerDialog.ICallBack() {					
				@Override
				public void onDlgResult(SelectPickerDialog dialog, int which) {
					// The label is what setAlarm later reads through getAlarmTypeIndex; the values
					// stored on _alarmInfo here are overwritten there.
					txtAlarmType.setText(alarmTypesStr[which]);
					if(_alarmInfo == null)
						_alarmInfo = new AlarmInfo();
					_alarmInfo.setType(alarmTypes[which]);
					_alarmInfo.setTypeStr(alarmTypesStr[which]);		
				}
			});
		}
		delayDialog.show();
	}
	
	/**
	 * Validates the labels, computes the firing moment, saves it on the entry and registers a
	 * wake-up broadcast. Any rejection unchecks the switch, which routes through cancelAlarm.
	 */
	private void setAlarm() throws ParseException {
		
		if(txtAlarmDate.getText() == null || "".equals(txtAlarmDate.getText().toString())) {
			toast.execShow(getResources().getString(R.string.set_warn_date));
			swtichAlarm.setChecked(false);
			return;
		}
		
		if(txtAlarmTime.getText() == null || "".equals(txtAlarmTime.getText().toString())) {
			toast.execShow(getResources().getString(R.string.set_warn_time));
			swtichAlarm.setChecked(false);
			return;
		}
		
		/* 计算报警时间 */
		long st = ProcessAssistant.convertTimeToLong(txtAlarmDate.getText().toString() + " " + txtAlarmTime.getText().toString() , 2)*1000L;
		// Example: a time of 10:00 with "before 30 minutes" (index 4) adds -1,800,000 ms, giving
		// 09:30.
		st += alarmTypes[getAlarmTypeIndex()]; 
		long ct = ProcessAssistant.getCurrentTimeStamp()*1000L;
		
		// A firing moment at or before now is rejected, including one moved into the past by its
		// offset.
		if(st <= ct) {
			toast.execShow(getResources().getString(R.string.time_small));
			swtichAlarm.setChecked(false);
			return;
		}else {
			// The adjusted moment is split back into date and time strings and rebuilt into a
			// Calendar below.
			String effectDate = ProcessAssistant.convertTimeStampToDateTime(st, 2);
			String effectTime = ProcessAssistant.convertTimeStampToDateTime(st, 4);
			
			if(_alarmInfo == null)
				_alarmInfo = new AlarmInfo();
			
			_alarmInfo.setAlarm(true);
			_alarmInfo.setAlarmId(_dailyInfo.getId());
			_alarmInfo.setDate(txtAlarmDate.getText().toString());
			_alarmInfo.setTime(txtAlarmTime.getText().toString());
			_alarmInfo.setType(alarmTypes[getAlarmTypeIndex()]);
			_alarmInfo.setTypeStr(alarmTypesStr[getAlarmTypeIndex()]);
			// The reminder is attached to the entry so it travels inside the broadcast extras.
			_dailyInfo.setAlarmInfo(_alarmInfo);
			
			Intent intent = new Intent(this, AlarmEventReceiver.class);
			Bundle bundle = new Bundle();
			bundle.putString("notify-type", "daily");
			bundle.putSerializable("daily-info", _dailyInfo);
			intent.putExtras(bundle);
			// The entry id is the request code, so scheduling the same entry again reuses one
			// PendingIntent slot.
			PendingIntent sender = PendingIntent.getBroadcast(this, _dailyInfo.getId(), intent, 0);	
			
			SimpleDateFormat fmt = new SimpleDateFormat();
			Calendar c = Calendar.getInstance();
			// Parsing the date alone gives midnight of that day; hour and minute are then taken
			// from the time string.
			fmt.applyPattern("yyyy-MM-dd");
			Date date = fmt.parse(effectDate);
			c.setTimeInMillis(date.getTime());
			fmt.applyPattern("HH:mm");
			Date d = fmt.parse(effectTime);
			c.set(Calendar.HOUR_OF_DAY, d.getHours());
			c.set(Calendar.MINUTE, d.getMinutes());
			// Seconds and milliseconds are zeroed so the alarm fires on the whole minute.
			c.set(Calendar.SECOND, 0);
			c.set(Calendar.MILLISECOND, 0);

			/* 设置闹钟 */
			AlarmManager manager = (AlarmManager) getSystemService(ALARM_SERVICE);
			// RTC_WAKEUP fires at wall-clock time and wakes the device.
			manager.set(AlarmManager.RTC_WAKEUP, c.getTimeInMillis(), sender);
					
			toast.execShow(R.string.success_alarm);
		}
	}
		
	private void cancelAlarm() {
		Intent intent = new Intent(this, AlarmEventReceiver.class);
		// PendingIntent matching ignores extras, so an intent to the same receiver with the same
		// entry id finds the one registered in setAlarm.
		PendingIntent pendingIntent = PendingIntent.getBroadcast(this,  _dailyInfo.getId(), intent, 0);
	    AlarmManager am;
	    am = (AlarmManager)getSystemService(ALARM_SERVICE);
	    am.cancel(pendingIntent);
	    toast.execShow(getResources().getString(R.string.warn_cancle));
	}
	
	/**
	 * Maps the shown offset label back to its index by exact text match against alarmTypesStr.
	 */
	private int getAlarmTypeIndex() {
		if(txtAlarmType.getText() == null || "".equals(txtAlarmType.getText().toString())) {
			return 0;
		}
		else {
			String type = txtAlarmType.getText().toString();
			for(int i = 0 ; i < alarmTypesStr.length ; i++) {
				if(type.equals(alarmTypesStr[i]))
					return i;
			}
			// An unknown label falls back to index 0, the zero offset, so the reminder fires at
			// the chosen time itself.
			return 0;
		}
	}
}
