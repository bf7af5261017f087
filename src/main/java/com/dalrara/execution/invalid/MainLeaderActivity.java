/*
 * Builds the home screen for a leader account: it loads the stored account, shows its name and
 * worker state, and fills notice, schedule and sales counters from replies to requests it sends
 * through the base activity. onCreate sets up views, reads the account and calls refresh; onStart
 * hands bindApiService a callback that re-requests departments and notices, and onStop unbinds.
 * Every reply arrives on _WndHandler keyed by the tag given with its request, and some replies
 * start the next request: departments (2) lead to workers (3), which then lead to the three
 * schedule queries and the service start. currentAccountInfo and currentWorkerState are shared by
 * the request builders, the state dialog and the handler.
 */
package com.dalrara.execution.invalid;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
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
import com.dalrara.execution.data.SaleInfo;
import com.dalrara.execution.data.ScheduleInfo;
import com.dalrara.execution.data.UserInfo;
import com.dalrara.execution.data.common;
import com.dalrara.execution.dialog.ExitDialog;
import com.dalrara.execution.leader.CollectionNewAddActivity;
import com.dalrara.execution.leader.CollectionQueryActivity;
import com.dalrara.execution.leader.FeatNewAddActivity;
import com.dalrara.execution.leader.FeatQueryActivity;
import com.dalrara.execution.util.ProcessAssistant;
import com.dalrara.execution.view.VerticalAutoTextView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Each request tag passed to request or sendSql below must match a case label in _WndHandler, or
 * its reply is dropped by the default branch.
 */
public class MainLeaderActivity extends BaseAcitvity {
	/**
	 * Read once in initData; every refresh method goes through its department and company to build
	 * parameters, so those calls need it to be non-null.
	 */
	private UserInfo currentAccountInfo;
	/**
	 * Holds -1 until initData reads the account. The dialog changes it before the server confirms,
	 * and reply tag 4 copies it into the account only on success.
	 */
	private int currentWorkerState = -1;

	/**
	 * Built on the first open and then reused, so its preselected item is the worker state at that
	 * first open.
	 */
	private AlertDialog workerStateDialog;

	private ProgressBar progressBar;

	private Button btnWorkerName;
	private Button btnUserState;
	private Button btnMenu;

	private VerticalAutoTextView verTxtNotice;
	private VerticalAutoTextView verTxtSchedule;

	private TextView txtNoticeAllNum;

	private TextView txtAddRealNum;
	private TextView txtAddFeatNum;
	private TextView txtScheduleAbnormalNum;

	private Intent serviceIntent;

	/**
	 * Order matters: the layout must be set before initView looks up views, and initData must load
	 * the account before refresh builds requests from it.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setBaseContentView(R.layout.activity_main_leader);
		initView();
		initData();

		refresh();
	}

	/**
	 * The callback asks again for departments and all notices, which in turn starts the worker and
	 * schedule chain through the handler.
	 */
	@Override
	protected void onStart() {
		super.onStart();
		bindApiService(new Runnable() {
			@Override
			public void run() {
				refreshDepartments();
				refreshAllNotice();
			}
		});
	}



	/**
	 * findViewById returns null for an id missing from activity_main_leader, so a field would stay
	 * null and fail later when used.
	 */
	private void initView() {
		progressBar = (ProgressBar) findViewById(R.id.progressBar);

		btnWorkerName = (Button) findViewById(R.id.btn_headname);
		btnUserState = (Button) findViewById(R.id.btn_workerstate);
		btnMenu = (Button) findViewById(R.id.btn_menu);

		verTxtNotice = (VerticalAutoTextView) findViewById(R.id.autotxt_notice);
		verTxtSchedule = (VerticalAutoTextView) findViewById(R.id.autotxt_schedule_abnormal);

		txtNoticeAllNum = (TextView) findViewById(R.id.txt_notice_all_num);

		txtAddRealNum = (TextView) findViewById(R.id.txt_add_real_num);
		txtAddFeatNum = (TextView) findViewById(R.id.txt_add_feat_num);
		txtScheduleAbnormalNum = (TextView) findViewById(R.id.txt_schedule_abnormal_num);
	}

