/*
 * Edits one schedule milestone passed in the launching Intent and submits the changes to a bound
 * remote service. onStart binds the service and onStop unbinds it, and onServiceConnected stores
 * the interface that update() later calls with request type 25 and apiServiceListener as the
 * callback. initData fills the form from the ScheduleInfo, the two pickers change the end date and
 * state, and voice dictation appends recognized text to the title or the content. While a request
 * is in flight the form is locked with the progress bar shown; the listener unlocks it and, on a
 * successful update, sets result 25 and finishes.
 */
package com.dalrara.execution;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;
import com.iflytek.cloud.SpeechUtility;
import com.iflytek.cloud.ui.RecognizerDialog;
import com.iflytek.cloud.ui.RecognizerDialogListener;
import com.dalrara.execution.aidl.ApiService;
import com.dalrara.execution.aidl.ApiServiceInterface;
import com.dalrara.execution.aidl.ApiServiceListener;
import com.dalrara.execution.aidl.ResponseHandler;
import com.dalrara.execution.data.NodeInfo;
import com.dalrara.execution.data.ScheduleInfo;
import com.dalrara.execution.data.UserInfo;
import com.dalrara.execution.data.common;
import com.dalrara.execution.dialog.SelectPickerDialog;
import com.dalrara.execution.dialog.TimePickerDialog;
import com.dalrara.execution.util.InitJsonParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mylib.android.PublicFun;

/**
 * Serves as its own service connection, seek bar listener and title text watcher, so `this` is
 * what gets registered for each of those callbacks.
 */
