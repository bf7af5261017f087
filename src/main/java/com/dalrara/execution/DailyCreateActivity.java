/*
 * A screen for composing a daily item (title, content, planned hours, level, state and date) and
 * submitting it to a bound background service as request type 14. The activity binds that service
 * in onStart and unbinds it in onStop, keeping the binder interface in apiServiceInterface;
 * create() sends only while that field is non-null and the network check passes. Typed text is
 * kept as a per-account draft: it is saved on stop, restored on resume, and cleared after a
 * successful submit. Speech results from the iFlytek recognizer are appended to whichever of the
 * title or content fields has focus, with or without the SDK dialog depending on a stored
 * preference.
 */
package com.dalrara.execution;

import android.app.Activity;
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
import com.dalrara.execution.util.ProcessAssistant;

import java.util.HashMap;
import java.util.Map;

import mylib.android.PublicFun;

/**
 * The activity itself acts as the service connection, the level radio listener and the title text
 * watcher, so all of those callbacks read and write this instance's fields directly.
 */
public class DailyCreateActivity extends BaseAcitvity implements
		ServiceConnection, RadioGroup.OnCheckedChangeListener, TextWatcher {

	private Button btnValidDate;
	private ProgressBar progress;
	private EditText edtPlanHour;
	private TextView txtCount;
	private EditText edtTitle;
	private EditText edtContent;
	private RadioGroup radioGroup;
	private RadioButton radio0;
	private RadioButton radio1;
	private RadioButton radio2;

	private TimePickerDialog dateDialog;
	private SelectPickerDialog stateDialog;

	private String TAG = "DailySendActivity";
	/**
	 * Parallel arrays for the state picker: choosing picker index i shows label statesStr[i] and
	 * stores code states[i], so index 2 yields code 3. Both arrays must stay the same length.
	 */
	private int[] states = new int[] { 1, 2, 3, 4 };
	private String[] statesStr = new String[] { "未完成", "已完成", "延期", "取消" };

	/**
	 * Both default to 1, matching the first radio button and the first state. They change only
	 * through onCheckedChanged, the state picker and a restored draft, and create() sends them as
	 * "level" and "state".
	 */
	private int _dailylevel = 1;
	private int _dailyState = 1;

	private DailyInfo tempDailyInfo = null;

	int ret = 0;// 函数调用返回值
	private SpeechRecognizer mIat;
	private SharedPreferences mSharedPreferences;
	private RecognizerDialog iatDialog;

	/**
	 * Service callback for finished requests. It re-enables the views first on every outcome,
	 * undoing setViewEnablel(false) from create(). Only a 200 response of type 14 is parsed; its
	 * parser result is cast to Boolean, and true clears the draft and closes the screen. A 200
	 * response of any other type is ignored without a message.
	 */
	private ApiServiceListener.Stub apiServiceListener = new ApiServiceListener.Stub() {

		@Override
		public void requestCompleted(int type, int resultCode, String resultData)
				throws RemoteException {
			setViewEnablel(true);
			if (200 == resultCode) {
				if (type == 14) {
					try {
						ResponseHandler responseHandler = new ResponseHandler();
						boolean flag = (Boolean) responseHandler.parser(type,
								resultCode, resultData);
						if (flag) {
							clearDraftData();
							toast.execShow(R.string.success);
							DailyCreateActivity.this.finish();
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

	@Override
	public void onServiceConnected(ComponentName name, IBinder service) {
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
		// BIND_AUTO_CREATE starts the service if needed. The interface arrives later in
		// onServiceConnected, so a send tapped before then is skipped by create().
		bindService(intent, this, Context.BIND_AUTO_CREATE);// 绑定aidlservice
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, so the fields are refilled from the stored draft each time the
		// screen returns to the foreground.
		initDraftData();
	}

	@Override
	protected void onStop() {
		super.onStop();
		unbindService(this);
		// Saving the draft reads only the views, not the service, so it still works after the
		// unbind above.
		saveDraftData();
		Log.e(TAG, "onStop");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBaseContentView(R.layout.n_activity_daily_send);
		initView();
	}

	private void initView() {
		btnValidDate = (Button) findViewById(R.id.btn_valid_date);
		progress = (ProgressBar) findViewById(R.id.progress);
		edtPlanHour = (EditText) findViewById(R.id.edt_plan_hour);
		txtCount = (TextView) findViewById(R.id.txt_count);
		edtTitle = (EditText) findViewById(R.id.edt_title);
		edtTitle.addTextChangedListener(this);
		edtContent = (EditText) findViewById(R.id.edt_content);
		radioGroup = (RadioGroup) findViewById(R.id.radiogroup);
		radioGroup.setOnCheckedChangeListener(this);
		radio0 = (RadioButton) findViewById(R.id.radio0);
		radio1 = (RadioButton) findViewById(R.id.radio1);
		radio2 = (RadioButton) findViewById(R.id.radio2);
		// The recognizer reports readiness through mInitListener, which enables the speak button.
		// setParam() must run after both mIat and mSharedPreferences are assigned, because it
		// reads one and configures the other.
		mIat = SpeechRecognizer.createRecognizer(this, mInitListener);
		mSharedPreferences = getSharedPreferences(
				"com.iflytek.setting", Activity.MODE_PRIVATE);
		iatDialog = new RecognizerDialog(this, mInitListener);
		setParam();
	}

	private void initDraftData() {
		// The date button is always reset to the current date. The draft supplies only level,
		// title and content here, and the state button keeps its default.
		btnValidDate.setText(ProcessAssistant.getCurrentDate(1));
		tempDailyInfo = settingData.getTempDailyInfoData(currentAccountInfo
				.getSharePrefTag());
		if (tempDailyInfo != null) {
			_dailylevel = tempDailyInfo.getLevel();
			edtTitle.setText(tempDailyInfo.getTitle());
			edtContent.setText(tempDailyInfo.getContent());
			// Levels 1 to 3 select the matching radio button. Any other stored level leaves the
			// radios untouched, yet _dailylevel still keeps that value and it is sent on submit.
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
			default:
				break;
			}
		}
	}

	// 保存临时草稿
	private void saveDraftData() {
		if (edtPlanHour.getText() == null
				&& "".equals(edtPlanHour.getText().toString())
				&& edtTitle.getText() == null
				&& "".equals(edtTitle.getText().toString())
				&& edtContent.getText() == null
				&& "".equals(edtContent.getText().toString())) {
			tempDailyInfo = null;
		} else {
			// Only non-empty fields are copied into the draft, while the level is always set. The
			// draft is stored under the current account's preference tag, so each account keeps
			// its own draft.
			tempDailyInfo = new DailyInfo();
			if (edtPlanHour.getText() != null
					&& !"".equals(edtPlanHour.getText().toString())) {
				tempDailyInfo
						.setPlanHour(edtPlanHour.getText().toString());
			}
			if (edtTitle.getText() != null
					&& !"".equals(edtTitle.getText().toString())) {
				tempDailyInfo.setTitle(edtTitle.getText().toString());
			}
			if (edtContent.getText() != null
					&& !"".equals(edtContent.getText().toString())) {
				tempDailyInfo.setContent(edtContent.getText().toString());
			}
			tempDailyInfo.setLevel(_dailylevel);
			settingData.setTempDailyInfoData(
					currentAccountInfo.getSharePrefTag(), tempDailyInfo);
		}
	}

	// 清除草稿
	private void clearDraftData() {
		edtPlanHour.setText("");
		edtTitle.setText("");
		edtContent.setText("");
		settingData.clearTempDailyInfoData(currentAccountInfo
				.getSharePrefTag());
	}

	/**
	 * Dispatches clicks by view id. Ids not listed here are ignored.
	 */
	public void OnButtonClick(View v) {
		switch (v.getId()) {
		case R.id.imgbtn_back:
			this.finish();
			System.gc();
			break;
		case R.id.btn_send:
			create();
			break;
		case R.id.imgbtn_speak:
			// The preference defaults to true, so the SDK dialog is used unless the setting is
			// stored as false.
			boolean isShowDialog = mSharedPreferences.getBoolean(
					getString(R.string.pref_key_iat_show), true);
			if (isShowDialog) {
				// 弹出Dialog
				iatDialog.setListener(recognizerDialogListener);
				iatDialog.show();
				showSpeekTip(getString(R.string.text_begin));
			} else {
				// 不显示Dialog
				ret = mIat.startListening(recognizerListener);
				if (ret != ErrorCode.SUCCESS) {
					showSpeekTip(getResources().getString(R.string.voice_fail)
							+ ret);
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
		default:
			break;
		}
	}

	/**
	 * Checks the title first and then the date, showing a toast for whichever is empty. If the
	 * network is down or the service is not yet bound, it returns without any message. Content and
	 * planHour are sent only when non-empty.
	 */
	private void create() {
		if (edtTitle.getText() != null
				&& !"".equals(edtTitle.getText().toString())) {
			if (btnValidDate.getText() != null
					&& !"".equals(btnValidDate.getText().toString())) {
				if (isNetworkConnect() && apiServiceInterface != null) {
					// Disables input and shows the spinner before sending. apiServiceListener
					// re-enables them when the service calls back.
					setViewEnablel(false);
					Map<String, Object> parameters = new HashMap<String, Object>();
					parameters.put("userId", currentAccountInfo.getUserId());
					parameters.put("level", _dailylevel);
					parameters.put("state", _dailyState);
					parameters.put("affairTime", btnValidDate.getText()
							.toString());
					parameters.put("title", edtTitle.getText().toString());
					if (edtContent.getText() != null
							&& !"".equals(edtContent.getText().toString())) {
						parameters.put("content", edtContent.getText()
								.toString());
					}
					if (edtPlanHour.getText() != null
							&& !"".equals(edtPlanHour.getText().toString())) {
						parameters.put("planHour", edtPlanHour.getText()
								.toString());
					}
					try {
						// Type 14 must match the type that apiServiceListener checks, otherwise
						// the response would never be parsed.
						apiServiceInterface.request(14,
								apiServiceListener, parameters);
					} catch (RemoteException e) {
						e.printStackTrace();
					}
				}
			} else {
				toast.execShow(R.string.input_date_empty);
			}

		} else {
			toast.execShow(R.string.input_title_empty);
		}
	}

	/**
	 * true restores the input views and hides the progress bar, and false disables them and shows
	 * it. The same flag is passed to every control.
	 */
	private void setViewEnablel(boolean bEnb) {
		PublicFun.SetEditTextReadOnly(edtPlanHour, bEnb);
		PublicFun.SetEditTextReadOnly(edtTitle, bEnb);
		PublicFun.SetEditTextReadOnly(edtContent, bEnb);
		findViewById(R.id.imgbtn_back).setEnabled(bEnb);
		findViewById(R.id.btn_send).setEnabled(bEnb);
		findViewById(R.id.imgbtn_speak).setEnabled(bEnb);
		radioGroup.setEnabled(bEnb);
		if (bEnb) {
			progress.setVisibility(View.GONE);
		} else {
			progress.setVisibility(View.VISIBLE);
		}
	}

	// 日期选择
	private void datePicker() {
		// The dialog and its callback are created on first use and reused on later taps.
		if (dateDialog == null && dateDialog == null) {
			dateDialog = new TimePickerDialog(this, "select", 0);
			dateDialog.setCallback(new TimePickerDialog.ITimePickerBack() {

				@Override
				public void onPickerResult(TimePickerDialog dialog, String time) {
					String dateTime = time;
					// Slashes in the picker result become dashes, so "a/b/c" becomes "a-b-c", and
					// that text is what create() sends as affairTime.
					dateTime = dateTime.replaceAll("/", "-");
					btnValidDate.setText(dateTime);
				}
			});
		}
		dateDialog.show();
	}

	// 状态选择
	private void statePicker() {
		if (stateDialog == null) {
			stateDialog = new SelectPickerDialog(this,
					getResources().getString(R.string.set_daily_state), states,
					statesStr);
			stateDialog.setCallback(new SelectPickerDialog.ICallBack() {

				@Override
				public void onDlgResult(SelectPickerDialog dialog, int index) {
					((Button) findViewById(R.id.btn_state)).setText(statesStr[index]);
					// The same index is used for the label above and for the code, which is why
					// the two arrays are parallel.
					_dailyState = states[index];
				}
			});
		}
		stateDialog.show();
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Maps the checked radio to level 1, 2 or 3. Unknown ids keep the previous level.
		switch (checkedId) {
		case R.id.radio0:
			_dailylevel = 1;
			break;
		case R.id.radio1:
			_dailylevel = 2;
			break;
		case R.id.radio2:
			_dailylevel = 3;
			break;
		default:
			break;
		}
	}

	/**
	 * 初始化监听。
	 */
	private InitListener mInitListener = new InitListener() {

		@Override
		public void onInit(int code) {
			// The speak button is enabled only when initialization succeeds. On any other code it
			// stays in whatever state the layout gave it.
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
			// Results from dialog-less listening are routed through the dialog listener, so both
			// speech paths insert text the same way.
			recognizerDialogListener.onResult(results, isLast);
		}

		@Override
		public void onVolumeChanged(int volume) {
			showSpeekTip(getResources().getString(R.string.speak_volume) + volume);
		}

		@Override
		public void onEvent(int eventType, int arg1, int arg2, String msg) {
		}
	};

	/*
	 * 听写UI监听器
	 */
	private RecognizerDialogListener recognizerDialogListener = new RecognizerDialogListener() {
		public void onResult(RecognizerResult results, boolean isLast) {
			String text = InitJsonParser.parseIatResult(results
					.getResultString());

			// Content takes precedence over title. If neither has focus, the recognized text is
			// dropped. After appending, the cursor is moved to the end of the field.
			if (edtContent.hasFocus()) {
				edtContent.append(text);
				edtContent.setSelection(edtContent.length());
			} else if (edtTitle.hasFocus()) {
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

	/**
	 * 参数设置
	 */
	public void setParam() {
		// 语言
		String lag = mSharedPreferences.getString("iat_language_preference",
				"mandarin");
		// Only "en_us" switches the language to English. Any other stored value, including the
		// default "mandarin", selects Chinese and is passed on as the accent.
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
		mIat.setParameter(SpeechConstant.ASR_AUDIO_PATH,
				"/sdcard/iflytek/wavaudio.pcm");
	}

	@Override
	public void afterTextChanged(Editable s) {
		// Recomputes the remaining-character counter after every edit of the title, the only field
		// with this watcher.
		notifyTextChanged();
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	private void notifyTextChanged() {
		// The remaining count is 32 minus the title length as measured by statisticCharterLenght.
		// A measured 30 shows 2 in blue with send enabled, while 35 shows -3 in red with send
		// disabled.
		int leftCount = 32 - statisticCharterLenght(edtTitle.getText()
				.toString());
		txtCount.setText(String.valueOf(leftCount));
		if (leftCount < 0) {
			txtCount.setTextColor(Color.RED);
			findViewById(R.id.btn_send).setEnabled(false);
		} else {
			findViewById(R.id.btn_send).setEnabled(true);
			txtCount.setTextColor(Color.rgb(0, 102, 153));
		}

	}
}
