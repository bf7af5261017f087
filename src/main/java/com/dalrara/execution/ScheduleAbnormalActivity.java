/*
 * Shows a pull-to-refresh, paged list of schedules fetched through a bound remote API service,
 * with the first page also kept in settings so it can be shown before the service answers. onStart
 * binds the service, and once it connects, query sends request 28 for page _pageNo.
 * apiServiceListener parses the reply, replacing the list on page 1 or appending on later pages,
 * then notifies ListViewAdapter. Refresh, load-more, buttons and taps on an empty list all lead
 * into query after setting _pageNo. The adapter reads the shared _scheduleInfoList field on every
 * call, so the screen updates by changing that list and then calling notifyDataSetChanged.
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

/**
 * Acts as its own service connection and list listener, so this instance is passed directly to
 * bindService, unbindService and the XListView.
 */
public class ScheduleAbnormalActivity extends BaseAcitvity implements
		AdapterView.OnItemClickListener,XListView.IXListViewListener, ServiceConnection{

	private String TAG = "ScheduleActivity";
	private XListView listView = null;
	private ListViewAdapter adapter = null;
	/**
	 * Backing list for the adapter; initDBData replaces it and the response listener changes it in
	 * place. getCount calls size() on it directly, which is why initDBData puts an empty list in
	 * place of null.
	 */
	private List<ScheduleInfo> _scheduleInfoList = new ArrayList<ScheduleInfo>();
	/**
	 * Page requested next, starting at 1; set to 1 for refresh, raised by onLoadMore, and lowered
	 * again after a failed load-more so the same page is retried.
	 */
	private int _pageNo = 1;
	private int _pageSize = 20;
	private ProgressBar progress;
	private TextView txtHeadName;
	/**
	 * Last-seen schedule id read from settings in initDBData; rows with a larger id are drawn
	 * highlighted. While it is -1, any id above -1 counts as new.
	 */
	private int _latestAbnormalScheduleId = -1;
	
	@Override
	public void onServiceConnected(ComponentName name, IBinder service) {
		// The page is reset because the service connects on every onStart, so each fresh
		// connection reloads from the first page.
		apiServiceInterface = ApiServiceInterface.Stub.asInterface(service);
		_pageNo = 1;
		query();
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
		// With the interface cleared, query sends nothing until the service reconnects.
		apiServiceInterface = null;
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		Intent serivceIntent = new Intent(ScheduleAbnormalActivity.this,ApiService.class);
		// Binding is asynchronous; the first query runs from onServiceConnected, not here.
		bindService(serivceIntent,this, Context.BIND_AUTO_CREATE);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Shows the cached list from settings each time the screen comes forward, before any
		// network reply arrives.
		initDBData();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		// Matches the bind in onStart so binds and unbinds stay balanced over repeated start/stop
		// cycles.
		unbindService(this);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBaseContentView(R.layout.n_activity_schedule);
		initView();
	}
	
	private boolean initView() {
		progress = (ProgressBar) findViewById(R.id.progress);
		txtHeadName = (TextView) findViewById(R.id.txt_head);
		txtHeadName.setText(getResources().getString(R.string.exception_lc));
		// 初始化视图
		adapter = new ListViewAdapter();
		listView = (XListView) findViewById(R.id.listview);
		listView.setXListViewListener(this);;
		listView.setOnItemClickListener(this);
		// Enables the footer gesture that calls onLoadMore.
		listView.setPullLoadEnable(true);
		listView.setXListViewListener(this);
		listView.setAdapter(adapter);
		// Hides the bottom bar, but setViewEnablel still looks up its buttons by id, so they must
		// remain in the layout.
		findViewById(R.id.relative_bottom).setVisibility(View.GONE);
		return true;
	}
	

	/**
	 * Enables or disables the header and bottom-bar buttons together, and shows the progress bar
	 * only while they are disabled.
	 */
	private void setViewEnablel(boolean bEnb){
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
		
		if(bEnb==true)
			progress.setVisibility(View.GONE);
		else
			progress.setVisibility(View.VISIBLE);
	}
	
	private void initDBData(){
		// Both reads are keyed by the account's share-pref tag, so each account keeps its own
		// cache and last-seen id.
		_latestAbnormalScheduleId = settingData.getLatestAbnormalScheduleId(currentAccountInfo.getSharePrefTag());
		// Clears the old list object before the field is pointed at the stored one; because the
		// adapter reads the field on each call, notifyDataSetChanged picks up the new reference.
		_scheduleInfoList.clear();
		_scheduleInfoList = settingData.getHisAbnormalScheduleInfoList(currentAccountInfo.getSharePrefTag());
		if (_scheduleInfoList==null){
			_scheduleInfoList = new ArrayList<ScheduleInfo>();
		}
		adapter.notifyDataSetChanged();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Resets paging only and sends no query, so the next onLoadMore asks for page 2.
		if (data!=null && requestCode == 1){
			_pageNo=1;
		}
	}
	

	public void OnButtonClick(View view) {
		Intent intent = null;
		switch (view.getId()) {
		case R.id.imgbtn_back:
			finish();
			break;
		case R.id.btn_refresh:
			// When offline, stopRefresh still ends any pull-to-refresh indicator.
			if (isNetworkConnect()) {
				_pageNo = 1;
				query();
			}else{
				listView.stopRefresh();
			}
			break;
		case R.id.btn_injoy:
		case R.id.imgbtn_injoy:{
			if (isNetworkConnect()) {
				_pageNo = 1;
				query();
			}else{
				listView.stopRefresh();
			}}
			break;
		case R.id.btn_lead:
		case R.id.imgbtn_lead:{
			intent = new Intent(this,ScheduleLeadActivity.class);
			startActivity(intent);}
			break;
		case R.id.btn_abnormal:
		case R.id.imgbtn_abnormal:{
			// Opens another instance of this same screen.
			intent = new Intent(this,ScheduleAbnormalActivity.class);
			startActivity(intent);}
			break;
		case R.id.btn_send:
		case R.id.imgbtn_send:{
			intent = new Intent(this,ScheduleCreateActivity.class);
			startActivity(intent);
			this.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);}
			break;
		case R.id.btn_top:
		case R.id.imgbtn_top:
			if (_scheduleInfoList!=null && _scheduleInfoList.size()>0){
				listView.setSelection(0);
			}
			break;
		default:
			break;
		}
	}
	
	
	/**
	 * ListView控件[_listview]的单击事件处理器
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Tapping an empty list retries the first page instead of opening details.
		if (_scheduleInfoList == null || _scheduleInfoList.size() <= 0) {
			if (isNetworkConnect()) {
				_pageNo = 1;
				query();
			}
			return;
		}

		Intent intent = new Intent(this,ScheduleDetailActivity.class);
		Bundle bundle = new Bundle();
		// The position is lowered by one before indexing, so list position 1 maps to index 0; the
		// same index is passed to the detail screen.
		bundle.putInt("schedule-position", position -1);
		bundle.putSerializable("schedule-info", _scheduleInfoList.get(position -1));
		intent.putExtras(bundle);
		startActivityForResult(intent, 25);
		this.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
	}

	@Override
	public void onRefresh() {
		if (isNetworkConnect()) {
			_pageNo = 1;
			query();
		}else{
			listView.stopRefresh();
		}}

	@Override
	public void onLoadMore() {
		if (isNetworkConnect()) {
			// The page is raised before the request, and the failure branch in apiServiceListener
			// undoes it. Example: if page 3 fails, _pageNo goes back to 2, so the next load-more
			// asks for 3 again.
			_pageNo++;
			query();
		}else{
			listView.stopLoadMore();
		}
	}
	
	
	private void query() {
		// Quietly skips when offline or before the service connects; the progress bar is shown
		// only when a request is actually sent.
		if (isNetworkConnect() && apiServiceInterface != null) {
			progress.setVisibility(View.VISIBLE);
			Map<String,Object> parameters = new HashMap<String,Object>();
			parameters.put("principalId",currentAccountInfo.getUserId());
			parameters.put("state",2);
			parameters.put("pageNo", _pageNo);
			parameters.put("pageSize", _pageSize);
			try {
				// The reply comes back through apiServiceListener with the same id 28, which
				// requestCompleted checks before parsing.
				apiServiceInterface.request(28,apiServiceListener, parameters);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Receives replies from the service, where result 200 means success. In every case the buttons
	 * are re-enabled and the progress bar hidden first.
	 */
	private ApiServiceListener.Stub apiServiceListener = new ApiServiceListener.Stub() {
		public void requestCompleted(int listenerId, int result,String rsponseData) throws RemoteException {
			
			setViewEnablel(true);
			if (200 == result) {
				ResponseHandler handler = new ResponseHandler();
				try {
					if (listenerId == 28) {
						@SuppressWarnings("unchecked")
						List<ScheduleInfo> scheduleInfoList = (List<ScheduleInfo>) handler.parser(
								listenerId, result, rsponseData);
						// The value of _pageNo when the reply arrives decides whether the rows
						// replace the list or extend it.
						if (_pageNo == 1) {
							listView.stopRefresh();
							listView.setRefreshTime(getResources().getString(R.string.gg));

							// An empty first page returns before clearing, so the rows already on
							// screen stay there.
							if (scheduleInfoList == null || scheduleInfoList.size()<=0){
								return;
							}
							// The first row's id is stored as the last-seen id. The in-memory
							// _latestAbnormalScheduleId is only updated at the next initDBData, so
							// rows stay highlighted for the current visit.
							settingData.setLatestAbnormalScheduleId(currentAccountInfo.getSharePrefTag(), scheduleInfoList.get(0).getId());
							_scheduleInfoList.clear();
							for (ScheduleInfo scheduleInfo : scheduleInfoList) {
								_scheduleInfoList.add(scheduleInfo);
							}
							// Only the first page is written to settings; rows appended later are
							// not cached.
							settingData.setHisAbnormalScheduleInfoList(currentAccountInfo.getSharePrefTag(),_scheduleInfoList);

							adapter.notifyDataSetChanged();
						} else {
							listView.stopLoadMore();

							// An empty later page leaves _pageNo raised, so the next load-more
							// asks for the page after it.
							if (scheduleInfoList == null || scheduleInfoList.size()<=0)
								return;

							for (ScheduleInfo scheduleInfo : scheduleInfoList) {
								_scheduleInfoList.add(scheduleInfo);
							}
							adapter.notifyDataSetChanged();
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				toast.execShow(R.string.failure);
				if (_pageNo == 1) {
					listView.stopRefresh();
				} else {
					listView.stopLoadMore();
					// Rolls back the increase made in onLoadMore.
					_pageNo--;
				}
			}
		}
	};

	class ListViewAdapter extends BaseAdapter {
		/**
		 * Caches one inflated row per position and ignores convertView, so each position is
		 * inflated once and then rebound on every call; the shown code removes no entries, even
		 * when the list shrinks.
		 */
		HashMap<Integer, View> viewMap = new HashMap<Integer, View>();

		/**
		 * Shared holder, reassigned on every getView call before it is used.
		 */
		ViewHolder holder;

		public ListViewAdapter() {
		}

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
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = viewMap.get(position);
			if (view == null) {
				view = View.inflate(ScheduleAbnormalActivity.this,	R.layout.n_listview_item_schedule, null);
				holder = new ViewHolder();
				holder.txtName = (TextView) view.findViewById(R.id.txt_name);
				holder.txtStartTime = (TextView) view.findViewById(R.id.txt_start_time);
				holder.frame = (RelativeLayout) view.findViewById(R.id.frame);
				holder.txtTitle = (TextView) view.findViewById(R.id.txt_title);
				holder.txtContent = (TextView) view.findViewById(R.id.txt_content);
				holder.txtState = (TextView) view.findViewById(R.id.txt_state);
				holder.txtComment = (TextView) view.findViewById(R.id.txt_comment);
				holder.txtProgress = (TextView) view.findViewById(R.id.txt_progress);
				holder.imgHead = (ImageView) view.findViewById(R.id.img_head);
				holder.imgNotice = (ImageView) view.findViewById(R.id.img_notice);
				holder.txtLine = (TextView) view.findViewById(R.id.txt_line);
				holder.imgState = (ImageView) view.findViewById(R.id.img_state);

				viewMap.put(position, view);
				view.setTag(holder);
			} else
				holder = (ViewHolder) view.getTag();

			final int pos = position;
			final ScheduleInfo dataInfo = _scheduleInfoList.get(pos);

			holder.txtName.setText(dataInfo.getLeaderInfo().getUserName());
			holder.txtStartTime.setText(dataInfo.getStartTime());
			holder.txtTitle.setText(dataInfo.getTitle());
			// Null or empty content hides the view so the row collapses. Because cached rows are
			// rebound, visibility is set in both branches.
			if (dataInfo.getContent()==null || "".equals(dataInfo.getContent())){
				holder.txtContent.setVisibility(View.GONE);
			}else{
				holder.txtContent.setVisibility(View.VISIBLE);
				holder.txtContent.setText(dataInfo.getContent());
			}
			holder.txtContent.setTextColor(Color.RED);
			
			holder.txtTitle.setTextColor(Color.RED);;
			holder.txtProgress.setText(dataInfo.getProgress());

			// The comment count sits between two string resources: a count of 3 gives the
			// mes_right text, then 3, then the mes_left text.
			holder.txtComment.setText(getResources().getString(R.string.mes_right) + dataInfo.getCommentNum() + getResources().getString(R.string.mes_left));
			// 32: female leader
			if (32 == dataInfo.getLeaderInfo().getSex()){
				holder.imgHead.setImageResource(R.drawable.icon_woman);
			}else{
				holder.imgHead.setImageResource(R.drawable.icon_man);
			}
			// Example: with a stored last-seen id of 120, a row with id 125 gets the notice icon,
			// bottom line and pink frame, while id 120 or lower gets the plain background.
			if (_latestAbnormalScheduleId < dataInfo.getId()){
				holder.imgNotice.setVisibility(View.VISIBLE);
				holder.txtLine.setVisibility(View.VISIBLE);
				holder.frame.setBackgroundResource(R.drawable.selector_main_pink);
			}else{
				holder.imgNotice.setVisibility(View.INVISIBLE);
				holder.txtLine.setVisibility(View.GONE);
				holder.frame.setBackgroundResource(R.drawable.contact_list_item_bg_selector);
			}
			// The state code picks the label here and the icon and colours below. Codes outside
			// 1–8 keep whatever icon and colours the cached row last had.
			holder.txtState.setText(common.ScheduleStateTag(dataInfo.getState()));
			
			switch(dataInfo.getState()){
			case 1:
			case 6:
			case 8:{
				holder.imgState.setImageResource(R.drawable.icon_unstart);
				holder.txtState.setTextColor(0xff666666);	
				holder.txtProgress.setTextColor(0xff666666);	
				break;}
			case 2:
			case 3:
			{
				holder.imgState.setImageResource(R.drawable.icon_broadcast_normal);
				holder.txtState.setTextColor(Color.GREEN);	
				holder.txtProgress.setTextColor(Color.GREEN);	
				break;}
			case 4:
			case 5:
			{
				holder.imgState.setImageResource(R.drawable.icon_broadcast_abnormal);
				holder.txtState.setTextColor(Color.RED);	
				holder.txtProgress.setTextColor(Color.RED);	
				break;}
			case 7:{
				holder.imgState.setImageResource(R.drawable.icon_stop);
				holder.txtState.setTextColor(Color.RED);
				holder.txtProgress.setTextColor(Color.RED);
				break;}
			}
			
			return view;
		}

		class ViewHolder {
			TextView txtName;		//发布人
			TextView txtStartTime;	//开始时间
			RelativeLayout frame;	//框
			TextView txtTitle;		//标题
			TextView txtContent;	//内容
			TextView txtState;		//状态
			TextView txtComment;	//评论/关注
			TextView txtProgress;	//进度
			ImageView imgHead;		//头像
			ImageView imgNotice;	//头像红圈围绕
			TextView txtLine;		//底部线,只有红框才有
			ImageView imgState;		//状态图
		}
	}
	
}
