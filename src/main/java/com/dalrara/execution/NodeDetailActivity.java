/*
 * Shows one milestone node passed in the launching intent, loads its comments through a bound
 * ApiService, and lets the user start, finish, delay or delete the node, add or delete comments,
 * dictate comment text by voice and set a local reminder alarm. Each server call goes through
 * apiServiceInterface.request with a numeric type after setViewEnablel(false) locks the buttons.
 * apiServiceListener.requestCompleted receives the same type back, unlocks the buttons and updates
 * _nodeInfo, the state label or _commentInfoList. The service is bound in onStart and its
 * connection callback runs the comment query, so comments reload each time the screen starts
 * again. The reminder is built from the date, time and offset labels and handed to AlarmManager.
 */
package com.dalrara.execution;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.iflytek.cloud.ErrorCode;
import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechConstant;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;
import com.iflytek.cloud.SpeechUtility;
import com.iflytek.cloud.ui.RecognizerDialog;
import com.iflytek.cloud.ui.RecognizerDialogListener;
import com.dalrara.execution.aidl.ApiService;
import com.dalrara.execution.aidl.ApiServiceInterface;
import com.dalrara.execution.aidl.ApiServiceListener;
import com.dalrara.execution.aidl.ResponseHandler;
import com.dalrara.execution.data.AlarmInfo;
import com.dalrara.execution.data.CommentInfo;
import com.dalrara.execution.data.NodeInfo;
import com.dalrara.execution.data.common;
import com.dalrara.execution.dialog.ActionSheetDialog;
import com.dalrara.execution.dialog.SelectPickerDialog;
import com.dalrara.execution.dialog.TimePickerDialog;
import com.dalrara.execution.service.AlarmEventReceiver;
import com.dalrara.execution.util.InitJsonParser;
import com.dalrara.execution.util.ProcessAssistant;
import com.dalrara.execution.view.SwitchButton;
import com.dalrara.execution.view.UnScrollListView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as its own ServiceConnection, its comment list's long-click listener and the reminder
 * switch's listener, so the callbacks below are all routed to this instance.
 */
