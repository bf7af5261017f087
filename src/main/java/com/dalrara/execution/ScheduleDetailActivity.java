/*
 * Shows one schedule passed in through the launching intent and lets the user change its state,
 * delete it, add nodes, post or delete comments and set a local alarm for it. While the activity
 * is started it stays bound to ApiService, and each completed bind fires the comment, participant
 * and node queries. Every request goes through apiServiceInterface.request with a numeric type and
 * shares apiServiceListener for replies. requestCompleted branches on that type, refills the
 * shared lists _commentInfoList, _nodeInfoList and _injoyerInfoList, and rebuilds the matching
 * views. Controls are disabled before each request and re-enabled when a reply arrives, and voice
 * dictation appends recognized text to the comment box.
 */
package com.dalrara.execution;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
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
import com.dalrara.execution.data.AlarmInfo;
import com.dalrara.execution.data.CommentInfo;
import com.dalrara.execution.data.NodeInfo;
import com.dalrara.execution.data.ScheduleInfo;
import com.dalrara.execution.data.UserInfo;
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
 * The activity is its own service connection, comment-list long-click handler and alarm-switch
 * listener, so those callbacks all run against the fields declared below.
 */
public class ScheduleDetailActivity extends BaseAcitvity implements ServiceConnection, OnItemLongClickListener, OnCheckedChangeListener{

	private String TAG = "ScheduleDetailActivity";
	
	private TextView txtHead;
	private TextView txtLeader;
	private TextView txtCreateTime;
	private TextView txtState;
	private TextView txtProgress;
	private TextView txtStartTime;
	private TextView txtEndTime;
	private TextView txtPlanTime;
	private TextView txtRealTime;
	private TextView txtTitle;
	private TextView txtContent;
	
	private LinearLayout linearAert;
	private LinearLayout linearAlertSet;
	
	private TextView txtAlarmDate;
	private TextView txtAlarmTime;
	private TextView txtAlarmType;
	private SwitchButton swtichAlarm;
	/**
	 * The three picker dialogs are created on first use by datePicker, timePicker and delayPicker
	 * and then reused, so each callback is registered only once.
	 */
	private TimePickerDialog dateDialog;
	private TimePickerDialog timeDialog;
	private SelectPickerDialog delayDialog;
	private String[] alarmTypesStr;

	/**
	 * Stays null until setAlarm or the offset picker creates it; setAlarm also attaches it to
	 * _scheduleInfo so the alarm broadcast carries it.
	 */
	private AlarmInfo _alarmInfo = null;
	/**
	 * Offsets in milliseconds, matched by index with alarmTypesStr. Every entry is zero or
	 * negative, so adding one moves the trigger earlier. Index 1 is (0-5*60)*1000 = -300000 ms,
	 * five minutes; index 10 is (0-6*60*60)*1000 = -21600000 ms, six hours.
	 */
	private int[] alarmTypes= new int[]{0
			,(0-5*60)*1000
			,(0-10*60)*1000
			,(0-20*60)*1000
			,(0-30*60)*1000
			,(0-60*60)*1000
			,(0-2*60*60)*1000
			,(0-3*60*60)*1000
			,(0-4*60*60)*1000
			,(0-5*60*60)*1000
			,(0-6*60*60)*1000};
	private LinearLayout linearNodes;
	private LinearLayout linearInjoyers;
	private LinearLayout linearComment;
	private EditText edtComment;
	private UnScrollListView listView;
	
	private ProgressBar progress;
	
	/**
	 * Replaced in initData by the schedule from the intent; its id is the key for every request
	 * and also the alarm's PendingIntent request code.
	 */
	private ScheduleInfo _scheduleInfo = new ScheduleInfo();
	/**
	 * The adapter reads this list directly, so replies edit it in place rather than assigning a
	 * new list.
	 */
	private List<CommentInfo> _commentInfoList = new ArrayList<CommentInfo>();
	/**
	 * Filled by the type-31 reply and drawn by initNodesView.
	 */
	private List<NodeInfo> _nodeInfoList = new ArrayList<NodeInfo>();
	/**
	 * Filled by the type-30 reply and drawn by initInjoyersView.
	 */
	private List<UserInfo> _injoyerInfoList = new ArrayList<UserInfo>();
	/**
	 * Sent unchanged with the comment query; nothing in this class moves either value off 0.
	 */
	private int pageNo=0;
	private int pageSize=0;
	
	private ListViewAdapter adapter;
	// 语音听写对象
	private SpeechRecognizer mIat;
	// 语音听写UI
	private RecognizerDialog iatDialog;
	/**
	 * Holds the code from startListening; a non-zero value is appended to the failure text shown
	 * to the user.
	 */
	int ret = 0;// 函数调用返回值
	/**
	 * Dictation settings, read when the speak button is pressed and once in setParam.
	 */
	private SharedPreferences mSharedPreferences;
	
	
	private WindowManager wm = null;
	private DisplayMetrics dm = null;
	
	/**
	 * Runs each time the bind from onStart completes, so all three lists are fetched again
	 * whenever the activity comes back to the foreground. The proxy is assigned first because the
	 * query methods call it directly.
	 */
	@Override
	public void onServiceConnected(ComponentName name, IBinder service) {
		apiServiceInterface = ApiServiceInterface.Stub.asInterface(service);
		
		queryComment();
		queryInjoyers();
		queryNodes();
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
		// Cleared here; the next onServiceConnected sets it again.
		apiServiceInterface = null;
	}

	/**
	 * Binding here and unbinding in onStop pairs each bind with one unbind; BIND_AUTO_CREATE
	 * starts ApiService if it is not already running.
	 */
	@Override
	protected void onStart() {
		super.onStart();

		Intent intent = new Intent(this, ApiService.class);
		bindService(intent, this, Context.BIND_AUTO_CREATE);
	}

