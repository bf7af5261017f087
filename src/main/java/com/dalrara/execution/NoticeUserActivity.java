/*
 * Shows a paged, pull-to-refresh list of notices for the user passed in the "user-info" extra,
 * fetched as request type 9 from the bound ApiService. onResume resets to page 1 and shows the
 * list cached for that user, onStart binds the service, and onServiceConnected sends the query.
 * The cached data therefore appears first and is then replaced by page 1 from the service. Refresh
 * and load-more set pageNo before querying, and apiServiceListener either replaces the list for
 * page 1 or appends later pages. The adapter reads _noticeInfoList directly, so whatever list that
 * field holds is what the screen shows.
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
import android.widget.TextView;

import com.dalrara.execution.aidl.ApiService;
import com.dalrara.execution.aidl.ApiServiceInterface;
import com.dalrara.execution.aidl.ApiServiceListener;
import com.dalrara.execution.aidl.ResponseHandler;
import com.dalrara.execution.data.NoticeInfo;
import com.dalrara.execution.data.UserInfo;
import com.dalrara.execution.xlistview.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NoticeUserActivity extends BaseAcitvity implements
		AdapterView.OnItemClickListener, XListView.IXListViewListener,ServiceConnection {
	String TAG = "NoticeUserActivity";
	private ProgressBar progress;
	private XListView listView = null;
	private ListViewAdapter adapter = null;
	/**
	 * Backing data for the adapter. initDBData reassigns it, so code must read the field rather
	 * than keep a reference to the list.
	 */
	private List<NoticeInfo> _noticeInfoList = new ArrayList<NoticeInfo>();
	/**
	 * 1-based page sent by query; page 1 means a full reload.
	 */
	private int pageNo = 1;
	private int pageSize = 20;
	private UserInfo _workerInfo;
	private TextView txtHead;

	/**
	 * Handles only type 9 responses, for which ResponseHandler.parser returns the page as a list
	 * of NoticeInfo.
	 */
	private ApiServiceListener.Stub apiServiceListener = new ApiServiceListener.Stub() {
		@Override
		public void requestCompleted(int type, int resultCode, String resultData) throws RemoteException {
			progress.setVisibility(View.GONE);
			try {
				if (200 == resultCode && type==9) { 
					ResponseHandler responseHandler = new ResponseHandler();
					List<NoticeInfo> noticeInfoList = (List<NoticeInfo>) responseHandler.parser(type,resultCode, resultData);
					// Page 1 replaces the list and is written to the cache for this user, which
					// initDBData shows on the next resume. Later pages are appended, and an empty
					// page shows a no-more toast.
					if (pageNo == 1) {
						_noticeInfoList.clear();
						listView.stopRefresh();
						listView.setRefreshTime(getResources().getString(R.string.gg));
						if (noticeInfoList != null && noticeInfoList.size() > 0) {
							for (int i = 0; i < noticeInfoList.size(); i++) {
								_noticeInfoList.add(noticeInfoList.get(i));
							}
						}
						settingData.setHisUserNoticeInfoList(currentAccountInfo.getSharePrefTag(), noticeInfoList,
								_workerInfo.getUserId());
					} else {
						listView.stopLoadMore();
						if (noticeInfoList != null && noticeInfoList.size() > 0) {
							for (int i = 0; i < noticeInfoList.size(); i++) {
								_noticeInfoList.add(noticeInfoList.get(i));
							}
						} else {
							toast.execShow(R.string.no_more);
						}
					}
					adapter.notifyDataSetChanged();
				} else if (type == 9) {
					if (pageNo == 1) {
						listView.stopRefresh();
					} else {
						listView.stopLoadMore();
						pageNo--;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
	
	@Override
	public void onServiceConnected(ComponentName className, IBinder service) {
		apiServiceInterface = ApiServiceInterface.Stub.asInterface(service);
		// Queries on every connect, and the service is rebound on every onStart, so returning to
		// this screen fetches page 1, which onResume has set.
		query();
		Log.e(TAG, "onServiceConnected");
	}


	@Override
	public void onServiceDisconnected(ComponentName name) {
		apiServiceInterface = null;
		Log.e(TAG, "onServiceDisconnected");
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		Intent intent = new Intent(this,ApiService.class);		
		this.bindService(intent, this, Context.BIND_AUTO_CREATE);
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		this.unbindService(this);
		Log.e(TAG, "onStop");
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		this.initDBData();
		Log.e(TAG, "onResume");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setBaseContentView(R.layout.n_activity_notice_user);
		this.initView();
	}

	private void initView() {
		Bundle extras = getIntent().getExtras();
		if(extras!=null){
			// The views and the adapter are set up only when the extra carries a UserInfo.
			_workerInfo = (UserInfo) extras.getSerializable("user-info");
			if(_workerInfo!=null)
			{
				txtHead = (TextView) this.findViewById(R.id.txt_head);
				txtHead.setText(_workerInfo.getUserName()+getResources().getString(R.string.who_notice));
				progress = (ProgressBar) this.findViewById(R.id.progress);
				adapter = new ListViewAdapter();
				listView = (XListView) this.findViewById(R.id.listView);
				listView.setOnItemClickListener(this);
				// Turns on the footer that triggers onLoadMore; this activity listens for both
				// refresh and load-more.
				listView.setPullLoadEnable(true);
				listView.setXListViewListener(this);
				listView.setAdapter(adapter);
			}
		}
	}

	private void initDBData() {
		// Resets paging so that the query sent once the service connects fetches page 1.
		pageNo = 1;
		_noticeInfoList.clear();
		// Replaced by the list cached for this account and user; a null or empty result becomes a
		// new empty list, so getCount can read its size.
		_noticeInfoList = settingData.getHisUserNoticeInfoList(currentAccountInfo.getSharePrefTag(),_workerInfo.getUserId());
		if(_noticeInfoList!=null&&_noticeInfoList.size()>0){
			adapter.notifyDataSetChanged();
		}else{
			_noticeInfoList = new ArrayList<NoticeInfo>(); 
			adapter.notifyDataSetChanged();
		}
	}
	
	private void query() {
		// Returns without a request when offline or before the service is bound;
		// onServiceConnected calls it again once binding completes.
		if (!isNetworkConnect() || apiServiceInterface == null) {
			return;
		} else {
			progress.setVisibility(View.VISIBLE);
			Map<String, Object> parameters = new HashMap<String, Object>();
			parameters.put("userId", _workerInfo.getUserId());
			parameters.put("pageNo", pageNo);
			parameters.put("pageSize", pageSize);
			try {
				apiServiceInterface.request(9, apiServiceListener, parameters);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	}

	@Override	
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Log.e(TAG,"onActivityResult");
		Log.e(TAG,"resultcode="+resultCode);
		// Paging resets only for result code 6 with non-null data; any other result keeps the
		// current page.
		if(data!=null&&resultCode==6){
			pageNo = 1;
		}
	}
	
	public void OnButtonClick(View v) {
		switch (v.getId()) {
		case R.id.imgbtn_back:
			this.finish();
			break;	
		case R.id.btn_refresh:
			pageNo = 1;
			query();
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// When the list is empty, a click instead retries page 1 if the network is connected.
		if (_noticeInfoList != null && _noticeInfoList.size() > 0) {
			Intent intent = new Intent(NoticeUserActivity.this,
					NoticeDetailActivity.class);
			Bundle bundle = new Bundle();
			// list positions are offset by the header row
			bundle.putInt("notice-position", position-1);
			// For example, list position 1, the first row under the header, maps to index 0.
			bundle.putSerializable("notice-info", (NoticeInfo)_noticeInfoList.get(position-1));
			intent.putExtras(bundle);
			// Passes request code 0x0006, so the detail screen's result returns to
			// onActivityResult.
			startActivityForResult(intent, 0x0006);
			NoticeUserActivity.this.overridePendingTransition(R.anim.in_from_right,R.anim.out_to_left);
		}else{
			if(isNetworkConnect()){
				pageNo = 1;
				query();
			}
		}
	}

	@Override
	public void onRefresh() {
		if (isNetworkConnect()) {
			pageNo = 1;
			query();
		} else {
			listView.stopRefresh();
		}
	}

	@Override
	public void onLoadMore() {
		if (isNetworkConnect()) {
			// pageNo is advanced before the request, and apiServiceListener steps it back if that
			// page fails.
			pageNo++;
			query();
		} else {
			listView.stopLoadMore();
		}
	}

	/**
	 * Caches one inflated row per list position in viewMap and ignores convertView, so each
	 * position keeps its own view while its text is rebound on every call.
	 */
	class ListViewAdapter extends BaseAdapter {
		public ListViewAdapter() {
		}

		ViewHolder holder;
		HashMap<Integer, View> viewMap = new HashMap<Integer, View>();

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
			View view = viewMap.get(position);
			if (view == null) {
				view = View.inflate(NoticeUserActivity.this,
						R.layout.n_listview_item_notice, null);
				holder = new ViewHolder();
				holder.txtScreenName = (TextView) view.findViewById(R.id.txt_screen_name);
				holder.txtSendTime = (TextView) view.findViewById(R.id.txt_send_time);
				holder.txtNoticeTitle = (TextView) view.findViewById(R.id.txt_notice_title);
				holder.imgLevel = (ImageView)view.findViewById(R.id.img_level);
				holder.txtContent = (TextView) view.findViewById(R.id.txt_notice_content);
				viewMap.put(position, view);
				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}
			NoticeInfo dataInfo = (NoticeInfo) _noticeInfoList.get(position);
			holder.txtScreenName.setText(dataInfo.getWorkerInfo().getUserName());
			holder.txtSendTime.setText(dataInfo.getTime());
			holder.txtNoticeTitle.setText(dataInfo.getTitle());
			holder.txtContent.setText(dataInfo.getContent());
			// Hides the content line when content is null or empty, leaving only the name, time
			// and title.
			if(dataInfo.getContent()==null||"".equals(dataInfo.getContent())){
				holder.txtContent.setVisibility(View.GONE);
			}else{
				holder.txtContent.setVisibility(View.VISIBLE);
			}
			// Levels 3 and 2 get their own icons; any other value, including 1, gets the normal
			// icon.
			if(3==dataInfo.getLevel()){
				holder.imgLevel.setImageResource(R.drawable.icon_high);
			}else if(2==dataInfo.getLevel()){
				holder.imgLevel.setImageResource(R.drawable.icon_important);
			}else{
				holder.imgLevel.setImageResource(R.drawable.icon_normal);
			}
			return view;
		}

		class ViewHolder {
			TextView txtScreenName;
			TextView txtSendTime;
			TextView txtNoticeTitle;
			ImageView imgLevel;
			TextView txtContent;
		}
	}
}
