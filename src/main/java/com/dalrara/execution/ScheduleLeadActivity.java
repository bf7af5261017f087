/*
 * Shows a paged list of schedules for the current user, fetched through the bound ApiService with
 * request type 28 and state 1, and caches the first page in settingData. onStart binds the
 * service, and onServiceConnected resets pageNo to 1 and calls query. query sends the request with
 * apiServiceListener, whose requestCompleted either replaces or appends to _scheduleInfoList
 * before notifying the adapter. onResume reloads the cached list and the stored latest id, and the
 * adapter reads both to draw rows and mark those newer than that id.
 */
package com.dalrara.execution;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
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

public class ScheduleLeadActivity extends BaseAcitvity implements AdapterView.OnItemClickListener,XListView.IXListViewListener,ServiceConnection{
	private String TAG = "ScheduleLeadActivity";
	
	private ProgressBar progress;
	private TextView txtHeadName;
	
	// note: XlistView
	private XListView listView = null;
	private ListViewAdapter adapter = null; 
	
	/**
	 * Shared by the adapter, the click handlers and the service callback. initDBData may swap in a
	 * different list object, which is harmless because the adapter reads this field on every call.
	 */
	private List<ScheduleInfo> _scheduleInfoList = new ArrayList<ScheduleInfo>();
	
	/**
	 * One-based page counter. Value 1 means a refresh that replaces the list, and any higher value
	 * means load-more that appends.
	 */
	private int pageNo  = 1;
	private int pageSize = 20;
	
	/**
	 * Rows whose id is above this value are drawn as new. Until initDBData runs, -1 marks every
	 * row with a non-negative id as new.
	 */
	private int _latestLeadScheduleId = -1;
	
	/**
	 * Each new binding starts again from page 1, so the first network load after onStart is always
	 * a full refresh.
	 */
	public void onServiceConnected(ComponentName name, IBinder service) {
		apiServiceInterface = ApiServiceInterface.Stub.asInterface(service);
		pageNo = 1;
		query();
	}

