/*
 * Lets the user compose a notice and submit it as request type 6 through the bound ApiService; a
 * notice has a title, content typed or dictated by speech, a level from 1 to 3 and a validity
 * period. The service is bound in onStart and unbound in onStop. An unsent draft is restored in
 * onResume and saved in onStop, so edits survive leaving the screen. While a request is in flight
 * setViewEnablel locks the inputs, and apiServiceListener unlocks them; on success it clears the
 * draft and finishes with result code 6. Speech recognition either shows the recognizer dialog or
 * listens directly, and both paths append the recognized text to the content field.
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
import com.dalrara.execution.data.NoticeInfo;
import com.dalrara.execution.dialog.SelectPickerDialog;
import com.dalrara.execution.util.InitJsonParser;

import java.util.HashMap;
import java.util.Map;

import mylib.android.PublicFun;

public class NoticeSendActivity extends BaseAcitvity implements ServiceConnection,RadioGroup.OnCheckedChangeListener,TextWatcher{
	//语音识别设置相关
	// 语音听写对象
	private SpeechRecognizer mIat;
	// 语音听写UI
	private RecognizerDialog iatDialog;
	/**
	 * Holds the speech settings, which are read in setParam and when the speak button decides
	 * whether to show the dialog.
	 */
	private SharedPreferences mSharedPreferences;
	private ProgressBar progress;
	//有效时间选择
	private SelectPickerDialog timeDialog;
	
	private String TAG = "NoticeSendActivity";
	
	private EditText   edtTitle;
	private EditText   edtContent;
	private RadioGroup radioGroup;
	private RadioButton radio0;
	private RadioButton radio1;
	private RadioButton radio2;
	private TextView txtCount;
	private Button   btnEffectTime;
	/**
	 * Index into both times and timesStr; the default 6 selects times[6] = 24 hours. Only the time
	 * picker callback changes it.
	 */
	private int   _effectTimeIndex = 6;

	/**
	 * Notice level 1, 2 or 3, kept in step with radio0, radio1 and radio2 by onCheckedChanged and
	 * sent as the level parameter.
	 */
	private int _noticeLevel = 1;
	/**
	 * Validity periods in hours, parallel to timesStr by index: 1 to 6 hours, 1 to 6 days, 1 to 4
	 * weeks, 1 to 6 thirty-day months, then 365 and 730 days. For example, index 16 is 24*30 = 720
	 * hours. Both arrays hold 24 entries.
	 */
	private int[] times = new int[]{1,2,3,4,5,6,24,48,72,96,120,144,168,336,504,672,24*30,24*60,24*90,24*120,24*150,24*180,24*365,24*730};
	private String[] timesStr;
	private NoticeInfo tempNoticeInfo = new NoticeInfo();
	/**
	 * Last return code of mIat.startListening, appended to the failure tip.
	 */
	int ret = 0;
	
	/**
	 * Service callback for each request; it unlocks the views first, so the form is usable again
	 * whatever the outcome.
	 */
	private ApiServiceListener.Stub apiServiceListener =  new ApiServiceListener.Stub() {
		@Override
		public void requestCompleted(int type,int resultCode, String resultData)
				throws RemoteException {
			setViewEnablel(true);
			if(200 == resultCode){
				try {
					// Only type 6 responses are handled, and for that type ResponseHandler.parser
					// yields a Boolean success flag.
					if(type==6)
					{
						ResponseHandler responseHandler = new ResponseHandler();
						Boolean flag = (Boolean)responseHandler.parser(type,resultCode, resultData);
						if(flag){
							//清理 draft data;
							NoticeSendActivity.this.clearDraftData();
							// Result code 6 with non-null data is the same pair that
							// NoticeUserActivity.onActivityResult tests before resetting its page
							// number.
							Intent data = new Intent();
							data.putExtra("update-notice", R.string.success);
							NoticeSendActivity.this.setResult(6, data);
							NoticeSendActivity.this.finish();
							System.gc();
						}else{
							toast.execShow(R.string.failure);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}		
			}else{
				toast.execShow(R.string.failure);
			}
		}
	};

	@Override
	public void onServiceConnected(ComponentName className, IBinder service) {
		// send checks this field for null, so a send made before the binding completes fails at
		// once with a toast.
		apiServiceInterface = ApiServiceInterface.Stub.asInterface(service);
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
		// Cleared so that send reports failure instead of calling a disconnected binder.
		apiServiceInterface = null;
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		Intent intent = new Intent(this,ApiService.class);
		// Bound here and unbound in onStop, so the service is held only while the activity is
		// visible.
		this.bindService(intent, this, Context.BIND_AUTO_CREATE);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Runs after onCreate and onStart on every return to the screen, so any stored draft
		// overwrites the fields each time.
		this.initDraftData();
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		// The draft is saved before unbinding so that the next onResume has it, even if the
		// activity is later recreated.
		this.saveDraftData();

		this.unbindService(this);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setBaseContentView(R.layout.n_activity_notice_send);
		this.initView();
		// Labels must keep the same order and count as times, because the picker index selects
		// from both arrays.
		timesStr = new String[]{
				getResources().getString(R.string.one_hour),getResources().getString(R.string.two_hour),getResources().getString(R.string.three_hour),getResources().getString(R.string.four_hour),getResources().getString(R.string.five_hour),getResources().getString(R.string.six_hour),
				getResources().getString(R.string.one_day),getResources().getString(R.string.two_day),getResources().getString(R.string.three_day),getResources().getString(R.string.four_day),getResources().getString(R.string.five_day),getResources().getString(R.string.six_day),
				getResources().getString(R.string.one_week),getResources().getString(R.string.two_week),getResources().getString(R.string.three_week),getResources().getString(R.string.four_week),
				getResources().getString(R.string.one_month),getResources().getString(R.string.two_month),getResources().getString(R.string.three_month),getResources().getString(R.string.four_month),getResources().getString(R.string.five_month),getResources().getString(R.string.six_month),
				getResources().getString(R.string.one_year),getResources().getString(R.string.two_year)
				};
	}
	
	private void initView(){
		btnEffectTime = (Button)findViewById(R.id.btn_effecttime);
		progress = (ProgressBar) this.findViewById(R.id.progress);
		edtTitle = (EditText) this.findViewById(R.id.edit_title);
		edtContent = (EditText) this.findViewById(R.id.edit_content);
		radioGroup = (RadioGroup) this.findViewById(R.id.radiogroup);
		radioGroup.setOnCheckedChangeListener(this);
		radio0 = (RadioButton) this.findViewById(R.id.radio0);
		radio1 = (RadioButton) this.findViewById(R.id.radio1);
		radio2 = (RadioButton) this.findViewById(R.id.radio2);
		edtTitle.addTextChangedListener(this);
		txtCount = (TextView) this.findViewById(R.id.txt_count);
		//语音识别
		mIat = SpeechRecognizer.createRecognizer(this, mInitListener);
		mSharedPreferences = getSharedPreferences("com.iflytek.setting", Activity.MODE_PRIVATE);
		iatDialog = new RecognizerDialog(this, mInitListener);
		// Needs mIat and mSharedPreferences, so it must run after both are created above.
		setParam();
	}
	
	//初始化草稿箱数据，防止意外退出编辑丢失数据
	private void initDraftData(){
		// The draft is keyed by the current account's preference tag; a null result leaves the
		// fields as they are.
		this.tempNoticeInfo = settingData.getTempNoticeInfoData(currentAccountInfo.getSharePrefTag());
		if(tempNoticeInfo!=null){
			_noticeLevel = tempNoticeInfo.getLevel();
			edtTitle.setText(tempNoticeInfo.getTitle());
			edtContent.setText(tempNoticeInfo.getContent());
			// Checking a radio button fires onCheckedChanged, which sets _noticeLevel back to the
			// same value; a level outside 1 to 3 leaves the radio selection unchanged.
			switch (_noticeLevel) {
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
	
	//保存草稿箱数据，防止意外退出编辑丢失数据
	private void saveDraftData(){
		if(edtTitle.getText()==null&&"".equals(edtTitle.getText().toString()) &&
				edtContent.getText()==null&&"".equals(edtContent.getText().toString())){
			tempNoticeInfo = null;
		}else{
			// Empty fields stay unset on the draft, while the level and the hours from
			// times[_effectTimeIndex] are always stored, e.g. 24 for the default index 6.
			tempNoticeInfo = new NoticeInfo();
			if(edtTitle.getText()!=null&&!"".equals(edtTitle.getText().toString()))
				tempNoticeInfo.setTitle(edtTitle.getText().toString());
			if(edtContent.getText()!=null&&!"".equals(edtContent.getText().toString()))
				tempNoticeInfo.setContent(edtContent.getText().toString());
			tempNoticeInfo.setLevel(_noticeLevel);
			tempNoticeInfo.setValidTime(times[_effectTimeIndex]);
			settingData.setTempNoticeInfoData(currentAccountInfo.getSharePrefTag(),tempNoticeInfo);
		}
	}
	
	//清理草稿箱数据
	private void clearDraftData(){
		// Resets the in-memory draft, the fields and the stored draft after a successful send.
		tempNoticeInfo = null;
		edtTitle.setText("");
		edtContent.setText("");
		settingData.setTempNoticeInfoData(currentAccountInfo.getSharePrefTag(),null);
	}
	
	/**
	 * Click handler for the buttons wired by id in the layout. The speak branch chooses between
	 * dialog and dialogless recognition from a preference that defaults to showing the dialog.
	 */
	public void OnButtonClick(View v){
		switch(v.getId()){
		case R.id.imgbtn_back:
			NoticeSendActivity.this.finish();
			System.gc();
			break;
		case R.id.btn_send:
			send();
			break;
		case R.id.imgbtn_speak:
			boolean isShowDialog = mSharedPreferences.getBoolean(getString(R.string.pref_key_iat_show), true);
			if (isShowDialog) {
				// 显示听写对话框
				iatDialog.setListener(recognizerDialogListener);
				iatDialog.show();
				showSpeekTip(getString(R.string.text_begin));
			} else {
				// 不显示听写对话框
				ret = mIat.startListening(recognizerListener);
				if (ret != ErrorCode.SUCCESS) {
					showSpeekTip(getResources().getString(R.string.voice_fail)+ret);
				} else {
					showSpeekTip(getString(R.string.text_begin));
				}
			}
			break;
		case R.id.btn_effecttime:
			timePicker();
			break;
		}
	}
	
	//发送
	private void send(){
		// When isNetworkConnect fails nothing is sent and the views stay enabled.
		if (!isNetworkConnect()) {
			return;
		}else{	
			// Content is required but the title may be empty; title length is limited separately,
			// because notifyTextChanged disables the send button.
			if (edtContent.getText()==null||"".equals(edtContent.getText().toString())) {
				toast.execShow(R.string.notice_null);
				return;
			}
			// Locks the form before the request; apiServiceListener re-enables it when the
			// response arrives.
			setViewEnablel(false);
			Map<String, Object> parameters = new HashMap<String, Object>();
			parameters.put("userId", currentAccountInfo.getUserId());
			parameters.put("title", edtTitle.getText().toString());
			if(edtContent.getText()!=null&&!"".equals(edtContent.getText().toString()))
				parameters.put("content", edtContent.getText().toString());
			// validTime is sent as hours in a float, e.g. 24.0 for index 6.
			parameters.put("validTime", (float)times[_effectTimeIndex]);
			parameters.put("level", _noticeLevel);
			if (apiServiceInterface == null) {
				setViewEnablel(true);
				toast.execShow(R.string.failure);
				return;
			}
			try {
				// The response comes back asynchronously on apiServiceListener with type 6.
				apiServiceInterface.request(6,apiServiceListener, parameters);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * true unlocks the title, content, back, send, speak and time buttons and hides the progress
	 * bar; false locks them and shows it.
	 */
	private void setViewEnablel(boolean bEnb){
		PublicFun.SetEditTextReadOnly(edtTitle, bEnb);
		PublicFun.SetEditTextReadOnly(edtContent, bEnb);
		this.findViewById(R.id.imgbtn_back).setEnabled(bEnb);
		this.findViewById(R.id.btn_send).setEnabled(bEnb);
		this.findViewById(R.id.imgbtn_speak).setEnabled(bEnb);
		btnEffectTime.setEnabled(bEnb);
		if(bEnb)
			progress.setVisibility(View.GONE);
		else
			progress.setVisibility(View.VISIBLE);
	}

	private void timePicker(){
		// The dialog is built once and reused, so its callback keeps updating _effectTimeIndex and
		// the button label each time it opens.
		if(timeDialog==null){
			timeDialog = new SelectPickerDialog(this, getResources().getString(R.string.set_notice_vail), times, timesStr);
			timeDialog.setCallback(new SelectPickerDialog.ICallBack(){
				@Override
				public void onDlgResult(SelectPickerDialog dlg, int code) {
					// code indexes both times and timesStr, so it must lie in 0 to 23.
					_effectTimeIndex = code;
					btnEffectTime.setText(timesStr[code]);
				}
			});
		}
		timeDialog.show();
	}


	//点击通知级别监听
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		Log.e(TAG, String.valueOf(checkedId));
		switch (checkedId) {
		case R.id.radio0:
			_noticeLevel = 1;
			break;
		case R.id.radio1:
			_noticeLevel = 2;
			break;
		case R.id.radio2:
			_noticeLevel = 3;
			break;
		}
	}

	@Override
	public void afterTextChanged(Editable arg0) {
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		notifyTextChanged();
	}

	private void notifyTextChanged(){
		// The remaining title allowance is 32 minus the measured title length. A measure of 40
		// gives -8, shown in red with send disabled; a measure of 32 gives 0, which is still
		// allowed.
		int leftCount = 32-statisticCharterLenght(edtTitle.getText().toString());
		txtCount.setText(String.valueOf(leftCount));
		if(leftCount<0){
			txtCount.setTextColor(Color.RED);
			this.findViewById(R.id.btn_send).setEnabled(false);
		}else{
			this.findViewById(R.id.btn_send).setEnabled(true);
			txtCount.setTextColor(Color.rgb(0x00, 0x66, 0x99));
		}
	}

	/**
	 * 语音功能----------------------------------------------------------
	 */

	private InitListener mInitListener = new InitListener() {
		@Override
		public void onInit(int code) {
			// The speak button is enabled only after the speech engine reports successful
			// initialisation.
			if (code == ErrorCode.SUCCESS) {
				NoticeSendActivity.this.findViewById(R.id.imgbtn_speak).setEnabled(true);
			}
		}
	};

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
		public void onEvent(int eventType, int arg1, int arg2, String msg) {
		}

		@Override
		public void onResult(RecognizerResult results, boolean isLast) {
			// Reuses the dialog listener's handling, so both recognition paths append to the
			// content field in the same way.
			recognizerDialogListener.onResult(results, isLast);
		}

		@Override
		public void onVolumeChanged(int volume) {
			showSpeekTip(getResources().getString(R.string.speak_volume)+volume);
		}
	};

	/**
	 * Reads recognition settings from mSharedPreferences with defaults. Any language other than
	 * en_us is sent as zh_cn with the stored value as accent, so the default mandarin gives zh_cn
	 * plus accent mandarin. The endpoint values default to 4000 and 1000, and punctuation defaults
	 * to 1.
	 */
	public void setParam() {
		String lag = mSharedPreferences.getString("iat_language_preference", "mandarin");
		if (lag.equals("en_us")) {
			// 设置语言
			mIat.setParameter(SpeechConstant.LANGUAGE, "en_us");
		} else {
			// 设置语言
			mIat.setParameter(SpeechConstant.LANGUAGE, "zh_cn");
			// 设置语言区域
			mIat.setParameter(SpeechConstant.ACCENT, lag);
		}
		// 设置语音前端点
		mIat.setParameter(SpeechConstant.VAD_BOS, mSharedPreferences.getString("iat_vadbos_preference", "4000"));
		// 设置语音后端点
		mIat.setParameter(SpeechConstant.VAD_EOS, mSharedPreferences.getString("iat_vadeos_preference", "1000"));
		// 设置标点符号
		mIat.setParameter(SpeechConstant.ASR_PTT, mSharedPreferences.getString("iat_punc_preference", "1"));
		// 设置音频保存路径
		mIat.setParameter(SpeechConstant.ASR_AUDIO_PATH, "/sdcard/iflytek/wavaudio.pcm");
	}

	/**
	 * Every result, partial or last, is parsed and appended to the content field, and the cursor
	 * moves to the end so further dictation follows it.
	 */
	private RecognizerDialogListener recognizerDialogListener = new RecognizerDialogListener() {

		/**
		 * 识别回调。
		 */
		public void onResult(RecognizerResult results, boolean isLast) {
			String text = InitJsonParser.parseIatResult(results.getResultString());
			edtContent.append(text);
			edtContent.setSelection(edtContent.length());
		}

		/**
		 * 识别回调
		 */
		public void onError(SpeechError error) {
			showSpeekTip(error.getPlainDescription(true));
		}
	};

}
