/*
 * Drives a home screen that shows counts and the latest entry for notices and schedules, and lets
 * the user change their worker state. Requests go out through the base class helpers request and
 * sendSql with a numeric tag, and each reply in this file comes back to _WndHandler, which
 * switches on that tag, parses the STR_DATA string and updates views or stored settings. Loading
 * is chained: departments (tag 2) trigger the worker list (tag 3), whose reply starts the three
 * schedule queries (308, 310, 311) and the service. currentAccountInfo, read once in initData,
 * supplies the company id, user id and preferences tag used by every request.
 */
package com.dalrara.execution.invalid;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dalrara.execution.BaseAcitvity;
import com.dalrara.execution.LoginActivity;
import com.dalrara.execution.NoticeActivity;
import com.dalrara.execution.R;
import com.dalrara.execution.aidl.CommParseHandler;
import com.dalrara.execution.data.DepartmentInfo;
import com.dalrara.execution.data.NoticeInfo;
import com.dalrara.execution.data.ScheduleInfo;
import com.dalrara.execution.data.UserInfo;
import com.dalrara.execution.data.common;
import com.dalrara.execution.dialog.ExitDialog;
import com.dalrara.execution.model.ModelActivity;
import com.dalrara.execution.util.ProcessAssistant;
import com.dalrara.execution.view.VerticalAutoTextView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Home activity; the base class provides settingData, request, sendSql and the service bind and
 * start helpers used below.
 */
public class MainManageActivity extends BaseAcitvity
{
	private Intent serviceIntent;
	private ProgressBar progressBar;
	// 选择工作状态对话框
	private AlertDialog workerStateDialog;
	/**
	 * Holds the state picked in the dialog until the tag 4 reply confirms it; -1 only until
	 * initData copies the stored state.
	 */
	private int currentWorkerState = -1;
	// view
	private Button btnWorkerName,btnUserState,btnMenu;
	private VerticalAutoTextView verTxtNotice,verTxtEvent,verTxtSchedule;
	private TextView txtNoticeAllNum,txtNoticeDepartmentNum,txtNoticeMyNum;
	private TextView txtEventNum;
	private TextView txtScheduleLeadNum,txtScheduleSendNum,txtScheduleInjoyNum,txtScheduleAbnormalNum;
	// data
	private UserInfo currentAccountInfo;
	