	@Override
	protected void onStop() {
		super.onStop();

		unbindService(this);
		
		Log.e(TAG, "onStop");
	}

	/**
	 * Re-checks on every resume that the speech service the recognizer relies on is installed.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		SpeechUtility.getUtility().checkServiceInstalled();

		Log.e(TAG, "onResume");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setBaseContentView(R.layout.n_activity_schedule_detail);
		
		initView();

		alarmTypesStr = new String[]{getResources().getString(R.string.warn_in_time)
				,getResources().getString(R.string.before_five_mintue)
				,getResources().getString(R.string.before_ten_mintue)
				,getResources().getString(R.string.before_twenty_mintue)
				,getResources().getString(R.string.before_thirty_mintue)
				,getResources().getString(R.string.before_one_hour)
				,getResources().getString(R.string.before_two_hour)
				,getResources().getString(R.string.before_three_hour)
				,getResources().getString(R.string.before_four_hour)
				,getResources().getString(R.string.before_five_hour)
				,getResources().getString(R.string.before_six_hour)};
		
		initData();
	}

	/**
	 * Looks up every view, wires the comment list and the alarm switch, and builds the dictation
	 * objects. setParam runs last because it needs both mIat and mSharedPreferences.
	 */
	private void initView() {
		/** 获取屏幕尺寸 **/
		wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		int screenWidth = wm.getDefaultDisplay().getWidth();
		int screenHeight = wm.getDefaultDisplay().getHeight();
		// dm.density turns the dp sizes used by the node and participant builders into pixels.
		dm = getResources().getDisplayMetrics();
		
		progress = (ProgressBar) this.findViewById(R.id.progress);
		linearNodes = (LinearLayout) this.findViewById(R.id.linear_nodes);
		linearInjoyers = (LinearLayout) this.findViewById(R.id.linear_injoyers);
		linearComment = (LinearLayout) this.findViewById(R.id.linear_comment);
		
		txtHead = (TextView) this.findViewById(R.id.txt_head);
		
		txtLeader = (TextView) this.findViewById(R.id.txt_leader);
		txtCreateTime = (TextView) this.findViewById(R.id.txt_create_time);
		txtState = (TextView) this.findViewById(R.id.txt_state);
		txtProgress = (TextView) this.findViewById(R.id.txt_progress);
		txtStartTime = (TextView) this.findViewById(R.id.txt_start_time);
		txtEndTime = (TextView) this.findViewById(R.id.txt_end_time);
		txtPlanTime = (TextView) this.findViewById(R.id.txt_plan_time);
		txtRealTime = (TextView) this.findViewById(R.id.txt_real_time);
		txtTitle = (TextView) this.findViewById(R.id.txt_title);
		txtContent = (TextView) this.findViewById(R.id.txt_content);
		
		edtComment = (EditText) this.findViewById(R.id.edt_comment);
		
		listView = (UnScrollListView) this.findViewById(R.id.listview);
		adapter = new ListViewAdapter();
		listView.setOnItemLongClickListener(this);
		listView.setAdapter(adapter);
		
		linearAert = (LinearLayout) this.findViewById(R.id.linear_daily_alert);
		linearAlertSet = (LinearLayout) this.findViewById(R.id.linear_daily_set);
		txtAlarmDate = (TextView) this.findViewById(R.id.txt_daily_date);
		txtAlarmTime = (TextView) this.findViewById(R.id.txt_daily_time);
		txtAlarmType = (TextView) this.findViewById(R.id.txt_alarm_type);
		swtichAlarm = (SwitchButton) this.findViewById(R.id.switch_alarm);
		swtichAlarm.setOnCheckedChangeListener(this);
		
		// The recognizer and the dialog both report readiness to mInitListener, which enables the
		// speak button when the code is 0.
		mIat = SpeechRecognizer.createRecognizer(this, mInitListener);
		mSharedPreferences = getSharedPreferences("com.iflytek.setting",
				Activity.MODE_PRIVATE);
		iatDialog = new RecognizerDialog(this, mInitListener);
		
		setParam();
	}

	/**
	 * Reads the schedule stored under "schedule-info". With no extras or no such object the
	 * activity finishes, and the method returns so that no view is filled from a null schedule.
	 */
	private void initData() {
		Bundle bundle = getIntent().getExtras();
		if(bundle == null) {
			finish();
			return;
		}
		
		_scheduleInfo = (ScheduleInfo) bundle.getSerializable("schedule-info");
		if(_scheduleInfo == null) {
			finish();
			return;
		}
		
		txtCreateTime.setText(_scheduleInfo.getCreateTime());
		txtProgress.setText(_scheduleInfo.getProgress());
		txtStartTime.setText(_scheduleInfo.getStartTime());
		txtEndTime.setText(_scheduleInfo.getEndTime());
		txtLeader.setText(_scheduleInfo.getLeaderInfo().getUserName());
		txtState.setText(common.ScheduleStateTag(_scheduleInfo.getState()));
		txtPlanTime.setText(_scheduleInfo.getPlanTime());
		txtRealTime.setText(_scheduleInfo.getRealTime().toString());
		txtTitle.setText(_scheduleInfo.getTitle());
		txtContent.setText(_scheduleInfo.getContent());
		// Uses the schedule's own comment list when it has one, so the later clear-and-add in
		// requestCompleted edits that same list. A null list becomes an empty one, so getCount in
		// the adapter never sees null.
		_commentInfoList = _scheduleInfo.getCommentInfoList();
		if(_commentInfoList == null){
			_commentInfoList = new ArrayList<CommentInfo>();
		}
		adapter.notifyDataSetChanged();
		
		// The alarm controls start at the current date and time with the first offset, the zero
		// one, until the user picks others.
		txtAlarmDate.setText(ProcessAssistant.getCurrentDate(1));
		txtAlarmTime.setText(ProcessAssistant.getCurrentTime(1));
		txtAlarmType.setText(alarmTypesStr[0]);
		
		if(_alarmInfo != null){
			swtichAlarm.setChecked(_alarmInfo.isAlarm());
			
			txtAlarmDate.setText(_alarmInfo.getDate());
			txtAlarmTime.setText(_alarmInfo.getTime());
			txtAlarmType.setText(_alarmInfo.getTypeStr());
		}
	}

