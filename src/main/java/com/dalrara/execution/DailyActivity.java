/*
 * Shows a paged list of one user's daily entries for one date, loaded through a bound ApiService.
 * Binding in onStart starts the first query once the service connects. Pull-to-refresh, load-more,
 * the today button, a date picked in a pager fragment and a refresh result from the detail screen
 * each reset or advance pageNo and call query. query sends request type 19, and apiServiceListener
 * replaces or appends to _dailyInfoList, which ListViewAdapter reads directly. Each successful
 * first page is saved through settingData, and onDailySelected shows that saved list before the
 * network reply arrives.
 */
package com.dalrara.execution;

import android.app.Fragment;
import android.app.FragmentManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.support.v13.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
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
import com.dalrara.execution.data.DailyInfo;
import com.dalrara.execution.data.UserInfo;
import com.dalrara.execution.data.common;
import com.dalrara.execution.util.ProcessAssistant;
import com.dalrara.execution.view.DailyFragment;
import com.dalrara.execution.view.HorScrollTextView;
import com.dalrara.execution.xlistview.XListView;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DailyActivity extends  BaseAcitvity  implements XListView.IXListViewListener, AdapterView.OnItemClickListener, ServiceConnection, DailyFragment.OnDailySelectedListener{

	private String TAG = "DailyActivity";
	/**
	 * Page to request. A value of 1 means a fresh load that replaces the list, and higher values
	 * append to it. Load-more raises it before querying, and a failed load-more lowers it again.
	 */
	private int pageNo = 1;
	private int pageSize = 20;
	private XListView listView;
	private ListViewAdapter adapter;
	private HorScrollTextView txtHead;
	private ProgressBar progress;
	private ViewPager viewPager;
	/**
	 * Starting pager page, the middle of the 1000 pages from ScreenSlidePagerAdapter, which leaves
	 * 500 pages on either side.
	 */
	private int dailyIndex = 500;
	/**
	 * Sent as affairDate, shown in the header, and part of the key for the cached list.
	 */
	private String dailyDate;
	private UserInfo _workerInfo;
	/**
	 * Backing list for ListViewAdapter. onDailySelected can swap in the cached list, and the
	 * adapter reads this field on every call, so it sees the swap.
	 */
	private List<DailyInfo> _dailyInfoList = new ArrayList<DailyInfo>();
	@Override
	public void onServiceConnected(ComponentName name, IBinder service) {
		// Loads page 1 as soon as the service connects. query does nothing while
		// apiServiceInterface is null, so this is where the first load happens.
		apiServiceInterface = ApiServiceInterface.Stub.asInterface(service); 
		pageNo = 1;
		query();
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
		apiServiceInterface = null;
	}

	@Override
	protected void onStart() {
		super.onStart();
		Intent service = new Intent(this, ApiService.class);
		// Binding here and unbinding in onStop means each return to the foreground reconnects and
		// reloads page 1 through onServiceConnected.
		this.bindService(service, this, BIND_AUTO_CREATE);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onStop() {
		super.onStop();
		this.unbindService(this);
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Log.e(TAG, "onActivityResult");
		Log.e(TAG, "resultcode=" + resultCode);
		// Reloads only when the started activity returns result code 19 (DailyDetailActivity after
		// finish, delay or delete) with a true "refresh" extra.
		if (data != null && resultCode == 19) {
			Bundle bundle = data.getExtras();
			boolean flag = bundle.getBoolean("refresh");
			if (flag) {
				pageNo = 1;
				query();
			}
		}
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBaseContentView(R.layout.n_activity_daily);
		initView();
	}
	
	private void initView() {
		// The worker whose dailies are shown is required. Without it the activity closes before
		// any view is set up.
		_workerInfo = (UserInfo)this.getIntent().getExtras().getSerializable("user-info");
		if(_workerInfo == null){
			finish();
			return;
		}
		dailyDate = ProcessAssistant.getCurrentDate(1); 
		progress = (ProgressBar) findViewById(R.id.progress);
		txtHead = (HorScrollTextView)findViewById(R.id.hortxt_head);
		listView = (XListView) findViewById(R.id.listview);
		listView.setOnItemClickListener(this);
		listView.setXListViewListener(this);
		adapter = new ListViewAdapter();
		listView.setPullLoadEnable(true);
		listView.setAdapter(adapter);
		viewPager = (ViewPager) findViewById(R.id.viewpager);
		ScreenSlidePagerAdapter screenSlidePagerAdapter=new ScreenSlidePagerAdapter(this.getFragmentManager());
		viewPager.setAdapter(screenSlidePagerAdapter);
		viewPager.setCurrentItem(dailyIndex);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			public void onPageScrollStateChanged(int state) {}
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}
			public void onPageSelected(int index) {
			}
		});
		initHead();
	}

    /**
     * The pager adapter, which provides the pages to the view pager widget.
     */
    private class ScreenSlidePagerAdapter extends FragmentStatePagerAdapter {
        public ScreenSlidePagerAdapter(FragmentManager fm) {
            super(fm);
        }
        @Override
        public Fragment getItem(int position) {
            // Each page's fragment is built from its position alone. Dates picked there come back
            // through onDailySelected.
            return DailyFragment.create(position);
        }
        @Override
        public int getCount() {
            return 1000;
        }
    }
	
	public void OnButtonClick(View v) {
		switch (v.getId()) {
		case R.id.imgbtn_back:
			finish();
			break;
		case R.id.btn_send:
			Intent intent = new Intent(DailyActivity.this,DailyCreateActivity.class);
			startActivity(intent);
			break;
		case R.id.btn_today:
			dailyDate =  ProcessAssistant.getCurrentDate(1) ; 
			initHead();
			// Puts the pager back on its starting page to match the reset date.
			viewPager.setCurrentItem(500);;
			pageNo = 1;
			query();
			break;
		}
	}

	/**
	 * With no network, the refresh spinner is stopped at once, because no reply will come to stop
	 * it.
	 */
	public void onRefresh() {
		if(isNetworkConnect()){
			pageNo = 1;
			query();
		}else{
			listView.stopRefresh();
		}
	}
	/**
	 * Same as onRefresh: offline, the load-more indicator is stopped instead of querying.
	 */
	public void onLoadMore() {
		if(isNetworkConnect()){
			pageNo++;
			query();
		}else{
			listView.stopLoadMore();
		}
	}

	/**
	 * Returns silently when offline or before the service is bound. Otherwise it disables the
	 * header buttons and shows the progress bar until requestCompleted re-enables them.
	 */
	public void query() {		
		if(isNetworkConnect() && apiServiceInterface != null){
			setViewEnablel(false);	
			Map<String, Object> parameters = new HashMap<String, Object>();
			parameters.put("userId", _workerInfo.getUserId()); 
			parameters.put("affairDate", dailyDate); 
			parameters.put("pageNo", pageNo); 
			parameters.put("pageSize", pageSize);
			try {
				// The reply comes back through apiServiceListener tagged with type 19, the same
				// type it checks for.
				apiServiceInterface.request(19, apiServiceListener, parameters);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	}
	
	private void setViewEnablel(boolean bEnb) {
		findViewById(R.id.imgbtn_back).setEnabled(bEnb);
		findViewById(R.id.btn_today).setEnabled(bEnb);
		findViewById(R.id.btn_send).setEnabled(bEnb);
		if(bEnb)  progress.setVisibility(ProgressBar.GONE);
		else progress.setVisibility(ProgressBar.VISIBLE);
	}
	
	private ApiServiceListener.Stub apiServiceListener = new ApiServiceListener.Stub(){
		@Override
		public void requestCompleted(final int type, final int resultCode, final String resultData)
				throws RemoteException {
			// Buttons come back and the progress bar hides for every reply, success or failure.
			setViewEnablel(true);	
			if(HttpURLConnection.HTTP_OK == resultCode){
				if(type ==  19){
					try {
					       ResponseHandler responseHandler = new ResponseHandler();
						@SuppressWarnings("unchecked")
						List<DailyInfo> dailyInfoList = (List<DailyInfo>) responseHandler.parser(type, resultCode, resultData);
						// pageNo still holds the value used for the request, so 1 here means this
						// reply replaces the list. A null parse result empties the list. A
						// non-null result, even an empty one, is saved under the account tag, user
						// id and date.
						if (pageNo == 1) {
							_dailyInfoList.clear();
							listView.stopRefresh();
							if (dailyInfoList != null){
								if(dailyInfoList.size() > 0){
									for (int i = 0; i < dailyInfoList.size(); i++) {
										_dailyInfoList.add(dailyInfoList.get(i));
									}
								}
								settingData.setUserDailyInfoList(currentAccountInfo.getSharePrefTag(), _dailyInfoList,_workerInfo.getUserId(),dailyDate);
						   }else{
							   _dailyInfoList.clear();
						   }
						   	adapter.notifyDataSetChanged();
						} else {
							listView.stopLoadMore();
							// An empty or null later page adds nothing and shows the no-more
							// message. pageNo stays advanced.
							if (dailyInfoList != null && dailyInfoList.size() > 0) {
								for (int i = 0; i < dailyInfoList.size(); i++) {
									_dailyInfoList.add(dailyInfoList.get(i));
								}
								adapter.notifyDataSetChanged();
							}else{
								toast.execShow(R.string.no_more);
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}	
			}else{
				// On a non-OK status, the matching indicator is stopped. For load-more, pageNo is
				// stepped back so the next load-more asks for the same page. For example, if page
				// 3 fails, pageNo returns to 2 and the next load-more requests 3.
				if (pageNo == 1) {
					listView.stopRefresh();
				} else {
					listView.stopLoadMore();
					pageNo--;
				}
				toast.execShow(R.string.failure);
			}
		}
	};
	
	class ListViewAdapter extends BaseAdapter{
		/**
		 * Holds the most recent row view bound at each position.
		 */
		HashMap<Integer, View> viewMap = new HashMap<Integer, View>();
		@Override
		public int getCount() {
			return _dailyInfoList.size();
		}
		@Override
		public Object getItem(int position) {
			return _dailyInfoList.get(position);
		}
		@Override
		public long getItemId(int position) {
			return position;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder  = null;
			// Rows are inflated once. When the list recycles a row, its ViewHolder is taken back
			// from the view's tag.
			if(convertView == null){
				holder = new ViewHolder();
				convertView = View.inflate(DailyActivity.this, R.layout.n_listview_item_daily, null);
				holder.txtName = (TextView)convertView.findViewById(R.id.txt_name);
				holder.txtDate = (TextView)convertView.findViewById(R.id.txt_date);
				holder.txtTitle = (TextView) convertView.findViewById(R.id.txt_title);
				holder.txtState = (TextView) convertView.findViewById(R.id.txt_state);
				holder.txtContent = (TextView)convertView.findViewById(R.id.txt_content);
				holder.imgLevel = (ImageView)convertView.findViewById(R.id.img_level);
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder)convertView.getTag();
			}
			viewMap.put(position, convertView);
			DailyInfo dataInfo = _dailyInfoList.get(position);
			holder.txtName.setText(dataInfo.getUserInfo().getUserName());
			holder.txtDate.setText(dataInfo.getDailyDate());
			holder.txtTitle.setText(dataInfo.getTitle());
			holder.txtContent.setText(dataInfo.getContent());
			holder.txtState.setText(common.DailyStateTag(dataInfo.getState()));
			// Level 3 gets the high icon, 2 gets the important icon, and every other value gets
			// the normal one.
			if(3 == dataInfo.getLevel()){
				holder.imgLevel.setImageResource(R.drawable.icon_high);
			}else if(2 == dataInfo.getLevel()){
				holder.imgLevel.setImageResource(R.drawable.icon_important);;
			}else{
				holder.imgLevel.setImageResource(R.drawable.icon_normal);;
			}
			return convertView;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position, long id) {
		if(_dailyInfoList != null && _dailyInfoList.size()> 0){
			Intent intent = new Intent(DailyActivity.this, DailyDetailActivity.class);
			Bundle bundle = new Bundle();
			// The clicked position counts one row ahead of _dailyInfoList, so the entry index is
			// position minus 1. Request code 19 pairs with the result code checked in
			// onActivityResult.
			bundle.putSerializable("daily-info", _dailyInfoList.get(position -1));
			intent.putExtras(bundle);
			startActivityForResult(intent, 19);
		}else{
			// When the list is empty, a click works as a retry of page 1.
			if(isNetworkConnect()){
				pageNo = 1;
				query();
			}
		}
	}

	@Override
	public void onDailySelected(Date date) {
		// The cached list for the new date is shown first, then the query runs. Because pageNo is
		// 1, a successful reply replaces the cached entries.
		dailyDate = ProcessAssistant.convertDateToDateTime(date,1);
		initHead();
		pageNo = 1;
		pageSize = 20;
		initDBData();
		query();
	}

	private void initHead() {
		// Another worker's dailies show their name before the daily_right text, while the
		// account's own dailies use mydaily_right. Both put dailyDate between that text and the
		// left string.
		if(_workerInfo.getUserId() != currentAccountInfo.getUserId()){
	       txtHead.setText(new StringBuilder().append(_workerInfo.getUserName()).append(getResources().getString(R.string.daily_right)).append(dailyDate).append(getResources().getString(R.string.left)).toString());
		}else{
           txtHead.setText(new StringBuilder().append(getResources().getString(R.string.mydaily_right)).append(dailyDate).append(getResources().getString(R.string.left)).toString());
		}
	}
	
	private void initDBData(){
		// A null from the cache becomes an empty list, so the adapter's getCount never reads null.
		_dailyInfoList = settingData.getUserDailyInfoList(currentAccountInfo.getSharePrefTag(),_workerInfo.getUserId(),dailyDate);
		if(_dailyInfoList == null){
			_dailyInfoList = new ArrayList<DailyInfo>();
		}
		adapter.notifyDataSetChanged();
	}
	
	/**
	 * Caches a row's child views, so getView looks them up only once per inflated row.
	 */
	static class ViewHolder{
		TextView txtName;
		TextView txtDate;
		TextView txtTitle;
		TextView txtState;
		TextView txtContent;
		ImageView imgLevel;
	}
}