	/**
	 * Every reply tag from request and sendSql lands here on the main thread, so the parse and the
	 * view updates run together.
	 */
	@SuppressLint("HandlerLeak")
	private Handler _WndHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			try
			{
				Bundle bundle = msg.getData();				
				// msg.what is the tag passed with the request, not a server code, so new request
				// types need a matching case here.
				switch (msg.what)
				{
					// 全部公告
					case 200:
					// 部门公告
					case 201:
					{
						// Tag 200 is the reply to refreshAllNotice.
						String strData = bundle.getString("STR_DATA");
						List<NoticeInfo> noticeInfoList = CommParseHandler.parseNoticeTimeline(strData);
    					checkNotice(noticeInfoList);
					}
					break;
					// 计划查询					
					case 308:
					{
						String strData = bundle.getString("STR_DATA");
						// 计划流程
						List<ScheduleInfo> scheduleInfoList = CommParseHandler.parseInjoyScheduleInfoList(MainManageActivity.this,strData);
						checkLeadSchedule(scheduleInfoList);
					}
					break;
					case 310:
					{
						String strData = bundle.getString("STR_DATA");
						// 计划流程
						List<ScheduleInfo> scheduleInfoList = CommParseHandler.parseInjoyScheduleInfoList(MainManageActivity.this,strData);
						checkInjoySchedule(scheduleInfoList);
					}
					break;
					case 311:
					{
						String strData = bundle.getString("STR_DATA");
						// 计划流程
						List<ScheduleInfo> scheduleInfoList = CommParseHandler.parseInjoyScheduleInfoList(MainManageActivity.this,strData);
						checkAbnormalSchedule(scheduleInfoList);
					}
					break;
					  // These two tags carry no data and only hide the progress bar.
					  case 1301:
					  case 1302:
						     progressBar.setVisibility(View.GONE);			
					  break; 
					// 部门信息
					case 2:
					{
						String strData=bundle.getString("STR_DATA");
						List<DepartmentInfo> departmentInfoList = CommParseHandler.parseDepartmentInfoList(strData);
						// Departments are stored per account tag before the worker request goes
						// out, so later screens can read them.
						settingData.setHisDepartmentInfoList(currentAccountInfo.getSharePrefTag(), departmentInfoList);
						refreshAllWorker();
					}
					break;
					// 获取所有用户信息 
					case 3:
					{
						String strData=bundle.getString("STR_DATA");
						List<UserInfo> allWorkerInfoList = CommParseHandler.parseUserInfoList(strData);
						settingData.setHisWorkerInfoList(currentAccountInfo.getSharePrefTag(), allWorkerInfoList);
						// The schedule replies resolve their leaders and creators against this list.
						refreshLeadSchedule();
						refreshInjoySchedule();
						refreshAbnormalSchedule();
						// The service starts only after the worker list is stored, i.e. on each
						// refresh that reaches tag 3.
						startService(MainManageActivity.this);
					}
					break;
					// 更新用户生产状态
					case 4:
					{
						String strData = bundle.getString("STR_DATA");
						// Only a successful update copies the picked state into the account and
						// saves it; on failure the stored account keeps its old state.
						boolean isSuccess = CommParseHandler.parseUpdateData(strData);
						if(isSuccess)
						{
							currentAccountInfo.setWorkerState(currentWorkerState);
							settingData.setCurrentAccountInfo(currentAccountInfo);
							btnUserState.setText(common.WorkerStateTag(currentWorkerState));
						}
					}
					break;
					default:
					break;
				}
				// Runs after any tag, including unknown ones, and the catch below does the same so
				// a parse exception never leaves the bar showing.
				progressBar.setVisibility(View.GONE);
			}
			catch (Exception e)
			{
				progressBar.setVisibility(View.GONE);
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		// The layout must be set before initView, since every findViewById there depends on it.
		setBaseContentView(R.layout.activity_main_default);
		
		initView();
		
		// initData writes to btnWorkerName and btnUserState, so it has to follow initView.
		initData();
		
		refresh();
	}
	
	@Override
	protected void onStart()
	{
		super.onStart();
		// Departments and all notices are requested again from the callback passed to
		// bindApiService, in addition to the refresh in onCreate.
		bindApiService(new Runnable()
		{
			@Override
			public void run()
			{
				refreshDepartments();
				refreshAllNotice();
			}
		});
	}
	
	
	
	private void initView()
	{
		progressBar = (ProgressBar) findViewById(R.id.progressBar);
		// 操作
		btnWorkerName = (Button) findViewById(R.id.btn_headname);
		btnUserState = (Button) findViewById(R.id.btn_workerstate);
		btnMenu = (Button) findViewById(R.id.btn_menu);
		// 公告
		verTxtNotice = (VerticalAutoTextView) findViewById(R.id.autotxt_notice);
		// 异常
		verTxtEvent = (VerticalAutoTextView) findViewById(R.id.autotxt_event);
		// 作业
		verTxtSchedule = (VerticalAutoTextView) findViewById(R.id.autotxt_schedule_injoy);
		
		txtNoticeAllNum = (TextView) findViewById(R.id.txt_notice_all_num);
		txtScheduleLeadNum = (TextView) findViewById(R.id.txt_schedule_lead_num);
		txtScheduleSendNum = (TextView) findViewById(R.id.txt_schedule_send_num);
		txtScheduleInjoyNum = (TextView) findViewById(R.id.txt_schedule_injoy_num);
		txtScheduleAbnormalNum= (TextView) findViewById(R.id.txt_schedule_abnormal_num);
	}
	
	private void initData()
	{
		currentAccountInfo = settingData.getCurrentAccountInfo();
		if(currentAccountInfo!=null)
		{
			currentWorkerState=currentAccountInfo.getWorkerState();
			btnWorkerName.setText(currentAccountInfo.getUserName());
			btnUserState.setText(common.WorkerStateTag(currentAccountInfo.getWorkerState()));
		}
		
	}
	