	/**
	 * Clearing the interface makes query do nothing until the service is bound again.
	 */
	public void onServiceDisconnected(ComponentName name) {
		apiServiceInterface = null;
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		// Paired with unbindService in onStop, so the binding lasts only while the activity is
		// visible.
		Intent intent = new Intent(this, ApiService.class);
		bindService(intent, this, Context.BIND_AUTO_CREATE);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume and loads the cached list and latest id from settingData, which
		// lets rows show before any network reply arrives.
		initDBData();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onStop() {
		super.onStop();
		unbindService(this);/* 断开服务连接 */
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setBaseContentView(R.layout.n_activity_schedule);

		initView();
	}

	private boolean initView(){
		progress = (ProgressBar) findViewById(R.id.progress);
		
		txtHeadName = (TextView) findViewById(R.id.txt_head);
		txtHeadName.setText(getResources().getString(R.string.lead_lc));
		
		 // Note: ListView
        adapter = new ListViewAdapter();  
        listView = (XListView) findViewById(R.id.listview);
        listView.setXListViewListener(this);
        listView.setOnItemClickListener(this);
        // Turns on the pull-up gesture that calls onLoadMore.
        listView.setPullLoadEnable(true);
        listView.setXListViewListener(this);
        listView.setAdapter(adapter);
        
        findViewById(R.id.relative_bottom).setVisibility(View.GONE);
		return true;
	}

	/**
	 * Enables or disables the header and bottom buttons together and shows the progress bar only
	 * while they are disabled. Every service reply calls it with true, which also hides the
	 * progress bar that query showed.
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
		if(bEnb){
			progress.setVisibility(View.GONE);
		}
		else{
			progress.setVisibility(View.VISIBLE);
		}
	}
	private void initDBData(){
		
		_latestLeadScheduleId = settingData.getLatestLeadScheduleId(currentAccountInfo.getSharePrefTag());
		
		// clear empties the old list object before the field is pointed at the cached list. The
		// null check below keeps getCount from failing when no cache exists.
		_scheduleInfoList.clear();
		_scheduleInfoList = settingData.getHisLeadScheduleInfoList(currentAccountInfo.getSharePrefTag());
		if(_scheduleInfoList == null){
			_scheduleInfoList = new ArrayList<ScheduleInfo>();
		}
		adapter.notifyDataSetChanged();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);
		
		// Only a non-null result for request code 1 resets pageNo. No reload is started here, so
		// the list changes only on the next query.
		if(data != null){
			if(requestCode == 1){
				pageNo = 1;
			}
			
		}
	}
	
	public void OnButtonClick(View v) {
		switch (v.getId()) {
		case R.id.imgbtn_back:
			 finish();
			break;
		// Refresh and the injoy buttons behave alike. Both reload page 1 when online, and
		// otherwise they only stop the pull-to-refresh indicator.
		case R.id.btn_refresh:
			if(isNetworkConnect()){
				pageNo = 1;
				query();
			}
			else{
				listView.stopRefresh();
			}
			break;
		case R.id.btn_injoy:
		case R.id.imgbtn_injoy:
			if(isNetworkConnect()){
				pageNo = 1;
				query();
			}
			else{
				listView.stopRefresh();
			}
			break;
		case R.id.btn_lead:
		case R.id.imgbtn_lead:
			// Starts a new instance of this same activity.
			Intent in_lead = new Intent(this, ScheduleLeadActivity.class);
			startActivity(in_lead);
			break;
		case R.id.btn_abnormal:
		case R.id.imgbtn_abnormal:
			Intent in_abnormal = new Intent(this, ScheduleAbnormalActivity.class);
			startActivity(in_abnormal);
			break;
		case R.id.btn_send:
		case R.id.imgbtn_send:
			Intent in_create = new Intent(this, ScheduleCreateActivity.class);
			startActivity(in_create);
			overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
			break;
		
		case R.id.btn_top:
		case R.id.imgbtn_top:
			// Jumps to the top only when there are rows, so an empty list is left untouched.
			if(_scheduleInfoList != null &&  _scheduleInfoList.size() >0){
				listView.setSelection(0);
			}
			break;
		default:
			break;
		}
		
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// List positions run one ahead of the data, so a tap at position 3 opens item 2, and the
		// index is passed to the detail screen as well. When the list is empty, a tap instead
		// triggers a reload of page 1 if the network is up.
		if( _scheduleInfoList != null &&  _scheduleInfoList.size() >0){
			
			Intent intent = new Intent(this, ScheduleDetailActivity.class);
			
			Bundle bundle = new Bundle();
			bundle.putInt("schedule-position", position-1);
			bundle.putSerializable("schedule-info", _scheduleInfoList.get(position-1));
			intent.putExtras(bundle);
			
			this.startActivityForResult(intent,25);
			
			overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
		}
		else if(isNetworkConnect()){
			pageNo = 1;
			query();
		}
	}
	
	@Override
	public void onRefresh() {
		if(isNetworkConnect()){
			pageNo = 1;
			query();
		}
		else{
			listView.stopRefresh();
		}
	}
	
	@Override
	public void onLoadMore() {

		if(isNetworkConnect()){
			// The page is advanced before the request. If the request fails, requestCompleted
			// steps pageNo back.
			pageNo ++;
			query();
		}
		else{
			listView.stopLoadMore();
		}
	}
	
	private ApiServiceListener.Stub apiServiceListener = new ApiServiceListener.Stub() {
		@Override
		public void requestCompleted(int requestType, int resultCode,
				String resultData) throws RemoteException {

			// Runs for every reply, success or failure, so the controls are re-enabled before the
			// result is examined.
			setViewEnablel(true);
			if (200 == resultCode) {
				ResponseHandler responseHandler = new ResponseHandler();
				try {
					// Only request type 28 is parsed. Other types, or a parse exception, leave the
					// list and the refresh indicators unchanged.
					if (requestType == 28) {
						@SuppressWarnings("unchecked")
						List<ScheduleInfo> scheduleInfoList = (List<ScheduleInfo>)responseHandler.parser(requestType, resultCode, resultData);
						// On a refresh that returns rows, the list is rebuilt from the reply, the
						// first row's id is saved as the new latest id, and the list is saved as
						// the history cache. A refresh that returns no rows keeps the current
						// list. The saved id is not copied into _latestLeadScheduleId, so rows
						// keep their new marking until the next onResume reads it.
						if(pageNo == 1){
							listView.stopRefresh();
							listView.setRefreshTime(getResources().getString(R.string.gg));
							if(scheduleInfoList != null && scheduleInfoList.size() >0){
								_scheduleInfoList.clear();
								
								settingData.setLatestLeadScheduleId(currentAccountInfo.getSharePrefTag(), scheduleInfoList.get(0).getId());
								
								for (ScheduleInfo item : scheduleInfoList) {
									 _scheduleInfoList.add(item);
								}
								
								settingData.setHisLeadScheduleInfoList(currentAccountInfo.getSharePrefTag(), _scheduleInfoList);
								
								adapter.notifyDataSetChanged();
								return;
							}
						}
						else{
							listView.stopLoadMore();
							// Load-more appends the page after the existing rows, and an empty
							// page adds nothing.
							if(scheduleInfoList != null && scheduleInfoList.size() >0){
								for (ScheduleInfo item : scheduleInfoList) {
									 _scheduleInfoList.add(item);
								}
								
								adapter.notifyDataSetChanged();
								return;
							}
						}
						
						
					} 
					
					
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				// Non-200 results show a toast and stop the refresh or load-more indicator. The
				// list is left unchanged.
				toast.execShow(R.string.failure);
				if (pageNo == 1) {
					listView.stopRefresh();
				} else {
					listView.stopLoadMore();
					// Retries the same page next time. For example, if loading page 3 fails,
					// pageNo drops back to 2 and the next onLoadMore asks for page 3 again.
					pageNo--;
				}
			}
		}
	};
	
	private void query() {
		// Sends nothing unless the network is up and the service is bound. In that case the
		// progress bar and the list indicators are not touched here.
		if (isNetworkConnect() && apiServiceInterface != null){
			progress.setVisibility(View.VISIBLE);
			// The server parameters are the current user as principalId, state 1, and the page
			// number and page size.
			Map<String, Object> paraMap = new HashMap<String, Object>();
			paraMap.put("principalId", currentAccountInfo.getUserId());
			paraMap.put("state", 1);
			paraMap.put("pageNo", pageNo);
			paraMap.put("pageSize", pageSize);
			try {
				apiServiceInterface.request(28,apiServiceListener, paraMap);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}	
	}
	
	// Note: ListViewAdapter
	class ListViewAdapter extends BaseAdapter {
		
		/**
		 * Holds one inflated row per position and ignores convertView, so every position keeps its
		 * own view for the adapter's lifetime. When the list is replaced, the views for the same
		 * positions are rebound with the new data.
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
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			
			ViewHolder holder;
			View view = viewMap.get(position);  
			if(view == null){
				
				view = View.inflate(ScheduleLeadActivity.this,R.layout.n_listview_item_schedule, null);
				holder = new ViewHolder();
				holder.txtName = (TextView)view.findViewById(R.id.txt_name);
				holder.txtStartTime = (TextView)view.findViewById(R.id.txt_start_time);
				holder.frame = (RelativeLayout)view.findViewById(R.id.frame);
				holder.txtTitle = (TextView)view.findViewById(R.id.txt_title);
				holder.txtContent = (TextView)view.findViewById(R.id.txt_content);
				holder.txtState = (TextView)view.findViewById(R.id.txt_state);
				holder.txtComment = (TextView)view.findViewById(R.id.txt_comment);
				holder.txtProgress = (TextView)view.findViewById(R.id.txt_progress);
				holder.imgHead = (ImageView)view.findViewById(R.id.img_head);
				holder.imgNotice = (ImageView)view.findViewById(R.id.img_notice);
				holder.txtLine = (TextView)view.findViewById(R.id.txt_line);
				holder.imgState = (ImageView)view.findViewById(R.id.img_state);
				viewMap.put(position, view);  
				/*存holder到View中*/
				view.setTag(holder);
			}
			else{  
				/*取出存储的holder*/
				holder = (ViewHolder) view.getTag();
			}
			
			
			int pos = position;
			
