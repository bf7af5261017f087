/*
 * Drives the sales home screen. It shows the signed-in worker's name and state, a count and
 * preview of new company notices, and counts of schedules. Data arrives through a chain of
 * asynchronous requests: departments, then all workers, then three schedule queries. Each reply
 * comes back as a Message to one Handler, which parses it, caches it in settingData under the
 * account's share-preference tag, and updates the views. The worker state is changed through a
 * single-choice dialog. It is committed locally only after the server confirms the update.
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
import com.dalrara.execution.R;
import com.dalrara.execution.aidl.CommParseHandler;
import com.dalrara.execution.data.DepartmentInfo;
import com.dalrara.execution.data.NoticeInfo;
import com.dalrara.execution.data.ScheduleInfo;
import com.dalrara.execution.data.UserInfo;
import com.dalrara.execution.data.common;
import com.dalrara.execution.dialog.ExitDialog;
import com.dalrara.execution.sales.SaleManageActivity;
import com.dalrara.execution.sales.SalePlanActivity;
import com.dalrara.execution.sales.SaleQueryActivity;
import com.dalrara.execution.util.ProcessAssistant;
import com.dalrara.execution.view.VerticalAutoTextView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MainSaleActivity extends BaseAcitvity {

	private ProgressBar progressBar;
	private Button btnWorkerName;
	private Button btnUserState;
	private Button btnMenu;

	private VerticalAutoTextView verTxtNotice;// 公告通知
	private VerticalAutoTextView verTxtSchedule;// 行程状态信息
	private TextView txtNoticeAllNum;
	private TextView txtScheduleInjoyNum;
	private TextView txtScheduleAbnormalNum;

	private UserInfo currentAccountInfo;
	/**
	 * Holds the pending or confirmed worker state. It stays -1 until initData reads a stored
	 * account, and the dialog overwrites it before the server confirms.
	 */
	private int currentWorkerState = -1;

	private Intent serviceIntent;

	/** 选择员工状态 **/
	private AlertDialog workerStateDialog;

	/**
	 * Every reply is dispatched on msg.what, which is the tag passed to request or sendSql. Each
	 * parsing case reads its payload from the "STR_DATA" bundle key.
	 */
	@SuppressLint("HandlerLeak")
	private Handler _WndHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			try {
				Bundle bundle = msg.getData();
				switch (msg.what) {
				// The department reply chains into the all-worker request. The worker list is
				// therefore fetched only after departments arrive and are cached.
				case 2:
					List<DepartmentInfo> departmentInfoList = CommParseHandler
							.parseDepartmentInfoList(bundle
									.getString("STR_DATA"));
					// 写入公司部门信息
					settingData.setHisDepartmentInfoList(
							currentAccountInfo.getSharePrefTag(),
							departmentInfoList);
					refreshAllWorker();
					break;
				case 3:
					List<UserInfo> allWorkerInfoList = CommParseHandler
							.parseUserInfoList(bundle.getString("STR_DATA"));
					// 写入公司所有人信息
					settingData.setHisWorkerInfoList(
							currentAccountInfo.getSharePrefTag(),
							allWorkerInfoList);
					// The schedule replies resolve their leaders and creators against this list.
					refreshLeadSchedule(); // 刷新领导行程信息
					refreshInjoySchedule(); // 刷新我的行程信息
					refreshAbnormalSchedule(); // 刷新部门异常信息
					startService(MainSaleActivity.this);
					break;
				// The state chosen in the dialog is saved to the stored account only when the
				// server reports success. Otherwise the button keeps the new label while the
				// stored account keeps the old state.
				case 4:
					boolean flag = CommParseHandler
							.parseUpdateData(bundle.getString("STR_DATA"));
					if (flag) {
						currentAccountInfo
								.setWorkerState(currentWorkerState);
						settingData.setCurrentAccountInfo(currentAccountInfo);
						btnUserState.setText(
								common.WorkerStateTag(currentWorkerState));
					}
					break;
				case 200:
					List<NoticeInfo> noticeInfoList = CommParseHandler
							.parseNoticeTimeline(bundle.getString("STR_DATA"));
					checkNotice(noticeInfoList);
					break;
				// Tag 201 is parsed the same way as tag 200. Both feed the same notice counter.
				case 201:
					List<NoticeInfo> noticeInfoList1 = CommParseHandler
							.parseNoticeTimeline(bundle.getString("STR_DATA"));
					checkNotice(noticeInfoList1);
					break;
				case 308:
					List<ScheduleInfo> scheduleInfoList = CommParseHandler
							.parseInjoyScheduleInfoList(MainSaleActivity.this,
									bundle.getString("STR_DATA"));
					checkLeadSchedule(scheduleInfoList);
					break;
				case 310:
					List<ScheduleInfo> scheduleInfoList1 = CommParseHandler
							.parseInjoyScheduleInfoList(MainSaleActivity.this,
									bundle.getString("STR_DATA"));
					checkInjoySchedule(scheduleInfoList1);
					break;
				case 311:
					List<ScheduleInfo> scheduleInfoList2 = CommParseHandler
							.parseInjoyScheduleInfoList(MainSaleActivity.this,
									bundle.getString("STR_DATA"));
					checkAbnormalSchedule(scheduleInfoList2);
					break;
				case 1301:
				case 1302:
					progressBar.setVisibility(View.GONE);
					break;
				default:
					break;
				}

				// The progress bar is hidden after any handled reply, so the first reply to arrive
				// hides it while others may still be pending.
				progressBar.setVisibility(View.GONE);
			} catch (Exception e) {
				progressBar.setVisibility(View.GONE);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBaseContentView(R.layout.activity_main_sale);
		initView();
		initData();
		// refresh runs once here. onStart then repeats the department and notice requests once the
		// API service is bound, so these requests can be sent twice on first launch.
		refresh();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// The requests need the bound service, so they run in the bind callback rather than
		// directly. The binding is released in onStop.
		bindApiService(new Runnable() {
			@Override
			public void run() {
				refreshDepartments();
				refreshAllNotice();
			}
		});
	}



	private void initView() {
		progressBar = (ProgressBar) findViewById(R.id.progressBar);
		btnWorkerName = (Button) findViewById(R.id.btn_headname);
		btnUserState = (Button) findViewById(R.id.btn_workerstate);
		btnMenu = (Button) findViewById(R.id.btn_menu);

		verTxtNotice = (VerticalAutoTextView) findViewById(R.id.autotxt_notice);
		verTxtSchedule = (VerticalAutoTextView) findViewById(
				R.id.autotxt_schedule_injoy);
		txtNoticeAllNum = (TextView) findViewById(R.id.txt_notice_all_num);
		txtScheduleInjoyNum = (TextView) findViewById(
				R.id.txt_schedule_injoy_num);
		txtScheduleAbnormalNum = (TextView) findViewById(
				R.id.txt_schedule_abnormal_num);
	}

	private void initData() {
		currentAccountInfo = settingData.getCurrentAccountInfo();
		// With no stored account the labels stay empty and currentWorkerState stays -1. The
		// refresh methods would then dereference a null account.
		if (currentAccountInfo != null) {
			currentWorkerState = currentAccountInfo.getWorkerState();
			btnWorkerName.setText(currentAccountInfo.getUserName());
			btnUserState.setText(
					common.WorkerStateTag(currentAccountInfo.getWorkerState()));
		}
	}

	private void selectWorkerStateDialog() {
		// The dialog is built once and reused. Its initially checked row is the worker state at
		// first build, and later shows keep whatever row was last picked.
		if (workerStateDialog == null) {
			workerStateDialog = new AlertDialog.Builder(this)
					.setTitle(getResources().getString(R.string.work_state))
					.setSingleChoiceItems(R.array.worker_state,
							currentAccountInfo.getWorkerState(),
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										final int which) {
									// The label changes immediately, before the update reply (tag
									// 4) confirms it.
									currentWorkerState = which;
									btnUserState.setText(common
											.WorkerStateTag(currentWorkerState));
									// 修改员工状态
									String strSQL = "UPDATE worker SET "
											+ " worker_state="
											+ which + " WHERE "
											+ "worker_id='"
											+ currentAccountInfo.getUserId()
											+ "'";
									update(strSQL, 4);
									dialog.dismiss();
								}
							})
					.create();
		}

		workerStateDialog.show();
	}

	private void update(String strSQL, int tag) {
		sendSql(strSQL, _WndHandler, tag);
	}

	@Override
	protected void onStop() {
		super.onStop();
		unbindApiService();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = false;
		// Back opens the home screen instead of finishing, so this activity stays alive in its
		// task.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent mHomeIntent = new Intent(Intent.ACTION_MAIN);
			mHomeIntent.addCategory(Intent.CATEGORY_HOME);
			mHomeIntent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
			startActivity(mHomeIntent);
			ret = true;
		} else {
			ret = super.onKeyDown(keyCode, event);
		}
		return ret;
	}

	public void OnButtonClick(View view) {
		switch (view.getId()) {
		case R.id.btn_exit:
		case R.id.imgBtn_exit: {
			ExitDialog exitDialog = new ExitDialog(this, 0x00);
			exitDialog.show();
			exitDialog.setCallback(new ExitDialog.ICallBack() {
				@Override
				public void onDlgResult(ExitDialog dialog, boolean OK) {
					// Confirming exit stops the background service and marks history as no longer
					// valid. It then returns to login with CLEAR_TOP so the activities above login
					// are removed.
					if (OK) {
						StopService(MainSaleActivity.this);
						settingData.setHistoryEffect(false);
						Intent intent = new Intent(MainSaleActivity.this,
								LoginActivity.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(intent);
						finish();
					}
				}
			});
		}
			break;
		case R.id.btn_refresh:
		case R.id.imgBtn_refresh:
			// A manual refresh is ignored while settingData reports the network as unusable. No
			// spinner or message is shown in that case.
			if (settingData.isNetWorkEffect()) {
				refresh();
			}
			break;
		case R.id.btn_workerstate:
		case R.id.btn_menu:
			selectWorkerStateDialog();
			break;
		case R.id.btn_feat_manage:
		case R.id.imgBtn_feat_manage: {
			Intent intent = new Intent(MainSaleActivity.this, SaleManageActivity.class);
			startActivity(intent);
		}
			break;
		case R.id.btn_feat_plan:
		case R.id.imgBtn_feat_plan: {
			Intent intent = new Intent(MainSaleActivity.this, SalePlanActivity.class);
			startActivity(intent);
		}
			break;
		case R.id.btn_feat_query:
		case R.id.imgBtn_feat_query:{
			Intent intent = new Intent(MainSaleActivity.this, SaleQueryActivity.class);
			startActivity(intent);
		}
			break;
		case R.id.btn_discovery:
		case R.id.imgBtn_discovery: {
			Intent intent = new Intent(MainSaleActivity.this,
					DiscoveryAppActivity.class);
			startActivity(intent);
		}
			break;
		default:
			break;
		}
	}

	/**
	 * The bundle key is msgName, but the handler parses from "STR_DATA". Callers that need parsing
	 * must pass that exact key.
	 */
	public void HandPostMsg(int msgID, String msgName, String strData) {
		Message message = new Message();
		Bundle bundle = new Bundle();
		bundle.putString(msgName, strData);
		message.setData(bundle);
		message.what = msgID;
		if (_WndHandler != null) {
			_WndHandler.sendMessage(message); // 发送消息
		}
	}

	/**
	 * This only starts the department and notice requests. Workers and schedules follow from the
	 * department reply.
	 */
	private void refresh() {
		if (settingData.isNetWorkEffect()) {
			progressBar.setVisibility(View.VISIBLE);
			refreshDepartments(); // 刷新部门信息
			refreshAllNotice(); // 刷新公司公告信息
			refreshDepartmentNotice(); // 刷新部门公告信息
		}
	}

	private void refreshDepartments() {
		Map<String, Object> parameters = new HashMap<String, Object>();
		parameters.put("orgaId", currentAccountInfo.getDepartmentInfo().getCompanyInfo().getCompanyId());
		request(2, _WndHandler, 2, parameters);
	}

	private void refreshAllWorker() {
		Map<String, Object> parameters = new HashMap<String, Object>();
		parameters.put("compId", currentAccountInfo.getDepartmentInfo().getCompanyInfo().getCompanyId());
		request(3, _WndHandler, 3, parameters);
	}

	private void refreshAllNotice() {
		Map<String, Object> parameters = new HashMap<String, Object>();
		parameters.put("compId", currentAccountInfo.getDepartmentInfo().getCompanyInfo().getCompanyId());
		parameters.put("pageNo", 1);
		parameters.put("pageSize", 20);
		// Endpoint 8 answers to handler tag 200. The request asks for the first page of 20 notices
		// for the company.
		request(8, _WndHandler, 200, parameters);
	}

	private void refreshDepartmentNotice() {

	}

	private void refreshLeadSchedule() {
		// The reply arrives as tag 308 and is handled by checkLeadSchedule.
		sendSql(String.format("SELECT * FROM schedule WHERE schedule_leader_uid='%d'", currentAccountInfo.getUserId()), _WndHandler, 308);
	}

	private void refreshInjoySchedule() {
		// The stored id list and the pattern are both wrapped in semicolons, so only whole ids
		// match. For example, with id 5, "3;15" becomes ";3;15;" and does not match "%;5;%", while
		// "3;5" becomes ";3;5;" and does. The doubled %% yields a literal % after formatting.
		sendSql(String.format("SELECT * FROM schedule WHERE CONCAT(';',worker_injoy_ids,';') LIKE '%%;%d;%%'", currentAccountInfo.getUserId()), _WndHandler, 310);
	}

	private void refreshAbnormalSchedule() {
		sendSql(String.format("SELECT * FROM schedule WHERE schedule_leader_uid='%d' AND schedule_state IN (4,5)", currentAccountInfo.getUserId()), _WndHandler, 311);
	}

	/**
	 * The new-notice count depends on the cache. With no cached timeline, every received notice
	 * counts. Otherwise only notices whose time is later than the first cached notice count. For
	 * example, if the cached first notice is at 10:00 and the received times are 11:00, 10:30 and
	 * 9:00, the count is 2. The preview always shows the first received notice.
	 */
	private void checkNotice(List<NoticeInfo> noticeInfoList) {
		if (noticeInfoList != null && noticeInfoList.size() > 0) {
			int noticeNum = 0;
			List<NoticeInfo> oldNoticeInfoList = settingData
					.getNoticeTimelineDB(currentAccountInfo.getSharePrefTag());
			if (oldNoticeInfoList == null || oldNoticeInfoList.size() <= 0) {
				noticeNum = noticeInfoList.size();
			} else {
				NoticeInfo oldNoticeInfo = oldNoticeInfoList.get(0);
				NoticeInfo newNoticeInfo = null;
				for (int i = 0; i < noticeInfoList.size(); i++) {
					newNoticeInfo = noticeInfoList.get(i);
					if (ProcessAssistant.convertTimeToLong(
							newNoticeInfo.getTime(),
							1) > ProcessAssistant
									.convertTimeToLong(
											oldNoticeInfo.getTime(),
											1)) {
						noticeNum++;
					}
				}
			}

			txtNoticeAllNum.setText(String.valueOf(noticeNum));
			if (noticeNum > 0) {
				// When there are new notices, the scrolling text replaces the notice image button.
				// When the count is 0, neither view is changed.
				verTxtNotice.setVisibility(View.VISIBLE);
				findViewById(R.id.imgBtn_notice)
						.setVisibility(View.GONE);
				verTxtNotice.setText(getResources().getString(R.string.last_notice) 
						+ noticeInfoList.get(0).getTitle() + '\n'
						+ noticeInfoList.get(0).getContent());
			}

		}
	}

	/**
	 * The count here is computed but not shown.
	 */
	private void checkLeadSchedule(List<ScheduleInfo> scheduleInfoList) {
		if (scheduleInfoList != null && scheduleInfoList.size() > 0) {
			int _num = 0;
			List<ScheduleInfo> oldScheduleInfoList = settingData
					.getHisLeadScheduleInfoList(
							currentAccountInfo.getSharePrefTag());
			if (oldScheduleInfoList == null || oldScheduleInfoList.size() <= 0) {
				_num = scheduleInfoList.size();
			}
		}
	}

	/**
	 * The count is non-zero only when no history is cached for this account. Then it equals the
	 * number of received schedules. With any cached history the label shows 0 and the preview is
	 * not shown.
	 */
	private void checkInjoySchedule(List<ScheduleInfo> scheduleInfoList) {
		if (scheduleInfoList != null && scheduleInfoList.size() > 0) {
			int num = 0;
			List<ScheduleInfo> hisInjoyScheduleInfoList = settingData
					.getHisInjoyScheduleInfoList(
							currentAccountInfo.getSharePrefTag());
			if (hisInjoyScheduleInfoList == null
					|| hisInjoyScheduleInfoList.size() <= 0) {
				num = scheduleInfoList.size();
			}
			txtScheduleInjoyNum.setText(String.valueOf(num));
			if (num > 0) {
				verTxtSchedule.setVisibility(View.VISIBLE);
				findViewById(R.id.imgBtn_schedule_injoy)
						.setVisibility(View.GONE);
				verTxtSchedule.setText(getResources().getString(R.string.last_lc) 
						+ scheduleInfoList.get(0).getTitle() + '\n'
						+ scheduleInfoList.get(0).getContent());
			}

		}
	}

	/**
	 * Follows the same rule as checkInjoySchedule: the full count with no cached history,
	 * otherwise 0. Only the number label is updated.
	 */
	private void checkAbnormalSchedule(List<ScheduleInfo> scheduleInfoList) {
		if (scheduleInfoList != null && scheduleInfoList.size() > 0) {
			int num = 0;
			List<ScheduleInfo> hisAbnormalScheduleInfoList = settingData
					.getHisAbnormalScheduleInfoList(
							currentAccountInfo.getSharePrefTag());
			if (hisAbnormalScheduleInfoList == null
					|| hisAbnormalScheduleInfoList.size() <= 0) {
				num = scheduleInfoList.size();
			}
			txtScheduleAbnormalNum.setText(String.valueOf(num));

		}
	}

}