	/**
	 * Rebuilds the node strip from scratch; removing all children first keeps repeated replies
	 * from stacking duplicate cells. Each node gets a fixed-width cell holding a button, with its
	 * leader and state below it, its end time above it, and a connector line to the next node.
	 */
	@SuppressLint("ResourceAsColor")
	private void initNodesView() {
		linearNodes.removeAllViews();
		
		if(_nodeInfoList == null || _nodeInfoList.size()<=0) return ;
			
		for(int i =0;i<_nodeInfoList.size();i++){
			final NodeInfo nodeInfo = _nodeInfoList.get(i);
			RelativeLayout relative = new RelativeLayout(this);
			// With density 2, the cell is 240 px wide, the button 140 px, and the connector 100 px
			// at a 140 px left margin, so the line runs from the button's right edge to the end of
			// the cell.
			relative.setLayoutParams(new LayoutParams((int)(120*dm.density), LayoutParams.FILL_PARENT));
			linearNodes.addView(relative);
			
			Button btn = new Button(this);
			// Ids start at 1 so the BELOW and ABOVE rules can refer to the button. Each cell is
			// its own RelativeLayout, so ids only need to be unique within one cell.
			btn.setId(i+1);
			RelativeLayout.LayoutParams btnParams = new RelativeLayout.LayoutParams((int)(70*dm.density), (int)(40*dm.density));
			btnParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			btnParams.addRule(RelativeLayout.CENTER_VERTICAL);
			btn.setLayoutParams(btnParams);
			btn.setTextSize(12.0f);
			btn.setPadding(10, 10, 10, 10);
			btn.setTextColor(Color.WHITE);
			btn.setText(nodeInfo.getTitle());
			btn.setOnClickListener(new OnClickListener(){
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(ScheduleDetailActivity.this, NodeDetailActivity.class);
					intent.putExtra("node-info", nodeInfo);
					startActivity(intent);
				}
			});
			
			// A state outside 1 to 4 leaves the button's default background.
			switch(nodeInfo.getState()){
			case 1:btn.setBackgroundResource(R.drawable.node_state_unstart);break;
			case 2:btn.setBackgroundResource(R.drawable.node_state_doing);break;
			case 3:btn.setBackgroundResource(R.drawable.node_state_finish);break;
			case 4:btn.setBackgroundResource(R.drawable.node_state_delay);break;
			}
			
			relative.addView(btn);
			
			TextView txtName = new TextView(this);
			
			txtName.setText(nodeInfo.getLeaderInfo().getUserName()+":\n"+common.NodeStateTag(nodeInfo.getState()));
			txtName.setGravity(Gravity.CENTER);
			txtName.setTextColor(Color.BLACK);
			txtName.setTextSize(10);
			
			RelativeLayout.LayoutParams txtParams0 = new RelativeLayout.LayoutParams((int)(70*dm.density), LayoutParams.FILL_PARENT);
			txtParams0.addRule(RelativeLayout.BELOW,btn.getId());
			txtName.setLayoutParams(txtParams0);
			relative.addView(txtName);
			
			TextView txtTime = new TextView(this);
			txtTime.setText(nodeInfo.getEndTime());
			txtTime.setGravity(Gravity.CENTER_HORIZONTAL);
			txtTime.setTextColor(Color.BLACK);
			txtTime.setTextSize(10);
			RelativeLayout.LayoutParams txtParams1 = new RelativeLayout.LayoutParams((int)(70*dm.density), LayoutParams.FILL_PARENT);
			txtParams1.addRule(RelativeLayout.ABOVE,btn.getId());
			txtTime.setLayoutParams(txtParams1);
			relative.addView(txtTime);
			
			// Only nodes before the last one get a connector, so the strip ends at the final
			// button.
			if(i<_nodeInfoList.size()-1){
				TextView txt = new TextView(this);
				txt.setId(i*100);
				RelativeLayout.LayoutParams txtParams = new RelativeLayout.LayoutParams((int)(50*dm.density), (int)(10*dm.density));
				txtParams.leftMargin = (int) (70 * dm.density);
				txtParams.addRule(RelativeLayout.CENTER_VERTICAL);
				txtParams.addRule(RelativeLayout.ALIGN_LEFT,btn.getId());
				txt.setLayoutParams(txtParams);
				txt.setBackgroundResource(R.drawable.selector_line_color);
				relative.addView(txt);
			}
		}
	}
	
	/**
	 * Hides the participants section when the list is null or empty. Otherwise it shows the
	 * section and rebuilds one name button per user; each button opens ProfileActivity for that
	 * user.
	 */
	private void initInjoyersView() {
		if(_injoyerInfoList == null || _injoyerInfoList.size()<=0) {
			findViewById(R.id.linearlayout_injoyers).setVisibility(View.GONE);
			return ;
		}else{
			findViewById(R.id.linearlayout_injoyers).setVisibility(View.VISIBLE);
		}
		
		linearInjoyers.removeAllViews();
		
		for(int i =0;i<_injoyerInfoList.size();i++){
			final UserInfo injoyersInfo = _injoyerInfoList.get(i);
			RelativeLayout relative = new RelativeLayout(this);
			relative.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.FILL_PARENT));
			linearInjoyers.addView(relative);
			
			Button btn = new Button(this);
			btn.setId(i+1);
			RelativeLayout.LayoutParams btnParams = new RelativeLayout.LayoutParams((int)(60*dm.density), (int)(40*dm.density));
			btnParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			btnParams.addRule(RelativeLayout.CENTER_VERTICAL);
			btn.setLayoutParams(btnParams);
			btn.setBackgroundResource(R.drawable.btn_style_blue);
			btn.setPadding(8, 5, 8, 5);
			btn.setTextColor(Color.WHITE);
			btn.setText(injoyersInfo.getUserName());
			btn.setOnClickListener(new OnClickListener(){
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(ScheduleDetailActivity.this, ProfileActivity.class);
					Bundle b = new Bundle();
					b.putSerializable("user-info", injoyersInfo);
					intent.putExtras(b);
					startActivity(intent);
					overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
				}
			});
			
			relative.addView(btn);
		}
	}

	/**
	 * Disables the action buttons and shows the spinner while a request is in flight.
	 * requestCompleted calls it with true on every reply, whatever the result code.
	 */
	private void setViewEnablel(boolean bEnb){
		findViewById(R.id.btn_refresh).setEnabled(bEnb);
		findViewById(R.id.imgbtn_back).setEnabled(bEnb);
		findViewById(R.id.btn_comment_send).setEnabled(bEnb);
		
		findViewById(R.id.btn_add_node).setEnabled(bEnb);
		findViewById(R.id.imgbtn_add_node).setEnabled(bEnb);
		findViewById(R.id.btn_update).setEnabled(bEnb);
		findViewById(R.id.imgbtn_update).setEnabled(bEnb);
		findViewById(R.id.btn_start).setEnabled(bEnb);
		findViewById(R.id.imgbtn_start).setEnabled(bEnb);
		findViewById(R.id.btn_finish).setEnabled(bEnb);
		findViewById(R.id.imgbtn_finish).setEnabled(bEnb);
		findViewById(R.id.btn_delay).setEnabled(bEnb);
		findViewById(R.id.imgbtn_delay).setEnabled(bEnb);
		
		if(bEnb){
			progress.setVisibility(View.GONE);
		}else{
			progress.setVisibility(View.VISIBLE);
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode,int resultCode,Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		Log.e(TAG, "onActivityResult");
		Log.e(TAG, "resultcode="+resultCode);
		if(data != null && resultCode == 25){
			finish();
		}
	}
	
	/**
	 * Dispatches clicks by view id; each button shares a case with its image-button twin, so both
	 * trigger the same action.
	 */
	public void OnButtonClick(View view) {
		switch (view.getId()) {

		case R.id.imgbtn_back:
			finish();
			break;
			
		case R.id.imgbtn_speak:
			// The stored preference, which defaults to true, chooses between the dictation dialog,
			// reporting to recognizerDialogListener, and headless listening, reporting to
			// recognizerListener. Either way the recognized text ends up in edtComment.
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
				if (ret != 0) {
					showSpeekTip(getResources().getString(R.string.voice_fail) + ret);
				} else {
					showSpeekTip(getString(R.string.text_begin));
				}
			}
			break;
		case R.id.btn_comment_send:
			comment();
			break;
		
		case R.id.imgbtn_update:
		case R.id.btn_update:{
			Intent intent = new Intent(this, ScheduleUpdateActivity.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable("schedule-info", _scheduleInfo);
			intent.putExtras(bundle);
			// The request code is 25; onActivityResult tests the result code, not this request
			// code.
			startActivityForResult(intent, 25);
		}break;

		case R.id.relative_daily_date:
			datePicker();
			break;

		case R.id.relative_daily_time:
			timePicker();
			break;

		case R.id.relative_daily_delay:
			delayPicker();
			break;
		
		case R.id.imgbtn_finish:
		case R.id.btn_finish:{
			operateDone();
		}break;
		
		case R.id.btn_delete:
		case R.id.imgbtn_delete:{
			operateDelete();
		}break;
			
		case R.id.imgbtn_add_node:
		case R.id.btn_add_node:{
			addNode();
		}break;
			
		case R.id.btn_start:
		case R.id.imgbtn_start:{
			operateStart();
		}break;
		
		case R.id.imgbtn_delay:
		case R.id.btn_delay:{
			operateDelay();
		}break;
		}
	}
	
	/**
	 * Opens NodeAddActivity with the schedule. A new node appears after returning because onStart
	 * rebinds and onServiceConnected queries the nodes again.
	 */
	private void addNode() {
		Intent intent = new Intent(ScheduleDetailActivity.this, NodeAddActivity.class);
		intent.putExtra("node-is-update", true);
		intent.putExtra("schedule-info", _scheduleInfo);
		startActivityForResult(intent, 33);
		overridePendingTransition(R.anim.in_from_bottom, R.anim.out_to_top);
	}

	private void querySchedule(){
	}

	/**
	 * Sends request type 31 for this schedule with page 0 and size 0; the type-31 branch of
	 * requestCompleted rebuilds the node strip from the reply. Nothing is sent, and controls stay
	 * enabled, when isNetworkConnect is false.
	 */
	private void queryNodes() {
		if (isNetworkConnect()) {
			setViewEnablel(false);
			Map<String, Object> parameters = new HashMap<String, Object>();
			parameters.put("milestoneId", _scheduleInfo.getId());
			parameters.put("pageNo", 0);
			parameters.put("pageSize", 0);
	
			try {
				apiServiceInterface.request(31, apiServiceListener, parameters);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Same shape as queryNodes but with type 30; the reply is drawn by initInjoyersView.
	 */
	private void queryInjoyers() {
		if (isNetworkConnect()) {
			setViewEnablel(false);
			Map<String, Object> parameters = new HashMap<String, Object>();
			parameters.put("milestoneId", _scheduleInfo.getId());
			parameters.put("pageNo", 0);
			parameters.put("pageSize", 0);
	
			try {
				apiServiceInterface.request(30, apiServiceListener, parameters);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Posts the comment box text as data.content, together with the current user's id and the
	 * schedule id, as type 38. An empty box sends nothing, and a successful reply reloads the list
	 * through queryComment.
	 */
	private void comment(){
		if (isNetworkConnect()) {
			if (edtComment.getText() == null
					|| "".equals(edtComment.getText().toString()))
				return;
			setViewEnablel(false);
			Map<String, Object> parameters = new HashMap<String, Object>();
			parameters.put("userId", currentAccountInfo.getUserId());
			parameters.put("milestoneId", _scheduleInfo.getId());
			
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("content", edtComment.getText().toString());
			parameters.put("data", map);
	
			try {
				apiServiceInterface.request(38, apiServiceListener, parameters);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Sends type 40 with the pageNo and pageSize fields; the reply replaces _commentInfoList in
	 * place and refreshes the adapter.
	 */
	private void queryComment() {
		if (isNetworkConnect()) {
			setViewEnablel(false);
			Map<String, Object> parameters = new HashMap<String, Object>();
			parameters.put("milestoneId", _scheduleInfo.getId());
			parameters.put("pageNo", pageNo);
			parameters.put("pageSize", pageSize);
	
			try {
				apiServiceInterface.request(40, apiServiceListener, parameters);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * The guard keeps an empty list from offering a delete. Returning false leaves the long press
	 * unconsumed.
	 */
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		if(_commentInfoList != null && _commentInfoList.size()>0){
			operateDeleteComment(position);
		}
		return false;
	}
	
	/**
	 * The action sheet has a single entry, index 0, which deletes; any other index only dismisses.
	 * position is captured so the callback acts on the row that was pressed, read from
	 * _commentInfoList at the moment of confirmation.
	 */
	private void operateDeleteComment(final int position) {
		final String[] operations = new String[] {
				getResources().getString(R.string.ok_detele_msg)
				};

		ActionSheetDialog dialog = new ActionSheetDialog(this, operations);
		dialog.show();
		dialog.setCallback(new ActionSheetDialog.ICallBack() {
			@Override
			public void onDlgResult(ActionSheetDialog dialog, int index) {
				switch (index) {
				case 0: {
					deleteComment(position);
				}
					break;
				}
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	/**
	 * Sends type 39 with the comment's id under the key milestoneLmId; a successful reply reloads
	 * the comments.
	 */
	private void deleteComment(int position) {
		if (isNetworkConnect()) {
			setViewEnablel(false);
			Map<String, Object> parameters = new HashMap<String, Object>();
			parameters.put("milestoneLmId", _commentInfoList.get(position).getId());
	
			try {
				apiServiceInterface.request(39, apiServiceListener, parameters);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Confirms through a one-entry action sheet before calling start; operateDone, operateDelay
	 * and operateDelete follow the same pattern.
	 */
	private void operateStart() {
		final String[] operations = new String[] { 
				getResources().getString(R.string.sure_start_lc)
				};

		ActionSheetDialog dialog = new ActionSheetDialog(this, operations);
		dialog.show();
		dialog.setCallback(new ActionSheetDialog.ICallBack() {
			@Override
			public void onDlgResult(ActionSheetDialog dialog, int index) {
				switch (index) {
				case 0: {
					start();
				}break;
				}
				dialog.dismiss();
			}
		});
		dialog.show();
	}
	
	/**
	 * Only a schedule in state 1 may be started; any other state shows a toast instead. The
	 * request is type 25 with data.state 2, the same type that done and delay send with 3 and 4.
	 */
	private void start() {
		if (isNetworkConnect()) {
			if(1 != _scheduleInfo.getState()){
				toast.execShow(R.string.started_lc);
			}else{
				setViewEnablel(false);
				Map<String, Object> parameters = new HashMap<String, Object>();
				parameters.put("milestoneId", _scheduleInfo.getId());
				
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("state", 2);
				parameters.put("data", map);
		
				try {
					apiServiceInterface.request(25, apiServiceListener, parameters);
				} catch (RemoteException e) {
					e.printStackTrace();
				}
				
				// The label is set to state 2 right after sending, without waiting for the reply
				// and without changing the state stored in _scheduleInfo.
				txtState.setText(common.ScheduleStateTag(2));
			}
		}
	}
	
	private void operateDone() {
		final String[] operations = new String[] { 
				getResources().getString(R.string.sure_finish_lc)
				};

		ActionSheetDialog dialog = new ActionSheetDialog(this, operations);
		dialog.show();
		dialog.setCallback(new ActionSheetDialog.ICallBack() {
			@Override
			public void onDlgResult(ActionSheetDialog dialog, int index) {
				switch (index) {
				case 0: {
					done();
				}break;
				}
				dialog.dismiss();
			}
		});
		dialog.show();
	}
	
	/**
	 * Refuses only when the schedule is already in state 3; any other state, including 1, sends
	 * type 25 with state 3 and relabels at once.
	 */
	private void done() {
		if (isNetworkConnect()) {
			if(3 == _scheduleInfo.getState()){
				toast.execShow(R.string.finish);
			}else{
				setViewEnablel(false);
				Map<String, Object> parameters = new HashMap<String, Object>();
				parameters.put("milestoneId", _scheduleInfo.getId());
				
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("state", 3);
				parameters.put("data", map);
		
				try {
					apiServiceInterface.request(25, apiServiceListener, parameters);
				} catch (RemoteException e) {
					e.printStackTrace();
				}
				
				txtState.setText(common.ScheduleStateTag(3));
			}
		}
	}
	
	private void operateDelay() {
		final String[] operations = new String[] { 
				getResources().getString(R.string.sure_lc_delay)
				};

		ActionSheetDialog dialog = new ActionSheetDialog(this, operations);
		dialog.show();
		dialog.setCallback(new ActionSheetDialog.ICallBack() {
			@Override
			public void onDlgResult(ActionSheetDialog dialog, int index) {
				switch (index) {
				case 0: {
					delay();
				}break;
				}
				dialog.dismiss();
			}
		});
		dialog.show();
	}
	
	/**
	 * Refuses only when the schedule is already in state 4; otherwise it sends type 25 with state
	 * 4 and relabels at once.
	 */
	private void delay() {
		if (isNetworkConnect()) {
			if(4 == _scheduleInfo.getState()){
				toast.execShow(R.string.lc_delaied);
			}else{
				setViewEnablel(false);
				Map<String, Object> parameters = new HashMap<String, Object>();
				parameters.put("milestoneId", _scheduleInfo.getId());
				
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("state", 4);
				parameters.put("data", map);
		
				try {
					apiServiceInterface.request(25, apiServiceListener, parameters);
				} catch (RemoteException e) {
					e.printStackTrace();
				}
				
				txtState.setText(common.ScheduleStateTag(4));
			}
		}
	}
	
	private void operateDelete() {
		final String[] operations = new String[] { 
				getResources().getString(R.string.sure_delete_lc)
				};

		ActionSheetDialog dialog = new ActionSheetDialog(this, operations);
		dialog.show();
		dialog.setCallback(new ActionSheetDialog.ICallBack() {
			@Override
			public void onDlgResult(ActionSheetDialog dialog, int index) {
				switch (index) {
				case 0: {
					delete();
				}break;
				}
				dialog.dismiss();
			}
		});
		dialog.show();
	}
	
	/**
	 * Sends type 26. The reply closes the screen on success and otherwise shows the
	 * first_delete_node message.
	 */
	private void delete() {
		if (isNetworkConnect()) {
			setViewEnablel(false);
			Map<String, Object> parameters = new HashMap<String, Object>();
			parameters.put("milestoneId", _scheduleInfo.getId());
	
			try {
				apiServiceInterface.request(26, apiServiceListener, parameters);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	}


	/**
	 * Recovers the chosen offset from the type label by matching it against alarmTypesStr, because
	 * setAlarm reads the choice back from the label. An empty or unmatched label falls back to
	 * index 0, the zero offset.
	 */
	private int getAlarmTypeIndex() {
		if(txtAlarmType.getText() == null || "".equals(txtAlarmType.getText().toString()))
			return 0;
		
		String type = txtAlarmType.getText().toString();
		
		for(int i=0;i<alarmTypesStr.length;i++){
			if(type.equals(alarmTypesStr[i])){
				return i;
			}
		}
		
		return 0;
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
		}
	}
	
	/**
	 * Requires a date and a time, and a trigger (date plus time plus the chosen offset) that is
	 * still in the future. Each failure shows a toast and turns the switch back off. Example: time
	 * 09:00 with the one-hour entry (index 5, -3600000 ms) gives a trigger at 08:00, which is
	 * refused if that moment has already passed.
	 */
	private void setAlarm() throws ParseException {
		if(txtAlarmDate.getText() == null || "".equals(txtAlarmDate.getText().toString())){
			toast.execShow(R.string.warn_date);
			swtichAlarm.setChecked(false);
			return ;
		}else if(txtAlarmTime.getText() == null || "".equals(txtAlarmTime.getText().toString())){
			toast.execShow(R.string.warn_time);
			swtichAlarm.setChecked(false);
			return ;
		}else{
			// Both timestamps are scaled by 1000 in the same way, so the comparison lines up with
			// the millisecond offsets.
			long st = ProcessAssistant.convertTimeToLong(txtAlarmDate.getText().toString()+" "+txtAlarmTime.getText().toString(), 2)*1000L+alarmTypes[getAlarmTypeIndex()];
			long ct = ProcessAssistant.getCurrentTimeStamp()*1000L;
			
			if(st <= ct){
				toast.execShow(R.string.time_small);
				swtichAlarm.setChecked(false);
				return ;
			}
		}
		
		// The shifted trigger is turned back into separate date and time strings so that the
		// Calendar below can be built from them.
		String effectDate = ProcessAssistant.convertTimeStampToDateTime(ProcessAssistant.convertTimeToLong(txtAlarmDate.getText().toString()+" "+txtAlarmTime.getText().toString(), 2)*1000L+alarmTypes[getAlarmTypeIndex()], 2);
		String effectTime = ProcessAssistant.convertTimeStampToDateTime(ProcessAssistant.convertTimeToLong(txtAlarmDate.getText().toString()+" "+txtAlarmTime.getText().toString(), 2)*1000L+alarmTypes[getAlarmTypeIndex()], 4);
		
		// Stores the date and time as the user entered them, not the shifted trigger, so the
		// labels keep what was typed.
		if(_alarmInfo == null)_alarmInfo = new AlarmInfo();
		_alarmInfo.setAlarm(true);
		_alarmInfo.setAlarmId(_scheduleInfo.getId());
		_alarmInfo.setDate(txtAlarmDate.getText().toString());
		_alarmInfo.setTime(txtAlarmTime.getText().toString());
		_alarmInfo.setType(alarmTypes[getAlarmTypeIndex()]);
		_alarmInfo.setTypeStr(alarmTypesStr[getAlarmTypeIndex()]);
		
		_scheduleInfo.setAlarmInfo(_alarmInfo);
		
		Intent intent = new Intent(this, AlarmEventReceiver.class);
		Bundle bundle = new Bundle();
		bundle.putString("notify-type", "schedule");
		bundle.putSerializable("schedule-info", _scheduleInfo);
		intent.putExtras(bundle);
		
		// The schedule id is the request code. cancelAlarm builds an intent for the same receiver
		// with the same code, and extras are not part of PendingIntent matching, so it finds this
		// alarm. Setting again with the same id replaces the earlier alarm.
		PendingIntent sender = PendingIntent.getBroadcast(ScheduleDetailActivity.this, _scheduleInfo.getId(), intent, 0);
		SimpleDateFormat fmt = new SimpleDateFormat();
		Calendar c = Calendar.getInstance();
		fmt.applyPattern("yyyy-MM-dd");
		Date date = fmt.parse(effectDate);
		c.setTimeInMillis(date.getTime());
		fmt.applyPattern("HH:mm");
		Date d = fmt.parse(effectTime);
		c.set(Calendar.HOUR_OF_DAY, d.getHours()); 
		c.set(Calendar.MINUTE, d.getMinutes()); 
		// Seconds and milliseconds are zeroed so the alarm fires at the start of the chosen
		// minute.
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		AlarmManager manager = (AlarmManager) getSystemService(ALARM_SERVICE);
		// RTC_WAKEUP follows wall-clock time and wakes the device when the alarm fires.
		manager.set(AlarmManager.RTC_WAKEUP, c.getTimeInMillis(), sender);

		toast.execShow(R.string.success_alarm);
	}

	/**
	 * Cancels any alarm registered under this schedule id and shows the cancellation toast;
	 * _alarmInfo is left as it was.
	 */
	private void cancelAlarm() {
		Intent intent = new Intent(this,AlarmEventReceiver.class);

		PendingIntent pendingIntent = PendingIntent.getBroadcast(this,_scheduleInfo.getId(), intent, 0);

		AlarmManager am = (AlarmManager) getSystemService(ALARM_SERVICE);
		am.cancel(pendingIntent);
		
		toast.execShow(R.string.warn_cancle);
	}

	/**
	 * The date picker's result has its slashes replaced by dashes before it is shown in the date
	 * label.
	 */
	private void datePicker() {
		if (dateDialog == null) {
			dateDialog = new TimePickerDialog(this, "select", 0);
			dateDialog.setCallback(new TimePickerDialog.ITimePickerBack() {
				@Override
				public void onPickerResult(TimePickerDialog dialog,String time) {
					String dateTime = time;
					dateTime = dateTime.replaceAll("/", "-");
					txtAlarmDate.setText(dateTime);
				}
			});
		}
		dateDialog.show();
	}

	private void timePicker() {
		if (timeDialog == null) {
			timeDialog = new TimePickerDialog(this,"select", 3);
			timeDialog.setCallback(new TimePickerDialog.ITimePickerBack() {
				@Override
				public void onPickerResult(TimePickerDialog dialog,String time) {
					txtAlarmTime.setText(time);
				}
			});
		}
		timeDialog.show();
	}

	/**
	 * The picked index sets the label, which getAlarmTypeIndex reads back later, and records the
	 * same offset and label on _alarmInfo.
	 */
	private void delayPicker() {
		if (delayDialog == null) {
			delayDialog = new SelectPickerDialog(this, 
					getResources().getString(R.string.set_lc_type),
					alarmTypes,alarmTypesStr);
			delayDialog.setCallback(new SelectPickerDialog.ICallBack() {
				@Override
				public void onDlgResult(SelectPickerDialog dialog,int index) {
					txtAlarmType.setText(alarmTypesStr[index]);
					
					if(_alarmInfo == null){
						_alarmInfo = new AlarmInfo();
					}
					
					_alarmInfo.setType(alarmTypes[index]);
					_alarmInfo.setTypeStr(alarmTypesStr[index]);
				}
			});
		}
		delayDialog.show();
	}
	
	/**
	 * The single reply sink for every request type. Controls are re-enabled first, whatever the
	 * outcome. A non-200 code only shows a failure toast, and parse or cast errors inside the 200
	 * branch are caught and printed.
	 */
	private ApiServiceListener.Stub apiServiceListener = new ApiServiceListener.Stub() {

		@Override
		public void requestCompleted(int requestType,int resultCode, String resultData) throws RemoteException {

			setViewEnablel(true);
			
			if (200 == resultCode) {
				try {
					ResponseHandler responseHandler = new ResponseHandler();
					
					if (requestType == 30) {
						/** 列出参与者 **/
						List<UserInfo> injoyerInfoList = (List<UserInfo>) responseHandler.parser(requestType,resultCode, resultData);
						// A null or empty participant reply leaves the previous list and view in
						// place, unlike the node and comment branches, which clear first.
						if (injoyerInfoList != null && injoyerInfoList.size()>0) {
							_injoyerInfoList.clear();
							for (int i = 0; i < injoyerInfoList.size(); i++) {
								_injoyerInfoList.add(injoyerInfoList.get(i));
							}
							_scheduleInfo.setInjoyUserInfoList(_injoyerInfoList);
							initInjoyersView();
						}
					}else if (requestType == 31) {
						/** 查看节点 **/
						List<NodeInfo> nodeInfoList = (List<NodeInfo>) responseHandler.parser(requestType,resultCode, resultData);
						
						// Clearing before the null check means a null or empty reply empties the
						// node strip.
						_nodeInfoList.clear();
						if (nodeInfoList != null) {
							if(nodeInfoList.size()>0)
								for (int i = 0; i < nodeInfoList.size(); i++)
									_nodeInfoList.add(nodeInfoList.get(i));
							_scheduleInfo.setNodeInfoList(_nodeInfoList);
						}
						initNodesView();
					} else if (requestType == 25) {
						/** 编辑里程碑状态 **/
						boolean flag = (Boolean) responseHandler.parser(requestType, resultCode, resultData);
						if (flag) {
							querySchedule();
						}
					} else if (requestType == 26) {
						/** 删除里程碑 **/
						boolean flag = (Boolean) responseHandler.parser(requestType, resultCode, resultData);
						if (flag) {
							finish();
						}else{
							toast.execShow(R.string.first_delete_node);
						}
					} else if (requestType == 38) {
						/** 发表评论 **/
						boolean flag = (Boolean) responseHandler.parser(requestType, resultCode, resultData);
						if (flag) {
							queryComment();
						}
					} else if (requestType == 39) {
						/** 删除评论 **/
						boolean flag = (Boolean) responseHandler.parser(requestType, resultCode, resultData);
						if (flag) {
							queryComment();
						}
					} else if (requestType == 40) {
						/** 查看评论列表 **/
						List<CommentInfo> commentInfoList = (List<CommentInfo>) responseHandler.parser(requestType, resultCode, resultData);
						// Cleared and refilled in place because the adapter reads _commentInfoList
						// directly; notifyDataSetChanged then redraws the rows from it.
						_commentInfoList.clear();
						if (commentInfoList != null && commentInfoList.size()>0) {
							for (int i = 0; i < commentInfoList.size(); i++) {
								_commentInfoList.add(commentInfoList.get(i));
							}
							_scheduleInfo.setCommentInfoList(_commentInfoList);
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
	 * Serves rows straight from _commentInfoList, so every change to that list must be followed by
	 * notifyDataSetChanged.
	 */
	class ListViewAdapter extends BaseAdapter {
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
		public View getView(int position, View convertView,ViewGroup parent) {

			// A recycled row is reused, and every field and listener is bound again below, so
			// nothing from the previous row carries over.
			if (convertView == null) {
				convertView = View.inflate(ScheduleDetailActivity.this,R.layout.n_listview_item_notice_comment, null);
			}

			ListViewHolder holder = new ListViewHolder();

			holder.btnName = (Button) convertView.findViewById(R.id.btn_name);
			// An unfocusable button lets the row itself still receive the list's long click.
			holder.btnName.setFocusable(false);
			holder.txtContent = (TextView) convertView.findViewById(R.id.txt_content);
			holder.txtTime = (TextView) convertView.findViewById(R.id.txt_time);

			viewMap.put(position, convertView);
			convertView.setTag(holder);

			final CommentInfo commentInfo =  _commentInfoList.get(position);
			
			holder.btnName.setText(commentInfo.getCommentUserInfo().getUserName()+":");
			holder.txtContent.setText(commentInfo.getContent());
			holder.txtTime.setText(commentInfo.getTime());
			
			// Tapping the commenter's name opens ProfileActivity with that commenter's user info.
			holder.btnName.setOnClickListener(new OnClickListener(){
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(ScheduleDetailActivity.this, ProfileActivity.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable("user-info", commentInfo.getCommentUserInfo());
					intent.putExtras(bundle);
					startActivity(intent);
				}
			});
			

			return convertView;
		}
	}

	/**
	 * Holds the three views of one comment row; getView attaches it to the row as its tag.
	 */
	static class ListViewHolder {
		Button btnName;
		TextView txtContent;
		TextView txtTime;
	}
	
	/**
	 * 听写监听器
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

		// Forwards to the dialog listener, so headless dictation and dialog dictation append their
		// text the same way.
		@Override
		public void onResult(RecognizerResult results, boolean isLast) {
			recognizerDialogListener.onResult(results, isLast);
		}

		@Override
		public void onVolumeChanged(int volume) {
			// Shows the current volume level appended to the volume text.
			showSpeekTip(getResources().getString(R.string.speak_volume)+volume);
		}

		@Override
		public void onEvent(int eventType, int arg1, int arg2, String msg) {
		}
	};
	
	/**
	 * 初始化监听器。
	 */
	private InitListener mInitListener = new InitListener() {
		@Override
		public void onInit(int code) {
			// Only a zero code enables the speak button; any other code leaves it as it was.
			if (code == 0) {
				findViewById(R.id.imgbtn_speak).setEnabled(true);
			}
		}
	};

	/**
	 * 听写UI监听器
	 */
	private RecognizerDialogListener recognizerDialogListener = new RecognizerDialogListener() {
		@Override
		public void onResult(RecognizerResult results, boolean isLast) {
			// Each result is parsed and appended to the comment box, then the cursor moves to the
			// end so the next result follows it.
			String text = InitJsonParser.parseIatResult(results.getResultString());
			
			edtComment.append(text);
			edtComment.setSelection(edtComment.length());
		}

		@Override
		public void onError(SpeechError error) {
			showSpeekTip(error.getPlainDescription(true));
		}

	};
	
	/**
	 * Reads the dictation settings once, during initView, so changes to the stored preferences
	 * take effect the next time the activity is created.
	 */
	public void setParam() {
		String lag = mSharedPreferences.getString("iat_language_preference",
				"mandarin");
		// A stored value of en_us sets only the language. Any other value sets Chinese and passes
		// that value as the accent, with mandarin as the default.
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
		mIat.setParameter("vad_bos", mSharedPreferences.getString(
				"iat_vadbos_preference", "4000"));

		// 设置语音后端点:后端点静音检测时间，即用户停止说话多长时间内即认为不再输入， 自动停止录音
		mIat.setParameter("vad_eos", mSharedPreferences.getString(
				"iat_vadeos_preference", "1000"));

		// 设置标点符号,设置为"0"返回结果无标点,设置为"1"返回结果有标点
		mIat.setParameter("asr_ptt", mSharedPreferences.getString(
				"iat_punc_preference", "1"));

		// 设置音频保存路径
		mIat.setParameter("asr_audio_path","/sdcard/iflytek/wavaudio.pcm");
	}
}