public class NodeDetailActivity extends BaseAcitvity implements
		ServiceConnection, AdapterView.OnItemLongClickListener,
		CompoundButton.OnCheckedChangeListener {
	private String TAG = "NodeDetailActivity";
	private TextView txtHead;
	private TextView txtState;
	private TextView txtCreateTime;
	private TextView txtEndTime;
	private TextView txtStartTime;
	private TextView txtTitle;
	private TextView txtContent;
	private TextView txtProgress;
	private TextView txtPlanTime;
	private TextView txtRealTime;
	private TextView txtLeader;
	private TextView txtCreator;
	private EditText edtComment;
	private UnScrollListView listView;
	private ListViewAdapter adapter;

	private ProgressBar progress;
	private ProgressBar progressNode;

	private LinearLayout linearAert;
	private LinearLayout linearAlertSet;
	private TextView txtAlarmDate;
	private TextView txtAlarmTime;
	private TextView txtAlarmType;
	private SwitchButton swtichAlarm;
	private TimePickerDialog dateDialog; // 日期选择对话
	private TimePickerDialog timeDialog; // 时间选择对话
	private SelectPickerDialog delayDialog; // 提醒类型选择对话
	/**
	 * Reminder offsets in milliseconds, added to the chosen date and time; index 1 is -300000 ms,
	 * so the alarm fires five minutes early. Entries line up one to one with the eleven labels in
	 * alarmTypesStr, and getAlarmTypeIndex relies on that pairing.
	 */
	private int[] alarmTypes = new int[] { 0, -5 * 60 * 1000, -10 * 60 * 1000,
			-20 * 60 * 1000, -30 * 60 * 1000, -60 * 60 * 1000,
			-120 * 60 * 1000, -180 * 60 * 1000, -240 * 60 * 1000,
			-300 * 60 * 1000, -360 * 60 * 1000 };
	/**
	 * Filled in onCreate from string resources in the same order as alarmTypes; the label text on
	 * screen is what setAlarm maps back to an offset.
	 */
	private String[] alarmTypesStr;

	/**
	 * Holds the reminder settings once the user picks a type or turns the switch on; it stays null
	 * until then.
	 */
	private AlarmInfo _alarmInfo = null;

	// 语音识别对象
	private SpeechRecognizer mIat;
	// 语音听写UI
	private RecognizerDialog iatDialog;
	/**
	 * Voice settings store, read by setParam and by the speak button to choose between the dialog
	 * and the headless recognizer.
	 */
	private SharedPreferences mSharedPreferences;
	/**
	 * Last error code returned by startListening, shown in the failure tip.
	 */
	int ret = 0;

	/**
	 * Replaced in initData by the node passed in the intent; its state is updated when a start,
	 * finish or delay request succeeds.
	 */
	private NodeInfo _nodeInfo = new NodeInfo();
	/**
	 * Backing list for ListViewAdapter; requestCompleted clears and refills it for every comment
	 * query reply.
	 */
	private List<CommentInfo> _commentInfoList = new ArrayList<CommentInfo>();

	/**
	 * Sent with each comment query; nothing here changes them, so each query asks for page 1 with
	 * up to 20 comments.
	 */
	private int pageNo = 1;
	private int pageSize = 20;

	/**
	 * Comments can only be requested once the service interface exists, so the first query is
	 * started from here instead of from onCreate.
	 */
	@Override
	public void onServiceConnected(ComponentName name, IBinder service) {
		apiServiceInterface = ApiServiceInterface.Stub.asInterface(service);
		queryComment();
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
		// Cleared so the lost binding is not used again.
		apiServiceInterface = null;
	}

	@Override
	protected void onStart() {
		super.onStart();
		Intent intent = new Intent(NodeDetailActivity.this, ApiService.class);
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
		// Checks on each resume whether the speech service is available.
		SpeechUtility.getUtility().checkServiceInstalled();
		Log.e(TAG, "onResume");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBaseContentView(R.layout.n_activity_schedule_detail_node);
		// Views must be looked up before initData fills them; alarmTypesStr must be built before
		// initData, because initData shows its first label.
		initView();
		alarmTypesStr = new String[] {getResources().getString(R.string.warn_in_time),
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

	/**
	 * Looks up the views, attaches the comment adapter, and creates the recognizer and the
	 * dictation dialog with setParam applied. The speak button is enabled later, by mInitListener,
	 * once the engine reports success.
	 */
	private void initView() {
		progress = (ProgressBar) findViewById(R.id.progress);
		progressNode = (ProgressBar) findViewById(R.id.progress_node);
		txtHead = (TextView) findViewById(R.id.txt_head);
		txtState = (TextView) findViewById(R.id.txt_state);
		txtCreateTime = (TextView) findViewById(R.id.txt_create_time);
		txtEndTime = (TextView) findViewById(R.id.txt_end_time);
		txtStartTime = (TextView) findViewById(R.id.txt_start_time);
		txtTitle = (TextView) findViewById(R.id.txt_title);
		txtContent = (TextView) findViewById(R.id.txt_content);
		txtProgress = (TextView) findViewById(R.id.txt_progress);
		txtPlanTime = (TextView) findViewById(R.id.txt_plan_time);
		txtRealTime = (TextView) findViewById(R.id.txt_real_time);
		txtLeader = (TextView) findViewById(R.id.txt_leader);
		txtCreator = (TextView) findViewById(R.id.txt_creator);
		edtComment = (EditText) findViewById(R.id.edt_comment);
		listView = (UnScrollListView) findViewById(R.id.listview);
		adapter = new ListViewAdapter();
		listView.setAdapter(adapter);
		listView.setOnItemLongClickListener(this);

		// 初始化语音对象
		mIat = SpeechRecognizer.createRecognizer(NodeDetailActivity.this,
				mInitListener);
		mSharedPreferences = getSharedPreferences(
				"com.iflytek.setting", Activity.MODE_PRIVATE); // 初始化语音识别参数
		// 初始化听写Dialog
		iatDialog = new RecognizerDialog(
				NodeDetailActivity.this, mInitListener);
		setParam();

		linearAert = (LinearLayout) findViewById(R.id.linear_daily_alert);
		linearAlertSet = (LinearLayout) findViewById(R.id.linear_daily_set);
		txtAlarmDate = (TextView) findViewById(R.id.txt_daily_date);
		txtAlarmTime = (TextView) findViewById(R.id.txt_daily_time);
		txtAlarmType = (TextView) findViewById(R.id.txt_alarm_type);
		swtichAlarm = (SwitchButton) findViewById(R.id.switch_alarm);
		swtichAlarm.setOnCheckedChangeListener(this);
	}

	private void initData() {
		// The node comes from the "node-info" extra; without it the screen closes at once instead
		// of showing empty fields.
		_nodeInfo = (NodeInfo) getIntent().getExtras().getSerializable(
				"node-info");
		if (_nodeInfo == null) {
			finish();
			return;
		}
		txtHead.setText(_nodeInfo.getTitle());
		progressNode.setProgress(_nodeInfo.getProgress());
		txtState.setText(common.NodeStateTag(_nodeInfo.getState()));
		txtCreateTime.setText(_nodeInfo.getCreateTime());

		// Dates longer than 10 characters keep only their first 10; a 19-character value shows its
		// 10-character prefix, while null, empty or shorter values are shown unchanged.
		String endTime = _nodeInfo.getEndTime();
		if (endTime != null && !"".equals(endTime) && (endTime.length() > 10)) {
			endTime = endTime.substring(0, 10);
		}
		txtEndTime.setText(endTime);
		String startTime = _nodeInfo.getStartTime();
		if (startTime != null && !"".equals(startTime)
				&& (startTime.length() > 10)) {
			startTime = startTime.substring(0, 10);
		}
		txtStartTime.setText(startTime);

		txtTitle.setText(_nodeInfo.getTitle());
		txtContent.setText(_nodeInfo.getContent());
		txtProgress.setText(_nodeInfo.getProgress() + "%");
		txtPlanTime.setText(_nodeInfo.getPlanTime());
		txtRealTime.setText(_nodeInfo.getRealTime());
		txtLeader.setText(_nodeInfo.getLeaderInfo().getUserName());
		txtCreator.setText(_nodeInfo.getCreatorInfo().getUserName());

		// Reminder fields default to the current date and time and to the first offset label (no
		// offset). Values from _alarmInfo replace them when it is set.
		txtAlarmDate.setText(ProcessAssistant.getCurrentDate(1));
		txtAlarmTime.setText(ProcessAssistant.getCurrentTime(1));
		txtAlarmType.setText(alarmTypesStr[0]);
		if (_alarmInfo != null) {
			swtichAlarm.setChecked(_alarmInfo.isAlarm());
			txtAlarmDate.setText(_alarmInfo.getDate());
			txtAlarmTime.setText(_alarmInfo.getTime());
			txtAlarmType.setText(_alarmInfo.getTypeStr());
		}
	}
	
	/**
	 * Locks or unlocks every action button together and shows the spinner while locked. Each
	 * request path calls it with false just before sending, and requestCompleted calls it with
	 * true for any reply.
	 */
	private void setViewEnablel(boolean bEnb){
		findViewById(R.id.btn_refresh).setEnabled(bEnb);
		findViewById(R.id.imgbtn_back).setEnabled(bEnb);
		findViewById(R.id.imgbtn_edit).setEnabled(bEnb);
		findViewById(R.id.btn_edit).setEnabled(bEnb);
		findViewById(R.id.btn_comment_send).setEnabled(bEnb);
		findViewById(R.id.btn_start).setEnabled(bEnb);
		findViewById(R.id.imgbtn_start).setEnabled(bEnb);
		findViewById(R.id.btn_finish).setEnabled(bEnb);
		findViewById(R.id.imgbtn_finish).setEnabled(bEnb);
		findViewById(R.id.btn_delay).setEnabled(bEnb);
		findViewById(R.id.imgbtn_delay).setEnabled(bEnb);
		findViewById(R.id.btn_delete).setEnabled(bEnb);
		findViewById(R.id.imgbtn_delete).setEnabled(bEnb);
		
		if(bEnb)
			progress.setVisibility(View.GONE);
		else
			progress.setVisibility(View.VISIBLE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Log.e(TAG, "onActivityResult");
		Log.e(TAG, "resultcode=" + resultCode);
		if (data != null) {
			if (resultCode == 34) {
				finish();
			}
		}
	}

	/**
	 * Click handler chosen by view id; each text button and its image button share one action. The
	 * node actions only open a confirmation sheet; the request is sent after the user confirms.
	 */
	public void OnButtonClick(View view) {
		switch (view.getId()) {
		case R.id.imgbtn_back:
			finish();
			break;

		case R.id.btn_edit:
		case R.id.imgbtn_edit: {
			// Launched for a result with request code 34 so onActivityResult can close this screen
			// after the edit screen replies.
			Intent intent = new Intent(NodeDetailActivity.this,
					NodeUpdateActivity.class);
			intent.putExtra("node-info", _nodeInfo);
			startActivityForResult(intent, 34);
		}
			break;

		case R.id.btn_delay:
		case R.id.imgbtn_delay:
			operateDelay();
			break;

		case R.id.imgbtn_speak:
			// The preference defaults to true, so the dictation dialog is used unless the setting
			// has been turned off; otherwise the recognizer runs without UI and reports through
			// recognizerListener.
			boolean isShowDialog = mSharedPreferences.getBoolean(
					getString(R.string.pref_key_iat_show), true);
			if (isShowDialog) {
				// 显示听写对话框
				iatDialog.setListener(recognizerDialogListener);
				iatDialog.show();
				showTip(getString(R.string.text_begin));
			} else {
				// 不显示听写对话框
				ret = mIat.startListening(recognizerListener);
				if (ret != ErrorCode.SUCCESS) {
					showTip(getResources().getString(R.string.voice_fail)
							+ ret);
				} else {
					showTip(getString(R.string.text_begin));
				}
			}
			break;

		// Sending does nothing without a network connection or with empty comment text.
		case R.id.btn_comment_send:
			comment();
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
			operateDone();
			break;

		case R.id.btn_delete:
		case R.id.imgbtn_delete:
			operateDelete();
			break;

		case R.id.btn_start:
		case R.id.imgbtn_start:
			operateStart();
			break;

		default:
			break;
		}
	}

	/**
	 * Posts to the UI thread, so speech and service callbacks may call it from any thread.
	 */
	private void showTip(final String str) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				toast.execShow(str);
			}
		});
	}

	/**
	 * 初始化监听器。
	 */
	private InitListener mInitListener = new InitListener() {

		@Override
		public void onInit(int code) {
			// The speak button is enabled only on a successful init; on any other code it stays as
			// the layout set it.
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
			showTip(getResources().getString(R.string.start_speak));
		}

		@Override
		public void onError(SpeechError error) {
			// 每当发生一个错误，该回调就会被调用
			showTip(error.getPlainDescription(true));
		}

		@Override
		public void onEndOfSpeech() {
			// 此回调表示：检测到了语音的尾端点，已经进入识别过程，不再接受语音输入
			showTip(getResources().getString(R.string.end_speak));
		}

		// Results from headless listening go through the dialog listener, so both paths append
		// text to the comment box the same way.
		@Override
		public void onResult(RecognizerResult results, boolean isLast) {
			recognizerDialogListener.onResult(results, isLast);
		}

		@Override
		public void onVolumeChanged(int volume) {
			showTip(getResources().getString(R.string.speak_volume) + volume);
		}

		@Override
		public void onEvent(int eventType, int arg1, int arg2, String msg) {
		}
	};

	/**
	 * 听写UI监听器
	 */
	private RecognizerDialogListener recognizerDialogListener = new RecognizerDialogListener() {
		@Override
		public void onResult(RecognizerResult results, boolean isLast) {
			// Each result is parsed from its JSON string and appended, so partial results add up
			// in the box; isLast is not checked. The cursor is then moved to the end of the text.
			String text = InitJsonParser.parseIatResult(results
					.getResultString());
			edtComment.append(text);
			edtComment.setSelection(edtComment.length());
		}

		/**
		 * 识别回调错误.
		 */
		@Override
		public void onError(SpeechError error) {
			showTip(error.getPlainDescription(true));
		}

	};

	/**
	 * Copies voice settings into the recognizer. "en_us" selects English; any other stored value
	 * selects Chinese and is used as the accent, "mandarin" when nothing is stored. Silence
	 * timeouts default to 4000 and 1000, and punctuation to "1".
	 */
	public void setParam() {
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

		// 设置语音后端点:后端点静音检测时间，即用户停止说话多长时间内即认为不再输入， 自动停止录音
		mIat.setParameter(SpeechConstant.VAD_EOS,
				mSharedPreferences.getString("iat_vadeos_preference", "1000"));

		// 设置标点符号,设置为"0"返回结果无标点,设置为"1"返回结果有标点
		mIat.setParameter(SpeechConstant.ASR_PTT,
				mSharedPreferences.getString("iat_punc_preference", "1"));

		// 设置音频保存路径，设置路径为sd卡请注意WRITE_EXTERNAL_STORAGE权限
		mIat.setParameter(SpeechConstant.ASR_AUDIO_PATH,
				"/sdcard/iflytek/wavaudio.pcm");
	}

	/**
	 * Sends request type 42 with the user id, node id and the comment text under "data". On
	 * success, requestCompleted runs queryComment, so the new comment appears after a reload
	 * rather than being added locally.
	 */
	private void comment() {
		if (this.isNetworkConnect()) {
			if (edtComment.getText() != null
					&& !"".equals(edtComment.getText().toString())) {
				setViewEnablel(false);
				Map<String, Object> parameters = new HashMap<String, Object>();

				parameters.put("userId", currentAccountInfo.getUserId());
				parameters.put("milestoneNodeId", _nodeInfo.getId());

				Map<String, Object> map = new HashMap<String, Object>();
				map.put("content", edtComment.getText().toString());
				parameters.put("data", map);

				try {
					// 执行交易
					apiServiceInterface.request(42,
							apiServiceListener, parameters);
				} catch (RemoteException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Requests type 44 for this node's comments with the fixed page settings; the reply replaces
	 * the whole list.
	 */
	private void queryComment() {
		if (this.isNetworkConnect()) {
			setViewEnablel(false);
			Map<String, Object> parameters = new HashMap<String, Object>();
			parameters.put("milestoneNodeId", _nodeInfo.getId());
			parameters.put("pageNo", pageNo);
			parameters.put("pageSize", pageSize);
			try {
				apiServiceInterface.request(44,
						apiServiceListener, parameters);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Single reply handler for every request type sent from this screen. Buttons are unlocked
	 * first, whatever the outcome. Only result code 200 is parsed; any other code shows the
	 * failure toast and changes nothing. Parse errors and bad casts are caught and printed,
	 * leaving the data as it was.
	 */
	private ApiServiceListener.Stub apiServiceListener = new ApiServiceListener.Stub() {

		@Override
		public void requestCompleted(int type, int resultCode, String resultData)
				throws RemoteException {
			setViewEnablel(true);
			if (200 == resultCode) {
				try {
					ResponseHandler responseHandler = new ResponseHandler();
					// Types 45, 46 and 47 answer start, finish and delay. The stored state becomes
					// 2, 3 or 4 only when the parser returns true. The label is always redrawn
					// from the stored state, so a rejected request undoes the label the sender set
					// early.
					if (type == 45) {
						boolean flag = (Boolean) responseHandler.parser(type,
								resultCode, resultData);
						if (flag) {
							_nodeInfo.setState(2);
						} 
						txtState.setText(common.NodeStateTag(_nodeInfo.getState()));
					} else if (type == 46) {
						Log.e(TAG + "节点完成---", resultData);
						boolean flag = (Boolean) responseHandler.parser(type,
								resultCode, resultData);
						if (flag) {
							_nodeInfo.setState(3);
						}
						txtState.setText(common.NodeStateTag(_nodeInfo.getState()));
					} else if (type == 47) {
						boolean flag = (Boolean) responseHandler.parser(type,
								resultCode, resultData);
						if (flag) {
							_nodeInfo.setState(4);
						} 
						txtState.setText(common.NodeStateTag(_nodeInfo.getState()));
					} else if (type == 41) {
						boolean flag = (Boolean) responseHandler.parser(type,
								resultCode, resultData);
						if (flag) {
							finish();
						}
					} else if (type == 42) {
						boolean flag = (Boolean) responseHandler.parser(type,
								resultCode, resultData);
						if (flag) {
							queryComment();
						}
					} else if (type == 43) {
						boolean flag = (Boolean) responseHandler.parser(type,
								resultCode, resultData);
						if (flag) {
							queryComment();
						}
					} else if (type == 44) {
						@SuppressWarnings("unchecked")
						List<CommentInfo> commentInfoList = (List<CommentInfo>) responseHandler
								.parser(type, resultCode, resultData);

						// Cleared even when the reply holds no comments, so an empty reply empties
						// the list on screen.
						_commentInfoList.clear();
						if (commentInfoList != null
								&& commentInfoList.size() > 0) {
							for (int i = 0; i < commentInfoList.size(); i++) {
								_commentInfoList.add(commentInfoList.get(i));
							}
						}
						adapter.notifyDataSetChanged();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				toast.execShow(R.string.failure);
			}
		}
	};

	/**
	 * Deleting a comment is offered only to the node leader or to the comment's author; other
	 * users see no action. Returning false leaves the long click unconsumed.
	 */
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		if (_commentInfoList != null && _commentInfoList.size() > 0) {
			if(_nodeInfo.getLeaderInfo().getUserId() == currentAccountInfo.getUserId()
					|| currentAccountInfo.getUserId() == _commentInfoList.get(position).getCommentUserInfo().getUserId()){
				operateDeleteComment(position);
			}
		}
		return false;
	}

	/**
	 * Shows a one-option sheet; result 0 is that option and deletes the comment at position, while
	 * any other result only closes the sheet.
	 */
	private void operateDeleteComment(final int position) {
		String[] operations = { getResources().getString(R.string.ok_detele_msg) };
		ActionSheetDialog dialog = new ActionSheetDialog(NodeDetailActivity.this,operations);
		dialog.show();
		dialog.setCallback(new ActionSheetDialog.ICallBack() {
			@Override
			public void onDlgResult(ActionSheetDialog dialog, int resultCode) {
				switch (resultCode) {
				case 0:
					deleteComment(position);
					break;
				default:
					break;
				}
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	/**
	 * Sends type 43 with the comment's own id; the position must still index _commentInfoList,
	 * which holds as long as no reply has refilled it since the long click.
	 */
	private void deleteComment(int position) {
		if (this.isNetworkConnect()) {
			setViewEnablel(false);
			Map<String, Object> parameters = new HashMap<String, Object>();

			parameters.put("milestoneNodeLmId", _commentInfoList.get(position)
					.getId());

			try {
				// 执行交易
				apiServiceInterface.request(43,
						apiServiceListener, parameters);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Offers to start only when the stored state is 1; any other state shows a toast and no sheet.
	 */
	private void operateStart() {
		if(_nodeInfo.getState() != 1){
			toast.execShow(R.string.start_node);
			return;
		}
		
		String[] operations = { getResources().getString(R.string.sure_start_node) };
		ActionSheetDialog dialog = new ActionSheetDialog(NodeDetailActivity.this,operations);
		dialog.show();
		dialog.setCallback(new ActionSheetDialog.ICallBack() {
			@Override
			public void onDlgResult(ActionSheetDialog dialog, int resultCode) {
				switch (resultCode) {
				case 0:
					start();
					break;
				default:
					break;
				}
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	/**
	 * Checks state 1 again at confirmation time, then sends type 45 with state 2 and the current
	 * content text when it is not empty. The label shows state 2 right after sending, before any
	 * reply; requestCompleted later redraws it from the stored state.
	 */
	private void start() {
		if (this.isNetworkConnect()) {
			if (1 != _nodeInfo.getState()) {
				toast.execShow(R.string.started_node);
			} else {
				setViewEnablel(false);
				Map<String, Object> parameters = new HashMap<String, Object>();

				parameters.put("milestoneNodeId", _nodeInfo.getId());

				Map<String, Object> map = new HashMap<String, Object>();
				map.put("state", 2);
				if (txtContent.getText() != null
						&& !"".equals(txtContent.getText().toString())) {
					map.put("content", txtContent.getText().toString());
				}
				parameters.put("data", map);

				try {
					// 执行交易
					apiServiceInterface.request(45,
							apiServiceListener, parameters);
				} catch (RemoteException e) {
					e.printStackTrace();
				}
				
				txtState.setText(common.NodeStateTag(2));
			}
		}
	}

	/**
	 * The confirmation sheet opens for any state; done() does the state check.
	 */
	private void operateDone() {
		String[] operations = { getResources().getString(R.string.sure_finish_node) };
		ActionSheetDialog dialog = new ActionSheetDialog(NodeDetailActivity.this,operations);
		dialog.show();
		dialog.setCallback(new ActionSheetDialog.ICallBack() {
			@Override
			public void onDlgResult(ActionSheetDialog dialog, int resultCode) {
				switch (resultCode) {
				case 0:
					done();
					break;
				default:
					break;
				}
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	/**
	 * Refuses only when the node is already in state 3. Otherwise it sends type 46 with state 3
	 * and any non-empty content, and shows state 3 before the reply arrives.
	 */
	private void done() {
		if (this.isNetworkConnect()) {
			if (3 == _nodeInfo.getState()) {
				toast.execShow(R.string.finished_node);
			} else {
				setViewEnablel(false);
				Map<String, Object> parameters = new HashMap<String, Object>();

				parameters.put("milestoneNodeId", _nodeInfo.getId());

				Map<String, Object> map = new HashMap<String, Object>();
				map.put("state", 3);
				if (txtContent.getText() != null
						&& !"".equals(txtContent.getText().toString())) {
					map.put("content", txtContent.getText().toString());
				}
				parameters.put("data", map);

				try {
					// 执行交易
					apiServiceInterface.request(46,
							apiServiceListener, parameters);
				} catch (RemoteException e) {
					e.printStackTrace();
				}
				txtState.setText(common.NodeStateTag(3));
			}
		}
	}

	/**
	 * The confirmation sheet opens for any state; delay() does the state check.
	 */
	private void operateDelay() {
		String[] operations = { getResources().getString(R.string.sure_delay_node) };
		ActionSheetDialog dialog = new ActionSheetDialog(NodeDetailActivity.this,operations);
		dialog.show();
		dialog.setCallback(new ActionSheetDialog.ICallBack() {
			@Override
			public void onDlgResult(ActionSheetDialog dialog, int resultCode) {
				switch (resultCode) {
				case 0:
					delay();
					break;
				default:
					break;
				}
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	/**
	 * Refuses only when the node is already in state 4. Otherwise it sends type 47 with state 4
	 * and any non-empty content, and shows state 4 ahead of the reply.
	 */
	private void delay() {
		if (this.isNetworkConnect()) {
			if (4 == _nodeInfo.getState()) {
				toast.execShow(R.string.delaied_node);
			} else {
				setViewEnablel(false);
				Map<String, Object> parameters = new HashMap<String, Object>();

				parameters.put("milestoneNodeId", _nodeInfo.getId());

				Map<String, Object> map = new HashMap<String, Object>();
				map.put("state", 4);
				if (txtContent.getText() != null
						&& !"".equals(txtContent.getText().toString())) {
					map.put("content", txtContent.getText().toString());
				}
				parameters.put("data", map);

				try {
					// 执行交易
					apiServiceInterface.request(47,
							apiServiceListener, parameters);
				} catch (RemoteException e) {
					e.printStackTrace();
				}
				txtState.setText(common.NodeStateTag(4));
			}
		}
	}

	private void operateDelete() {
		String[] operations = { getResources().getString(R.string.sure_delete_node) };
		ActionSheetDialog dialog = new ActionSheetDialog(NodeDetailActivity.this,operations);
		dialog.show();
		dialog.setCallback(new ActionSheetDialog.ICallBack() {
			@Override
			public void onDlgResult(ActionSheetDialog dialog, int resultCode) {
				switch (resultCode) {
				case 0:
					delete();
					break;
				default:
					break;
				}
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	/**
	 * Sends type 41 with just the node id and no state check; a successful reply closes the
	 * screen.
	 */
	private void delete() {
		if (this.isNetworkConnect()) {
			setViewEnablel(false);
			Map<String, Object> parameters = new HashMap<String, Object>();

			parameters.put("milestoneNodeId", _nodeInfo.getId());

			try {
				apiServiceInterface.request(41,
						apiServiceListener, parameters);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		switch (buttonView.getId()) {
		case R.id.switch_alarm:
			if (isChecked) {
				try {
					setAlarm();
				} catch (ParseException e) {
					e.printStackTrace();
				}
			} else {
				cancelAlarm();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Builds the date dialog on first use and reuses it. Slashes in the picked value become dashes
	 * before display, and setAlarm later parses that displayed text.
	 */
	private void datePicker() {
		if (dateDialog == null) {
			dateDialog = new TimePickerDialog(NodeDetailActivity.this,
					"select", 0);
			dateDialog.setCallback(new TimePickerDialog.ITimePickerBack() {
				@Override
				public void onPickerResult(TimePickerDialog dlg,
						String selectedTime) {
					selectedTime = selectedTime.replaceAll("/", "-");
					txtAlarmDate.setText(selectedTime);
				}
			});
		}
		dateDialog.show();
	}

	/**
	 * Builds the time dialog on first use and reuses it; the picked text is shown unchanged and
	 * read back by setAlarm.
	 */
	private void timePicker() {
		if (timeDialog == null) {
			timeDialog = new TimePickerDialog(NodeDetailActivity.this,
					"select", 3);
			timeDialog.setCallback(new TimePickerDialog.ITimePickerBack() {
				@Override
				public void onPickerResult(TimePickerDialog dlg,
						String selectedTime) {
					txtAlarmTime.setText(selectedTime);
				}
			});
		}
		timeDialog.show();
	}

	/**
	 * The picked result code indexes both alarmTypes and alarmTypesStr, so it must lie between 0
	 * and 10. Picking a type also creates _alarmInfo when it does not exist yet.
	 */
	private void delayPicker() {
		if (delayDialog == null) {
			delayDialog = new SelectPickerDialog(NodeDetailActivity.this,
					getResources().getString(R.string.set_warn_type),
					alarmTypes, alarmTypesStr);
			delayDialog.setCallback(new SelectPickerDialog.ICallBack() {
				@Override
				public void onDlgResult(SelectPickerDialog dlg, int resultCode) {
					txtAlarmType.setText(alarmTypesStr[resultCode]);
					if (_alarmInfo == null) {
						_alarmInfo = new AlarmInfo();
					}
					_alarmInfo.setType(alarmTypes[resultCode]);
					_alarmInfo.setTypeStr(alarmTypesStr[resultCode]);
				}
			});
		}
		delayDialog.show();
	}

	/**
	 * Turns the switch back off and stops if the date or time label is empty, or if the offset
	 * moves the alarm to now or earlier. Otherwise it stores the settings in _alarmInfo and on the
	 * node, then schedules a one-shot wakeup broadcast carrying the node.
	 */
	private void setAlarm() throws ParseException {
		if (txtAlarmDate.getText() == null
				|| "".equals(txtAlarmDate.getText().toString())) {
			toast.execShow(R.string.set_warn_date);
			swtichAlarm.setChecked(false);
			return;
		}
		if (txtAlarmTime.getText() == null
				|| "".equals(txtAlarmTime.getText().toString())) {
			toast.execShow(R.string.set_warn_time);
			swtichAlarm.setChecked(false);
			return;
		}

		// The combined date and time is converted, scaled by 1000 and shifted by the offset. With
		// 09:30 picked and "one hour before" (index 5, -3600000 ms), st is 08:30 on that day; if
		// that is not later than the current time, the alarm is refused.
		long st = (ProcessAssistant.convertTimeToLong(txtAlarmDate.getText()
				.toString() + " " + txtAlarmTime.getText().toString(), 2) * 1000L)
				+ alarmTypes[getAlarmTypeIndex()];
		long ct = ProcessAssistant.getCurrentTimeStamp() * 1000L;
		if (st <= ct) {
			toast.execShow(R.string.time_small);
			swtichAlarm.setChecked(false);
			return;
		}

		// The shifted time is turned back into date and time strings, so the date can move to the
		// previous day when the offset crosses midnight.
		String effectDate = ProcessAssistant.convertTimeStampToDateTime(st, 2);
		String effectTime = ProcessAssistant.convertTimeStampToDateTime(st, 4);

		if (_alarmInfo == null) {
			_alarmInfo = new AlarmInfo();
		}
		_alarmInfo.setAlarm(true);
		_alarmInfo.setAlarmId(_nodeInfo.getId());
		_alarmInfo.setDate(txtAlarmDate.getText().toString());
		_alarmInfo.setTime(txtAlarmTime.getText().toString());
		_alarmInfo.setType(alarmTypes[getAlarmTypeIndex()]);
		_alarmInfo.setTypeStr(alarmTypesStr[getAlarmTypeIndex()]);
		_nodeInfo.setAlarmInfo(_alarmInfo);

		Intent intent = new Intent(NodeDetailActivity.this,AlarmEventReceiver.class).setAction("node");
		Bundle bundle = new Bundle();
		bundle.putString("notify-type", "node");
		bundle.putSerializable("node-info", _nodeInfo);
		intent.putExtras(bundle);
		// The node id is the request code and "node" the action, which keeps it apart from a
		// schedule's alarm of the same id; cancelAlarm builds the same intent to match it. Extras
		// are not part of PendingIntent matching, so cancel works without the bundle.
		PendingIntent sender = PendingIntent.getBroadcast(
				NodeDetailActivity.this, _nodeInfo.getId(), intent, 0);
		// Parsing the date gives its midnight; the hour and minute from the time string are then
		// set on it, and seconds and milliseconds are zeroed so the alarm fires on the whole
		// minute.
		SimpleDateFormat fmt = new SimpleDateFormat();
		Calendar c = Calendar.getInstance();
		fmt.applyPattern("yyyy-MM-dd");
		Date date;
		date = fmt.parse(effectDate);
		c.setTimeInMillis(date.getTime());
		fmt.applyPattern("HH:mm");
		Date d = fmt.parse(effectTime);
		c.set(Calendar.HOUR_OF_DAY, d.getHours());
		c.set(Calendar.MINUTE, d.getMinutes());
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);

		// 添加AlarmManager. 应用可以通过它在某个时间或是某个时间间隔开始某个定时任务
		AlarmManager manager = (AlarmManager) NodeDetailActivity.this
				.getSystemService(Context.ALARM_SERVICE);
		manager.set(AlarmManager.RTC_WAKEUP, c.getTimeInMillis(), sender);

		toast.execShow(R.string.success_alarm);
	}

	/**
	 * Builds the same action and request code as setAlarm so AlarmManager matches and removes that
	 * node's pending alarm; the toast shows even when no alarm was pending.
	 */
	private void cancelAlarm() {
		Intent intent = new Intent(NodeDetailActivity.this,
				AlarmEventReceiver.class).setAction("node");
		PendingIntent pendingIntent = PendingIntent.getBroadcast(
				NodeDetailActivity.this, _nodeInfo.getId(), intent, 0);
		AlarmManager am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
		am.cancel(pendingIntent);

		toast.execShow(R.string.warn_cancle);
	}

	/**
	 * Maps the displayed offset label back to its index by exact text match. Empty text or text
	 * matching no label gives 0, the no-offset entry.
	 */
	private int getAlarmTypeIndex() {
		int index = 0;
		if (txtAlarmType.getText() == null
				|| "".equals(txtAlarmType.getText().toString())) {
			return index;
		}
		String type = txtAlarmType.getText().toString();
		for (int i = 0; i < alarmTypesStr.length; i++) {
			if (type.equals(alarmTypesStr[i])) {
				return i;
			}
		}
		return index;
	}

	/**
	 * Shows _commentInfoList rows; count, items and ids come straight from the list, with the
	 * position used as id.
	 */
	class ListViewAdapter extends BaseAdapter {
		/**
		 * Records the last view handed out for each position.
		 */
		HashMap<Integer, View> viewMap = new HashMap<Integer, View>();

		public ListViewAdapter() {

		}

		@Override
		public int getCount() {
			return _commentInfoList.size();
		}

		@Override
		public Object getItem(int position) {
			return _commentInfoList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Reuses a recycled row when one is given, but looks up its child views again on every
			// call.
			if (convertView == null) {
				convertView = View.inflate(NodeDetailActivity.this,
						R.layout.n_listview_item_notice_comment, null);
			}

			ScheduleDetailActivity.ListViewHolder holder = new ScheduleDetailActivity.ListViewHolder();
			holder.btnName = (Button) convertView.findViewById(R.id.btn_name);
			// The name button is made non-focusable so the row itself can still receive the list's
			// long clicks.
			holder.btnName.setFocusable(false);
			holder.txtContent = (TextView) convertView
					.findViewById(R.id.txt_content);
			holder.txtTime = (TextView) convertView.findViewById(R.id.txt_time);
			
			final int pos = position;
			viewMap.put(pos, convertView);
			convertView.setTag(holder);
			// Captured as final so the click listener opens the profile of this row's author even
			// after the row is reused.
			final CommentInfo commentInfo = _commentInfoList.get(pos);
			holder.btnName.setText(commentInfo.getCommentUserInfo()
					.getUserName() + ":");
			holder.txtContent.setText(commentInfo.getContent());
			holder.txtTime.setText(commentInfo.getTime());
			holder.btnName.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(NodeDetailActivity.this,
							ProfileActivity.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable("user-info",
							commentInfo.getCommentUserInfo());
					intent.putExtras(bundle);
					startActivity(intent);
				}
			});
			return convertView;
		}

	}

	/**
	 * Holds the name button, content text and time text of one comment row.
	 */
	static class ViewHolder {
		Button btnName;
		TextView txtContent;
		TextView txtTime;
	}
}
