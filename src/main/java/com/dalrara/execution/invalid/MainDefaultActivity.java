/*
 * Main screen of the app after login: it shows the signed-in worker's name and work state and
 * counts of new notices and schedules, and opens the other screens. Loading runs as a chain
 * through one Handler: refresh() requests departments (reply 2) and public notices (reply 200);
 * the department reply requests all workers (reply 3); the worker reply sends three schedule
 * queries (308, 310, 311) and starts the core service. Each reply is parsed, stored per account in
 * settingData, and turned into counters and ticker text. The API service is bound in onStart and
 * unbound in onStop.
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
import android.widget.Toast;

import com.dalrara.execution.BaseAcitvity;
import com.dalrara.execution.BoardActivity;
import com.dalrara.execution.LoginActivity;
import com.dalrara.execution.MoreActivity;
import com.dalrara.execution.NoticeActivity;
import com.dalrara.execution.R;
import com.dalrara.execution.ScheduleAbnormalActivity;
import com.dalrara.execution.ScheduleInjoyActivity;
import com.dalrara.execution.ScheduleLeadActivity;
import com.dalrara.execution.WorkerActivity;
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

@SuppressLint("HandlerLeak")
public class MainDefaultActivity extends BaseAcitvity
{
	/**
	 * Account loaded from settingData by initData; the refresh, query and check methods all read
	 * its user id, company id and preference tag, so they need an account to be stored.
	 */
	private UserInfo currentAccountInfo;
	/**
	 * Holds the state picked in the dialog while the update is in flight; it is written into the
	 * account only when the reply reports success. Stays -1 until an account is loaded.
	 */
	private int currentWorkerState = -1;
	
	private Intent serviceIntent;
	
	private ProgressBar progressBar;
	private Button btnWorkerName;
	private Button btnUserState;
	private Button btnMenu;
	
	private VerticalAutoTextView verTxtNotice;
	private VerticalAutoTextView verTxtSchedule;
	private TextView txtNoticeAllNum;
	private TextView txtNoticeDepartmentNum;
	private TextView txtNoticeMyNum;
	private TextView txtEventNum;
	private TextView txtScheduleLeadNum;
	private TextView txtScheduleSendNum;
	private TextView txtScheduleInjoyNum;
	private TextView txtScheduleAbnormalNum;
	
	/**
	 * Built on first use and then reused, so the list and its check mark live across openings.
	 */
	private AlertDialog workerStateDialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);

		setBaseContentView(R.layout.activity_main_default);  
		
		// initView must run before initData, because initData writes the account name and state
		// into the buttons it binds.
		initView();
		initData();
		refresh();
	}
	
	@Override
    protected void onStart() 
	{ 
		super.onStart(); 
		// 重读账号：资料编辑等界面可能已改了工作状态
		initData();
		// The refresh runs from the callback passed to bindApiService, so the requests go out once
		// binding has been asked for rather than before it.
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
		progressBar = (ProgressBar)findViewById(R.id.progressBar);
		
		btnWorkerName = (Button)findViewById(R.id.btn_headname);
		btnUserState = (Button)findViewById(R.id.btn_workerstate);
		btnMenu = (Button)findViewById(R.id.btn_menu);
		
		verTxtNotice = (VerticalAutoTextView)findViewById(R.id.autotxt_notice);
	    verTxtSchedule = (VerticalAutoTextView)findViewById(R.id.autotxt_schedule_injoy);
		
		txtNoticeAllNum = (TextView)findViewById(R.id.txt_notice_all_num);
		txtScheduleLeadNum = (TextView)findViewById(R.id.txt_schedule_lead_num);
		txtScheduleSendNum = (TextView)findViewById(R.id.txt_schedule_send_num);
		txtScheduleInjoyNum = (TextView)findViewById(R.id.txt_schedule_injoy_num);
		txtScheduleAbnormalNum = (TextView)findViewById(R.id.txt_schedule_abnormal_num);
	}
	
	private void initData() 
	{
		// With no stored account the fields keep their earlier values and the buttons keep their
		// layout text.
		currentAccountInfo = settingData.getCurrentAccountInfo();
		if(currentAccountInfo != null)
		{
			currentWorkerState = currentAccountInfo.getWorkerState();
			
			btnWorkerName.setText(currentAccountInfo.getUserName());
			btnUserState.setText(common.WorkerStateTag(currentAccountInfo.getWorkerState()));
		}
	}
	
	/*
	 * 工作状态
	 */
	private void selectWorkerStateDialog()
	{
		if(workerStateDialog == null)
		{
			// The preselected item is the account's state when the dialog is first built; the list
			// index is used directly as the state value.
			workerStateDialog = new AlertDialog.Builder(this)
			.setTitle("工作状态")
			.setSingleChoiceItems(R.array.worker_state,
					currentAccountInfo.getWorkerState(),
					new DialogInterface.OnClickListener() 
			{  
				@Override  
				public void onClick(DialogInterface dialog, int which) 
				{  
					// The label changes at once, before the server replies; reply 4 then writes
					// the state into the stored account only on success.
					currentWorkerState = which;
					btnUserState.setText(common.WorkerStateTag(currentWorkerState));
					
					String strSQL = "UPDATE worker SET "
		    		+" worker_state="+which
					+" WHERE worker_id='"+currentAccountInfo.getUserId()+"'";
		            
					// Tag 4 routes the reply to case 4 of the Handler.
					update(strSQL, 4);
					
					dialog.dismiss();
				}}).create();
		}
		
		workerStateDialog.show();
	}
	
	/*
	 * 更新数据
	 */
	private void update(String strSQL, int tag)
	{
		sendSql(strSQL, _WndHandler, tag);
	}
	
	@Override  
    protected void onStop() 
	{ 
		super.onStop(); 
		// Pairs with bindApiService in onStart, so the binding lasts only while the screen is
		// visible.
		unbindApiService();
    }
	
	/*
	 * 返回键跳转到桌面
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) 
	{
		boolean bRet = false;
		
		if(keyCode == KeyEvent.KEYCODE_BACK)
		{	
			// Back opens the home screen instead of finishing; returning true consumes the key so
			// this activity stays in the task.
			Intent mHomeIntent = new Intent(Intent.ACTION_MAIN);
			mHomeIntent.addCategory(Intent.CATEGORY_HOME); 
			mHomeIntent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
			startActivity(mHomeIntent);
			
			bRet = true;
		}
		else
		{
			bRet = super.onKeyDown(keyCode, event);
		}
		
		return bRet;
	}
	
	/*
	 * 监听事件
	 */
	public void OnButtonClick(View v) 
	{
		Intent intent = null;
		
		switch (v.getId()) 
		{
			// Both the state button and the menu button open the same state dialog.
			case R.id.btn_workerstate:
			case R.id.btn_menu:
			{
				selectWorkerStateDialog();
			}
			break;
			/*
			 * 公共通知
			 */
			case R.id.btn_notice_comment:
			case R.id.imgBtn_notice_comment:
			{
				intent = new Intent(MainDefaultActivity.this, NoticeActivity.class);
				
				Bundle bundle = new Bundle();
				bundle.putInt("parent-notice-from", 1);
				bundle.putInt("parent-notice-type", 0);
				bundle.putInt("parent-notice-sort", 1);
				intent.putExtras(bundle);
				
				startActivity(intent);
			}
			break;
			/*
			 * 快乐日程
			 */
			case R.id.btn_schedule_injoy:
			case R.id.imgBtn_schedule_injoy:
			{
				intent = new Intent(MainDefaultActivity.this, ScheduleInjoyActivity.class);
				
				Bundle bundle = new Bundle();
				// The "from" flag is 1 when the counter shows unread items and 0 otherwise; the
				// check compares the displayed text, so any text other than "0" counts as unread.
				if(!"0".equals(txtScheduleInjoyNum.getText().toString()))
				{
					bundle.putInt("parent-schedule-from", 1);
				}
				else
				{
					bundle.putInt("parent-schedule-from", 0);
				}
				
				bundle.putInt("parent-schedule-type", 0);
				
				intent.putExtras(bundle);
				
				startActivity(intent);
				
				// The counter is cleared and the ticker hidden after launch, so the items count as
				// seen when this screen returns.
				txtScheduleInjoyNum.setText("0");
				verTxtSchedule.setVisibility(View.GONE);
			}
			break;
			/*
			 * 第一时间
			 */
			case R.id.btn_schedule_lead:
			case R.id.imgBtn_schedule_lead:
			{
				intent = new Intent(MainDefaultActivity.this, ScheduleLeadActivity.class);
				
				Bundle bundle = new Bundle();
				// Same rule as the happy schedule entry: flag 1 if the counter is not "0", then
				// the counter is reset.
				if(!"0".equals(txtScheduleLeadNum.getText().toString()))
				{
					bundle.putInt("parent-schedule-from", 1);
				}
				else
				{
					bundle.putInt("parent-schedule-from", 0);
				}
				bundle.putInt("parent-schedule-type", 1);
				
				intent.putExtras(bundle);
				
				startActivity(intent);
				
				txtScheduleLeadNum.setText("0");
			}
			break;

			/*
			 * 特别关注
			 */
			case R.id.btn_schedule_abnormal:
			case R.id.imgBtn_schedule_abnormal:
			{
				intent = new Intent(MainDefaultActivity.this, ScheduleAbnormalActivity.class);
				
				Bundle bundle = new Bundle();
				// Same rule again, with schedule type 2; only the counter is reset, as this entry
				// has no ticker.
				if(!"0".equals(txtScheduleAbnormalNum.getText().toString()))
				{
					bundle.putInt("parent-schedule-from", 1);
				}
				else
				{
					bundle.putInt("parent-schedule-from", 0);
				}
				bundle.putInt("parent-schedule-type", 2);
				intent.putExtras(bundle);
				
				startActivity(intent);
				
				txtScheduleAbnormalNum.setText("0");
			}
			break;
			/*
			 * 微模块
			 */
			case R.id.btn_model:
			case R.id.imgBtn_model:
			{
				intent = new Intent(MainDefaultActivity.this, ModelActivity.class);
				startActivity(intent);
			}
			break;
			/*
			 * 更多
			 */
			case R.id.btn_more:
			case R.id.imgBtn_more:
			{
				intent = new Intent(MainDefaultActivity.this, MoreActivity.class);
				startActivity(intent);
			}
			break;
			/*
			 * 退出
			 */
			case R.id.btn_exit:
			case R.id.imgBtn_exit:
			{
				// The callback is set after show(); the result is acted on only when the dialog
				// reports true.
				ExitDialog exitDiglog = new ExitDialog(this, 0);
				exitDiglog.show();
				
				exitDiglog.setCallback(new ExitDialog.ICallBack()
				{
					@Override
					public void onDlgResult(ExitDialog dialog, boolean result) 
					{
						if (result)
						{				
							/*
							 * 停止服务
							 */
							StopService(MainDefaultActivity.this);
							
							settingData.setHistoryEffect(false);
							
							Intent loginIntent = new Intent(MainDefaultActivity.this, LoginActivity.class);
							loginIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							startActivity(loginIntent);
							
							finish();
						}
					}				
				});
			}
			break;
			/*
			 * 应用中心
			 */
			case R.id.btn_discovery:
			case R.id.imgBtn_discovery:
			{
				intent = new Intent(MainDefaultActivity.this, DiscoveryAppActivity.class);
				startActivity(intent);
			}
			break;
			/*
			 * 刷新
			 */
			case R.id.btn_refresh:
			case R.id.imgBtn_refresh:
			{
				// refresh() checks the network too, but only this path tells the user when it is
				// off.
				if(settingData.isNetWorkEffect())
				{
					refresh();
				}
				else
				{
					Toast.makeText(MainDefaultActivity.this, getString(R.string.network), Toast.LENGTH_SHORT).show();
				}
			}
			break;
			/*
			 * 我的通知
			 */
			case R.id.btn_notice_my:
			case R.id.imgBtn_notice_my:
			{
				intent = new Intent(MainDefaultActivity.this, NoticeActivity.class);
				
				Bundle bundle = new Bundle();
				bundle.putInt("parent-notice-type", 1);
				intent.putExtras(bundle);
				
				startActivity(intent);
			}
			break;
			/*
			 * 部门通知
			 */
			case R.id.btn_notice_department:
			case R.id.imgBtn_notice_department:
			{
				intent = new Intent(MainDefaultActivity.this, NoticeActivity.class);
				
				Bundle bundle = new Bundle();
				// the department counter view is never bound, so it may be null
				if((txtNoticeDepartmentNum != null)&&(!"0".equals(txtNoticeDepartmentNum.getText().toString())))
				{
					bundle.putInt("parent-notice-from", 1);
				}
				else
				{
					bundle.putInt("parent-notice-from", 0);
				}
				bundle.putInt("parent-notice-type", 2);
				intent.putExtras(bundle);
				
				startActivity(intent);
			}
			break;
			case R.id.btn_worker:
			{
				startActivity(new Intent(MainDefaultActivity.this, WorkerActivity.class));
			}
			break;
			case R.id.btn_board:
			{
				intent = new Intent(MainDefaultActivity.this, BoardActivity.class);
				intent.putExtra("user-info", currentAccountInfo);
				startActivity(intent);
			}
			break;

			default:
			break;
		}
	}
	
	public void HandPostMsg(int msgID, String msgName, String strData)
	{
		// Wraps strData in a Bundle under msgName and posts it to the Handler; the Handler reads
		// every payload under "STR_DATA", so callers must use that name for the data to be parsed.
		Message message = new Message();
			
		Bundle bundle = new Bundle();
		bundle.putString(msgName, strData);
		message.setData(bundle);
		
		message.what = msgID ;
		
		if (_WndHandler != null)
		{
			_WndHandler.sendMessage(message);
		}
	}
	
	private void refresh()
	{
		// Without network nothing is requested and the progress bar stays as it is.
		if(settingData.isNetWorkEffect())
		{
			progressBar.setVisibility(View.VISIBLE);
			
			refreshDepartments();
			refreshAllNotice();
			refreshDepartmentNotice();
		}
	}
	
	/*
	 * 部门列表
	 */
	private void refreshDepartments()
	{
		Map<String, Object> parameters = new HashMap<String, Object>();
		// Company id comes from the account's department; the reply returns as message 2.
		parameters.put("orgaId", currentAccountInfo.getDepartmentInfo().getCompanyInfo().getCompanyId());
		request(2, _WndHandler, 2, parameters);
	}
	
	/*
	 * 人员列表
	 */
	private void refreshAllWorker()
	{
		Map<String, Object> parameters = new HashMap<String, Object>();
		parameters.put("compId", currentAccountInfo.getDepartmentInfo().getCompanyInfo().getCompanyId());
		request(3, _WndHandler, 3, parameters);
	}
	
	/*
	 * 公共通知
	 */
	private void refreshAllNotice()
	{
		Map<String, Object> parameters = new HashMap<String, Object>();
		parameters.put("compId", currentAccountInfo.getDepartmentInfo().getCompanyInfo().getCompanyId());
		parameters.put("pageNo", 1);
		parameters.put("pageSize", 20);
		// Asks for the first page of 20 public notices; the reply is tagged 200 and goes to
		// checkNotice.
		request(8, _WndHandler, 200, parameters);
	}
	
	/*
	 * 部门通知
	 */
	private void refreshDepartmentNotice()
	{
	}
	
	/*
	 * 第一时间
	 */
	private void refreshLeadSchedule()
	{
		// %d needs an integer user id; the reply is tagged 308.
		sendSql(String.format("SELECT * FROM schedule WHERE schedule_leader_uid='%d'", currentAccountInfo.getUserId()), _WndHandler, 308);
	}
	
	/*
	 * 快乐日程
	 */
	private void refreshInjoySchedule()
	{
		// Wrapping the id list in semicolons lets LIKE match whole ids only: with ids "3;5;7" the
		// text ";3;5;7;" contains ";5;" for user 5 but not ";15;" for user 15. The doubled %% are
		// format escapes that become SQL wildcards.
		sendSql(String.format("SELECT * FROM schedule WHERE CONCAT(';',worker_injoy_ids,';') LIKE '%%;%d;%%'", currentAccountInfo.getUserId()), _WndHandler, 310);
	}
	
	/*
	 * 特别关注
	 */
	private void refreshAbnormalSchedule()
	{
		// Same leader filter as the lead query, limited to states 4 and 5; reply tagged 311.
		sendSql(String.format("SELECT * FROM schedule WHERE schedule_leader_uid='%d' AND schedule_state IN (4,5)", currentAccountInfo.getUserId()), _WndHandler, 311);
	}
	
	/*
	 * 公告提示
	 */
	private void checkNotice(List<NoticeInfo> noticeInfoList)
	{
		if((noticeInfoList != null)&&(noticeInfoList.size() > 0))
		{		
			List<NoticeInfo> hisNoticeInfoList = null;
			int nHisNum = 0;
			
			hisNoticeInfoList = settingData.getNoticeTimelineDB(currentAccountInfo.getSharePrefTag());
			
			if((hisNoticeInfoList != null)&&(hisNoticeInfoList.size() > 0))
			{
				// Only the first stored notice is used as the reference time; nothing here writes
				// the history back, so the reference stays until another screen updates it.
				NoticeInfo oldNoticeInfo = hisNoticeInfoList.get(0);
				for(int i=0; i<noticeInfoList.size(); i++)
				{
					NoticeInfo newNoticeInfo = noticeInfoList.get(i);
					// Counts notices strictly newer than the reference. Example: reference 10:00,
					// new list 10:30, 10:00, 09:50 gives 1.
					if(ProcessAssistant.convertTimeToLong(newNoticeInfo.getTime(), 1)
							> ProcessAssistant.convertTimeToLong(oldNoticeInfo.getTime(), 1))
					{
						nHisNum++;
					}
				}
			}
			else
			{
				// With no stored history every fetched notice counts as new, so 20 notices give
				// 20.
				nHisNum = noticeInfoList.size();
			}
			
			txtNoticeAllNum.setText(String.valueOf(nHisNum));

			// The ticker shows the first fetched notice; at zero it is left as it was, not hidden.
			if(nHisNum > 0)
			{	
				verTxtNotice.setVisibility(View.VISIBLE);
				verTxtNotice.setText(
						getResources().getString(R.string.last_notice)
						+ noticeInfoList.get(0).getTitle()
						+ "\n" + noticeInfoList.get(0).getContent()
				);
			}
		}
	}
	
	/*
	 * 第一时间
	 */
	private void checkLeadSchedule(List<ScheduleInfo> scheduleInfoList)
	{
		if((scheduleInfoList != null)&&(scheduleInfoList.size() > 0))
		{		
			List<ScheduleInfo> hisScheduleInfoList = null;
			int nHisNum = 0;
			
			hisScheduleInfoList = settingData.getHisLeadScheduleInfoList(currentAccountInfo.getSharePrefTag());
			// The count is the full list size only when no history is stored; if a history exists
			// it stays 0.
			if((hisScheduleInfoList == null)||(hisScheduleInfoList.size() <= 0))
			{
				nHisNum = scheduleInfoList.size();
			}
			
			// An empty or null reply leaves the previous counter text in place.
			txtScheduleLeadNum.setText(String.valueOf(nHisNum));
		}
	}
	
	/*
	 * 快乐日程
	 */
	private void checkInjoySchedule(List<ScheduleInfo> scheduleInfoList)
	{
		if((scheduleInfoList != null)&&(scheduleInfoList.size() > 0))
		{		
			List<ScheduleInfo> hisScheduleInfoList = null;
			int nHisNum = 0;
			
			hisScheduleInfoList = settingData.getHisInjoyScheduleInfoList(currentAccountInfo.getSharePrefTag());
			// Same rule as the lead check: full size without history, otherwise 0.
			if((hisScheduleInfoList == null)||(hisScheduleInfoList.size() <= 0))
			{
				nHisNum = scheduleInfoList.size();
			}
			
			txtScheduleInjoyNum.setText(String.valueOf(nHisNum));

			// Ticker text is the first schedule's title and content under the last_lc prefix.
			if(nHisNum > 0)
			{	
				verTxtSchedule.setVisibility(View.VISIBLE);
				verTxtSchedule.setText(
						getResources().getString(R.string.last_lc)
						+ scheduleInfoList.get(0).getTitle()
						+ "\n" + scheduleInfoList.get(0).getContent()
				);
			}
		}
	}
	
	/*
	 * 特别关注
	 */
	private void checkAbnormalSchedule(List<ScheduleInfo> scheduleInfoList)
	{
		if((scheduleInfoList != null)&&(scheduleInfoList.size() > 0))
		{		
			List<ScheduleInfo> hisScheduleInfoList = null;
			int nHisNum = 0;
			
			hisScheduleInfoList = settingData.getHisAbnormalScheduleInfoList(currentAccountInfo.getSharePrefTag());
			if((hisScheduleInfoList == null)||(hisScheduleInfoList.size() <= 0))
			{
				nHisNum = scheduleInfoList.size();
			}
			
			// Same rule as the lead check, written to the special-attention counter.
			txtScheduleAbnormalNum.setText(String.valueOf(nHisNum));
		}
	}

	private Handler _WndHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			
			int nMsg = msg.what;
			
			Bundle bundle;
			
			try
			{
				// Any exception from parsing or UI updates is caught below so the progress bar
				// still hides.
				bundle = msg.getData();
				
				switch(nMsg)
				{
					/*
					 * 接收数据
					 */
					case 2:
					{
						List<DepartmentInfo> departmentInfoList = CommParseHandler.parseDepartmentInfoList(bundle.getString("STR_DATA"));

	    				// Departments are stored under the account's preference tag before workers
	    				// are requested, keeping the chain in order.
	    				settingData.setHisDepartmentInfoList(currentAccountInfo.getSharePrefTag(), departmentInfoList);

	    				refreshAllWorker();
					}
					break;
					
					case 3:
					{
						List<UserInfo> allWorkerInfoList = CommParseHandler.parseUserInfoList(bundle.getString("STR_DATA"));
						
	    				// The worker list is stored before the schedule queries are sent.
	    				settingData.setHisWorkerInfoList(currentAccountInfo.getSharePrefTag(), allWorkerInfoList);
	    				// The schedule replies resolve their leaders and creators against this list.
	    				refreshLeadSchedule();
	    				refreshInjoySchedule();
	    				refreshAbnormalSchedule();
	    				
	    				/*
	    				 * 启动核心服务
	    				 */
	    				startService(MainDefaultActivity.this);
					}
					break;
					
					case 4:
					{
	    				// Only a successful update changes the stored account; on failure the
	    				// label keeps the picked state and the account keeps the old one.
	    				boolean bRet = CommParseHandler.parseUpdateData(bundle.getString("STR_DATA"));
	    				if(bRet)
	    				{
	    					currentAccountInfo.setWorkerState(currentWorkerState);
	    					settingData.setCurrentAccountInfo(currentAccountInfo);
	    					
	    					btnUserState.setText(common.WorkerStateTag(currentWorkerState));
	    				}
					}
					break;
					
					case 200:
					{
						// Public notices go to checkNotice.
						List<NoticeInfo> noticeInfoList = CommParseHandler.parseNoticeTimeline(bundle.getString("STR_DATA"));
						checkNotice(noticeInfoList);
					}
					break;
					
					case 201:
					{
						// Treated exactly like reply 200.
						List<NoticeInfo> noticeInfoList = CommParseHandler.parseNoticeTimeline(bundle.getString("STR_DATA"));
						checkNotice(noticeInfoList);
					}
					break;
					
					case 308:
					{
						// All three schedule replies use the same parser and differ only in which
						// counter they update.
						List<ScheduleInfo> scheduleInfoList = CommParseHandler.parseInjoyScheduleInfoList(MainDefaultActivity.this, bundle.getString("STR_DATA"));
						checkLeadSchedule(scheduleInfoList);
					}
					break;
						
					case 310:
					{
						List<ScheduleInfo> scheduleInfoList = CommParseHandler.parseInjoyScheduleInfoList(MainDefaultActivity.this, bundle.getString("STR_DATA"));
						checkInjoySchedule(scheduleInfoList);
					}
					break;
					
					case 311:
					{
						List<ScheduleInfo> scheduleInfoList = CommParseHandler.parseInjoyScheduleInfoList(MainDefaultActivity.this, bundle.getString("STR_DATA"));
						checkAbnormalSchedule(scheduleInfoList);
					}
					break;
					
					case 1301:
					case 1302:
					{
						// These two ids only hide the progress bar.
						progressBar.setVisibility(View.GONE);
					}
					break;
					
					default:
					break;
				}
				
				// Runs after every message, so the bar hides on the first reply even while later
				// requests in the chain are still pending.
				progressBar.setVisibility(View.GONE);
			}
			catch(Exception e)
			{
				// On failure the reply is dropped and no counters change.
				progressBar.setVisibility(View.GONE);
			}
		}
	};

}
