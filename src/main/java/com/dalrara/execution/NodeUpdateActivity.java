/*
 * Lets the user edit one milestone node and send the update to a bound background service.
 * onCreate builds the views and the speech recognizer, then fills the form from a node passed in
 * the launching intent and from the account's saved worker list. The leader picker, date picker
 * and voice dictation write into the form fields. The confirm button turns the fields into a
 * parameter map sent with request code 34. The service answers through apiServiceListener, which
 * re-enables the form and, on success, returns a result and closes the activity.
 */
package com.dalrara.execution;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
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
import com.dalrara.execution.data.UserInfo;
import com.dalrara.execution.dialog.TimePickerDialog;
import com.dalrara.execution.util.InitJsonParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mylib.android.PublicFun;

@SuppressWarnings("deprecation")
public class NodeUpdateActivity extends BaseAcitvity
		implements ServiceConnection, SeekBar.OnSeekBarChangeListener

{

	private String TAG = NodeUpdateActivity.class.getSimpleName();
	private TextView txtHead;
	private ProgressBar progress;
	private Button btnLeader;
	private Button btnEndTime;
	private EditText edtProgress;
	private EditText edtContent;
	private EditText edtPlanTime;
	private EditText edtRealTime;
	private SeekBar seekBar;
	private AlertDialog leaderDialog;
	private TimePickerDialog timeDialog;
	/**
	 * Built in the same order as _userInfoList, so index i in this name array and in that list
	 * refers to the same worker; the leader dialog depends on this.
	 */
	private String[] multiWorkers; // 动态加载工人名字列表
	private List<UserInfo> _userInfoList; // 历史选择工人列表
	/**
	 * Replaced in initData by the node's own leader, and later by the leader dialog; updateNode
	 * reads it for principalId.
	 */
	private UserInfo _leaderInfo = new UserInfo(); // 选择负责人员

	/**
	 * Filled from the "node-info" intent extra; updateNode takes the node id from it.
	 */
	private NodeInfo _nodeInfo = null;

	private RecognizerDialog iatDialog; // 语音听写UI
	private SpeechRecognizer mIat;
	private SharedPreferences mSharedPreferences;

	@Override
	public void onServiceConnected(ComponentName name, IBinder service) {
		// Wraps the binder in a proxy; updateNode sends its request through this reference.
		apiServiceInterface = ApiServiceInterface.Stub.asInterface(service);
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
		apiServiceInterface = null;
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Binds on every start and unbinds in onStop, with this activity acting as the connection
		// callback.
		Intent intent = new Intent(this, ApiService.class);
		bindService(intent, this, Context.BIND_AUTO_CREATE);

	}

	@Override
	protected void onStop() {
		super.onStop();
		unbindService(this);
		Log.e(TAG, "onStop");
	}

	@Override
	protected void onResume() {
		super.onResume();
		SpeechUtility.getUtility().checkServiceInstalled();
		Log.e(TAG, "onResume");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// initView must run first, because initData writes into the views it looks up.
		setBaseContentView(R.layout.n_activity_node_update);

		initView();

		initData();
	}

	private void initView() {
		txtHead = (TextView) findViewById(R.id.txt_head);
		progress = (ProgressBar) findViewById(R.id.progress);
		btnLeader = (Button) findViewById(R.id.btn_leader);
		btnEndTime = (Button) findViewById(R.id.btn_endtime);
		edtProgress = (EditText) findViewById(R.id.edt_progress);
		edtContent = (EditText) findViewById(R.id.edt_content);
		edtPlanTime = (EditText) findViewById(R.id.edt_plan_time);

		edtRealTime = (EditText) findViewById(R.id.edt_real_time);

		seekBar = (SeekBar) findViewById(R.id.seekbar);
		seekBar.setOnSeekBarChangeListener(this);

		// 初始化识别对象
		mIat = SpeechRecognizer.createRecognizer(this, mInitListener);

		// 初始化听写Dialog，如果只使用有UI听写功能，无需创建SpeechRecognizer
		iatDialog = new RecognizerDialog(this, mInitListener);

		mSharedPreferences = getSharedPreferences("com.iflytek.setting",
				Activity.MODE_PRIVATE);

		// Needs both mIat and mSharedPreferences, so it has to come after both are assigned above.
		setParam();
	}

	private void initData() {

		// Saved workers are stored per account tag; a missing list is treated as an empty one.
		_userInfoList = settingData.getHisWorkerInfoList(currentAccountInfo
				.getSharePrefTag());
		if (_userInfoList == null) {
			_userInfoList = new ArrayList<UserInfo>();
		}

		if (_userInfoList.size() <= 0) {
			// finish only schedules closing, so the rest of this method still runs and builds an
			// empty name array.
			finish();
		}

		multiWorkers = new String[_userInfoList.size()];
		for (int i = 0; i < _userInfoList.size(); i++) {
			UserInfo userInfo = _userInfoList.get(i);
			multiWorkers[i] = userInfo.getUserName();
		}

		_nodeInfo = (NodeInfo) getIntent().getExtras().getSerializable(
				"node-info");

		if (_nodeInfo == null) {
			finish();
		} else {

			_leaderInfo = _nodeInfo.getLeaderInfo();

			txtHead.setText(_nodeInfo.getTitle());
			btnLeader.setText(_nodeInfo.getLeaderInfo().getUserName());

			String endTime = _nodeInfo.getEndTime();
			// Keeps only the 10-character date part, so a value shaped like yyyy-MM-dd HH:mm:ss is
			// shown as yyyy-MM-dd.
			if (endTime != null && !"".equals(endTime) && endTime.length() > 10) {
				endTime = endTime.substring(0, 10);
			}
			btnEndTime.setText(endTime);

			edtContent.setText(_nodeInfo.getContent());

			edtPlanTime.setText(_nodeInfo.getPlanTime());

			edtRealTime.setText(_nodeInfo.getRealTime());

			edtProgress.setText(String.valueOf(_nodeInfo.getProgress()));
			// Setting the bar fires onProgressChanged, which writes the same number back into
			// edtProgress.
			seekBar.setProgress(_nodeInfo.getProgress());
		}
	}

	/**
	 * With false, this disables the seek bar and the back, confirm, leader and end-time buttons
	 * and shows the spinner while a request is pending; true reverses it. The four edit texts are
	 * passed the same flag.
	 */
	private void setViewEnablel(boolean bEnb) {
		PublicFun.SetEditTextReadOnly(edtPlanTime, bEnb);
		PublicFun.SetEditTextReadOnly(edtContent, bEnb);
		PublicFun.SetEditTextReadOnly(edtRealTime, bEnb);
		PublicFun.SetEditTextReadOnly(edtProgress, bEnb);
		seekBar.setEnabled(bEnb);
		findViewById(R.id.imgbtn_back).setEnabled(bEnb);
		findViewById(R.id.btn_sure).setEnabled(bEnb);

		findViewById(R.id.btn_leader).setEnabled(bEnb);
		findViewById(R.id.btn_endtime).setEnabled(bEnb);

		if (bEnb) {
			progress.setVisibility(View.GONE);
		} else {
			progress.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		// Mirrors every bar change, whether from the user or from code, into the text field.
		// Typing a number in the field does not move the bar.
		edtProgress.setText(String.valueOf(progress));
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {

	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {

	}

	public void OnButtonClick(View v) {

		switch (v.getId()) {

		case R.id.imgbtn_back:
			finish();
			break;

		case R.id.btn_sure:
			updateNode();

			break;

		case R.id.imgbtn_speak:
			// This setting defaults to true, so the dialog-based dictation is used unless it is
			// turned off.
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
				// A non-zero return code means listening did not start, and the code is appended
				// to the failure message.
				if (ret != 0) {
					showSpeekTip(getResources().getString(R.string.voice_fail)
							+ ret);
				} else {
					showSpeekTip(getString(R.string.text_begin));
				}
			}
			break;

		case R.id.btn_leader:
			selectLeaderDialog();
			break;

		case R.id.btn_endtime:
			timePicker();
			break;

		default:
			break;
		}

	}

	/**
	 * Holds the last startListening return code.
	 */
	private int ret = 0;// 函数调用返回值

	private void updateNode() {
		if (!isNetworkConnect()) {
			return;
		}

		// A leader with a non-empty name is required before anything is sent.
		if (_leaderInfo == null || "".equals(_leaderInfo.getUserName())) {
			toast.execShow(getResources().getString(R.string.choose_leader));
			return;
		}

		// The form stays disabled until requestCompleted runs.
		setViewEnablel(false);
		Map<String, Object> parameters = new HashMap<String, Object>();
		// The request holds the node id at the top level plus a "data" map. Optional fields are
		// added only when their text is non-empty; the end time and leader id are always added.
		parameters.put("milestoneNodeId", _nodeInfo.getId()); // 里程碑计划节点Id
		Map<String, Object> map = new HashMap<String, Object>();
		if (edtContent.getText() != null && !"".equals(edtContent.getText().toString())) {
			map.put("content", edtContent.getText().toString()); // 内容
		}

		if (edtProgress.getText() != null
				&& !"".equals(edtProgress.getText().toString())) {
			// Progress and planned hours go through Integer.valueOf, which throws
			// NumberFormatException for text like "2.5"; actual hours go through Float.valueOf and
			// accept it.
			map.put("progress", Integer.valueOf(edtProgress.getText()
					.toString())); // 进度
		}

		if (edtPlanTime.getText() != null
				&& !"".equals(edtPlanTime.getText().toString())) {
			map.put("workload", // 计划消耗工时
					Integer.valueOf(edtPlanTime.getText()
							.toString()));
		}

		if (edtRealTime.getText() != null
				&& !"".equals(edtRealTime.getText().toString())) {
			map.put("cplWorkload", // 实际消耗工时
					Float.valueOf(edtRealTime.getText().toString()));
		}

		// The date button text gets an end-of-day suffix, so yyyy-MM-dd is sent as yyyy-MM-dd
		// 23:59:59.
		map.put("estimatedCplTime", // 完成日期
				btnEndTime.getText().toString() + " 23:59:59");

		map.put("principalId", // 负责人用户Id
				_leaderInfo.getUserId());

		parameters.put("data", map);
		Log.e(TAG, new Gson().toJson(parameters).toString());
		try {
			// Code 34 identifies this update; the listener checks the same code and also uses it
			// as the activity result code.
			apiServiceInterface.request(34,
					apiServiceListener, parameters);
		} catch (RemoteException e) {
			e.printStackTrace();
		}

	}

	private void selectLeaderDialog() {
		// Built once and reused; every time it opens, item 0 is the initially checked entry, not
		// the node's current leader.
		if (leaderDialog == null) {
			leaderDialog = new AlertDialog.Builder(this)
					.setTitle(
							getResources().getString(
									R.string.choose_injoy_worker))
					// 加载单选项目
					.setSingleChoiceItems(multiWorkers, 0,
							new DialogInterface.OnClickListener() {
								// 选中负责人
								@Override
								public void onClick(DialogInterface dialog,
													int which) {
									btnLeader.setText(multiWorkers[which]);
									// Works because which indexes both lists built in initData.
									_leaderInfo = _userInfoList.get(which);
									leaderDialog.dismiss();
								}
							}).create();
		}
		leaderDialog.show();
	}

	private void timePicker() {
		if (timeDialog == null) {
			// Created lazily once. Its callback turns slashes into dashes, so yyyy/MM/dd becomes
			// yyyy-MM-dd, the form updateNode adds the time to.
			timeDialog = new TimePickerDialog(this, "select", 0);
			timeDialog
					.setCallback(new TimePickerDialog.ITimePickerBack() {
						// 日期回调
						@Override
						public void onPickerResult(TimePickerDialog dialog,
								String dateTime) {
							btnEndTime
									.setText(dateTime.replaceAll("/", "-"));
						}
					});
		}
		timeDialog.show();
	}

	/**
	 * 参数设置
	 */
	public void setParam() {
		String lag = mSharedPreferences.getString("iat_language_preference",
				"mandarin");
		// "en_us" selects English. Any other stored value selects Chinese with that value as the
		// accent, and "mandarin" is the default.
		if (lag.equals("en_us")) {
			// 设置语言
			mIat.setParameter("language", "en_us");
		} else {
			mIat.setParameter("language", "zh_cn");
			// 设置语言区域
			mIat.setParameter("accent", lag);
		}

		// 设置语音前端点
		mIat.setParameter("vad_bos",
				mSharedPreferences.getString("iat_vadbos_preference", "4000"));
		// 设置语音后端点
		mIat.setParameter("vad_eos",
				mSharedPreferences.getString("iat_vadeos_preference", "1000"));
		// 设置标点符号,设置为"0"返回结果无标点,设置为"1"返回结果有标点
		mIat.setParameter("asr_ptt",
				mSharedPreferences.getString("iat_punc_preference", "1"));
		// 设置音频保存路径，设置路径为sd卡请注意WRITE_EXTERNAL_STORAGE权限
		mIat.setParameter("asr_audio_path",
				"/sdcard/iflytek/wavaudio.pcm");
	}

	/**
	 * 初始化监听器。
	 */
	private InitListener mInitListener = new InitListener() {

		@Override
		public void onInit(int code) {

			// The speak button is enabled only when the recognizer reports init code 0.
			if (code == 0) {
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
			// Results from dictation without the dialog go through the dialog listener, so both
			// paths fill the content field the same way.
			recognizerDialogListener.onResult(results, isLast);
		}

		@Override
		public void onVolumeChanged(int volume) {
			showSpeekTip(getResources().getString(R.string.speak_volume)
					+ volume);
		}

		@Override
		public void onEvent(int eventType, int arg1, int arg2, String msg) {
		}
	};

	/**
	 * 显示转写对话框。
	 */
	private RecognizerDialogListener recognizerDialogListener = new RecognizerDialogListener() {
		@Override
		public void onResult(RecognizerResult results, boolean isLast) {
			// Each partial result is parsed and appended as it arrives, and the cursor is moved to
			// the end; isLast is not used.
			String text = InitJsonParser.parseIatResult(results.getResultString());
			edtContent.append(text);
			edtContent.setSelection(edtContent.length());
		}

		/**
		 * 识别回调错误.
		 */
		@Override
		public void onError(SpeechError error) {
			showSpeekTip(error.getPlainDescription(true));
		}
	};

	/**
	 * A binder stub, so the service can call back into this activity across the service boundary.
	 */
	private ApiServiceListener.Stub apiServiceListener = new ApiServiceListener.Stub() {

		@Override
		public void requestCompleted(int reqCode, int resultCode, String result)
				throws RemoteException {

			// The form is re-enabled for every reply, whether it succeeded or failed.
			setViewEnablel(true);

			if (200 == resultCode) {

				try {
					ResponseHandler responseHandler = new ResponseHandler();
					if (reqCode == 34) { // 更新里程碑
						// For code 34 the parser yields a Boolean. A false value leaves the
						// activity open with no message, and a parse exception is only printed.
						boolean flag = (Boolean) responseHandler.parser(
								reqCode, resultCode, result);
						if (flag) {
							Intent data = new Intent();
							// The caller receives the success string id under "update-node", with
							// result code 34.
							data.putExtra("update-node", R.string.success);
							setResult(34, data);
							toast.execShow(R.string.success);
							finish();
							System.gc();
						}
					}
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			} else {

				toast.execShow(R.string.failure);
			}

		}
	};
}
