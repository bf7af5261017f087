/*
 * Shows a paged, pull-to-refresh list of the current account's schedules and caches it in
 * settingData. onStart binds ApiService, and onServiceConnected resets _pageNo to 1 and calls
 * query. query sends request 27 with participantId, state 1 and the page fields. The answer comes
 * back asynchronously through apiServiceListener, which replaces the list for page 1 and appends
 * to it for later pages. onResume reloads the cached list and the latest id from settingData, and
 * ListViewAdapter highlights rows whose id is above that stored id.
 */
package com.dalrara.execution;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Color;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalrara.execution.aidl.ApiService;
import com.dalrara.execution.aidl.ApiServiceInterface;
import com.dalrara.execution.aidl.ApiServiceListener;
import com.dalrara.execution.aidl.ResponseHandler;
import com.dalrara.execution.data.ScheduleInfo;
import com.dalrara.execution.data.common;
import com.dalrara.execution.xlistview.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/*
 * 活跃的任务
 */

public class ScheduleInjoyActivity extends BaseAcitvity implements AdapterView.OnItemClickListener, XListView.IXListViewListener, ServiceConnection {
	private String TAG = "ScheduleInjoyActivity";

	// 自定义类成员
	private ProgressBar progress;
	private TextView txtHeadName;

	// 消息列表List控件
	private XListView listView = null;
	/**
	 * The adapter reads the _scheduleInfoList field on every call instead of keeping its own copy,
	 * so replacing that field and then calling notifyDataSetChanged is enough to change what it
	 * shows.
	 */
	private ListViewAdapter adapter = null;

	// 消息列表 数据记录Model
	private List<ScheduleInfo> _scheduleInfoList = new ArrayList<ScheduleInfo>();

	// 分页数据
	private int _pageNo = 1;
	/**
	 * Both values go into every request; _pageNo decides whether a response replaces the list (1)
	 * or is appended to it (any other value).
	 */
	private int _pageSize = 20;

	// 最新的活跃执行记录ID
	private int _latestInjoyScheduleId = -1;