			// The getLeaderInfo calls below assume every schedule carries leader info.
			ScheduleInfo dataInfo = _scheduleInfoList.get(pos);
			holder.txtName.setText(dataInfo.getLeaderInfo().getUserName());
			holder.txtStartTime.setText(dataInfo.getStartTime());
			holder.txtTitle.setText(dataInfo.getTitle());
			// The content line is hidden when the content is null or empty, and shown again
			// otherwise because the row view is reused.
			if(dataInfo.getContent() == null || "".equals(dataInfo.getContent())){
				holder.txtContent.setVisibility(View.GONE);
			}
			else{
				holder.txtContent.setVisibility(View.VISIBLE);
				holder.txtContent.setText(dataInfo.getContent());
			}
			holder.txtProgress.setText(dataInfo.getProgress());
			// The comment count sits between two string resources.
			holder.txtComment.setText(getResources().getString(R.string.mes_right)+dataInfo.getCommentNum()+getResources().getString(R.string.mes_left));
			
			// 32: female leader
			if(32 == dataInfo.getLeaderInfo().getSex()){
				holder.imgHead.setImageResource(R.drawable.icon_woman);
			}else{
				holder.imgHead.setImageResource(R.drawable.icon_man);
			}
			
			// For example, with a stored latest id of 100, a row with id 105 gets the notice icon,
			// the line and the pink background, while a row with id 100 gets the plain background.
			if(_latestLeadScheduleId < dataInfo.getId()  ){
				holder.imgNotice.setVisibility(View.VISIBLE);
				holder.txtLine.setVisibility(View.VISIBLE);
				holder.frame.setBackgroundResource(R.drawable.selector_main_pink);
			}
			else{
				holder.imgNotice.setVisibility(View.INVISIBLE);
				holder.txtLine.setVisibility(View.GONE);
				holder.frame.setBackgroundResource(R.drawable.contact_list_item_bg_selector);
			}
			// The state text comes from common.ScheduleStateTag. The switch below picks the icon
			// and colors by state value.
			holder.txtState.setText(common.ScheduleStateTag(dataInfo.getState()));
			
