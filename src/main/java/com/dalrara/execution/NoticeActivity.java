/*
 * Shows a paged, pull-to-refresh list of company notices fed by a bound ApiService. Each onStart
 * binds the service, and onServiceConnected sends a query for the current page. The reply arrives
 * on apiServiceListener, which replaces the list for page 1 or appends to it for later pages, then
 * tells the adapter to redraw. onResume first fills the list from the cached timeline in
 * settingData, so stored rows show before any reply. _pageNo, _noticeInfoList and _latestNoticeId
 * are shared by the request, reply and adapter code, and _latestNoticeId decides which rows are
 * highlighted as new.
 */
package com.dalrara.execution;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;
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
import com.dalrara.execution.data.NoticeInfo;
import com.dalrara.execution.xlistview.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NoticeActivity extends BaseAcitvity implements AdapterView.OnItemClickListener, XListView.IXListViewListener, ServiceConnection{

	String TAG="NoticeActivity";
	
	private TextView txtHead;
	private ProgressBar progress;
	
	private XListView listView = null;
	private ListViewAdapter adapter = null;
	private List<NoticeInfo> _noticeInfoList = new ArrayList<NoticeInfo>();
	
	/**
	 * Counts from 1: page 1 means replace, any higher page means append. stopLoading takes it back
	 * by one when a load-more reply fails.
	 */
	private int _pageNo = 1;
	private int _pageSize = 20;
	
	/**
	 * Stays -1 until onResume reads the stored id, so until then any notice whose id is above -1
	 * is drawn as new.
	 */
	private int _latestNoticeId = -1;

	/** The main screen's "parent-notice-type": 1 (我的公告) lists the account's own notices (9), the others the company timeline (8). */
	private int _noticeType = 0;
	
	@Override
	public void onServiceConnected(ComponentName name, IBinder service) {
		// apiServiceInterface is a base-class field; query sends nothing while it is null.
		apiServiceInterface = ApiServiceInterface.Stub.asInterface(service);
		// Binding happens in every onStart, so returning to this screen sends a new request for
		// page 1, which onResume has set.
		query();
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
		apiServiceInterface = null;
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		Intent i = new Intent(this, ApiService.class);
		// BIND_AUTO_CREATE starts the service if needed, and each bind here is paired with the
		// unbind in onStop.
		bindService(i, this, Context.BIND_AUTO_CREATE);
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
		// Reloads the last-seen id on every resume, so rows marked new change once a timeline page
		// 1 has stored a newer id.
		initDBData();
		Log.e(TAG, "onResume");
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBaseContentView(R.layout.n_activity_notice);
		
		initView();
	}
	
	private void initView(){
		// A missing extra gives 0, which takes the timeline path (api type 8).
		_noticeType = getIntent().getIntExtra("parent-notice-type", 0);
		progress = (ProgressBar) findViewById(R.id.progress);
		adapter = new ListViewAdapter();
		listView = (XListView) findViewById(R.id.listView);
		listView.setOnItemClickListener(this);
		listView.setPullLoadEnable(true);
		listView.setXListViewListener(this);
		listView.setAdapter(adapter);
	}
	
	private void initDBData(){
		// The share-pref tag keys the stored data, so each account keeps its own last-seen id and
		// cache.
		_latestNoticeId = settingData.getLatestNoticeId(currentAccountInfo.getSharePrefTag());
		_pageNo = 1;
		_noticeInfoList.clear();
		// The own-notices list (type 1) has no cache, so it starts empty and fills only from the
		// network.
		_noticeInfoList = _noticeType == 1 ? null : settingData.getNoticeTimelineDB(currentAccountInfo.getSharePrefTag());
		// The adapter reads the field on every call, so reassigning the field is enough; the else
		// branch makes sure getCount never sees null.
		if(_noticeInfoList != null && _noticeInfoList.size()>0){
			adapter.notifyDataSetChanged();
		}else{
			_noticeInfoList = new ArrayList<NoticeInfo>();
			adapter.notifyDataSetChanged();
		}
	}
	
	private void query(){
		// With no network or no bound service, nothing is sent and the spinner stays hidden;
		// onRefresh and onLoadMore check the network themselves to stop their indicators.
		if(isNetworkConnect() && apiServiceInterface != null){
			progress.setVisibility(View.VISIBLE);
			Map<String, Object> temp = new HashMap<String, Object>();
			// For example, page 2 of the own list sends compId, pageNo=2, pageSize=20 and userId;
			// the timeline request leaves out userId.
			temp.put("compId", currentAccountInfo.getDepartmentInfo().getCompanyInfo().getCompanyId());
			temp.put("pageNo", _pageNo);
			temp.put("pageSize", _pageSize);
			if (_noticeType == 1) temp.put("userId", currentAccountInfo.getUserId());
			try {
				// Api types 8 and 9 must match the apiType check in requestCompleted, or the reply
				// is ignored.
				apiServiceInterface.request(_noticeType == 1 ? 9 : 8, apiServiceListener, temp);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	}
	
	private ApiServiceListener.Stub apiServiceListener = new ApiServiceListener.Stub() {
		
		@Override
		public void requestCompleted(int apiType, int responseCode, String responseData) throws RemoteException {
			// The spinner is hidden on every reply, including failed ones.
			progress.setVisibility(View.GONE);
			try{
				if(200 == responseCode){
					if(apiType == 8 || apiType == 9){
						ResponseHandler responseHandler = new ResponseHandler();
						@SuppressWarnings("unchecked")
						List<NoticeInfo> noticeInfoList = (List<NoticeInfo>) responseHandler.parser(apiType, responseCode, responseData);
						// Example: load-more raised _pageNo to 3 and 20 rows came back, so the
						// list grows from 40 to 60 rows; on page 1 the list is rebuilt from
						// scratch.
						if(_pageNo == 1){
							_noticeInfoList.clear();
							listView.stopRefresh();
							listView.setRefreshTime(getResources().getString(R.string.gg));
							if(noticeInfoList != null && noticeInfoList.size()>0){
								// The first notice of the timeline's page 1 becomes the stored last-seen id.
								if (apiType == 8) settingData.setLatestNoticeId(currentAccountInfo.getSharePrefTag(), noticeInfoList.get(0).getNoticeId());
								for(int i=0; i<noticeInfoList.size(); i++){
									_noticeInfoList.add(noticeInfoList.get(i));
								}
							}
							// This runs even when page 1 is empty, which clears the cached
							// timeline. Only the timeline's page 1 is ever cached.
							if (apiType == 8) settingData.setNoticeTimelineDB(currentAccountInfo.getSharePrefTag(), _noticeInfoList);
						}else{
							listView.stopLoadMore();
							if(noticeInfoList != null && noticeInfoList.size()>0){
								for(int i=0; i<noticeInfoList.size(); i++){
									_noticeInfoList.add(noticeInfoList.get(i));
								}
							}else {
								// An empty later page shows the no_more message and leaves the
								// list unchanged.
								toast.execShow(R.string.no_more);
							}
						}
						adapter.notifyDataSetChanged();
					}
				}else{
					// A non-200 code stops the indicator and, for later pages, undoes the page
					// increment.
					stopLoading();
				}
			}catch(Exception e){
				e.printStackTrace();
				stopLoading();
			}
		}
	};

	private void stopLoading(){
		// Example: a failed load of page 3 sets _pageNo back to 2, so the next load-more asks for
		// page 3 again.
		if(_pageNo == 1){
			listView.stopRefresh();
		}else{
			listView.stopLoadMore();
			_pageNo = _pageNo - 1;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Log.e(TAG, "onActivityResult");
		Log.e(TAG, "resultcode="+resultCode);
		// Request code 6 comes from startActivityForResult in onItemClick; result code 6 with data
		// resets paging to page 1.
		if(data != null && resultCode == 6){
			_pageNo = 1;
		}
	}
	
	public void OnButtonClick(View view){
		switch(view.getId()){
		case R.id.imgbtn_back:
			finish();
			break;
		case R.id.btn_send://发表
		case R.id.imgbtn_send:
			Intent intent = new Intent(this, NoticeSendActivity.class);
			intent.putExtra("user-info", currentAccountInfo);
			startActivity(intent);
			break;
		case R.id.btn_refresh:
			_pageNo = 1;
			query();
			break;
		case R.id.btn_notice_my:
		case R.id.imgbtn_notice_my:
			Intent intent2 = new Intent(this, NoticeUserActivity.class);
			intent2.putExtra("user-info", currentAccountInfo);
			startActivity(intent2);
			break;
		case R.id.btn_top:
		case R.id.imgbtn_top:
			// The check keeps setSelection from running on an empty list.
			if(_noticeInfoList != null && _noticeInfoList.size()>0){
				listView.setSelection(0);
			}
			break;
		case R.id.btn_notice:
		case R.id.imgbtn_notice:
			_pageNo = 1;
			query();
			break;
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// position is shifted by one because of the list header
		if(_noticeInfoList != null && _noticeInfoList.size()>0){
			Intent intent = new Intent(this, NoticeDetailActivity.class);
			Bundle bundle = new Bundle();
			bundle.putInt("notice-position", position-1);
			bundle.putSerializable("notice-info", _noticeInfoList.get(position - 1));
			intent.putExtras(bundle);
			startActivityForResult(intent, 6);
			overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
		}else{
			if(isNetworkConnect()){
				_pageNo = 1;
				query();
			}
		}
	}
	
	/**
	 * 下拉刷新
	 */
	@Override
	public void onRefresh() {
		if(isNetworkConnect()){
			// Pull-down always restarts at page 1. When offline the indicator is stopped here,
			// because no reply will come to stop it.
			_pageNo = 1;
			query();
		}else{
			listView.stopRefresh();
		}
	}
	
	/**
	 * 加载更多
	 */
	@Override
	public void onLoadMore() {
		if(isNetworkConnect()){
			// The page is advanced before the request; a failed reply undoes this through
			// stopLoading.
			_pageNo = _pageNo + 1;
			query();
		}else {
			listView.stopLoadMore();
		}
	}
	
	class ListViewAdapter extends BaseAdapter{

		/**
		 * viewMap keeps one inflated view per position for the adapter's lifetime, and convertView
		 * is not used. holder is reassigned on every getView call.
		 */
		HashMap<Integer, View> viewMap = new HashMap<Integer, View>();
		ViewHolder holder;
		
		public ListViewAdapter(){
			
		}
		
		@Override
		public int getCount() {
			return _noticeInfoList.size();
		}

		@Override
		public Object getItem(int position) {
			return _noticeInfoList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// item views are cached per position
			View view = viewMap.get(position);
			if(view == null){
				view = View.inflate(NoticeActivity.this, R.layout.n_listview_item_notice, null);
				holder = new ViewHolder();
				holder.frame = (RelativeLayout) view.findViewById(R.id.frame);
				
				holder.txtScreenName = (TextView) view.findViewById(R.id.txt_screen_name);
				holder.txtSendTime = (TextView) view.findViewById(R.id.txt_send_time);
				holder.txtNoticeTitle = (TextView) view.findViewById(R.id.txt_notice_title);
				holder.imgLevel = (ImageView) view.findViewById(R.id.img_level);
				holder.imgHead = (ImageView) view.findViewById(R.id.img_head);
				holder.imgNotice = (ImageView) view.findViewById(R.id.img_notice);
				holder.txtContent = (TextView) view.findViewById(R.id.txt_notice_content);
				holder.txtLine = (TextView) view.findViewById(R.id.txt_line);
				viewMap.put(position, view);
				
				view.setTag(holder);
			}else{
				holder = (ViewHolder) view.getTag();
			}
			// Data is bound on every call, because the cached view for a position can show a
			// different notice after the list is rebuilt.
			NoticeInfo dataInfo = _noticeInfoList.get(position);
			holder.txtScreenName.setText(dataInfo.getWorkerInfo().getUserName());
			holder.txtSendTime.setText(dataInfo.getTime());
			holder.txtNoticeTitle.setText(dataInfo.getTitle());
			holder.txtContent.setText(dataInfo.getContent());
			
			if(dataInfo.getContent() == null || "".equals(dataInfo.getContent())){
				holder.txtContent.setVisibility(View.GONE);
			}else{
				holder.txtContent.setVisibility(View.VISIBLE);
			}
			// Level 3 shows the high icon, 2 the important icon, and any other value the normal
			// icon.
			if(3 == dataInfo.getLevel()){
				holder.imgLevel.setImageResource(R.drawable.icon_high);
			}else if(2 == dataInfo.getLevel()){
				holder.imgLevel.setImageResource(R.drawable.icon_important);
			}else{
				holder.imgLevel.setImageResource(R.drawable.icon_normal);
			}
			// notices newer than the last seen one are highlighted
			if(_latestNoticeId < dataInfo.getNoticeId()){
				holder.imgNotice.setVisibility(View.VISIBLE);
				holder.frame.setBackgroundResource(R.drawable.selector_main_pink);
				holder.txtLine.setVisibility(View.VISIBLE);
			}else{
				holder.imgNotice.setVisibility(View.INVISIBLE);
				holder.frame.setBackgroundResource(R.drawable.contact_list_item_bg_selector);
				holder.txtLine.setVisibility(View.GONE);
			}
			
			// Only a sex value of 32 picks the woman icon; any other value shows the man icon.
			if(32 == dataInfo.getWorkerInfo().getSex()){
				holder.imgHead.setImageResource(R.drawable.icon_woman);
			}else{
				holder.imgHead.setImageResource(R.drawable.icon_man);
			}
			return view;
		}
		
		/**
		 * Stored as the view's tag so a cached view's child views are looked up only once.
		 */
		class ViewHolder{
			RelativeLayout frame;
			TextView txtScreenName;
			TextView txtSendTime;
			TextView txtNoticeTitle;
			ImageView imgLevel;
			ImageView imgHead;
			ImageView imgNotice;
			TextView txtContent;
			TextView txtLine;
		}
	}
}
