/*
 * Edits an existing daily log entry that arrives in the launching intent under "daily-info". The
 * form is prefilled from it, then collects changes: the level from the radio group, the state and
 * date from pickers, and text that can also be dictated by speech. The changes go out as request
 * code 15 through an ApiService that stays bound from onStart to onStop. The form is locked while
 * the request is pending and unlocked when a reply arrives. If the reply parses as true, the
 * edited fields are copied back into the same DailyInfo, which is returned to the caller under
 * result code 15 before the screen closes.
 */
package com.dalrara.execution;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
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
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.iflytek.cloud.ErrorCode;
import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechConstant;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;
import com.iflytek.cloud.ui.RecognizerDialog;
import com.iflytek.cloud.ui.RecognizerDialogListener;
import com.dalrara.execution.aidl.ApiService;
import com.dalrara.execution.aidl.ApiServiceInterface;
import com.dalrara.execution.aidl.ApiServiceListener;
import com.dalrara.execution.aidl.ResponseHandler;
import com.dalrara.execution.data.DailyInfo;
import com.dalrara.execution.dialog.SelectPickerDialog;
import com.dalrara.execution.dialog.TimePickerDialog;
import com.dalrara.execution.util.InitJsonParser;

import java.util.HashMap;
import java.util.Map;

import mylib.android.PublicFun;

