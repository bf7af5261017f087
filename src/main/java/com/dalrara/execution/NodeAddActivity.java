/*
 * Shows a form for one schedule node (leader, end date, plan hours, title and content) and either
 * hands the edited node back to the calling screen or sends it to the bound ApiService as an
 * update of an existing schedule. The intent extras choose the mode in initData. A
 * "node-is-update" key selects the service update. Otherwise any "node-info" and "node-position"
 * extras prefill the form, and with no extras a new node at position -1 is built. The sure button
 * routes to updateNode or saveNode, which check the same fields in the same order, and speech
 * recognition appends text to whichever of the content or title fields has focus.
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
import android.widget.TextView;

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
import com.dalrara.execution.dialog.TimePickerDialog;
import com.dalrara.execution.util.InitJsonParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mylib.android.PublicFun;

/**
 * node add activity
 * 
 */
public class NodeAddActivity extends BaseAcitvity implements ServiceConnection,
		TextWatcher {
	private String TAG = NodeAddActivity.class.getSimpleName();
	private Button btnLeader; // leader
	private Button btnEndTime; // end time
	private TextView txtCount;
	private ProgressBar progress;
	private EditText edtTitle; // title
	private EditText edtContent; // content
	private EditText edtPlanHour; // planhour
	/**
	 * Starts as an empty UserInfo and is replaced only when a worker is picked in the leader
	 * dialog; prefilling from node-info sets the button text, not this field.
	 */
	private UserInfo _leaderInfo = new UserInfo(); // leader user message
	private List<UserInfo> _userInfoList; // user info message list collction
	private AlertDialog leaderDialog; // leader dialog
	private TimePickerDialog timeDialog; // time dialog
	/**
	 * Worker names in the same order as _userInfoList, so one dialog index picks both the label
	 * and the matching UserInfo.
	 */
	private String[] multiWorkers;
	/**
	 * Stays null for a new node until saveNode or updateNode creates one.
	 */
	private NodeInfo _nodeInfo = null; // node
	/**
	 * -1 marks a new node and is sent back unchanged, so the list screen can tell append from
	 * replace.
	 */
	private int _position = -1; // node position in the list
	private boolean isUpdateNode = false; // true when updating a node of an
											// existing schedule
	private ScheduleInfo _scheduleInfo = null; // schedule information

	/**
	 * http request complete listener
	 */
	private ApiServiceListener.Stub apiServiceListener = new ApiServiceListener.Stub() {

		// Called by the service when request type 33 ends. It re-enables the controls first, then
		// on a result of 200 lets ResponseHandler parse the reply and closes the screen only when
		// the parser returns true; any other result shows the failure toast and leaves the form
		// open.
		public void requestCompleted(int type, int result, String reData)
				throws RemoteException {
			setViewEnablel(true);
			if (200 == result) {
				try {
					ResponseHandler responseHandler = new ResponseHandler();
					if (type == 33) {
						boolean flag = (Boolean) responseHandler.parser(type,
								result, reData);
						if (flag) {
							finish();
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				toast.execShow(R.string.failure);
			}
		}
	};

	private SharedPreferences mSharedPreferences;
	private RecognizerDialog iatDialog;
	private int ret = 0;
	private SpeechRecognizer mIat;

	/**
	 * apiServiceInterface is set here and cleared on disconnect, so it is null until the binding
	 * made in onStart connects.
	 */
	public void onServiceConnected(ComponentName name, IBinder service) {
		apiServiceInterface = ApiServiceInterface.Stub.asInterface(service);
	}

	public void onServiceDisconnected(ComponentName name) {
		apiServiceInterface = null;
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Binding in onStart and unbinding in onStop keeps the service connection only while the
		// screen is visible.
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
		setBaseContentView(R.layout.n_activity_node_add);

		// initView must run first, because initData writes into the buttons and edit texts that it
		// looks up.
		initView();
		initData();
	}

	/**
	 * initView
	 */
	private void initView() {
		progress = (ProgressBar) findViewById(R.id.progress);
		btnLeader = (Button) findViewById(R.id.btn_leader);
		btnEndTime = (Button) findViewById(R.id.btn_endtime);
		txtCount = (TextView) findViewById(R.id.txt_count);

		edtTitle = (EditText) findViewById(R.id.edit_title);
		edtTitle.addTextChangedListener(this);
		edtContent = (EditText) findViewById(R.id.edit_content);
		edtPlanHour = (EditText) findViewById(R.id.edit_plan_hour);

		/**
		 * speech recognizer and its settings
		 */
		mIat = SpeechRecognizer.createRecognizer(this, mInitListener);
		// mInitListener is a field initializer, so it already exists when the recognizer and
		// dialog are built here.
		iatDialog = new RecognizerDialog(this, mInitListener);
		mSharedPreferences = getSharedPreferences("com.iflytek.setting",
				Activity.MODE_PRIVATE);

		// setParam reads mSharedPreferences and configures mIat, so it has to come after both are
		// assigned.
		setParam();
	}

	/**
	 * initData
	 */
	private void initData() {
		// Candidate leaders come from the worker list stored under the current account's
		// preference tag; a null result is treated as an empty list.
		_userInfoList = settingData.getHisWorkerInfoList(currentAccountInfo
				.getSharePrefTag());
		if (_userInfoList == null)
			_userInfoList = new ArrayList<UserInfo>();
		// finish() only schedules the close, so the code below still runs and builds an empty name
		// array.
		if (_userInfoList.size() <= 0) {
			finish();
		}
		multiWorkers = new String[_userInfoList.size()];
		for (int i = 0; i < _userInfoList.size(); i++) {
			UserInfo userInfo = _userInfoList.get(i);
			multiWorkers[i] = userInfo.getUserName();
		}

		// Launched with no extras, as for a new node, the form stays blank and _position stays -1.
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			// Update mode needs only the schedule; the form starts empty and updateNode sends the
			// entered fields to the service.
			if (bundle
					.containsKey("node-is-update")) {
				isUpdateNode = true;
				_scheduleInfo = (ScheduleInfo) getIntent().getExtras()
						.getSerializable(
								"schedule-info");

			} else {
				// Edit mode: the node and its list index come from the list screen, and each field
				// is filled from the node.
				_position = bundle
						.getInt("node-position");
				_nodeInfo = (NodeInfo) bundle
						.getSerializable("node-info");

				btnLeader.setText(_nodeInfo.getLeaderInfo().getUserName());
				btnEndTime.setText(_nodeInfo.getEndTime());
				edtTitle.setText(_nodeInfo.getTitle());
				edtContent.setText(_nodeInfo.getContent());
				edtPlanHour.setText(_nodeInfo.getPlanTime());
			}

		}

	}

	/**
	 * disable view
	 * 
	 * @param bEnb
	 *            true enable ,false otherwise
	 */
	private void setViewEnablel(boolean bEnb) {
		// bEnb is passed through to each input and button, and the progress bar is visible only
		// while bEnb is false.
		PublicFun.SetEditTextReadOnly(edtTitle, bEnb);
		PublicFun.SetEditTextReadOnly(edtContent, bEnb);
		PublicFun.SetEditTextReadOnly(edtPlanHour, bEnb);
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

	/**
	 * button click listener
	 * 
	 * @param view
	 */
	public void OnButtonClick(View view) {
		switch (view.getId()) {
		case R.id.imgbtn_back:
			finish();
			break;
		case R.id.btn_sure:
			// update the node of an existing schedule, otherwise return the new node
			if (isUpdateNode) {
				updateNode();
				break;
			}

			saveNode();
			break;
		case R.id.imgbtn_speak:
			// This preference, true when unset, chooses between the recognizer dialog and
			// listening without any dialog.
			boolean isShowDialog = mSharedPreferences.getBoolean(
					getString(R.string.pref_key_iat_show), true);

			if (isShowDialog) {
				iatDialog.setListener(recognizerDialogListener);
				iatDialog.show();
				showSpeekTip(getString(R.string.text_begin));
			} else {

				// A non-zero return is shown after the voice_fail text as the error code.
				ret = mIat.startListening(recognizerListener);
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
		}
	}

	/**
	 * update node
	 */
	private void updateNode() {
		// Checks run in order and stop at the first failure: network, schedule, leader, end date,
		// plan hours, then title; content may stay empty.
		if (!isNetworkConnect()) {
			return;
		}
		if (_scheduleInfo == null) {
			return;
		}
		if ((_leaderInfo == null)
				|| "".equals(_leaderInfo.getUserName())) {
			toast.execShow(R.string.choose_leader);
			return;
		}
		if ((btnEndTime.getText() == null)
				|| "".equals(btnEndTime.getText().toString())) {
			toast.execShow(R.string.write_yuji_ft);
			return;
		}

		if ((edtPlanHour.getText() == null)
				|| "".equals(edtPlanHour.getText().toString())) {
			toast.execShow(R.string.write_yuji_wt);
			return;
		}

		if ((edtTitle.getText() == null)
				|| "".equals(edtTitle.getText().toString())) {
			toast.execShow(R.string.write_node_name);
			return;
		}

		// Created here if missing but not filled; the request below is built straight from the
		// form fields.
		if (_nodeInfo == null) {
			_nodeInfo = new NodeInfo();
		}

		// Top-level keys identify the milestone, creator and leader, and the node's own fields go
		// in a nested map under "data".
		Map<String, Object> parameters = new HashMap<String, Object>();
		parameters
				.put("milestoneId", _scheduleInfo.getId());
		parameters
				.put("createrId", currentAccountInfo.getUserId());
		parameters
				.put("principalId", _leaderInfo.getUserId());

		Map<String, Object> mapTemp = new HashMap<String, Object>();
		mapTemp.put("title", edtTitle.getText()
				.toString());
		// Content is sent only when it is not empty.
		if ((edtContent.getText() != null)
				&& !"".equals(edtContent.getText().toString())) {
			mapTemp.put("content", edtContent
					.getText().toString());
		}
		// The picked date gets an end-of-day time appended, e.g. a button text D is sent as "D
		// 23:59:59".
		mapTemp.put("estimatedCplTime",
				btnEndTime.getText().toString() + " 23:59:59");
		mapTemp.put("principalId",
				_leaderInfo.getUserId());

		// Integer.valueOf needs whole-number text here; the earlier check only rules out an empty
		// field.
		mapTemp
				.put("workload", Integer.valueOf(edtPlanHour
						.getText().toString()));

		parameters.put("data",
				mapTemp);

		try {
			// The reply to request type 33 arrives through apiServiceListener; this call needs the
			// service connected, because apiServiceInterface is null before onServiceConnected.
			apiServiceInterface.request(
					33,
					apiServiceListener, parameters);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	/**
	 * save node
	 */
	private void saveNode() {

		// Same field checks as updateNode, minus the network and schedule checks, since nothing is
		// sent from here.
		if ((_leaderInfo == null)
				|| "".equals(_leaderInfo.getUserName())) {
			toast.execShow(R.string.write_leader);
			return;
		}
		if ((btnEndTime.getText() == null)
				|| "".equals(btnEndTime.getText().toString())) {
			toast.execShow(R.string.write_yuji_ft);
			return;
		}
		if ((edtPlanHour.getText() == null)
				|| "".equals(edtPlanHour.getText().toString())) {
			toast.execShow(R.string.write_yuji_wt);
			return;
		}
		if ((edtTitle.getText() == null)
				|| "".equals(edtTitle.getText().toString())) {
			toast.execShow(R.string.write_node_name);
			return;
		}

		if (_nodeInfo == null) {
			_nodeInfo = new NodeInfo();
		}
		// The form is copied into the node, and _leaderInfo is copied as it stands, so the saved
		// leader is the one last picked in the dialog.
		_nodeInfo.setTitle(edtTitle.getText().toString());
		_nodeInfo.setContent(edtContent.getText().toString());
		_nodeInfo.setLeaderInfo(_leaderInfo);
		_nodeInfo.setEndTime(btnEndTime.getText().toString());
		_nodeInfo.setPlanTime(edtPlanHour.getText().toString());

		Intent mIntent = new Intent();
		mIntent.putExtra("node-info",
				_nodeInfo);
		mIntent.putExtra("node-position",
				_position);
		// NodeInsertActivity reads "node-info" and "node-position" in onActivityResult and acts
		// only on result code 33.
		setResult(33, mIntent);
		finish();
		System.gc();
	}

	/**
	 * select leader
	 */
	private void selectLeaderDialog() {
		if (leaderDialog == null) {
			// Built once and reused; when created, its preselected row is index 0.
			leaderDialog = new AlertDialog.Builder(this)
					.setTitle(
							getResources().getString(R.string.choose_injoy_worker))
					.setSingleChoiceItems(multiWorkers, 0,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									btnLeader.setText(multiWorkers[which]);
									// which indexes both multiWorkers and _userInfoList, which
									// initData fills in the same order.
									_leaderInfo = _userInfoList.get(which);
									leaderDialog.dismiss();
								}
							}).create();
		}
		leaderDialog.show();
	}

	/**
	 * time picker
	 */
	private void timePicker() {
		if (timeDialog == null) {
			// Built once and reused; each slash in the picked string becomes a dash, and that
			// button text is what gets saved or sent as the end date.
			timeDialog = new TimePickerDialog(this, "select",
					0);
			timeDialog
					.setCallback(new TimePickerDialog.ITimePickerBack() {
						public void onPickerResult(TimePickerDialog dlg,
								String sDateTime) {
							btnEndTime
									.setText(sDateTime.replaceAll("/", "-"));
						}
					});
		}
		timeDialog.show();
	}

	/**
	 * init complete listener
	 */
	private InitListener mInitListener = new InitListener() {
		public void onInit(int code) {
			// The speak button is enabled only on code 0; any other code leaves its state
			// untouched.
			if (code == 0) {
				findViewById(R.id.imgbtn_speak).setEnabled(true);
			}
		}
	};

	public void setParam() {
		// "en_us" sets only the language; any other value, "mandarin" when unset, selects Chinese
		// with that value as the accent.
		String lag = mSharedPreferences.getString("iat_language_preference",
				"mandarin");
		if (lag.equals("en_us")) {
			mIat.setParameter("language", "en_us");
		} else {
			mIat.setParameter("language", "zh_cn");
			mIat.setParameter("accent", lag);
		}
		// Each remaining setting takes its preference value and falls back to the given string
		// when the preference is unset.
		mIat.setParameter("vad_bos", mSharedPreferences.getString(
				"iat_vadbos_preference", "4000"));
		mIat.setParameter("vad_eos", mSharedPreferences.getString(
				"iat_vadeos_preference", "1000"));
		mIat.setParameter("asr_ptt", mSharedPreferences.getString(
				"iat_punc_preference", "1"));
		mIat.setParameter("asr_audio_path", "/sdcard/iflytek/"
				+ "wavaudio.pcm");
	}

	/**
	 * speech recognition listener
	 */
	private RecognizerListener recognizerListener = new RecognizerListener() {

		public void onBeginOfSpeech() {
			showSpeekTip(getResources().getString(R.string.start_speak));
		}

		public void onError(SpeechError error) {
			showSpeekTip(error.getPlainDescription(true));
		}

		public void onEndOfSpeech() {
			showSpeekTip(getResources().getString(R.string.end_speak));

		}

		public void onResult(RecognizerResult results, boolean isLast) {
			// Results from listening without the dialog are passed to the dialog listener, so both
			// paths insert text the same way.
			recognizerDialogListener.onResult(results, isLast);
		}

		public void onVolumeChanged(int volume) {
			showSpeekTip(getResources().getString(R.string.speak_volume)
					+ volume);
		}

		public void onEvent(int eventType, int arg1, int arg2, String msg) {

		}
	};

	/**
	 * dialog speech recognition listener
	 */
	private RecognizerDialogListener recognizerDialogListener = new RecognizerDialogListener() {
		public void onResult(RecognizerResult results, boolean isLast) {
			// Each result is parsed to plain text and appended to the content field if it has
			// focus, else to the title if it has focus; with neither focused the text is dropped.
			String text = InitJsonParser.parseIatResult(results
					.getResultString());
			if (edtContent.hasFocus()) {
				edtContent.append(text);
				// Moving the cursor to the end keeps later results appending in order.
				edtContent.setSelection(edtContent.length());
			} else if (edtTitle.hasFocus()) {
				edtTitle.append(text);
				edtTitle.setSelection(edtTitle.length());
			}
		}

		/**
		 * show speek tip
		 */
		public void onError(SpeechError error) {
			showSpeekTip(error.getPlainDescription(true));
		}
	};

	@Override
	public void afterTextChanged(Editable s) {
		// Only edtTitle registers this watcher in initView, so only title edits refresh the
		// counter.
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
		// remaining characters of the 32 allowed in the title
		int nRet = 32 - (statisticCharterLenght(edtTitle.getText().toString()));
		// E.g. a title counted as 35 gives -3, shown in red with the sure button disabled; a count
		// of 10 gives 22 in the normal colour.
		txtCount.setText(String.valueOf(nRet));

		if (nRet < 0) {
			txtCount.setTextColor(Color.RED);
			findViewById(R.id.btn_sure).setEnabled(false);
		} else {
			findViewById(R.id.btn_sure).setEnabled(true);
			txtCount.setTextColor(0xff006699);
		}
	}
}