	/**
	 * The dialog is built once and reused, so its initially checked item is the stored worker
	 * state at first build; later opens keep the dialog's own last selection.
	 */
	private void selectWorkerStateDialog()
	{
		if(workerStateDialog==null)
		{
			workerStateDialog=new AlertDialog.Builder(MainManageActivity.this)
		        .setTitle(getResources().getString(R.string.work_state))
		        .setSingleChoiceItems(R.array.worker_state, currentAccountInfo.getWorkerState(), new DialogInterface.OnClickListener(){
		             @Override
		             public void onClick(DialogInterface dialog, int which)
		             {
		                // which is the index in R.array.worker_state and is also the value written
		                // to the worker table, so the array order must match the state codes; for
		                // example picking the third entry writes 2.
		                currentWorkerState=which;
		                btnUserState.setText(common.WorkerStateTag(currentWorkerState));
		                String strSQL = "UPDATE worker SET "+" worker_state"+"="+which+" WHERE worker_id="+"'"+currentAccountInfo.getUserId()+"'";
		    			// Tag 4 routes the reply to the case that commits the new state.
		    			update(strSQL, 4);
		    			dialog.dismiss();
		            }
		        }).create();
		}
		workerStateDialog.show();
	}
	
	private void update(String strSQL, int tag)
	{
		sendSql(strSQL, _WndHandler, tag);
	}
	
	@Override
	protected void onStop()
	{
		super.onStop();
		// Pairs with bindApiService in onStart, so the binding exists only while the activity is
		// visible.
		unbindApiService();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Back is consumed and sends the user to the launcher instead of finishing this activity;
		// other keys fall through to the default handling.
		boolean bIsDeal = true;
		switch (keyCode)
		{
			// 返回键回到桌面
			case KeyEvent.KEYCODE_BACK:
			    Intent mHomeIntent = new Intent(Intent.ACTION_MAIN);
		        mHomeIntent.addCategory(Intent.CATEGORY_HOME);
		        mHomeIntent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
		        startActivity(mHomeIntent);
			   break;
			default:
			{
				bIsDeal = super.onKeyDown(keyCode, event);
			}
			
		}
		return bIsDeal;
	}
	
	public void OnButtonClick(View view)
	{
		// Each text button and its image twin share one branch, so both trigger the same action.
		switch (view.getId())
		{
			case R.id.imgBtn_head:
			case R.id.btn_headname:
			case R.id.btn_workerstate:
			case R.id.btn_menu:
			{
				selectWorkerStateDialog();
			}
			break;
			case R.id.btn_notice_comment:
			case R.id.imgBtn_notice_comment:
			{
				Intent intent = new Intent(MainManageActivity.this, NoticeActivity.class);
				Bundle bundle = new Bundle();
				bundle.putInt("parent-notice-from", 1);
				bundle.putInt("parent-notice-type",0);
				bundle.putInt("parent-notice-sort", 1);
				intent.putExtras(bundle);
				startActivity(intent);
			}
			break;
			case R.id.btn_model:
			case R.id.imgBtn_model:
			{
				Intent intent = new Intent(MainManageActivity.this, ModelActivity.class);
				startActivity(intent);
			}
			break;
			case R.id.btn_exit:
			case R.id.imgBtn_exit:
			{
				 // The dialog is shown before the callback is attached; the result only matters
				 // once the user answers.
				 ExitDialog dialog = new ExitDialog(MainManageActivity.this, 0);
    			 dialog.show();
    			 dialog.setCallback(new ExitDialog.ICallBack()
    			 {
    		            @Override
    		            public void onDlgResult(ExitDialog objDialog, boolean bIsRegister)
    		            {
    		            	// On confirmation the service stops, the history flag is cleared and
    		            	// login opens with CLEAR_TOP before this activity finishes.
    		            	if (bIsRegister)
    		            	{
    		            		StopService(MainManageActivity.this);
    		        			settingData.setHistoryEffect(false);
    		        			Intent intent = new Intent(MainManageActivity.this, LoginActivity.class);
    							intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    							startActivity(intent);
    		        			finish();
    		        		}
    		            }
    			        });
			}
			break;
			case R.id.btn_discovery:
			case R.id.imgBtn_discovery:
			{
				Intent intent = new Intent(MainManageActivity.this, DiscoveryAppActivity.class);
				startActivity(intent); 
			}
			break;
			case R.id.btn_refresh:
			case R.id.imgBtn_refresh:
			{
				if(settingData.isNetWorkEffect())
				{
					refresh();
				}
				
			}
			break;
			default:
			break;
		}
	}
	