	/**
	 * With no stored account, nothing is set here and the buttons keep their layout text; later
	 * request builders would then throw on the null account.
	 */
	private void initData() {
		currentAccountInfo = settingData.getCurrentAccountInfo();
		if (currentAccountInfo != null) {
			currentWorkerState = currentAccountInfo.getWorkerState();

			btnWorkerName.setText(currentAccountInfo.getUserName());
			btnUserState.setText(common.WorkerStateTag(currentAccountInfo
					.getWorkerState()));
		}
	}

	/**
	 * The clicked index is used directly as the worker state code. The order of
	 * R.array.worker_state must therefore match the codes that common.WorkerStateTag maps. The
	 * label changes at once, and the reply comes back as tag 4.
	 */
	private void selectWorkerStateDialog() {
		if (null == workerStateDialog)
			workerStateDialog = new AlertDialog.Builder(this)
					.setTitle(getResources().getString(R.string.work_state))
					.setSingleChoiceItems(R.array.worker_state,
							currentAccountInfo.getWorkerState(),
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									currentWorkerState = which;
									btnUserState
											.setText(common
													.WorkerStateTag(currentWorkerState));

									// Writes the chosen index for this user's row; tag 4 routes
									// the result to the branch that commits the state locally.
									String strSQL = "UPDATE worker SET  worker_state="
											+ which
											+ " WHERE worker_id='"
											+ currentAccountInfo.getUserId()
											+ "'";
									update(strSQL, 4);

									dialog.dismiss();
								}
							}).create();
		workerStateDialog.show();
	}

	/**
	 * The tag becomes msg.what of the reply message delivered to _WndHandler.
	 */
	private void update(String strSQL, int tag) {
		sendSql(strSQL, _WndHandler, tag);
	}

	/**
	 * Unbinding here pairs with the bind in onStart, so the service is only bound while the screen
	 * is started.
	 */
	@Override
	protected void onStop() {
		super.onStop();
		unbindApiService();
	}

	/**
	 * Back opens the home screen instead of finishing this activity. The activity stays alive, and
	 * true is returned so the key is consumed.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = false;

		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent mHomeIntent = new Intent(Intent.ACTION_MAIN);
			mHomeIntent.addCategory(Intent.CATEGORY_HOME);
			mHomeIntent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
			startActivity(mHomeIntent);
			flag = true;
		} else {
			flag = super.onKeyDown(keyCode, event);
		}

		return flag;
	}

	/**
	 * Dispatches on the clicked view's id; each text button and its image button share a case. For
	 * the new-add screens, tag 0 opens the day view and tag 1 the month view.
	 */
	public void OnButtonClick(View v) {
		switch (v.getId()) {
/* 添加业务 */
		case R.id.btn_collection_day:
		case R.id.imgBtn_collection_day:
			Intent iad = new Intent(this, CollectionNewAddActivity.class);
			Bundle bda = new Bundle();
			bda.putInt("collection-tag", 0);
			iad.putExtras(bda);
			startActivity(iad);
			break;
		case R.id.btn_collection_month:
		case R.id.imgBtn_collection_month:
			Intent iam = new Intent(this, CollectionNewAddActivity.class);
			Bundle bam = new Bundle();
			bam.putInt("collection-tag", 1);
			iam.putExtras(bam);
			startActivity(iam);
			break;

		case R.id.btn_feat_day:
		case R.id.imgBtn_feat_day:
			Intent iafd = new Intent(this, FeatNewAddActivity.class);
			Bundle bafd = new Bundle();
			bafd.putInt("feat-tag", 0);
			iafd.putExtras(bafd);
			startActivity(iafd);
			break;
		case R.id.btn_feat_month:
		case R.id.imgBtn_feat_month:
			Intent iafm = new Intent(this, FeatNewAddActivity.class);
			Bundle bafm = new Bundle();
			bafm.putInt("feat-tag", 1);
			iafm.putExtras(bafm);
			startActivity(iafm);
			break;
/* 查询 */
		case R.id.btn_collection_query:
		case R.id.imgBtn_collection_query:
			Intent iacq = new Intent(this, CollectionQueryActivity.class);
			Bundle bacqd = new Bundle();
			bacqd.putInt("collection-tag", 0);
			iacq.putExtras(bacqd);
			startActivity(iacq);
			break;
		case R.id.btn_collection_quarter:
		case R.id.imgBtn_collection_quarter:
			Intent iacqu = new Intent(this, CollectionQueryActivity.class);
			Bundle bacqud = new Bundle();
			// Maps the current month to a quarter tag 3 to 6; for example, month 8 falls in 7–9
			// and gives 5. Any other value leaves the extra unset.
			int monthcq = ProcessAssistant.getCurrentMonth();

			if (monthcq == 1 || monthcq == 2 || monthcq == 3) {
				bacqud.putInt("collection-tag", 3);
			} else if (monthcq == 4 || monthcq == 5 || monthcq == 6) {
				bacqud.putInt("collection-tag", 4);
			} else if (monthcq == 7 || monthcq == 8 || monthcq == 9) {
				bacqud.putInt("collection-tag", 5);
			} else if (monthcq == 10 || monthcq == 11 || monthcq == 12) {
				bacqud.putInt("collection-tag", 6);
			}

			iacqu.putExtras(bacqud);
			startActivity(iacqu);
			break;

		case R.id.btn_feat_total:
		case R.id.imgBtn_feat_total:
			Intent iaft = new Intent(this, FeatQueryActivity.class);
			Bundle baftd = new Bundle();
			baftd.putInt("feat-tag", 0);
			iaft.putExtras(baftd);
			startActivity(iaft);
			break;
		case R.id.btn_feat_quarter:
		case R.id.imgBtn_feat_quarter:
			Intent iafq = new Intent(this, FeatQueryActivity.class);
			Bundle bafqd = new Bundle();
			// Same month-to-quarter mapping as the collection query; for example, month 11 gives
			// feat-tag 6.
			int monthfq = ProcessAssistant.getCurrentMonth();

			if (monthfq == 1 || monthfq == 2 || monthfq == 3) {
				bafqd.putInt("feat-tag", 3);
			} else if (monthfq == 4 || monthfq == 5 || monthfq == 6) {
				bafqd.putInt("feat-tag", 4);
			} else if (monthfq == 7 || monthfq == 8 || monthfq == 9) {
				bafqd.putInt("feat-tag", 5);
			} else if (monthfq == 10 || monthfq == 11 || monthfq == 12) {
				bafqd.putInt("feat-tag", 6);
			}

			iafq.putExtras(bafqd);
			startActivity(iafq);
			break;
/* 选择状态 */
		case R.id.imgBtn_head:
		case R.id.btn_headname:
		case R.id.btn_workerstate:
		case R.id.btn_menu:
			selectWorkerStateDialog();
			break;
/* 消息通知 */
		case R.id.btn_notice:
		case R.id.imgBtn_notice:
			Intent inl = new Intent(this, NoticeActivity.class);
			Bundle bnl = new Bundle();
			// Passes from-flag 1 when the counter shows unread notices. After launching, the
			// counter is reset to "0" and the ticker is swapped back for the icon.
			if (!"0".equals(txtNoticeAllNum.getText().toString())) {
				bnl.putInt("parent-notice-from", 1);
			} else {
				bnl.putInt("parent-notice-from", 0);
			}
			bnl.putInt("parent-notice-type", 0);
			inl.putExtras(bnl);
			startActivity(inl);

			txtNoticeAllNum.setText("0");
			verTxtNotice.setVisibility(View.GONE);
			findViewById(R.id.imgBtn_notice).setVisibility(View.VISIBLE);
			break;

/* 退出应用 */
		case R.id.btn_exit:
		case R.id.imgBtn_exit:
			/* 切换账号 */
			ExitDialog exd = new ExitDialog(this, 0);
			// The callback is attached after show. On confirm, it stops the service, clears the
			// history flag and opens login with CLEAR_TOP before finishing this screen.
			exd.show();
			exd.setCallback(new ExitDialog.ICallBack() {
				@Override
				public void onDlgResult(ExitDialog pDlg, boolean bConfirm) {
					if (bConfirm) {
						StopService(MainLeaderActivity.this);
						settingData.setHistoryEffect(false);

						Intent il = new Intent(MainLeaderActivity.this,
								LoginActivity.class);
						il.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(il);

						finish();
					}
				}
			});
			break;
/* 发现 */
		case R.id.btn_discovery:
		case R.id.imgBtn_discovery:
			Intent ico = new Intent(this, DiscoveryAppActivity.class);
			startActivity(ico);
			break;
/* 刷新 */
		case R.id.btn_refresh:
		case R.id.imgBtn_refresh:
			// refresh checks the same network flag again, so this outer check only skips the call
			// itself.
			if (settingData.isNetWorkEffect())
				refresh();
			break;

		default:
			break;
		}
	}

	/**
	 * The no-argument Handler uses the looper of the creating thread. Because this field is set
	 * while the activity is constructed, replies are handled on that thread and may touch views.
	 * Payloads are read from the "STR_DATA" key.
	 */
	@SuppressLint("HandlerLeak")
	private Handler _WndHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			try {
				Bundle bd = msg.getData();
				switch (msg.what) {

				// Department reply: stores the list under the account's preference tag, then
				// requests all workers, so tag 3 always follows a successful tag 2.
				case 2: {
					List<DepartmentInfo> deps = CommParseHandler
							.parseDepartmentInfoList(bd
									.getString("STR_DATA"));
					settingData.setHisDepartmentInfoList(
							currentAccountInfo.getSharePrefTag(), deps);

					refreshAllWorker();
				}
					break;

				// The service is started only after the worker list is stored and the schedule
				// queries are sent.
				case 3: {
					List<UserInfo> allWorkers = CommParseHandler
							.parseUserInfoList(bd
									.getString("STR_DATA"));
					settingData.setHisWorkerInfoList(
							currentAccountInfo.getSharePrefTag(), allWorkers);
					// The schedule replies resolve their leaders and creators against this list.
					refreshLeadSchedule();
					refreshInjoySchedule();
					refreshAbnormalSchedule();

					startService(MainLeaderActivity.this);
				}
					break;

				// On failure neither the account nor its stored copy changes, and the label keeps
				// the choice set by the dialog.
				case 4: {
					boolean updateState = CommParseHandler
							.parseUpdateData(bd
									.getString("STR_DATA"));
					if (updateState) {
						currentAccountInfo.setWorkerState(currentWorkerState);

						settingData.setCurrentAccountInfo(currentAccountInfo);
						btnUserState.setText(common
								.WorkerStateTag(currentWorkerState));
					}
				}
					break;

				// Tags 200 and 201 parse and check notices the same way; the refresh methods here
				// only request 200.
				case 200: {
					List<NoticeInfo> newNotice = CommParseHandler
							.parseNoticeTimeline(bd
									.getString("STR_DATA"));

					checkNotice(newNotice);
				}
					break;

				case 201: {
					List<NoticeInfo> newNotice = CommParseHandler
							.parseNoticeTimeline(bd
									.getString("STR_DATA"));

					checkNotice(newNotice);
				}
					break;

				// Tag 310 lists schedules this user takes part in; tag 308 lists those the user
				// leads, and tag 311 the abnormal ones.
				case 310: {
					List<ScheduleInfo> newInjoyLC = CommParseHandler
							.parseInjoyScheduleInfoList(MainLeaderActivity.this,
									bd.getString("STR_DATA"));

					/* 触发响应 */
					checkInjoySchedule(newInjoyLC);
				}
					break;

				case 308: {
					List<ScheduleInfo> departmentInjoyLC = CommParseHandler
							.parseInjoyScheduleInfoList(MainLeaderActivity.this,
									bd.getString("STR_DATA"));
					/* 触发响应 */
					checkLeadSchedule(departmentInjoyLC);
				}
					break;

				case 311: {
					List<ScheduleInfo> newAbnormalLc = CommParseHandler
							.parseInjoyScheduleInfoList(MainLeaderActivity.this,
									bd.getString("STR_DATA"));
					/* 触发响应 */
					checkAbnormalSchedule(newAbnormalLc);
				}
					break;

				case 600: {
					List<SaleInfo> newAddSalesPlan = CommParseHandler
							.parseSaleInfoList(MainLeaderActivity.this,
									bd.getString("STR_DATA"));
					/* 触发响应 */
					checkNewAddSales(newAddSalesPlan);
				}
					break;

				// These tags only end the loading indicator; the line after the switch hides it
				// again for every message.
				case 1301:
				case 1302:
					progressBar.setVisibility(View.GONE);
					break;

				default:
					break;
				}

				progressBar.setVisibility(View.GONE);
			} catch (Exception e) {
				progressBar.setVisibility(View.GONE);
				System.out.println("消息 异常：" + e.toString());
			}
		}
	};

	/**
	 * The payload is stored under msgName, but every handler case reads "STR_DATA"; callers must
	 * pass that name for the data to be parsed.
	 */
	public void HandPostMsg(int msgID, String msgName, String strData) {
		Message msg = new Message();
		Bundle b = new Bundle();
		b.putString(msgName, strData);
		msg.setData(b);
		msg.what = msgID;
		if (_WndHandler != null) {
			_WndHandler.sendMessage(msg);
		}
	}

	/**
	 * 刷新信息流
	 */
	private void refresh() {
		// Shows the progress bar and fires four independent requests; the handler hides the bar
		// when the first reply of any kind arrives.
		if (settingData.isNetWorkEffect()) {
			progressBar.setVisibility(View.VISIBLE);

			refreshDepartments();
			refreshAllNotice();
			refreshDepartmentNotice();
			refreshAddSlaesPlan();
		}
	}

	/**
	 * Reply tag 2; the organisation id comes from the account's company.
	 */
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

	/**
	 * Asks for the first page of 20 notices for the company, answered on tag 200.
	 */
	private void refreshAllNotice() {
		Map<String, Object> parameters = new HashMap<String, Object>();
		parameters.put("compId", currentAccountInfo.getDepartmentInfo().getCompanyInfo().getCompanyId());
		parameters.put("pageNo", 1);
		parameters.put("pageSize", 20);
		request(8, _WndHandler, 200, parameters);
	}

	private void refreshDepartmentNotice() {
	}

	private void refreshLeadSchedule() {
		sendSql(String.format("SELECT * FROM schedule WHERE schedule_leader_uid='%d'", currentAccountInfo.getUserId()), _WndHandler, 308);
	}

	private void refreshInjoySchedule() {
		// CONCAT wraps the id list in semicolons so the LIKE pattern matches whole ids; for
		// example, user 7 matches ";3;7;12;" but not ";17;". The doubled %% is how String.format
		// writes a literal percent sign.
		sendSql(String.format("SELECT * FROM schedule WHERE CONCAT(';',worker_injoy_ids,';') LIKE '%%;%d;%%'", currentAccountInfo.getUserId()), _WndHandler, 310);
	}

	private void refreshAbnormalSchedule() {
		// Same leader filter as the lead query, narrowed to schedule states 4 and 5, answered on
		// tag 311.
		sendSql(String.format("SELECT * FROM schedule WHERE schedule_leader_uid='%d' AND schedule_state IN (4,5)", currentAccountInfo.getUserId()), _WndHandler, 311);
	}

	private void refreshAddSlaesPlan() {
		// Joins this year's sales plans to their worker and department rows, keeping workers with
		// is_departure=1; answered on tag 600.
		sendSql(String.format("SELECT * FROM sales_plan t1,worker t2,department t3  WHERE t1.sales_worker_id=t2.worker_id AND t2.att_department_id = t3.department_id AND t2.is_departure=1  AND t1.sales_year=%d", ProcessAssistant.getCurrentYear()), _WndHandler, 600);
	}

	/**
	 * 消息通知的触发
	 * 
	 * @param noticeInfos
	 */
	private void checkNotice(List<NoticeInfo> noticeInfos) {
		// With no stored history, every fetched notice counts as new. Otherwise the count is the
		// number of notices newer than the first history entry. For example, with the head at
		// 10:00 and new times of 11:00, 10:30 and 09:00, the count is 2. A null or empty reply
		// changes nothing.
		if (noticeInfos != null && noticeInfos.size() > 0) {
			List<NoticeInfo> hisNotice = settingData
					.getNoticeTimelineDB(currentAccountInfo.getSharePrefTag());
			int count = 0;

			if (hisNotice == null || hisNotice.size() <= 0)
				count = noticeInfos.size();
			else {
				/* 比较最新的公告时间点是否大于历史时间点 */
				NoticeInfo hisForefront = hisNotice.get(0);

				for (int i = 0; i < noticeInfos.size(); i++) {
					NoticeInfo newNotice = noticeInfos.get(i);
					if (ProcessAssistant.convertTimeToLong(newNotice.getTime(),
							1) > ProcessAssistant.convertTimeToLong(
							hisForefront.getTime(), 1))
						count++;
				}
			}

			// The ticker shows the first fetched notice whenever the count is positive.
			txtNoticeAllNum.setText(String.valueOf(count));
			if (count > 0) {
				verTxtNotice.setVisibility(TextView.VISIBLE);
				findViewById(R.id.imgBtn_notice).setVisibility(View.GONE);
				/* 显示第一条公告信息 */
				verTxtNotice.setText(getResources().getString(
						R.string.last_notice)
						+ noticeInfos.get(0).getTitle()
						+ "\n"
						+ noticeInfos.get(0).getContent());
			}
		}
	}

	private void checkLeadSchedule(List<ScheduleInfo> scheduleInfos) {
		if (scheduleInfos != null && scheduleInfos.size() > 0) {
			List<ScheduleInfo> hisLC = settingData
					.getHisLeadScheduleInfoList(currentAccountInfo
							.getSharePrefTag());

			int count = 0;
			if (hisLC == null || hisLC.size() <= 0)
				count = scheduleInfos.size();
		}
	}

	/**
	 * The count is nonzero only when no history list is stored; with history present it shows 0
	 * and the ticker is left unchanged.
	 */
	private void checkInjoySchedule(List<ScheduleInfo> scheduleInfos) {
		if (scheduleInfos != null && scheduleInfos.size() > 0) {

			List<ScheduleInfo> hisInjoyLC = settingData
					.getHisInjoyScheduleInfoList(currentAccountInfo
							.getSharePrefTag());

			int count = 0;
			if (hisInjoyLC == null || hisInjoyLC.size() <= 0)
				count = scheduleInfos.size();

			// The same counter and ticker are shared with checkAbnormalSchedule, so whichever
			// reply is handled later decides the text; white marks this kind and red the abnormal
			// kind.
			txtScheduleAbnormalNum.setText(String.valueOf(count));
			if (count > 0) {
				txtScheduleAbnormalNum.setTextColor(Color.WHITE);
				verTxtSchedule.setVisibility(TextView.VISIBLE);
				findViewById(R.id.imgBtn_schedule_injoy).setVisibility(
						View.GONE);
				/* 显示第一条异动日程信息 */
				verTxtSchedule.setText(getResources().getString(
						R.string.last_lc)
						+ scheduleInfos.get(0).getTitle()
						+ "\n"
						+ scheduleInfos.get(0).getContent());
			}
		}
	}

	private void checkAbnormalSchedule(List<ScheduleInfo> scheduleInfos) {
		if (scheduleInfos != null && scheduleInfos.size() > 0) {
			List<ScheduleInfo> hisAbLC = settingData
					.getHisAbnormalScheduleInfoList(currentAccountInfo
							.getSharePrefTag());

			int count = 0;
			if (hisAbLC == null || hisAbLC.size() <= 0)
				count = scheduleInfos.size();

			// The red colour and a different ticker prefix tell this view apart from the
			// joined-schedule view that writes to the same widgets.
			txtScheduleAbnormalNum.setText(String.valueOf(count));
			if (count > 0) {
				txtScheduleAbnormalNum.setTextColor(Color.RED);
				verTxtSchedule.setVisibility(TextView.VISIBLE);
				findViewById(R.id.imgBtn_schedule_abnormal).setVisibility(
						View.GONE);
				/* 显示第一条异动日程信息 */
				verTxtSchedule.setText(getResources().getString(
						R.string.last_ex_lc)
						+ scheduleInfos.get(0).getTitle()
						+ "\n"
						+ scheduleInfos.get(0).getContent());
			}
		}
	}

	/**
	 * Counts entries with a positive real add and, separately, a positive feat add. For example,
	 * real adds of 5, 0 and 2 give real = 2. A zero count hides its badge, and a null or empty
	 * list leaves both badges as they were.
	 */
	private void checkNewAddSales(List<SaleInfo> saleInfos) {
		if (saleInfos != null && saleInfos.size() > 0) {
			int real = 0;
			int feat = 0;

			for (int i = 0; i < saleInfos.size(); i++) {
				if (saleInfos.get(i).getRealAdd() > 0)
					real++;
				if (saleInfos.get(i).getFeatAdd() > 0)
					feat++;
			}

			if (real > 0) {
				txtAddRealNum.setVisibility(View.VISIBLE);
				txtAddRealNum.setText(String.valueOf(real));
			} else
				txtAddRealNum.setVisibility(View.GONE);

			if (feat > 0) {
				txtAddFeatNum.setVisibility(View.VISIBLE);
				txtAddFeatNum.setText(String.valueOf(feat));
			} else
				txtAddFeatNum.setVisibility(View.GONE);
		}
	}
}