	/**
	 * 服务器返回，执行结果回调函数
	 */
	private ApiServiceListener.Stub apiServiceListener = new ApiServiceListener.Stub() {

		@SuppressWarnings("unchecked")
		@Override
		public void requestCompleted(int requestId, int responseCode, String resultObj) throws RemoteException {
			// Controls are re-enabled and the progress bar hidden before the response code is
			// checked, so this happens on success and on failure alike.
			setViewEnablel(true);

			if (200 == responseCode) {// 没有错误信息
				ResponseHandler responseHandler = new ResponseHandler();
				try {
					// Only request id 27 is handled, the same id that query sends.
					if (requestId == 27) {// 任务列表
						List<ScheduleInfo> scheduleInfoList = (List<ScheduleInfo>) responseHandler.parser(requestId, responseCode, resultObj);

						// Page 1 means a refresh: the refresh header is stopped, and the list is
						// cleared and rebuilt from the response.
						if (_pageNo == 1) {// 刷新
							listView.stopRefresh();
							listView.setRefreshTime(getResources().getString(R.string.gg));
							_scheduleInfoList.clear();

							if (scheduleInfoList != null && scheduleInfoList.size() > 0) {
								// The first item's id is saved as the latest id, but
								// _latestInjoyScheduleId is read back only in initDBData, so row
								// highlighting uses the new value only after the next onResume.
								settingData.setLatestInjoyScheduleId(currentAccountInfo.getSharePrefTag(), scheduleInfoList.get(0).getId());

								for (ScheduleInfo scheduleInfo : scheduleInfoList) {
									_scheduleInfoList.add(scheduleInfo);
								}
							}

							// The cache is written even when the response was empty, so an empty
							// refresh also empties the stored list.
							settingData.setHisInjoyScheduleInfoList(currentAccountInfo.getSharePrefTag(), _scheduleInfoList);

							// 更新列表
							adapter.notifyDataSetChanged();
						} else {// 加载更多
							// For a later page the rows are appended; an empty page only stops the
							// load-more footer and leaves the list as it was.
							listView.stopLoadMore();

							if (scheduleInfoList != null && scheduleInfoList.size() > 0) {
								for (ScheduleInfo scheduleInfo : scheduleInfoList) {
									_scheduleInfoList.add(scheduleInfo);
								}

								// 更新列表
								adapter.notifyDataSetChanged();
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

			} else {// 失败
				// A failed load-more undoes the page increment. For example, onLoadMore moves the
				// page from 1 to 2, the failure puts it back to 1, and the next load-more asks for
				// page 2 again.
				if (_pageNo == 1) {
					listView.stopRefresh();
				} else {
					listView.stopLoadMore();
					_pageNo--;
				}
				toast.execShow(R.string.failure);
			}
		}
	};

	@Override
	public void onServiceConnected(ComponentName name, IBinder service) {
		// The first page is queried as soon as the binder arrives, because query returns early
		// while apiServiceInterface is null.
		apiServiceInterface = ApiServiceInterface.Stub.asInterface(service);
		_pageNo = 1;
		query();
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
		apiServiceInterface = null;
	}

	@Override
	protected void onStart() {
		super.onStart();

		// 启动服务层
		Intent intent = new Intent(this, ApiService.class);
		// Binding here and unbinding in onStop pairs the calls, so each time the activity starts,
		// the connection callback runs again and page 1 is reloaded.
		bindService(intent, this, Context.BIND_AUTO_CREATE);
	}

	@Override
	protected void onResume() {
		super.onResume();

		// 初始化本地化数据
		initDBData();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onStop() {
		super.onStop();

		unbindService(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setBaseContentView(R.layout.n_activity_schedule);
		// 初始化界面组件控件
		initView();
	}

	private boolean initView() {

		// Title
		progress = (ProgressBar) findViewById(R.id.progress);

		// 消息列表
		adapter = new ListViewAdapter();
		listView = (XListView) findViewById(R.id.listview);
		listView.setXListViewListener(this);
		listView.setOnItemClickListener(this);
		// Enables the pull-up footer so that onLoadMore can fire.
		listView.setPullLoadEnable(true);
		listView.setXListViewListener(this);
		listView.setAdapter(adapter);

		return true;
	}

	/**
	 * 设置各控件是否可用
	 * 
	 * @param bEnb
	 */
	private void setViewEnablel(boolean bEnb) {
		// Every control is looked up by id on each call and toggled together, so the buttons stay
		// disabled while the progress bar is visible.
		findViewById(R.id.imgbtn_back).setEnabled(bEnb);
		findViewById(R.id.btn_refresh).setEnabled(bEnb);
		findViewById(R.id.btn_injoy).setEnabled(bEnb);
		findViewById(R.id.imgbtn_injoy).setEnabled(bEnb);
		findViewById(R.id.btn_lead).setEnabled(bEnb);
		findViewById(R.id.imgbtn_lead).setEnabled(bEnb);
		findViewById(R.id.btn_abnormal).setEnabled(bEnb);
		findViewById(R.id.imgbtn_abnormal).setEnabled(bEnb);
		findViewById(R.id.btn_send).setEnabled(bEnb);
		findViewById(R.id.imgbtn_send).setEnabled(bEnb);
		findViewById(R.id.btn_top).setEnabled(bEnb);
		findViewById(R.id.imgbtn_top).setEnabled(bEnb);
		if (bEnb) {
			progress.setVisibility(View.GONE);
		} else {
			progress.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 初始化本地化数据
	 */
	private void initDBData() {
		// 最新的活跃执行记录ID
		_latestInjoyScheduleId = settingData.getLatestInjoyScheduleId(currentAccountInfo.getSharePrefTag());

		// 消息列表
		_scheduleInfoList.clear();
		// The field is replaced with the cached list object rather than filled in place; the clear
		// above empties the previous list before it is dropped.
		_scheduleInfoList = settingData.getHisInjoyScheduleInfoList(currentAccountInfo.getSharePrefTag());

		// With no cached list, an empty list keeps getCount at 0 instead of failing on null.
		if (_scheduleInfoList == null) {
			_scheduleInfoList = new ArrayList<ScheduleInfo>();
		}

		// 更新列表
		adapter.notifyDataSetChanged();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Only request code 1 with result data resets the page to 1, and no query is started here;
		// the detail screen is started with code 25, which goes to the default branch.
		if (data != null) {
			switch (requestCode) {
			case 1:
				_pageNo = 1;
				break;

			default:
				break;
			}
		}
	}

	/**
	 * Dispatches on the id of the clicked view; the refresh and active-list buttons both reload
	 * page 1.
	 */
	public void OnButtonClick(View v) {
		switch (v.getId()) {
		case R.id.imgbtn_back: {
			finish();
			break;
		}

		case R.id.btn_refresh: {
			// 接口查询(切换视图)
			if (isNetworkConnect()) {
				_pageNo = 1;
				query();
			} else {
				// Without a network only the refresh header is stopped, and nothing is requested.
				listView.stopRefresh();
			}

			break;
		}

		// 活跃的任务列表
		case R.id.btn_injoy:
		case R.id.imgbtn_injoy: {
			// 接口查询(切换视图)
			if (isNetworkConnect()) {
				_pageNo = 1;
				query();
			} else {
				listView.stopRefresh();
			}
			break;
		}

		// 领导的任务列表
		case R.id.btn_lead:
		case R.id.imgbtn_lead: {
			Intent intent = new Intent(this, ScheduleLeadActivity.class);
			startActivity(intent);
			break;
		}

		// 异常的任务列表
		case R.id.btn_abnormal:
		case R.id.imgbtn_abnormal: {
			// 调转到异常的任务
			Intent intent = new Intent(this, ScheduleAbnormalActivity.class);
			startActivity(intent);

			break;
		}

		case R.id.btn_send:
		case R.id.imgbtn_send: {
			// 创建任务
			Intent intent = new Intent(this, ScheduleCreateActivity.class);
			startActivity(intent);
			this.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
			break;
		}
		case R.id.btn_top:
		case R.id.imgbtn_top:
			// Scrolls to the first row, but only when there is at least one row.
			if (_scheduleInfoList != null && _scheduleInfoList.size() > 0) {
				listView.setSelection(0);
			}
			break;

		default:
			break;
		}
	}

	@SuppressWarnings("unused")
	@Override
	public void onItemClick(AdapterView<?> av, View v, int itemPosition, long id) {

		// The tapped position is shifted by one, so position 1 opens list index 0. When the list
		// is empty, the tap instead starts a reload of page 1.
		if (_scheduleInfoList != null && _scheduleInfoList.size() > 0) {
			// 调转到消息详情
			Intent intent = new Intent(this, ScheduleDetailActivity.class);

			Bundle bundle = new Bundle();
			bundle.putInt("schedule-position", (itemPosition - 1));
			bundle.putSerializable("schedule-info", _scheduleInfoList.get(itemPosition - 1));
			intent.putExtras(bundle);

			// The detail screen is opened with request code 25, and the item is passed as a
			// Serializable under "schedule-info".
			startActivityForResult(intent, 25);
			this.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
		} else {
			// 接口查询
			if (isNetworkConnect()) {
				_pageNo = 1;
				query();
			}
		}
	}

	/**
	 * 下拉刷新时，调动此方法
	 */
	@Override
	public void onRefresh() {
		if (isNetworkConnect()) {
			_pageNo = 1;
			query();
		} else {
			listView.stopRefresh();
		}
	}

	/**
	 * 加载更多时，调动此方法
	 * 
	 */
	@Override
	public void onLoadMore() {
		if (isNetworkConnect()) {
			// The page is incremented before the query; the failure branch of the listener
			// decrements it again.
			_pageNo++;
			query();
		} else {
			listView.stopLoadMore();
		}
	}

	/**
	 * 数据查询
	 */
	private void query() {
		// Without a network this returns without stopping the refresh or load-more indicators;
		// onRefresh and onLoadMore stop them themselves in that case.
		if (this.isNetworkConnect() == false) {
			return;
		}
		// If the service is not bound yet, both indicators are stopped so the list does not stay
		// stuck in a loading state.
		if (apiServiceInterface == null) {
			listView.stopRefresh();
			listView.stopLoadMore();
			return;
		}
		progress.setVisibility(View.VISIBLE);

		Map<String, Object> parameters = new HashMap<String, Object>();
		parameters.put("participantId", currentAccountInfo.getUserId());
		parameters.put("state", 1);
		parameters.put("pageNo", _pageNo); // 当前页
		parameters.put("pageSize", _pageSize); // 每页的行数
		try {
			// The result does not come back from this call but through
			// apiServiceListener.requestCompleted with requestId 27; a RemoteException is only
			// printed.
			apiServiceInterface.request(27, apiServiceListener, parameters);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	class ListViewAdapter extends BaseAdapter {
		/**
		 * Holds one inflated row per position and never uses convertView, so a position always
		 * gets back the same row, and every field is set again each time it is shown.
		 */
		HashMap<Integer, View> viewMap = new HashMap<Integer, View>();

		@Override
		public int getCount() {
			return _scheduleInfoList.size();
		}

		@Override
		public Object getItem(int position) {
			return _scheduleInfoList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The item id is simply the position.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			View view = viewMap.get(position);
			ViewHolder holder;
			if (view == null) {
				view = View.inflate(ScheduleInjoyActivity.this, R.layout.n_listview_item_schedule, null);
				holder = new ViewHolder();
				holder.txtName = (TextView) view.findViewById(R.id.txt_name);
				holder.txtStartTime = (TextView) view.findViewById(R.id.txt_start_time);
				holder.frame = (RelativeLayout) view.findViewById(R.id.frame);
				holder.txtTitle = (TextView) view.findViewById(R.id.txt_title);
				holder.txtContent = (TextView) view.findViewById(R.id.txt_content);
				holder.txtState = (TextView) view.findViewById(R.id.txt_state);
				holder.txtComment = ((TextView) view.findViewById(R.id.txt_comment));
				holder.txtProgress = (TextView) view.findViewById(R.id.txt_progress);
				holder.imgHead = (ImageView) view.findViewById(R.id.img_head);
				holder.imgNotice = (ImageView) view.findViewById(R.id.img_notice);
				holder.txtLine = (TextView) view.findViewById(R.id.txt_line);
				holder.imgState = (ImageView) view.findViewById(R.id.img_state);
				// The row is stored under its position the first time it is built, with the holder
				// kept as its tag for later reuse.
				viewMap.put(position, view);
				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}

			// 任务记录数据
			ScheduleInfo dataInfo = _scheduleInfoList.get(position);

			// 工作领导用户名称(领导的用户名称)
			holder.txtName.setText(dataInfo.getLeaderInfo().getUserName());

			// 开始时间
			holder.txtStartTime.setText(dataInfo.getStartTime());

			// 任务标题
			holder.txtTitle.setText(dataInfo.getTitle());

			// 任务详情
			if (dataInfo.getContent() != null && !"".equals(dataInfo.getContent())) {
				// Content is shown only when it is non-null and non-empty; otherwise it is hidden
				// with GONE and takes no space.
				holder.txtContent.setVisibility(View.VISIBLE);
				holder.txtContent.setText(dataInfo.getContent());
			} else {
				holder.txtContent.setVisibility(View.GONE);
			}

			// 任务进度
			holder.txtProgress.setText(dataInfo.getProgress());

			// 评论数
			holder.txtComment.setText(new StringBuilder().append(getResources().getString(R.string.mes_right)).append(dataInfo.getCommentNum())
					.append(getResources().getString(R.string.mes_left)).toString());

			// 头像
			if (32 == dataInfo.getLeaderInfo().getSex()) {
				// A sex value of 32 selects the woman icon; any other value selects the man icon.
				holder.imgHead.setImageResource(R.drawable.icon_woman);
			} else {
				holder.imgHead.setImageResource(R.drawable.icon_man);
			}

			// 是否是新的对话(新的任务)
			if (_latestInjoyScheduleId < dataInfo.getId()) {
				// A row is marked as new when its id is greater than the stored latest id. For
				// example, with a stored id of 40, id 41 is highlighted and id 40 is not; with the
				// default of -1, every id of 0 or more is highlighted.
				holder.imgNotice.setVisibility(View.VISIBLE);
				holder.txtLine.setVisibility(View.VISIBLE);
				holder.frame.setBackgroundResource(R.drawable.selector_main_pink);
			} else {
				holder.imgNotice.setVisibility(View.INVISIBLE);
				holder.txtLine.setVisibility(View.GONE);
				holder.frame.setBackgroundResource(R.drawable.contact_list_item_bg_selector);
			}

			// 任务状态
			holder.txtState.setText(common.ScheduleStateTag(dataInfo.getState()));
			// The state picks the icon and colours: 1, 6 and 8 grey, 2 and 3 green, 4 and 5 red
			// including the title and content, 7 red with the stop icon. Any other state leaves
			// the colours the row already had.
			switch (dataInfo.getState()) {
			case 1:
			case 6:
			case 8:
				holder.imgState.setImageResource(R.drawable.icon_unstart);
				// 0xff666666 is an opaque grey in ARGB form.
				holder.txtState.setTextColor(0xff666666);
				holder.txtProgress.setTextColor(0xff666666);
				break;
			case 2:
			case 3:
				holder.imgState.setImageResource(R.drawable.icon_broadcast_normal);
				holder.txtState.setTextColor(Color.GREEN);
				holder.txtProgress.setTextColor(Color.GREEN);
				break;
			case 4:
			case 5:
				holder.imgState.setImageResource(R.drawable.icon_broadcast_abnormal);
				holder.txtState.setTextColor(Color.RED);
				holder.txtProgress.setTextColor(Color.RED);
				holder.txtContent.setTextColor(Color.RED);// 异常的任务给任务详情设成红色
				holder.txtTitle.setTextColor(Color.RED);// 异常的任务给标题设成红色
				break;

			case 7:
				holder.imgState.setImageResource(R.drawable.icon_stop);
				holder.txtState.setTextColor(Color.RED);
				holder.txtProgress.setTextColor(Color.RED);
				break;
			default:
				break;
			}

			return view;
		}

		/**
		 * Caches the child views of a row so that getView does not have to call findViewById again
		 * when the row is reused.
		 */
		class ViewHolder {
			// 工作领导用户名称
			TextView txtName;
			// 开始时间
			TextView txtStartTime;
			// 任务标题
			TextView txtTitle;
			// 任务详情
			TextView txtContent;
			// 最新的消息提示
			ImageView imgNotice;
			// 任务状态
			TextView txtState;
			// 任务进度
			TextView txtProgress;
			// 头像
			ImageView imgHead;
			// 状态对应的图标
			ImageView imgState;
			// 评论数
			TextView txtComment;
			// 竖线
			TextView txtLine;
			// 整帧布局
			RelativeLayout frame;
		}
	}
}