	/**
	 * The handler only reads the key STR_DATA, so callers must pass that as msgName for the
	 * parsing cases to receive the data.
	 */
	public void HandPostMsg(int msgID, String msgName, String strData)
	{
		Message message = new Message();
		Bundle bundle = new Bundle();
		bundle.putString(msgName, strData);
		message.setData(bundle);
		message.what = msgID;
		if (_WndHandler != null)
		{
			_WndHandler.sendMessage(message);
		}
	}
	
	/**
	 * Without network nothing is requested and the progress bar stays hidden; with network it is
	 * shown until the first reply reaches the handler.
	 */
	private void refresh()
	{
		if(settingData.isNetWorkEffect())
		{
			progressBar.setVisibility(View.VISIBLE);
			refreshDepartments();
			refreshAllNotice();
			refreshDepartmentNotice();
		}
	}
	
	private void refreshDepartments()
	{
		Map<String, Object> parameters = new HashMap<String, Object>();
		// Every request in this file uses the company id reached through the department, so the
		// account must carry department and company info.
		parameters.put("orgaId", currentAccountInfo.getDepartmentInfo().getCompanyInfo().getCompanyId());
		request(2, _WndHandler, 2, parameters);
	}

	private void refreshAllWorker()
	{
		Map<String, Object> parameters = new HashMap<String, Object>();
		parameters.put("compId", currentAccountInfo.getDepartmentInfo().getCompanyInfo().getCompanyId());
		request(3, _WndHandler, 3, parameters);
	}
	
	private void refreshAllNotice()
	{
		Map<String, Object> parameters = new HashMap<String, Object>();
		parameters.put("compId", currentAccountInfo.getDepartmentInfo().getCompanyInfo().getCompanyId());
		// Asks for the first page of 20 notices; checkNotice counts new ones only within that
		// page.
		parameters.put("pageNo", 1);
		parameters.put("pageSize", 20);
		request(8, _WndHandler, 200, parameters);
	}
	
	private void refreshDepartmentNotice()
	{
	}
	
	private void refreshLeadSchedule()
	{
		// %d requires getUserId to return an integer type, otherwise String.format throws before
		// the query is sent.
		sendSql(String.format("SELECT * FROM schedule WHERE schedule_leader_uid='%d'", currentAccountInfo.getUserId()), _WndHandler, 308);
	}
	
	private void refreshInjoySchedule()
	{
		// Wrapping the id list in semicolons lets ';id;' match whole entries only: user 7 matches
		// "3;7;12" as ";3;7;12;" but not "17;27"; %% yields a literal % for LIKE.
		sendSql(String.format("SELECT * FROM schedule WHERE CONCAT(';',worker_injoy_ids,';') LIKE '%%;%d;%%'", currentAccountInfo.getUserId()), _WndHandler, 310);
	}
	
	private void refreshAbnormalSchedule()
	{
		// Same leader filter as tag 308, narrowed to rows whose schedule_state is 4 or 5.
		sendSql(String.format("SELECT * FROM schedule WHERE schedule_leader_uid='%d' AND schedule_state IN (4,5)", currentAccountInfo.getUserId()), _WndHandler, 311);
	}
	
