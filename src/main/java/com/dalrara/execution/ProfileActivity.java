/*
 * Shows one user's profile: the user arrives as a serialized extra, fills the header fields and
 * avatar, and lists that user's recent daily entries and board messages. Each start binds to
 * ApiService, and once connected it asks for the daily list (type 19) and the board list (type
 * 22). Choosing a work state in the picker sends a type 4 request. apiServiceListener routes every
 * reply by its type and writes the results into the two lists the adapters read, and also into
 * settingData. The controls change with whether the shown user is the signed-in account: edit for
 * self, message for others.
 */
package com.dalrara.execution;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dalrara.execution.aidl.ApiService;
import com.dalrara.execution.aidl.ApiServiceInterface;
import com.dalrara.execution.aidl.ApiServiceListener;
import com.dalrara.execution.aidl.ResponseHandler;
import com.dalrara.execution.cropper.CropperActivity;
import com.dalrara.execution.data.BoardInfo;
import com.dalrara.execution.data.DailyInfo;
import com.dalrara.execution.data.UserInfo;
import com.dalrara.execution.data.common;
import com.dalrara.execution.dialog.SelectPickerDialog;
import com.dalrara.execution.util.ProcessAssistant;
import com.dalrara.execution.view.UnScrollListView;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ProfileActivity extends BaseAcitvity implements  ServiceConnection{

	/**
	 * Log tag used by onActivityResult.
	 */
	private String TAG="ProfileActivity";

	private TextView txtWorkerState;
	private TextView txtUserName,
				     txtDepartmentName,
				     txtPost,
				     txtEmail,
				     txtTel,
				     txtDesc,
				     txtNotice,
				     txtDaily;
	private ImageView imgState;
	private ImageButton imgHead;
	private Button btnMenu;
	
	private ProgressBar progress;
	/**
	 * State shown on screen; the picker sets it before the server confirms, and the type 4 reply
	 * either commits it or restores it from _userInfo.
	 */
	private int _workerState = 0;
	private SelectPickerDialog pickerDialog;
	/**
	 * Parallel to statesStr: picker index i sends states[i], so index 2 sends state 3 with label
	 * statesStr[2].
	 */
	private int[] states = new int[] { 1, 2, 3, 4, 5 };
	private String[] statesStr = new String[] {"上班","请假","外出","出差","放假" };
	private UnScrollListView dailyListView;
	private DailyAdapter dailyAdapter;
	private UnScrollListView boardListView;
	private BoardAdapter boardAdapter;
	private UserInfo _userInfo;
	/**
	 * Both adapters read these fields on every call, so the lists are cleared and refilled in
	 * place by replies, and initData may swap in the cached daily list.
	 */
	private List<DailyInfo> _dailyInfoList = new ArrayList<DailyInfo>();
	private List<BoardInfo>  _boardInfoList = new ArrayList<BoardInfo>();
	
	@Override
	public void onServiceConnected(ComponentName name, IBinder service) {
		// The lists are queried only here, so each bind made in onStart fetches them again.
		apiServiceInterface = ApiServiceInterface.Stub.asInterface(service);
		queryDaily();
		queryBoard();
	}

	@Override
	protected void onStart() {
		super.onStart();
		Intent mIntent = new Intent(this, ApiService.class);
		// Binding is paired with unbindService in onStop; requests need apiServiceInterface, which
		// is only set once this connection completes.
		bindService(mIntent, this, BIND_AUTO_CREATE);

		// Runs initData again after onCreate already ran it, so returning to this screen picks up
		// saved changes to the signed-in account.
		resumeData();
	}

	@Override
	protected void onStop() {
		super.onStop();
		unbindService(this);
	}
	
	@Override
	public void onServiceDisconnected(ComponentName name) {
		// Requests made after the service drops find a null interface.
		apiServiceInterface = null;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBaseContentView(R.layout.n_activity_profile);
		initView();
		initData();
	}

	private void initView() {

		progress =(ProgressBar)findViewById(R.id.progress);

		txtWorkerState = (TextView) findViewById(R.id.txt_worker_state);
		txtUserName = (TextView) findViewById(R.id.txt_user_name);
		btnMenu = (Button) findViewById(R.id.btn_edit);
		txtDepartmentName = (TextView) findViewById(R.id.txt_deprtment_name);
		txtPost = (TextView) findViewById(R.id.txt_post);
		txtEmail = (TextView) findViewById(R.id.txt_email);
		txtTel = (TextView) findViewById(R.id.txt_tel);
		txtDesc = (TextView) findViewById(R.id.txt_desc);
		txtNotice = (TextView) findViewById(R.id.txt_notice);
		txtDaily = (TextView) findViewById(R.id.txt_daily);
		imgHead = (ImageButton) findViewById(R.id.imgbtn_head);
		imgState = (ImageView)findViewById(R.id.img_state);
		
		// The starting intent must carry the "user-info" extra; without it getExtras or the cast
		// fails before anything is shown.
		_userInfo = (UserInfo)getIntent().getExtras().getSerializable("user-info");

		// Another user's profile: the state row is disabled so the picker can't be opened, and the
		// edit button becomes a message button.
		if (_userInfo.getUserId()!=currentAccountInfo.getUserId()) {
			findViewById(R.id.relative_state).setEnabled(false);
			btnMenu.setText(getResources().getString(R.string.message));
		} else {
			btnMenu.setText(getResources().getString(R.string.edit));
		}

		dailyListView = (UnScrollListView)findViewById(R.id.listview_daily);
		dailyAdapter = new DailyAdapter();
		dailyListView.setAdapter(dailyAdapter);
		
		boardListView = (UnScrollListView)findViewById(R.id.listview_board);
		boardAdapter = new BoardAdapter();
		boardListView.setAdapter(boardAdapter);
		
	}

	/**
	 * Fills every profile view from _userInfo. It is safe to call again because each call
	 * overwrites the views and restarts the avatar download.
	 */
	private void initData() {

		_workerState = _userInfo.getWorkerState();
		refreshStateData();
		
		txtUserName.setText(_userInfo.getUserName());
		txtDepartmentName.setText(_userInfo.getDepartmentInfo().getDepartmentName());
		txtPost.setText(_userInfo.getPost());
		txtEmail.setText(_userInfo.getEmail());
		txtTel.setText(_userInfo.getTelephone());
		txtDesc.setText(_userInfo.getDescription());
		
		// Shows today's cached daily entries for this user (getCurrentDate(1) is the same key used
		// when saving in the type 19 reply) until the server's list arrives.
		_dailyInfoList = settingData.getUserDailyInfoList(currentAccountInfo.getSharePrefTag(),_userInfo.getUserId(), ProcessAssistant.getCurrentDate(1));
		if(_dailyInfoList!=null && _dailyInfoList.size()>0){
			dailyAdapter.notifyDataSetChanged();
		}
		
		// Value 32 selects the woman icon and every other value the man icon; this icon stays
		// unless the download in loadImage yields a bitmap.
		if (32 == _userInfo.getSex()) {
			imgHead.setImageResource(R.drawable.icon_woman);
		} else {
			imgHead.setImageResource(R.drawable.icon_man);
		}

		loadImage(_userInfo.getHead());
	}

	/**
	 * Maps the state to an icon: 1 online, 2 outline, 3 or 4 offline; any other value, such as 5
	 * or 0, hides the icon. The label text comes from common.WorkerStateTag.
	 */
	private void refreshStateData() {
		txtWorkerState.setText(common.WorkerStateTag(_workerState));
		if (_workerState == 1) {
			imgState.setVisibility(View.VISIBLE);
			imgState.setImageResource(R.drawable.icon_state_online);
		} else if (_workerState == 2) {
			imgState.setVisibility(View.VISIBLE);
			imgState.setImageResource(R.drawable.icon_state_outline);
		} else if (_workerState == 3 || _workerState == 4) {
			imgState.setVisibility(View.VISIBLE);
			imgState.setImageResource(R.drawable.icon_state_offline);
		} else {
			imgState.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Click handler taking the clicked view and dispatching on its id; ids that aren't listed do
	 * nothing.
	 */
	public void OnButtonClick(View view) {

		switch (view.getId()) {
		case R.id.imgbtn_back:
			this.finish();
			break;
			
		case R.id.btn_edit:
			
			// Own profile opens the editor with request code 4 and waits for a result; anyone
			// else's opens the board message screen with no result expected.
			if(_userInfo.getUserId()==currentAccountInfo.getUserId()){
				Intent intent = new Intent(this,ProfileEditActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("user-info", _userInfo);
				intent.putExtras(bundle);
				startActivityForResult(intent, 4);
				overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
			}else{
				Intent intent = new Intent(this,BoardSendActivity.class);
				intent.putExtra("user-info",_userInfo);
				startActivity(intent);	
			}
			break;
			
		case R.id.btn_daily:
		case R.id.relative_daily:
			Intent daily = new Intent(this,DailyActivity.class);
			Bundle bundle1 = new Bundle();
			bundle1.putSerializable("user-info", _userInfo);
			daily.putExtras(bundle1);
			startActivity(daily);
			overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
			break;
			
		case R.id.btn_board:
		case R.id.relative_board:
			Intent board = new Intent(this,BoardSendActivity.class);
			board.putExtra("user-info",_userInfo);
			startActivity(board);
			break;
			
		case R.id.imgbtn_head:
			Intent crop = new Intent(this,CropperActivity.class);
			startActivity(crop);
			break;
			
		case R.id.relative_state:
			statePicker();
			break;
		default:
			break;
		}
	}
	
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		android.util.Log.e(TAG, "onActivityResult");
		android.util.Log.e(TAG, "resultcode="+resultCode);
		// Only result code 4 with a data intent triggers a reload; the request code is not
		// checked.
		if (data!=null && resultCode==4) {
			resumeData();
		}
	}
	
	/**
	 * For the signed-in user, the stored account info replaces the passed-in copy, so edits saved
	 * elsewhere appear here. Other users keep the object from the intent.
	 */
	private void resumeData() {
		if(_userInfo.getUserId()==currentAccountInfo.getUserId()){
			_userInfo = settingData.getCurrentAccountInfo();
		}
		initData();
	}
	
	/**
	 * Builds the dialog once and reuses it on later taps. The callback sends a state change only
	 * when the network is up; otherwise the choice is dropped without any message.
	 */
	private void statePicker() {
		
		if (null == pickerDialog) {
			pickerDialog = new SelectPickerDialog(this, getResources().getString(R.string.set_work_state), states, statesStr);
			pickerDialog.setCallback(new SelectPickerDialog.ICallBack() {
				@Override
				public void onDlgResult(SelectPickerDialog dialog, int index) {
					if(isNetworkConnect()){
						progress.setVisibility(View.VISIBLE);
						// modify the state
						_workerState = states[index];

						Map<String, Object> parameters = new HashMap<String, Object>();
						parameters.put("userId", _userInfo.getUserId());
						parameters.put("workState", states[index]);
						try {
							apiServiceInterface.request(4, apiServiceListener, parameters);
						} catch (RemoteException e) {
							e.printStackTrace();
						}
					}
				}
			});
		}
		
		pickerDialog.show();
		
	}

	private void queryNotice() {
		if(isNetworkConnect()){
			progress.setVisibility(View.VISIBLE);
			Map<String, Object> parameters = new HashMap<String, Object>();
			parameters.put("userId", _userInfo.getUserId());
			parameters.put("pageNo", 1);
			parameters.put("pageSize", 5);
			try {
				apiServiceInterface.request(9, apiServiceListener, parameters);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	}
	
	/* query daily */
	private void queryDaily(){
		// Requests page 1 of at most 5 entries for today's date; nothing is sent while offline, so
		// the cached list from initData stays on screen.
		if (isNetworkConnect()) {

			Map<String ,Object> parameters = new HashMap<String, Object>();
			parameters.put("userId", _userInfo.getUserId());
			parameters.put("affairDate",ProcessAssistant.getCurrentDate(1));
			parameters.put("pageNo", 1);
			parameters.put("pageSize", 5);

			try {
				apiServiceInterface.request(19,apiServiceListener,parameters);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	}
	
	/* query board */
	private void queryBoard(){
		// Same paging as queryDaily but with no date filter.
		if (isNetworkConnect()) {

			Map<String ,Object> parameters = new HashMap<String, Object>();
			parameters.put("userId", _userInfo.getUserId());
			parameters.put("pageNo", 1);
			parameters.put("pageSize", 5);

			try {
				apiServiceInterface.request(22 ,apiServiceListener,parameters);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	}
	
	@SuppressWarnings("unchecked")
	private ApiServiceListener.Stub apiServiceListener = new ApiServiceListener.Stub() {
		@Override
		public void requestCompleted(int type, int resultCode,String resultData) throws RemoteException {
			progress.setVisibility(View.GONE);
			
			if (HttpURLConnection.HTTP_OK == resultCode) {
				ResponseHandler responseHandler = new ResponseHandler();

				if (type == 4) {

					try {
						boolean flag = (Boolean) responseHandler.parser(type, resultCode, resultData);
						// On success the new state is copied into _userInfo and saved as the
						// current account, which is what resumeData reloads later. On a false
						// result _workerState falls back to the last confirmed value.
						if (flag) {
							_userInfo.setWorkerState(_workerState);
							settingData.setCurrentAccountInfo(_userInfo);
							refreshStateData();
							toast.execShow(R.string.success);
						} else {
							_workerState = _userInfo.getWorkerState();
							toast.execShow(R.string.failure);
						}

					} catch (Exception e) {
						// A parse failure leaves _workerState at the chosen value even though
						// _userInfo keeps the old one.
						e.printStackTrace();
					}
				} else if (type == 19) {
					try {
						List<DailyInfo> dailyInfoList = (List<DailyInfo>)responseHandler.parser(type, resultCode, resultData);
						// A non-empty reply replaces the list and caches it under this account's
						// tag, the user id and today's date. An empty or null reply just clears
						// the list and caches nothing.
						if(dailyInfoList!=null && dailyInfoList.size()>0){
							
							_dailyInfoList.clear();
							
							for(int i=0;i<dailyInfoList.size();i++){
								_dailyInfoList.add(dailyInfoList.get(i));
							}
							
							settingData.setUserDailyInfoList(currentAccountInfo.getSharePrefTag(),_dailyInfoList, _userInfo.getUserId(), ProcessAssistant.getCurrentDate(1));
						}else{
							_dailyInfoList.clear();
						}
						
						// Runs for both outcomes, so an empty reply also empties the on-screen
						// list.
						dailyAdapter.notifyDataSetChanged();
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else if (type == 22) {

					try {
						List<BoardInfo> boardInfoList = (List<BoardInfo>)responseHandler.parser(type, resultCode, resultData);
						// Unlike the daily branch, an empty or null board reply keeps the previous
						// entries and does not refresh the list view.
						if(boardInfoList!=null && boardInfoList.size()>0){
							
							_boardInfoList.clear();
							
							for(int i=0;i<boardInfoList.size();i++){
								_boardInfoList.add(boardInfoList.get(i));
							}
							
							settingData.setUserBoardInfoSendList(currentAccountInfo.getSharePrefTag(),_boardInfoList);
							boardAdapter.notifyDataSetChanged();
						}

					} catch (Exception e) {
						e.printStackTrace();
					}

				}
			}
		}
	};
	
	/**
	 * Adapter over _dailyInfoList. getCount and getItem read the outer field on each call, so it
	 * follows both in-place refills and reassignment in initData.
	 */
	class DailyAdapter extends BaseAdapter {

		HashMap<Integer, View> viewMap = new HashMap<Integer, View>();

		public DailyAdapter() {
			super();
		}
		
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
			DailyViewHolder holder=null;
			
			// A view is inflated only when no recycled one is offered; its holder is saved as the
			// tag so reused rows skip the findViewById lookups.
			if (convertView == null) {
				holder = new DailyViewHolder();

				convertView = View.inflate(ProfileActivity.this,R.layout.n_listview_item_daily, null);

				holder.txtName = (TextView) convertView.findViewById(R.id.txt_name);
				holder.txtDate = (TextView) convertView.findViewById(R.id.txt_date);
				holder.txtTitle = (TextView) convertView.findViewById(R.id.txt_title);
				holder.txtState = (TextView) convertView.findViewById(R.id.txt_state);
				holder.txtContent = (TextView) convertView.findViewById(R.id.txt_content);
				holder.imgLevel = (ImageView) convertView.findViewById(R.id.img_level);

				convertView.setTag(holder);
			} else {
				holder = (DailyViewHolder) convertView.getTag();
			}
			
			int pos =position;
			viewMap.put(pos, convertView);
			DailyInfo dataInfo = (DailyInfo)_dailyInfoList.get(pos);
			holder.txtName.setText(dataInfo.getUserInfo().getUserName());
			holder.txtDate.setText(dataInfo.getDailyDate());
			holder.txtTitle.setText(dataInfo.getTitle());
			holder.txtContent.setText(dataInfo.getContent());
			holder.txtState.setText(common.DailyStateTag(dataInfo.getState()));
			
			// Level 3 shows the high icon, 2 the important icon, and any other value the normal
			// icon.
			if (3==dataInfo.getLevel()) {
				holder.imgLevel.setImageResource(R.drawable.icon_high);
			} else if (2==dataInfo.getLevel()) {
				holder.imgLevel.setImageResource(R.drawable.icon_important);
			} else {
				holder.imgLevel.setImageResource(R.drawable.icon_normal);
			}
			
			return convertView;
		}	
	}
	
	static class DailyViewHolder {
		TextView txtName;
		TextView txtDate;
		TextView txtTitle;
		TextView txtContent;
		TextView txtState;
		ImageView imgLevel;
	}
	
	/**
	 * Same recycling scheme as DailyAdapter, over _boardInfoList, with a board row layout.
	 */
	class BoardAdapter extends BaseAdapter {

		HashMap<Integer, View> viewMap = new HashMap<Integer, View>();

		public BoardAdapter() {
			super();
		}
		
		@Override
		public int getCount() {
			return _boardInfoList.size();
		}

		@Override
		public Object getItem(int position) {
			return _boardInfoList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			BoardViewHolder holder=null;
			LayoutInflater mInflater = (LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE);  
		    

			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.n_listview_item_board, null);  

				holder = new BoardViewHolder();

				holder.txtName = (TextView) convertView.findViewById(R.id.txt_name);
				holder.txtTime = (TextView) convertView.findViewById(R.id.txt_time);
				holder.txtContent = (TextView) convertView.findViewById(R.id.txt_content);

				convertView.setTag(holder);
			} else {
				holder = (BoardViewHolder) convertView.getTag();
			}
			
			int pos =position;
			viewMap.put(pos, convertView);
			
			BoardInfo dataInfo = (BoardInfo)_boardInfoList.get(pos);
			// A message with no sender info shows "--" in place of a name.
			if(dataInfo.getSendWorkerInfo()==null){
				holder.txtName.setText("--");
			}else{
				holder.txtName.setText(dataInfo.getSendWorkerInfo().getUserName());	
			}
			holder.txtContent.setText(dataInfo.getContent());
			holder.txtTime.setText(dataInfo.getTime());
			
			return convertView;
		}	
	}
	
	static class BoardViewHolder {
		ImageView img_head;
		TextView txtName;
		TextView txtTime;
		TextView txtContent;
	}	
	
	public void handleMessage(Message msg) {
		int what = msg.what;
		switch (what) {

		default:
		}
	}
	
	/**
	 * Written by the download thread and read by the runnable it posts to mHandler.
	 */
	private Bitmap headBitmap=null;
	
	/**
	 * Created during construction on the UI thread, so posted runnables run where the ImageButton
	 * can be touched.
	 */
	private Handler mHandler = new Handler();
	
    private void loadImage(final String uri) {
    	
    	// With no URL nothing is started and the sex-based icon from initData remains.
    	if(uri==null||"".equals(uri)){
    		return;
    	}
    	
    	//display the image
		new Thread(new Runnable(){
            public void run(){
            	try {
            		URL url = new URL(uri); 
                    HttpURLConnection conn = (HttpURLConnection)url.openConnection();
                    conn.setDoInput(true);  
                    conn.connect();
                    InputStream  in = conn.getInputStream();
                    headBitmap = BitmapFactory.decodeStream(in);
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            	mHandler.post(new Runnable(){ 
                    public void run() { 
                    	// Only a decoded bitmap replaces the current image; when decodeStream
                    	// returns null the placeholder is kept.
                    	if(headBitmap != null){
                    		imgHead.setImageBitmap(headBitmap);
                    	}
                    }
                });
            }
		},"connection").start();
    }
}
