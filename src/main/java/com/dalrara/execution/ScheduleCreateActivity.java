/*
 * Collects a new schedule's title, content, end date, leader, participants and optional nodes,
 * then submits them through a remote API service that is bound in onStart and unbound in onStop.
 * Submitting is a chain: createSchedule sends request 24, and apiServiceListener takes the
 * returned schedule id and sends request 35 if nodes exist, then request 37 if participants were
 * chosen, finishing the activity after the last step that succeeds. The views are disabled while
 * each request is pending and re-enabled at the start of every callback. Speech recognition
 * appends spoken text to whichever text field has focus. The worker names and ids that feed both
 * selection dialogs are loaded once in initData.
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
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.iflytek.cloud.ErrorCode;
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
import com.dalrara.execution.view.SwitchButton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mylib.android.PublicFun;

/**
 * 创建日程
 * 
 */
public class ScheduleCreateActivity extends BaseAcitvity implements
		ServiceConnection, CompoundButton.OnCheckedChangeListener, TextWatcher {
	/**
	 * Used as the log tag for the two log lines in onActivityResult.
	 */
	private String TAG = "ScheduleSendActivity";
	private EditText edtTitle, edtContent;
	private Button btnLeader, btnEndTime, btnInjoyers, btnNodes;
	private SwitchButton switchBtnStart;
	private RecognizerDialog iatDialog;
	private SpeechRecognizer mIat;
	private SharedPreferences mSharedPreferences;
	private TextView txtCount;
	private ProgressBar progress;
	private TimePickerDialog timeDialog;
	private AlertDialog leaderDialog, inoyersDialog;
	/**
	 * multiWorkers, multiWorkerIds and multiWorkerFlag are parallel arrays, each indexed the same
	 * way as _userInfoList; the flags hold the check state of the participant dialog.
	 */
	private String[] multiWorkers;
	private int[] multiWorkerIds;
	private boolean[] multiWorkerFlag;
	/**
	 * Holds the result code of the last startListening call, appended to the failure message when
	 * it is not ErrorCode.SUCCESS.
	 */
	private int ret = 0;
	/**
	 * Set from the response to request 24, so that the callback for request 35 can still pass it
	 * to addInjoyers.
	 */
	private int scheduleId = -1;
	/**
	 * Filled from the result of NodeInsertActivity; it stays empty unless that screen returns at
	 * least one node.
	 */
	private List<NodeInfo> _nodeInfoList = new ArrayList<NodeInfo>();
	private List<UserInfo> _userInfoList = new ArrayList<UserInfo>();
	/**
	 * Stays null until a leader is picked in the single-choice dialog, and createSchedule refuses
	 * to submit while it is null.
	 */
	private UserInfo _leaderInfo = null;
	/**
	 * Rebuilt from multiWorkerFlag each time the participant dialog's confirming button is
	 * pressed.
	 */
	private List<Integer> selectInjoyerIds = new ArrayList<Integer>();

	@Override
	public void onServiceConnected(ComponentName name, IBinder service) {
		// Every request in this class goes through this interface, so it has to be set before the
		// send button is used.
		apiServiceInterface = ApiServiceInterface.Stub.asInterface(service);
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
		apiServiceInterface = null;
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Binding here pairs with unbindService in onStop, so the connection exists only while the
		// activity is visible.
		Intent bindintent = new Intent(this, ApiService.class);
		bindService(bindintent, this, Context.BIND_AUTO_CREATE);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Checks on every resume that the speech service is installed.
		SpeechUtility.getUtility().checkServiceInstalled();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// 退出时释放连接
		mIat.cancel();
		mIat.destroy();
	}

	@Override
	protected void onStop() {
		super.onStop();
		unbindService(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBaseContentView(R.layout.n_activity_schedule_create);
		// initView has to run first because it creates mIat before setParam configures it.
		initView();
		initData();
	}

	private void initView() {
		progress = (ProgressBar) findViewById(R.id.progress);
		btnEndTime = (Button) findViewById(R.id.btn_endtime);
		btnLeader = (Button) findViewById(R.id.btn_leader);
		btnInjoyers = (Button) findViewById(R.id.btn_injoyers);
		btnNodes = (Button) findViewById(R.id.btn_nodes);
		switchBtnStart = (SwitchButton) findViewById(R.id.switch_start);
		switchBtnStart.setOnCheckedChangeListener(this);
		edtTitle = (EditText) findViewById(R.id.edit_title);
		edtContent = (EditText) findViewById(R.id.edit_content);
		txtCount = (TextView) findViewById(R.id.txt_count);
		edtTitle.addTextChangedListener(this);

		mIat = SpeechRecognizer.createRecognizer(this, mInitListener);
		iatDialog = new RecognizerDialog(this, mInitListener);
		// The same preferences file is read by setParam and by the speak button.
		mSharedPreferences = getSharedPreferences("com.iflytek.setting",
				Activity.MODE_PRIVATE);
		setParam();// 语音听写加载设置
	}

	private void initData() {
		// Worker list stored per account, keyed by the current account's share-pref tag.
		_userInfoList = settingData.getHisWorkerInfoList(currentAccountInfo
				.getSharePrefTag());
		if (_userInfoList == null)
			_userInfoList = new ArrayList<UserInfo>();
		// With no workers the activity is finished, and the three arrays below get length zero.
		if (_userInfoList.size() <= 0)
			finish();
		multiWorkers = new String[_userInfoList.size()];
		multiWorkerIds = new int[_userInfoList.size()];
		multiWorkerFlag = new boolean[_userInfoList.size()];

		// For example, two workers named A (id 5) and B (id 9) give multiWorkers {A, B} and
		// multiWorkerIds {5, 9}.
		for (int i = 0; i < _userInfoList.size(); i++) {
			UserInfo userInfo = _userInfoList.get(i);
			multiWorkers[i] = userInfo.getUserName();
			multiWorkerIds[i] = userInfo.getUserId();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Log.e(TAG, "onActivityResult");
		Log.e(TAG, "resultcode=" + resultCode);

		// 32 is the request code used when NodeInsertActivity is started, and it is also the
		// result code this method expects; any other result keeps the current nodes.
		if (data == null || (resultCode != 32)) {
			return;
		}

		Bundle bundle = data.getExtras();
		// A result with no extras clears the nodes and the button label.
		if (bundle == null) {
			_nodeInfoList = new ArrayList<NodeInfo>();
			btnNodes.setText("");
			return;
		}
		// These keys match the ones written in OnButtonClick, so nodes travel both ways in the
		// same layout.
		int size = (int) bundle.getInt("node-info-list-size");
		if (size > 0) {
			_nodeInfoList.clear();
			for (int i = 0; i < size; i++) {
				NodeInfo nodeInfo = (NodeInfo) bundle
						.getSerializable("node-info" + i);
				_nodeInfoList.add(nodeInfo);
			}
			// Node titles are joined in order with "->", so the nodes A, B and C show as
			// "A->B->C".
			StringBuffer strBuf = new StringBuffer();
			for (int i = 0; i < _nodeInfoList.size(); i++) {
				strBuf.append(_nodeInfoList.get(i).getTitle());
				if (i < _nodeInfoList.size() - 1) {
					strBuf.append("->");
				}
			}
			btnNodes.setText(strBuf.toString());
		} else {
			_nodeInfoList = new ArrayList<NodeInfo>();
			btnNodes.setText("");
		}
	}

	/**
	 * true enables the controls and hides the progress bar; false disables them while a request is
	 * pending and shows the bar.
	 */
	private void setViewEnablel(boolean bEnb) {
		PublicFun.SetEditTextReadOnly(edtTitle, bEnb);
		PublicFun.SetEditTextReadOnly(edtContent, bEnb);
		findViewById(R.id.imgbtn_back).setEnabled(bEnb);
		findViewById(R.id.btn_send).setEnabled(bEnb);
		findViewById(R.id.imgbtn_speak).setEnabled(bEnb);
		findViewById(R.id.btn_endtime).setEnabled(bEnb);
		findViewById(R.id.btn_leader).setEnabled(bEnb);
		findViewById(R.id.btn_injoyers).setEnabled(bEnb);
		findViewById(R.id.btn_nodes).setEnabled(bEnb);
		if (bEnb) {
			progress.setVisibility(View.GONE);
		} else {
			progress.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Dispatches clicks by view id.
	 */
	public void OnButtonClick(View view) {
		switch (view.getId()) {
		case R.id.imgbtn_back:
			finish();
			break;
		case R.id.btn_send:
			createSchedule();
			break;
		case R.id.imgbtn_speak:
			// When the preference is unset the recognizer dialog is shown by default.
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
				if (ret != ErrorCode.SUCCESS) {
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
		case R.id.btn_injoyers:
			selectInoyersDialog();
			break;
		case R.id.btn_nodes:
			// Current nodes are passed in so they can be edited; the result arrives in
			// onActivityResult under request code 32.
			Intent intent = new Intent(this, NodeInsertActivity.class);
			if (_nodeInfoList != null && _nodeInfoList.size() > 0) {
				Bundle bundle = new Bundle();
				bundle.putInt("node-info-list-size", _nodeInfoList.size());
				for (int i = 0; i < _nodeInfoList.size(); i++) {
					bundle.putSerializable("node-info" + i,
							_nodeInfoList.get(i));
				}
				intent.putExtras(bundle);
			}
			startActivityForResult(intent, 32);
			break;
		default:
			break;
		}
	}

	/**
	 * 参数设置
	 */
	public void setParam() {
		// A value of "en_us" selects English; any other value selects zh_cn and is passed on as
		// the accent, "mandarin" by default.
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
		// 设置语音后端点:后端点静音检测时间，即用户停止说话多长时间内即认为不再输入，
		// 自动停止录音
		mIat.setParameter("vad_eos",
				mSharedPreferences.getString("iat_vadeos_preference", "1000"));
		// 设置标点符号,设置为"0"返回结果无标点,设置为"1"返回结果有标点
		mIat.setParameter("asr_ptt",
				mSharedPreferences.getString("iat_punc_preference", "1"));
		// 设置音频保存路径
		mIat.setParameter("asr_audio_path", "/sdcard/iflytek/wavaudio.pcm");

	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// The switch's state is not acted on here; createSchedule reads it when building the
		// request.
		switch (buttonView.getId()) {
		case R.id.switch_start:

			break;
		default:
			break;
		}
	}

	private TimePickerDialog.ITimePickerBack pickerBack = new TimePickerDialog.ITimePickerBack() {

		@Override
		public void onPickerResult(TimePickerDialog dialog, String time) {
			// Every "/" in the picked time becomes "-" before it is shown, and createSchedule
			// later sends this text as the end date.
			btnEndTime.setText(time.replaceAll("/", "-"));
		}
	};

	private void timePicker() {
		// The dialog is built once and reused, so the callback is registered only once.
		if (timeDialog == null) {
			timeDialog = new TimePickerDialog(this, "select", 0);
			timeDialog.setCallback(pickerBack);
		}
		timeDialog.show();
	}

	private void createSchedule() {
		// Checks run in order: network, end time, leader, participants label, then title; the
		// first one that fails shows a toast and returns before the views are disabled.
		if (!isNetworkConnect()) {
			return;
		}
		if (btnEndTime.getText() == null
				|| "".equals(btnEndTime.getText().toString())) {
			toast.execShow(R.string.yuji_time_null);
			return;
		}

		if (_leaderInfo == null || _leaderInfo.getUserId() == -1) {
			toast.execShow(R.string.input_leader_empty);
			return;
		}

		if (btnInjoyers.getText() == null
				|| "".equals(btnInjoyers.getText().toString())) {
			toast.execShow(R.string.injoy_worker_null);
			return;
		}
		if (edtTitle.getText() == null
				|| "".equals(edtTitle.getText().toString())
				|| edtContent.getText() == null
				|| "".equals(edtTitle.getText().toString())) {
			toast.execShow(R.string.input_title_empty);
			return;
		}
		
		// Stays disabled until requestCompleted re-enables the views.
		setViewEnablel(false);

		Map<String, Object> parameters = new HashMap<String, Object>();
		parameters.put("compId",
				currentAccountInfo.getDepartmentInfo().getCompanyInfo().getCompanyId());
		parameters.put("createrId", currentAccountInfo.getUserId());
		parameters.put("principalId", _leaderInfo.getUserId());
		// A checked switch sends state 2, otherwise 1.
		parameters.put("state", switchBtnStart.isChecked() ? 2 : 1);
		if (edtTitle.getText() != null
				&& !"".equals(edtTitle.getText().toString())) {
			parameters.put("title", edtTitle.getText().toString());
		}
		if (edtContent.getText() != null
				&& !"".equals(edtContent.getText().toString())) {
			parameters.put("content", edtContent.getText().toString());
		}
		// The chosen day is sent as its last second by appending " 23:59:59".
		parameters.put("estimatedCplTime", btnEndTime.getText().toString()
				+ " 23:59:59");

		try {
			// Request type 24 creates the schedule, and apiServiceListener handles the reply.
			apiServiceInterface.request(24,
					apiServiceListener, parameters);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sends every node in one request, one map per node, under the new schedule's id as
	 * milestoneId.
	 */
	private void addNodes(int scheduleId) {
		if (!isNetworkConnect()) {
			return;
		}
		setViewEnablel(false);

		Map<String, Object> parameters = new HashMap<String, Object>();
		parameters.put("milestoneId", scheduleId);
		parameters.put("createrId", currentAccountInfo.getUserId());
		List<Map<String, Object>> nodeMaps = new ArrayList<Map<String, Object>>();
		for (int i = 0; i < _nodeInfoList.size(); i++) {
			Map<String, Object> map = new HashMap<String, Object>();
			NodeInfo nodeInfo = _nodeInfoList.get(i);
			map.put("title", nodeInfo.getTitle());
			map.put("content", nodeInfo.getContent());
			// Like the schedule itself, each node's end date is sent as the last second of that
			// day.
			map.put("estimatedCplTime", nodeInfo.getEndTime() + " 23:59:59");
			map.put("principalId", nodeInfo.getLeaderInfo().getUserId());
			map.put("workload", Integer.valueOf(nodeInfo.getPlanTime()));
			nodeMaps.add(map);
		}

		parameters.put("data", nodeMaps);

		try {
			apiServiceInterface.request(35,
					apiServiceListener, parameters);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	private void addInjoyers(int scheduleId) {
		if (!isNetworkConnect()) {
			return;
		}
		setViewEnablel(false);

		Map<String, Object> parameters = new HashMap<String, Object>();
		parameters.put("milestoneId", scheduleId);
		// Sends the list object itself, holding the ids chosen in the participant dialog.
		parameters.put("participantId", selectInjoyerIds);

		try {
			apiServiceInterface.request(37,
					apiServiceListener, parameters);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	private ApiServiceListener.Stub apiServiceListener = new ApiServiceListener.Stub() {
		@Override
		public void requestCompleted(int type, int resultCode, String resultData)
				throws RemoteException {
			// Re-enabling first means the next chained request, which disables the views again,
			// starts from a consistent state.
			setViewEnablel(true);

			// Any result code other than 200 stops the chain with a failure toast.
			if (200 == resultCode) {
				ResponseHandler responseHandler = new ResponseHandler();
				// Type 24 returns the new id, and -1 means creation failed; on success the chain
				// continues with nodes, otherwise participants, otherwise it finishes.
				if (type == 24) {
					try {
						scheduleId = (Integer) responseHandler.parser(type,
								resultCode, resultData);

						if (-1 != scheduleId) {
							if (_nodeInfoList != null
									&& _nodeInfoList.size() > 0) {
								addNodes(scheduleId);
							} else if (selectInjoyerIds != null
									&& selectInjoyerIds.size() > 0) {
								addInjoyers(scheduleId);
							} else {
								finish();
							}
						} else {
							toast.execShow(R.string.failure);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else if (type == 35) {
					// Type 35 reports whether the nodes were added; on success participants follow
					// if any were chosen.
					boolean flag = (Boolean) responseHandler.parser(type,
							resultCode, resultData);

					if (flag) {
						if (selectInjoyerIds != null
								&& selectInjoyerIds.size() > 0) {
							addInjoyers(scheduleId);
						} else {
							finish();
						}
					} else {
						toast.execShow(R.string.failure);
					}
				} else if (type == 37) {
					// Type 37 is the last step of the chain, so success finishes the activity.
					boolean flag = (Boolean) responseHandler.parser(type,
							resultCode, resultData);
					if (flag) {
						finish();
					} else {
						toast.execShow(R.string.failure);
					}
				}
			} else {
				toast.execShow(R.string.failure);
			}
		}
	};

	/**
	 * 初始化监听器。
	 */
	private InitListener mInitListener = new InitListener() {

		@Override
		public void onInit(int code) {
			// The speak button is enabled only after the recognizer initialises successfully.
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
			showSpeekTip(getResources().getString(R.string.start_speak));
		}

		@Override
		public void onError(SpeechError error) {
			showSpeekTip(error.getPlainDescription(true));
		}

		@Override
		public void onEndOfSpeech() {
			showSpeekTip(getResources().getString(R.string.end_speak));
		}

		@Override
		public void onResult(RecognizerResult results, boolean isLast) {
			// Results from listening without the dialog go through the dialog listener's handler,
			// so both paths insert text the same way.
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
	 * 听写UI监听器
	 */
	private RecognizerDialogListener recognizerDialogListener = new RecognizerDialogListener() {
		public void onResult(RecognizerResult results, boolean isLast) {
			String text = InitJsonParser.parseIatResult(results
					.getResultString());
			// Text goes into the content field if it has focus, otherwise into the title.
			if (edtContent.hasFocus()) {
				edtContent.append(text);
				// Moves the cursor to the end so the next result is appended after this one.
				edtContent.setSelection(edtContent.length());
			} else {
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

	private void selectLeaderDialog() {
		if (leaderDialog == null) {
			// Built once and cached; -1 preselects nothing, and the index clicked selects the same
			// position in multiWorkers and _userInfoList.
			leaderDialog = new AlertDialog.Builder(this)
					.setTitle(getResources().getString(R.string.choose_leader))
					.setSingleChoiceItems(multiWorkers, -1,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									btnLeader.setText(multiWorkers[which]);
									_leaderInfo = _userInfoList.get(which);
									leaderDialog.dismiss();
								}
							}).create();
		}
		leaderDialog.show();
	}

	private void selectInoyersDialog() {
		if (inoyersDialog == null) {
			// Built once and cached, so the check flags stay in place between openings; the button
			// labelled with superman_ok sits in the negative slot and does the confirming, while
			// the superman_cancel button only closes the dialog.
			inoyersDialog = new AlertDialog.Builder(this)
					.setTitle(
							getResources().getString(R.string.choose_injoy_worker))
					.setMultiChoiceItems(multiWorkers, null,
							new DialogInterface.OnMultiChoiceClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton, boolean isChecked) {
									// Records each toggle so the confirm handler can read the
									// final selection.
									multiWorkerFlag[whichButton] = isChecked;
								}
							})
					.setPositiveButton(
							getResources().getString(R.string.superman_cancel),
							null)
					.setNegativeButton(
							getResources().getString(R.string.superman_ok),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
									StringBuffer strBuf = new StringBuffer();

									// Cleared first so that a confirm replaces the earlier
									// selection instead of adding to it.
									selectInjoyerIds.clear();

									for (int i = 0; i < multiWorkers.length; i++) {
										if (multiWorkerFlag[i]) {
											// Each selected name is wrapped between the right and
											// left strings, and its id is added at the same index.
											strBuf.append(getResources()
													.getString(R.string.right));
											strBuf.append(multiWorkers[i]);
											strBuf.append(getResources()
													.getString(R.string.left));

											selectInjoyerIds
													.add(multiWorkerIds[i]);
										}

									}
									// With nothing checked the label becomes empty, which makes
									// createSchedule reject the form.
									if (strBuf.length() > 0) {
										btnInjoyers.setText(strBuf.toString());
									} else {
										btnInjoyers.setText("");
									}

								}
							}).create();
		}
		inoyersDialog.show();
	}

	@Override
	public void afterTextChanged(Editable s) {
		// Recomputes the remaining-length counter after every edit of the title.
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
		// 标题最多 32 个字符，显示剩余字数
		int iCount = 32
				- statisticCharterLenght(edtTitle.getText().toString());
		txtCount.setText(String.valueOf(iCount));
		// A negative count turns the counter red (ARGB 0xffff0000) and disables send; otherwise
		// send is enabled and the counter is blue.
		if (iCount < 0) {
			txtCount.setTextColor(0xffff0000);
			findViewById(R.id.btn_send).setEnabled(false);
		} else {
			findViewById(R.id.btn_send).setEnabled(true);
			txtCount.setTextColor(0xff006699);
		}
	}

}