	private void checkNotice(List<NoticeInfo> noticeInfoList)
	{
		// A null or empty reply leaves the counter and banner untouched.
		if (noticeInfoList != null && noticeInfoList.size() > 0)
		{
			List<NoticeInfo> oldNoticeInfoList = settingData.getNoticeTimelineDB(currentAccountInfo.getSharePrefTag());
			int count = 0;
			if(oldNoticeInfoList!=null&&oldNoticeInfoList.size()>0)
			{
				// New notices are counted against element 0 of the stored list; with a stored time
				// of 10:00 and new times 10:30, 10:15 and 09:50 the count is 2.
				NoticeInfo oldNoticeInfo = oldNoticeInfoList.get(0);
				for (int i = 0; i < noticeInfoList.size(); i++)
				{
					NoticeInfo newNoticeInfo = noticeInfoList.get(i);
					if(ProcessAssistant.convertTimeToLong(newNoticeInfo.getTime(),1)>ProcessAssistant.convertTimeToLong(oldNoticeInfo.getTime(),1))
					{
					    count++;
					}
				}
			}
			else
			{
				// With no stored list for this account, every fetched notice counts as new.
				count=noticeInfoList.size();
			}
			txtNoticeAllNum.setText(String.valueOf(count));
			if(count > 0)
			{
				verTxtNotice.setVisibility(View.VISIBLE);
				findViewById(R.id.imgBtn_notice).setVisibility(View.GONE);
				// The banner shows element 0 of the new list, whichever notice the server put
				// first.
				verTxtNotice.setText("最新公告："+noticeInfoList.get(0).getTitle()+"\n"+noticeInfoList.get(0).getContent());
			}
		}
	}
	
	private void checkLeadSchedule(List<ScheduleInfo> scheduleInfoList)
	{
		// The count equals the reply size only when no leader schedules are stored for this
		// account tag; otherwise 0 is shown.
		if (scheduleInfoList != null && scheduleInfoList.size() > 0)
		{
			List<ScheduleInfo> oldScheduleInfoList = settingData.getHisLeadScheduleInfoList(currentAccountInfo.getSharePrefTag());
			int count = 0;
			if(oldScheduleInfoList!=null&&oldScheduleInfoList.size()>0)
			{
				
			}
			else
			{
				count=scheduleInfoList.size();
			}
			txtScheduleLeadNum.setText(String.valueOf(count));
		}
	}
	
	private void checkInjoySchedule(List<ScheduleInfo> scheduleInfoList)
	{
		if (scheduleInfoList != null && scheduleInfoList.size() > 0)
		{
			List<ScheduleInfo> oldScheduleInfoList = settingData.getHisInjoyScheduleInfoList(currentAccountInfo.getSharePrefTag());
			int count = 0;
			if(oldScheduleInfoList!=null&&oldScheduleInfoList.size()>0)
			{
				
			}
			else
			{
				count=scheduleInfoList.size();
			}
			txtScheduleInjoyNum.setText(String.valueOf(count));
			// As with notices, the banner replaces its placeholder image only when the count is
			// above zero, showing the first schedule returned.
			if(count > 0)
			{
				verTxtSchedule.setVisibility(View.VISIBLE);
				findViewById(R.id.imgBtn_schedule_injoy).setVisibility(View.GONE);
				verTxtSchedule.setText(getResources().getString(R.string.last_lc)+scheduleInfoList.get(0).getTitle()+"\n"+scheduleInfoList.get(0).getContent());
			}
		}
	}
	
	private void checkAbnormalSchedule(List<ScheduleInfo> scheduleInfoList)
	{
		if (scheduleInfoList != null && scheduleInfoList.size() > 0)
		{
			List<ScheduleInfo> oldScheduleInfoList = settingData.getHisAbnormalScheduleInfoList(currentAccountInfo.getSharePrefTag());
			int count = 0;
			if(oldScheduleInfoList!=null&&oldScheduleInfoList.size()>0)
			{
				
			}
			else
			{
				count=scheduleInfoList.size();
			}
			// The abnormal counter follows the same rule as the leader counter, using its own
			// stored list.
			txtScheduleAbnormalNum.setText(String.valueOf(count));
		}
	}
	
}