public class DailyUpdateActivity extends BaseAcitvity implements ServiceConnection 
														, RadioGroup.OnCheckedChangeListener, TextWatcher
{
	private TextView txtHead, txtCount;
	private Button btnValidDate;
	private EditText edtPlanHour, edtRealHour, edtTitle, edtContent;
	private TimePickerDialog dateDialog;
	
	private RadioGroup radioGroup;
	private RadioButton radio0, radio1, radio2;
	private ProgressBar progress;
	private String TAG = "DailyUpdateActivity";
	/**
	 * Turns the binder into the AIDL proxy that edit() uses to send the update.
	 */
	public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
		apiServiceInterface = ApiServiceInterface.Stub.asInterface(iBinder);
	}

	public void onServiceDisconnected(ComponentName componentName) {
		apiServiceInterface = null;
	}

	@Override
	protected void onStart() {
		super.onStart();
		Intent intent = new Intent(this, ApiService.class);
		// Binding here and unbinding in onStop tie the connection to the visible lifetime;
		// BIND_AUTO_CREATE starts the service if it is not already running.
		bindService(intent, this, Context.BIND_AUTO_CREATE);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onStop() {
		super.onStop();
		unbindService(this);
		Log.e(TAG, "onStop");
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBaseContentView(R.layout.n_activity_daily_update);
		initView();
		// Filled once, so edits survive the screen going to the back and returning.
		initData();
	}
	
	private void initView() {
		// The entry must arrive as a Serializable extra under "daily-info", the same key under
		// which the edited entry is sent back.
		_dailyInfo = (DailyInfo) this.getIntent().getExtras().getSerializable("daily-info");
		if (_dailyInfo == null) {
			this.finish();
		}
		txtHead = (TextView) findViewById(R.id.txt_head);
		btnValidDate = (Button) findViewById(R.id.btn_valid_date);
		progress = (ProgressBar) findViewById(R.id.progress);
		edtPlanHour = (EditText) findViewById(R.id.edt_plan_hour);
		edtRealHour = (EditText) findViewById(R.id.edt_real_hour);
		txtCount = (TextView) findViewById(R.id.txt_count);
		edtTitle = (EditText) findViewById(R.id.edt_title);
		edtTitle.addTextChangedListener(this);
		edtContent = (EditText) findViewById(R.id.edt_content);
		radioGroup = (RadioGroup)findViewById(R.id.radiogroup);
		radioGroup.setOnCheckedChangeListener(this);
		radio0 = (RadioButton)findViewById(R.id.radio0);
		radio1 = (RadioButton)findViewById(R.id.radio1);
		radio2 = (RadioButton)findViewById(R.id.radio2);
		// The recognizer and the dialog share mInitListener, which enables the speak button once
		// the engine reports success.
		mIat = SpeechRecognizer.createRecognizer(this, mInitListener);
		mSharedPreferences = getSharedPreferences(
				"com.iflytek.setting", Activity.MODE_PRIVATE);
		iatDialog = new RecognizerDialog(this, mInitListener);
		// setParam reads mSharedPreferences, so it has to run after the preferences are loaded
		// above.
		setParam();
	}
	
	private void initData() {
		txtHead.setText(this.getResources().getString(R.string.edit_daily));
		if (_dailyInfo != null) {
			btnValidDate.setText(_dailyInfo.getDailyDate());
			edtPlanHour.setText(_dailyInfo.getPlanHour());
			edtRealHour.setText(_dailyInfo.getRealHour());
			_dailylevel  =  _dailyInfo.getLevel();
			edtTitle.setText(_dailyInfo.getTitle());
			edtContent.setText(_dailyInfo.getContent());
			// Levels 1, 2 and 3 map to radio0, radio1 and radio2; any other stored level leaves
			// every radio unchecked while _dailylevel keeps that value.
			switch (_dailylevel) {
			case 1:
				radio0.setChecked(true);
				break;
			case 2:
				radio1.setChecked(true);
				break;
			case 3:
				radio2.setChecked(true);
				break;
			}
		}
	}
	
	/**
	 * Click handler for the screen's buttons, dispatched by view id.
	 */
	public void OnButtonClick(View v) {
		switch (v.getId()) {
			case R.id.imgbtn_back:
				finish();
				System.gc();
				break;
			case R.id.btn_send:
				edit();
				break;
			case R.id.imgbtn_speak:
				// The stored pref_key_iat_show flag, true by default, chooses between the
				// recognizer dialog and headless listening through mIat; both paths end in
				// recognizerDialogListener.onResult.
				boolean isShowDialog = mSharedPreferences.getBoolean(
						getString(R.string.pref_key_iat_show), true);
				if (isShowDialog) {
					iatDialog.setListener(recognizerDialogListener);
					iatDialog.show();
					showSpeekTip(getString(R.string.text_begin));
				} else {
					ret = mIat.startListening(recognizerListener);
					// Any code other than SUCCESS is appended to the voice_fail text so the tip
					// shows the engine's error number.
					if (ret != ErrorCode.SUCCESS) {
						showSpeekTip(this.getResources().getString(R.string.voice_fail) + ret);
					} else {
						showSpeekTip(getString(R.string.text_begin));
					}
				}
				break;
			case R.id.btn_valid_date:
				datePicker();
				break;
			case R.id.btn_state:
				statePicker();
				break;
		}
	}
	
	/**
	 * Title and date are required; content, plan hours and real hours are added only when
	 * non-empty, so a blank field leaves its key out of the request instead of sending an empty
	 * string.
	 */
	private void edit() {
		if (edtTitle.getText() ==null || "".equals(edtTitle.getText().toString())) {
			toast.execShow(R.string.input_title_empty);
			return;
		}
		if (btnValidDate.getText() == null || "".equals(btnValidDate.getText().toString())) {
			toast.execShow(R.string.input_date_empty);
			return;
		}
		// Without a network connection nothing further happens here and the form stays unlocked.
		if (isNetworkConnect()) {
			setViewEnablel(false);
			Map<String, Object> parameters = new HashMap<String, Object>();
			parameters.put("affairId", _dailyInfo.getId());// 事务ID
			parameters.put("level", _dailylevel);
			// State comes from _dailyInfo, which statePicker writes directly, while level comes
			// from _dailylevel, which the radio group drives.
			parameters.put("state", _dailyInfo.getState());
			parameters.put("affairTime", btnValidDate.getText().toString());
			parameters.put("title", edtTitle.getText().toString());
			if (edtContent.getText() != null && !"".equals(edtContent.getText().toString()))
				parameters.put("content", edtContent.getText().toString());// 事务内容
			if (edtPlanHour.getText() != null && !"".equals(edtPlanHour.getText().toString()))
				parameters.put("planHour", edtPlanHour.getText().toString());// 计划工时
			if (edtRealHour.getText() != null && !"".equals(edtRealHour.getText().toString()))
				parameters.put("actualHour", edtRealHour.getText().toString());// 实际工时
			try {
				// Code 15 names this update call; requestCompleted checks for the same code before
				// it parses the reply.
				apiServiceInterface.request(15, apiServiceListener, parameters);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Called with false before a request and with true on a reply; it toggles the text fields, the
	 * back, send and speak buttons and the radio group together, and shows the progress bar only
	 * while input is disabled.
	 */
	private void setViewEnablel(boolean bEnb) {
		PublicFun.SetEditTextReadOnly(edtPlanHour, bEnb);
		PublicFun.SetEditTextReadOnly(edtTitle, bEnb);
		PublicFun.SetEditTextReadOnly(edtContent, bEnb);
		findViewById(R.id.imgbtn_back).setEnabled(bEnb);
		findViewById(R.id.btn_send).setEnabled(bEnb);
		findViewById(R.id.imgbtn_speak).setEnabled(bEnb);
		radioGroup.setEnabled(bEnb);
		if (bEnb)
			progress.setVisibility(View.GONE);
		else
			progress.setVisibility(View.VISIBLE);
	}
	
	private DailyInfo _dailyInfo = null;
	/**
	 * The dialog is built once and reused; its callback turns slashes into dashes, so a/b/c
	 * becomes a-b-c, before writing the date button text that edit() sends as affairTime.
	 */
	private void datePicker(){
		if (dateDialog == null && dateDialog== null) {
			dateDialog = new  TimePickerDialog(this, "select", 0);
	 		dateDialog.setCallback(new  TimePickerDialog.ITimePickerBack() {
				public void onPickerResult(  TimePickerDialog dlg, String time) {
					time = time.replaceAll("/", "-");
					btnValidDate.setText(time);
				}
			});
		}
		dateDialog.show();
	}
	
	private SelectPickerDialog stateDialog;
	/**
	 * states and statesStr are parallel arrays: the picked index selects both the label shown on
	 * the button and the value from 1 to 4 stored on _dailyInfo.
	 */
	private int states[] = {1,2,3,4};
	private String statesStr[] = {"未完成", "已完成", "延期", "取消"}; 
	private void statePicker() {
		if (stateDialog == null) {
			stateDialog = new SelectPickerDialog(this, "设置：日志状态", states, statesStr);
			stateDialog.setCallback(new  SelectPickerDialog.ICallBack () {
				public void onDlgResult(  SelectPickerDialog dlg, int index) {
					((Button) findViewById(R.id.btn_state)).setText(statesStr[index]);
					// The state is written to _dailyInfo at once, so the change stays on the entry
					// even if the update is never sent.
					_dailyInfo.setState(states[index]);
				}
			});
		 			
		}
		stateDialog.show();
	}

	private ApiServiceListener.Stub apiServiceListener = new ApiServiceListener.Stub() {
		@Override
		public void requestCompleted(int requestCode, int state, String value) throws RemoteException {
			setViewEnablel(true);
			if(200 == state) {
				if (requestCode == 15) {
					try {
						ResponseHandler handler = new ResponseHandler();
						// The parser result is cast to Boolean; an exception from parsing or
						// casting is only printed, with no toast.
						boolean ok = (Boolean) handler.parser(requestCode, state, value);
						if (ok) {
							// The form values are copied into _dailyInfo before it goes into the
							// result intent, so the caller receives the edited entry.
							saveUpdateData();
							Intent intent = new Intent();
							intent.putExtra("daily-info", _dailyInfo);
							DailyUpdateActivity.this.setResult(15, intent);
							toast.execShow(R.string.success);
							finish();
							System.gc();
						} else {
							toast.execShow(R.string.failure);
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
	
	private int _dailylevel = 1;
	@Override
	public void onCheckedChanged(RadioGroup group, int id) {
		switch (id) {
		case R.id.radio0:
			_dailylevel = 1;
			break;
		case R.id.radio1:
			_dailylevel = 2;
			break;
		case R.id.radio2:
			_dailylevel = 3;
			break;
		}
	}
	
	/**
	 * Only non-empty text fields overwrite the entry, so a cleared field keeps its old value in
	 * the returned DailyInfo; the level is copied from _dailylevel.
	 */
	private void saveUpdateData() {
		if (edtPlanHour.getText() != null || !"".equals(edtPlanHour.getText().toString()) || edtTitle.getText() != null
				|| !"".equals(edtTitle.getText().toString()) || edtContent.getText() != null
				|| !"".equals(edtContent.getText().toString())) {
			if (edtPlanHour.getText() != null && !"".equals(edtPlanHour.getText().toString()))
				_dailyInfo.setPlanHour(edtPlanHour.getText().toString());
			if (edtRealHour.getText() != null && !"".equals(edtRealHour.getText().toString()))
				_dailyInfo.setRealHour(edtRealHour.getText().toString());
			if (edtTitle.getText() != null && !"".equals(edtTitle.getText().toString()))
				_dailyInfo.setTitle(edtTitle.getText().toString());
			if (edtContent.getText() != null && !"".equals(edtContent.getText().toString()))
				_dailyInfo.setContent(edtContent.getText().toString());
			_dailyInfo.setLevel(_dailylevel);
		}
	}
	
	// 语音输入
	private RecognizerDialog iatDialog; // 图形化听写
	private SharedPreferences mSharedPreferences;
	private SpeechRecognizer mIat; // 语音听写对象
	 /**
	  * 初始化监听器。
	  */
	 private InitListener mInitListener = new InitListener() {

	  @Override
	  public void onInit(int code) {
	   // On any other code the speak button's enabled state is left as it was.
	   if (code == ErrorCode.SUCCESS) {
	    findViewById(R.id.imgbtn_speak).setEnabled(true);
	   }
	  }
	 };

	 /**
	  * 听写监听器。
	  */
	 private RecognizerListener recognizerListener = new RecognizerListener() {

	  @Override
	  public void onBeginOfSpeech() {
	   // 此回调表示：sdk内部录音机已经准备好了，用户可以开始语音输入
	            showSpeekTip(getResources().getString(R.string.start_speak));
	  }

	  @Override
	  public void onError(SpeechError error) {
	   showSpeekTip(error.getPlainDescription(true));
	  }

	  @Override
	  public void onEndOfSpeech() {
	   // 此回调表示：检测到了语音的尾端点，已经进入识别过程，不再接受语音输入
	            showSpeekTip(getResources().getString(R.string.end_speak));
	  }

	  @Override
	  public void onResult(RecognizerResult results, boolean isLast) {
	   // Headless results reuse the dialog listener, so both input paths insert text the same way.
	   recognizerDialogListener.onResult(results, isLast);
	  }

	  @Override
	  public void onVolumeChanged(int volume) {
	   showSpeekTip(new StringBuilder(getResources().getString(R.string.speak_volume)).append(volume).toString());
	  }

	  @Override
	  public void onEvent(int eventType, int arg1, int arg2, String msg) {
	  }
	 };

	/**
	 * 听写UI监听器
	 */
	private RecognizerDialogListener recognizerDialogListener = new RecognizerDialogListener() {
		public void onResult(RecognizerResult results, boolean isLast) {
			// The recognized text goes to whichever of content or title has focus, with content
			// checked first; it is appended at the end with the cursor moved after it, and dropped
			// if neither field has focus.
			String text = InitJsonParser.parseIatResult(results.getResultString());
			if (edtContent.hasFocus()) {
				edtContent.append(text);
				edtContent.setSelection(edtContent.length());
			}	else if (edtTitle.hasFocus()) {
				edtTitle.append(text);
				edtTitle.setSelection(edtTitle.length());
			}
		}
		/**
		 * 识别回调错误.
		 */
		public void onError(SpeechError error) {
			showSpeekTip(error.getPlainDescription(true));
		}

	};
	int ret = 0;// 函数调用返回值

	/**
	 * 参数设置
	 */
	public void setParam() {
		// "en_us" selects English; any other stored value selects Chinese and is passed as the
		// accent, which by default is "mandarin". The end-point and punctuation settings also come
		// from preferences, with the defaults shown.
		String lag = mSharedPreferences.getString("iat_language_preference",
				"mandarin");
		if (lag.equals("en_us")) {
			// 设置语言
			mIat.setParameter(SpeechConstant.LANGUAGE, "en_us");
		} else {
			// 设置语言
			mIat.setParameter(SpeechConstant.LANGUAGE, "zh_cn");
			// 设置语言区域
			mIat.setParameter(SpeechConstant.ACCENT, lag);
		}
		// 设置语音前端点:静音超时时间，即用户多长时间不说话则当做超时处理
		mIat.setParameter(SpeechConstant.VAD_BOS,
				mSharedPreferences.getString("iat_vadbos_preference", "4000"));

		// 设置语音后端点:后端点静音检测时间，即用户停止说话多长时间内即认为不再输入，
		// 自动停止录音
		mIat.setParameter(SpeechConstant.VAD_EOS,
				mSharedPreferences.getString("iat_vadeos_preference", "1000"));

		// 设置标点符号,设置为"0"返回结果无标点,设置为"1"返回结果有标点
		mIat.setParameter(SpeechConstant.ASR_PTT,
				mSharedPreferences.getString("iat_punc_preference", "1"));
		// 设置音频保存路径
		mIat.setParameter(SpeechConstant.ASR_AUDIO_PATH, "/sdcard/iflytek/wavaudio.pcm");
	}
	
	
	@Override
	public void afterTextChanged(Editable s) {
		// Only afterTextChanged is used; after each edit of the title it refreshes the
		// remaining-length counter.
		notifyTextChanged();
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}
	
	private void notifyTextChanged() {
		// The title limit is 32 as counted by statisticCharterLenght; a count of 35 shows -3 in
		// red and disables send, while 0 or more shows in blue and enables it.
		int leftCount = 32 - statisticCharterLenght(edtTitle.getText().toString());
		txtCount.setText(String.valueOf(leftCount));
		if (leftCount < 0) {
			txtCount.setTextColor(0xffFF0000);
			findViewById(R.id.btn_send).setEnabled(false);
		}	else {
			findViewById(R.id.btn_send).setEnabled(true);
			txtCount.setTextColor(0xff006699);
		}
	}
	
}