			switch (dataInfo.getState()) {
			// States 1, 6 and 8 use the unstarted icon with grey text, 2 and 3 use green, 4 and 5
			// turn the title and content red as well, and 7 uses the stop icon. Any other value
			// leaves the icon and colors as they were.
			case 1:
			case 6:
			case 8:
				holder.imgState.setImageResource(R.drawable.icon_unstart);
				holder.txtState.setTextColor(0xff666666);
				holder.txtProgress.setTextColor(0xff666666);
				break;
			case 2:
			case 3:
				holder.imgState.setImageResource(R.drawable.icon_broadcast_normal);
				holder.txtState.setTextColor(0xff00ff00);
				holder.txtProgress.setTextColor(0xff00ff00);
				break;
			case 4:
			case 5:
				holder.imgState.setImageResource(R.drawable.icon_broadcast_abnormal);
				holder.txtState.setTextColor(0xffff0000);
				holder.txtProgress.setTextColor(0xffff0000);
				holder.txtContent.setTextColor(0xffff0000);
				holder.txtTitle.setTextColor(0xffff0000);
				break;
			case 7:
				holder.imgState.setImageResource(R.drawable.icon_stop);
				holder.txtState.setTextColor(0xffff0000);
				holder.txtProgress.setTextColor(0xffff0000);
				break;
			default:
				break;
			}
			
			return view;
		}
		
		/**
		 * Caches the row's child views so a reused row is not searched with findViewById again.
		 */
		class ViewHolder {
			ImageView imgHead;
			TextView txtName;
			TextView txtTitle;
			TextView txtContent;
			TextView txtProgress;
			TextView txtComment;
			TextView txtStartTime;
			TextView txtLine;
			TextView txtState;
			ImageView imgState;
			ImageView imgNotice;
			RelativeLayout frame;
		}
	}
}