public class ScheduleUpdateActivity extends BaseAcitvity implements
		ServiceConnection, SeekBar.OnSeekBarChangeListener,TextWatcher  {
	private String TAG = ScheduleUpdateActivity.class.getSimpleName();

	public static final int SCHEDULE_State_UnStart = 1;
	public static final int SCHEDULE_State_Doing = 2;
	public static final int SCHEDULE_State_Finish = 3;
	public static final int SCHEDULE_State_Delay = 4;
	public static final int SCHEDULE_State_NodeDelay = 5;
	public static final int SCHEDULE_State_Stop = 6;
	public static final int SCHEDULE_State_Pause = 7;
	public static final int SCHEDULE_State_Close = 8;

	/**
	 * states and statesStr are parallel arrays: the picker returns an index i, states[i] becomes
	 * scheduleState and statesStr[i] becomes the button label, so both must keep the same order
	 * and length.
	 */
	private int[] states = new int[] { SCHEDULE_State_UnStart,
			SCHEDULE_State_Doing, SCHEDULE_State_Finish, SCHEDULE_State_Delay,
			SCHEDULE_State_NodeDelay, SCHEDULE_State_Stop,
			SCHEDULE_State_Pause, SCHEDULE_State_Close };
	private String[] statesStr = new String[] { "待启动", "进行中", "已完成", "延期",
			"节点异常", "终止", "暂停", "已关闭" };

	private TextView txtHead;
	private ProgressBar progress; // 进度条
	private SeekBar seekBar;
	private Button btnEndTime;
	private Button btnState;
	private EditText edtProgress;
	private EditText edtPlanTime;
	private EditText edtRealTime;
	private EditText edtTitle;
	private EditText edtContent;
	private TextView txtCount;
	
	private SelectPickerDialog stateDialog;
	private AlertDialog inoyersDialog;
	private AlertDialog leaderDialog;

	private boolean[] multiWorkerFlag;
	private String[] multiWorkers;
	private int[] multiWorkerIds;

	private TimePickerDialog timeDialog;

	private ScheduleInfo _scheduleInfo = null;

	private List<NodeInfo> _nodeInfoList = new ArrayList<NodeInfo>();
	private List<UserInfo> _userInfoList = new ArrayList<UserInfo>();
	private List<UserInfo> _injoyerInfoList = new ArrayList<UserInfo>();
	private UserInfo _leaderInfo = null;

	private List<Integer> selectInjoyerIds = new ArrayList<Integer>();

	/**
	 * Stays -1 until initData copies the milestone's state; update() sends whatever value it holds
	 * at that moment, including a later picker choice.
	 */
	private int scheduleState = -1;

	@Override
	protected void onStart() {
		super.onStart();
		Intent intent = new Intent(this, ApiService.class);
		// apiServiceInterface is assigned only once onServiceConnected runs, so update() relies on
		// the connection having completed after this call.
		bindService(intent, this, Context.BIND_AUTO_CREATE);
	}

	@Override
	public void onServiceConnected(ComponentName name, IBinder service) {
		apiServiceInterface = ApiServiceInterface.Stub.asInterface(service);
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
		apiServiceInterface = null;
	}

	private ApiServiceListener.Stub apiServiceListener = new ApiServiceListener.Stub() {
		@Override
		public void requestCompleted(int type, int resultCode, String resultData)
				throws RemoteException {
			// Unlocks the form on every reply, successful or not, undoing the
			// setViewEnablel(false) done in update().
			setViewEnablel(true);

			// Only type 25, the request sent by update(), is acted on; a 200 reply of any other
			// type just unlocks the form.
			if (200 == resultCode) {
				ResponseHandler responseHandler = new ResponseHandler();

				/**
				 * 更新
				 */
				if (type == 25) {
					try {
						// The parser result for type 25 is cast to Boolean; a false result leaves
						// the screen open with no toast, and a parse or cast exception is only
						// printed.
						Boolean flag = (Boolean) responseHandler.parser(type,
								resultCode, resultData);
						if (flag) {
							Intent data = new Intent();
							data.putExtra("user-info", R.string.success);
							// The result code 25 matches the request type, so the caller can
							// recognize a successful update from this screen.
							setResult(25, data);
							toast.execShow(R.string.success);
							
							finish();
							System.gc();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			} else {
				toast.execShow(R.string.failure);
			}
		}
	};

	@Override
	protected void onResume() {
		super.onResume();
		SpeechUtility.getUtility().checkServiceInstalled();
	}

	/**
	 * Used when dictation runs without the dialog; progress goes to showSpeekTip, and results are
	 * forwarded to recognizerDialogListener.onResult so both modes insert text the same way.
	 */
	private RecognizerListener recognizerListener = new RecognizerListener() {
		@Override
		public void onBeginOfSpeech() {
			showSpeekTip(ScheduleUpdateActivity.this.getResources().getString(R.string.start_speak));
		}

		@Override
		public void onError(SpeechError error) {
			showSpeekTip(error.getPlainDescription(true));
		}

		@Override
		public void onEndOfSpeech() {
			showSpeekTip(ScheduleUpdateActivity.this.getResources().getString(R.string.end_speak));
		}

		@Override
		public void onResult(RecognizerResult results, boolean isLast) {
			recognizerDialogListener.onResult(results, isLast);
		}
		
		@Override
		public void onEvent(int eventType, int arg1, int arg2, String msg) {}
		
		@Override
		public void onVolumeChanged(int volume) {
			showSpeekTip(ScheduleUpdateActivity.this.getResources().getString(R.string.speak_volume)
					+ volume);
		}

	};

	private InitListener mInitListener = new InitListener() {

		@Override
		public void onInit(int code) {
			// Enables the speak button only when initialization reports code 0; any other code
			// leaves it as the layout set it.
			if (code == 0) {
				findViewById(R.id.imgbtn_speak).setEnabled(true);
			}
		}
	};

	private RecognizerDialog iatDialog;

	private RecognizerDialogListener recognizerDialogListener = new RecognizerDialogListener() {
		@Override
		public void onResult(RecognizerResult results, boolean isLast) {
			String text = InitJsonParser.parseIatResult(results
					.getResultString());
			
			// Text goes to the content field when it has focus and to the title in every other
			// case, even if neither has focus; moving the cursor to the end keeps later results
			// appended in order.
			if(edtContent.hasFocus()){
				edtContent.append(text);
				edtContent
						.setSelection(edtContent.length());
			}else{
				edtTitle.append(text);
				edtTitle
						.setSelection(edtTitle.length());
			}
		}
		
		@Override
		public void onError(SpeechError error) {
			showSpeekTip(error.getPlainDescription(true));
		}

	};

	private SpeechRecognizer mIat;

	private SharedPreferences mSharedPreferences;

	/**
	 * Holds the last startListening return code so a nonzero value can be shown in the failure
	 * tip.
	 */
	private int ret = 0;

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancels any session in progress before destroying the recognizer created in initView.
		mIat.cancel();
		mIat.destroy();
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Pairs with bindService in onStart, so binding and unbinding happen once per start/stop
		// cycle.
		unbindService(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBaseContentView(R.layout.n_activity_schedule_update);
		// initView must run first: initData writes into the views it looks up.
		initView();
		initData();
	}

	private void initView() {
		progress = (ProgressBar) findViewById(R.id.progress);

		txtHead = (TextView) findViewById(R.id.txt_head);
		txtHead.setText(getResources().getString(R.string.update_lc));

		btnEndTime = (Button) findViewById(R.id.btn_endtime);
		btnState = (Button) findViewById(R.id.btn_state);

		txtCount = (TextView)findViewById(R.id.txt_count);
		
		seekBar = (SeekBar) findViewById(R.id.seekBar);
		seekBar.setOnSeekBarChangeListener(this);

		edtProgress = (EditText) findViewById(R.id.edt_progress);
		edtPlanTime = (EditText) findViewById(R.id.edt_plan_time);
		edtRealTime = (EditText) findViewById(R.id.edt_real_time);
		
		edtTitle = (EditText) findViewById(R.id.edit_title);
		edtTitle.addTextChangedListener(this);
		
		edtContent = (EditText) findViewById(R.id.edit_content);

		mIat = SpeechRecognizer.createRecognizer(this, mInitListener);
		iatDialog = new RecognizerDialog(this, mInitListener);

		mSharedPreferences = getSharedPreferences("com.iflytek.setting",
				Activity.MODE_PRIVATE);

		// Needs mIat and mSharedPreferences, both assigned just above.
		setParam();
	}

	private void initData() {
		// getExtras() must be non-null here; a missing "schedule-info" key yields null and the
		// screen closes at once.
		_scheduleInfo = (ScheduleInfo) getIntent().getExtras().getSerializable(
				"schedule-info");

		if (_scheduleInfo == null) {
			this.finish();
			return;
		}

		String endTime = _scheduleInfo.getEndTime();
		// Keeps only the first 10 characters, the date part of a value like "yyyy-MM-dd HH:mm:ss";
		// an empty string is shown as is.
		if (endTime.length() > 0)
			endTime = endTime.substring(0, 10);
		btnEndTime.setText(endTime);

		scheduleState = _scheduleInfo.getState();
		// The initial label comes from common.ScheduleStateTag, whereas picker choices use
		// statesStr.
		btnState.setText(common.ScheduleStateTag(scheduleState));
		edtProgress.setText(_scheduleInfo.getProgress());
		edtPlanTime.setText(_scheduleInfo.getPlanTime());
		edtRealTime.setText(_scheduleInfo.getRealTime());
		edtTitle.setText(_scheduleInfo.getTitle());
		edtContent.setText(_scheduleInfo.getContent());
	}

	/**
	 * The same flag is passed to every field helper and button; the progress bar is visible only
	 * while the form is disabled.
	 */
	private void setViewEnablel(boolean bEnb) {
		PublicFun.SetEditTextReadOnly(edtTitle, bEnb);
		PublicFun.SetEditTextReadOnly(edtContent, bEnb);
		PublicFun.SetEditTextReadOnly(edtProgress, bEnb);
		PublicFun.SetEditTextReadOnly(edtPlanTime, bEnb);
		PublicFun.SetEditTextReadOnly(edtRealTime, bEnb);

		findViewById(R.id.imgbtn_back).setEnabled(bEnb);
		findViewById(R.id.btn_send).setEnabled(bEnb);
		findViewById(R.id.imgbtn_speak).setEnabled(bEnb);
		findViewById(R.id.btn_endtime).setEnabled(bEnb);
		findViewById(R.id.btn_state).setEnabled(bEnb);

		if (bEnb) {
			progress.setVisibility(View.GONE);
		} else {
			progress.setVisibility(View.VISIBLE);
		}
	}

	private void update() {

		// When there is no network the method returns without a message.
		if (isNetworkConnect()) {
			if (btnEndTime.getText() == null
					|| "".equals(btnEndTime.getText().toString())) {
				toast.execShow(R.string.input_date_empty);
				return;
			}

			if (edtTitle.getText() == null
					|| "".equals(edtTitle.getText().toString())
					|| edtContent.getText() == null
					|| "".equals(edtTitle.getText().toString())) {
				toast.execShow(R.string.input_title_empty);
				return;
			}
			// Locks the form before the request; only requestCompleted unlocks it again.
			setViewEnablel(false);

			Map<String, Object> parameters = new HashMap<String, Object>();
			// The request body has the shape {"milestoneId": id, "data": {state, title?, content?,
			// estimatedCplTime}}.
			parameters.put("milestoneId", _scheduleInfo.getId());

			Map<String, Object> data = new HashMap<String, Object>();
			data.put("state", scheduleState);

			// Title and content are added only when non-empty, while state and estimatedCplTime
			// are always sent.
			if (edtTitle.getText() != null
					&& !"".equals(edtTitle.getText().toString())) {
				data.put("title", edtTitle.getText().toString());
			}
			if (edtContent.getText() != null
					&& !"".equals(edtContent.getText().toString())) {
				data.put("content", edtContent.getText().toString());
			}

			// Appends the end of the day, turning "yyyy-MM-dd" into "yyyy-MM-dd 23:59:59", which
			// fits the 10-character date set by initData or the time picker.
			data.put("estimatedCplTime", btnEndTime.getText().toString()
					+ " 23:59:59");

			parameters.put("data", data);

			Log.e(TAG, new Gson().toJson(parameters).toString());

			try {
				apiServiceInterface.request(
						25,
						apiServiceListener, parameters);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Dispatches button clicks by view id; ids not listed are ignored.
	 */
	public void OnButtonClick(View view) {
		switch (view.getId()) {
		case R.id.imgbtn_back:
			finish();
			break;
		case R.id.btn_send:
			update();
			break;
		case R.id.imgbtn_speak:
			// Defaults to true, so the dictation dialog appears unless the preference is set to
			// false.
			boolean isShowDialog = mSharedPreferences.getBoolean(
					getString(R.string.pref_key_iat_show), true);
			if (isShowDialog) {
				// 显示听写对话框
				iatDialog.setListener(recognizerDialogListener);
				iatDialog.show();
				showSpeekTip(getString(R.string.text_begin));
			} else {
				// 不显示听写对话框
				ret = mIat.startListening(recognizerListener);
				// A nonzero start code is appended to the failure tip so it can be seen.
				if (ret != 0) {
					showSpeekTip(getResources().getString(R.string.voice_fail) + ret);
				} else {
					showSpeekTip(getString(R.string.text_begin));
				}
			}

			break;
		case R.id.btn_state:
			statePicker();
			break;
		case R.id.btn_endtime:
			timePicker();
			break;

		}
	}

	/**
	 * "en_us" selects English; any other value selects Chinese and is passed on as the accent, so
	 * the default "mandarin" gives zh_cn with a mandarin accent.
	 */
	public void setParam() {
		String lag = mSharedPreferences.getString("iat_language_preference",
				"mandarin");
		if (lag.equals("en_us")) {
			// 设置语言
			mIat.setParameter("language", "en_us");
		} else {
			// 设置语言
			mIat.setParameter("language", "zh_cn");
			// 设置语言区域
			mIat.setParameter("accent", lag);
		}

		// 设置语音前端点:静音超时时间，即用户多长时间不说话则当做超时处理
		mIat.setParameter("vad_bos",
				mSharedPreferences.getString("iat_vadbos_preference", "4000"));

		// 设置语音后端点:后端点静音检测时间，即用户停止说话多长时间内即认为不再输入， 自动停止录音
		mIat.setParameter("vad_eos",
				mSharedPreferences.getString("iat_vadeos_preference", "1000"));

		// 设置标点符号,设置为"0"返回结果无标点,设置为"1"返回结果有标点
		mIat.setParameter("asr_ptt",
				mSharedPreferences.getString("iat_punc_preference", "1"));

		// 设置音频保存路径
		mIat.setParameter("asr_audio_path",
				"/sdcard/iflytek/wavaudio.pcm");
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		// Mirrors every seek bar position into edtProgress, whether the change came from the user
		// or from code.
		edtProgress.setText(String.valueOf(progress));
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
	}

	private void timePicker() {
		// The dialog is created once on first use and reused on later clicks, so the callback is
		// registered only once.
		if (timeDialog == null) {
			timeDialog = new TimePickerDialog(this, "select",
					0);
			timeDialog
					.setCallback(new TimePickerDialog.ITimePickerBack() {
						@Override
						public void onPickerResult(TimePickerDialog dialog,
								String time) {
							// Slashes are turned into dashes so the date has the form update()
							// appends the time to.
							btnEndTime.setText(time.replaceAll("/", "-"));
						}
					});
		}

		timeDialog.show();
	}

	private void statePicker() {
		if (stateDialog == null) {
			stateDialog = new SelectPickerDialog(this,
					getResources().getString(R.string.set_lc_state), states,
					statesStr);
			stateDialog
					.setCallback(new SelectPickerDialog.ICallBack() {
						@Override
						public void onDlgResult(SelectPickerDialog dialog,
								int index) {
							// A choice made while offline is discarded and the previous state is
							// kept.
							if (isNetworkConnect()) {
								scheduleState = states[index];
								btnState.setText(statesStr[index]);
							}
						}
					});
		}

		stateDialog.show();
	}
	
	@Override
	public void afterTextChanged(Editable arg0) {
		notifyTextChanged();
	}
	
	@Override
	public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
			int arg3) {
		
	}
	
	@Override
	public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
		
	}
	
	// 标题最多 32 个字符，超出时禁用发送
	private void notifyTextChanged() {
		// Length is counted by statisticCharterLenght; a count of 35 gives -3, shown in red with
		// send disabled. This also runs when initData sets the title, so the counter is right when
		// the screen opens.
		int leftCount = 32 - statisticCharterLenght(edtTitle.getText().toString());

		txtCount.setText(String.valueOf(leftCount));
		if (leftCount < 0) {
			txtCount.setTextColor(Color.RED);
			findViewById(R.id.btn_send).setEnabled(false);
		} else {
			// Send is enabled again as soon as the title fits, e.g. a count of 32 gives 0.
			findViewById(R.id.btn_send).setEnabled(true);
			txtCount.setTextColor(0xFF006699);
		}
	}
	
}
