/*
 * Shows a user's profile and lets the signed-in user change their own post, email, phone,
 * description and work state through a bound remote API service. initView reads the profile passed
 * in the "user-info" extra, and each onStart binds the service and refills the screen, fetching
 * the head image on a background thread. The edit button and the state picker both send request 4
 * and record in shared fields what they sent. The listener then writes those values into the
 * stored current account and its history list on success, and closes the screen with result 4.
 */
package com.dalrara.execution;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteException;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dalrara.execution.aidl.ApiService;
import com.dalrara.execution.aidl.ApiServiceInterface;
import com.dalrara.execution.aidl.ApiServiceListener;
import com.dalrara.execution.aidl.ResponseHandler;
import com.dalrara.execution.cropper.CropperActivity;
import com.dalrara.execution.data.UserInfo;
import com.dalrara.execution.data.common;
import com.dalrara.execution.dialog.SelectPickerDialog;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ProfileEditActivity extends BaseAcitvity implements ServiceConnection {
	private String TAG = "ProfileEditActivity";
	
	private ProgressBar progress;
	private TextView txtWorkerState,txtUserName,txtLoginName,txtUserId,txtCompanyName,txtDepartmentName;
	private EditText edtPost,edtEmail,edtTel,edtDesc;
	private UserInfo _workerInfo;
	/**
	 * Holds the work state code shown or requested: initData loads it from the current account,
	 * the picker overwrites it before sending, and a failed update restores it.
	 */
	private int _workerState = 0;
	/**
	 * Tells the listener whether to copy the four text fields too: true for picker requests, false
	 * for edit().
	 */
	private boolean _stateOnly = false;
	/**
	 * Parallel to statesStr: the picker's selected index picks the code, so index 2 sends
	 * workState 3 with the third label.
	 */
	private int states[]={1,2,3,4,5};
	private String statesStr[] = {"上班","请假","外出","出差","放假"};
	private SelectPickerDialog pickerDialog;
	private ImageButton imgHead;
	/**
	 * Written by the download thread and read in the runnable it posts to mHandler.
	 */
	private Bitmap headBitmap = null;
	
	@Override
	public void onServiceConnected(ComponentName name, IBinder service) {
		// Until this runs, apiServiceInterface may be null, which is why edit() and the picker
		// check it before sending.
		apiServiceInterface = ApiServiceInterface.Stub.asInterface(service);
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
		apiServiceInterface = null;
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		Intent intent = new Intent(this,ApiService.class);
		// Binding completes later, so initData runs before the service is connected.
		bindService(intent, this,Context.BIND_AUTO_CREATE);
		initData();
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		this.unbindService(this);
	}
	
	private ApiServiceListener.Stub apiServiceListener = new ApiServiceListener.Stub(){
		@Override
		public void requestCompleted(int tag,int statusCode,
				String responseText) throws RemoteException {
			// Hidden on every completion, so a non-200 status or another tag just ends the spinner
			// with no message.
			progress.setVisibility(View.GONE);
			try{
				if(200 == statusCode)
				{
					switch(tag)
					{
						// Tag 4 is the request code used by both edit() and the state picker, so
						// either call lands here and, on success, stores the work state and, for
						// edit(), the current text of all four edit fields.
						case 4:
							ResponseHandler responseHandler=new ResponseHandler();
							// If the parser returns something other than a Boolean, the cast
							// throws and the catch below only logs it.
							boolean flag=(Boolean)responseHandler.parser(tag, statusCode, responseText);
							if(flag){
								//共享单前登录用户数据
								currentAccountInfo.setWorkerState(_workerState);
								if(!_stateOnly){
									currentAccountInfo.setDescription(edtDesc.getText().toString());
									currentAccountInfo.setTelephone(edtTel.getText().toString());
									currentAccountInfo.setEmail(edtEmail.getText().toString());
									currentAccountInfo.setPost(edtPost.getText().toString());
								}
								settingData.setCurrentAccountInfo(currentAccountInfo);
								//共享上一个者用户的数据
								List<UserInfo> userInfoList = settingData.getHisWorkerInfoList(currentAccountInfo.getSharePrefTag());
								// The !_stateOnly test skips the whole loop for state-only
								// updates, yet the unchanged list is still saved back below.
								for(int i=0;!_stateOnly && i<userInfoList.size();i++){
									UserInfo userInfo = userInfoList.get(i);
									if(userInfo.getUserId() == currentAccountInfo.getUserId()){
										userInfo.setDescription(edtDesc.getText().toString());
										userInfo.setTelephone(edtTel.getText().toString());
										userInfo.setEmail(edtEmail.getText().toString());
										userInfo.setPost(edtPost.getText().toString());
										userInfoList.set(i, userInfo);
										break;
									}
								}
								settingData.setHisWorkerInfoList(currentAccountInfo.getSharePrefTag(), userInfoList);
								Intent data = new Intent();
								// Result code 4, with the extra holding a string resource id, not
								// text.
								data.putExtra("user-info", R.string.success);
								setResult(4, data );
								toast.execShow(R.string.update_ok);
								finish();
								System.gc();
							}else{
								// Drops the rejected picker choice so a later edit() stores the
								// account's real state.
								_workerState = currentAccountInfo.getWorkerState();
								toast.execShow(R.string.failure);
							}
							break;
					}
				}
			}catch(Exception e){
				// Failures while applying the response are logged and swallowed; the screen stays
				// open with the spinner already hidden.
				e.printStackTrace();
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBaseContentView(R.layout.n_activity_profile_edit);
		initView();
	}
	
	private void initView(){
		progress = (ProgressBar)this.findViewById(R.id.progress);
		txtWorkerState = (TextView)this.findViewById(R.id.txt_worker_state);
		txtUserName = (TextView)this.findViewById(R.id.txt_user_name);
		txtLoginName = (TextView)this.findViewById(R.id.txt_login_name);
		txtUserId = (TextView)this.findViewById(R.id.txt_uid);
		txtCompanyName = (TextView)this.findViewById(R.id.txt_company_name);
		txtDepartmentName = (TextView)this.findViewById(R.id.txt_deprtment_name);
		
		edtPost = (EditText)this.findViewById(R.id.edt_post);
		edtEmail = (EditText)this.findViewById(R.id.edt_email);
		edtTel = (EditText)this.findViewById(R.id.edt_tel);
		edtDesc = (EditText)this.findViewById(R.id.edt_desc);
		
		Intent intent = this.getIntent();
		Bundle bundle = intent.getExtras();
		if(bundle!=null)
		{
			_workerInfo = (UserInfo)bundle.getSerializable("user-info");
		}
		
		// When viewing someone else's profile, the state row and edit button are disabled, leaving
		// only the signed-in user's own profile editable.
		if(_workerInfo.getUserId() != currentAccountInfo.getUserId()){
			this.findViewById(R.id.relative_state).setEnabled(false);
			this.findViewById(R.id.btn_edit).setEnabled(false);
		}
		imgHead = (ImageButton)findViewById(R.id.imgbtn_head);
	}
	
	private void initData(){
		// Runs on every onStart, so coming back to this screen reloads the account and resets the
		// edit fields to the passed-in values, discarding unsaved typing.
		currentAccountInfo = settingData.getCurrentAccountInfo();
		_workerState = currentAccountInfo.getWorkerState();
		txtWorkerState.setText(common.WorkerStateTag(_workerState));
		txtUserName.setText(_workerInfo.getUserName());
		// Login name, company and head image come from the current account, while name, id,
		// department and the editable fields come from _workerInfo.
		txtLoginName.setText("("+currentAccountInfo.getLoginName()+")");
		txtUserId.setText("ID:"+_workerInfo.getUserId());
		txtCompanyName.setText(currentAccountInfo.getDepartmentInfo().getCompanyInfo().getCompanyName());
		txtDepartmentName.setText(_workerInfo.getDepartmentInfo().getDepartmentName());
		
		edtPost.setText(_workerInfo.getPost());
		edtEmail.setText(_workerInfo.getEmail());
		edtTel.setText(_workerInfo.getTelephone());
		edtDesc.setText(_workerInfo.getDescription());
		
		loadImage(currentAccountInfo.getHead());
	}
	
	private void loadImage(final String uri){
		// A null or empty uri skips the download and leaves the button's layout image.
		if(null!=uri&&!"".equals(uri)){
			Thread th = new Thread(new Runnable(){
				@Override
				public void run() {
					try {
						URL url = new URL(uri);
						HttpURLConnection conn=(HttpURLConnection)url.openConnection();
						conn.setDoInput(true);
						conn.connect();
						InputStream inputStream=conn.getInputStream();
						// decodeStream returns null for data it cannot decode, in which case the
						// posted runnable leaves the image unchanged.
						headBitmap = BitmapFactory.decodeStream(inputStream);
					} catch (MalformedURLException e) {
						e.printStackTrace();
					} catch (IOException e) {
						  e.printStackTrace();
					}
					
					// View changes must happen on the main thread, so the result is posted there
					// even when the download failed.
					mHandler.post(new Runnable(){
						@Override
						public void run() {
							if(headBitmap!=null)
								imgHead.setImageBitmap(headBitmap);
						}
					});
				}	
			},"connection");
			th.start();
		}
	}
	
	public void OnButtonClick(View v){
		// Dispatches by view id; other ids fall through without effect.
		switch(v.getId()){
		case R.id.imgbtn_back:
			finish();
			break;
		case R.id.btn_edit:
			edit();
			break;
		case R.id.imgbtn_head:
			Intent intent = new Intent(this, CropperActivity.class);
			// Started without a request code, so nothing from the cropper comes back to this
			// screen.
			startActivity(intent);
			break;
		case R.id.relative_state:
			statePicker();
			break;
		}
	}
	
	private void edit(){
		// With no network or before the service connects, the tap does nothing and gives no
		// feedback.
		if(isNetworkConnect() && apiServiceInterface != null){
			progress.setVisibility(View.VISIBLE);
			_stateOnly = false;
			
			Map<String,Object> parameters=new HashMap<String,Object>();
			// Always the signed-in user's id, matching the guard in initView.
			parameters.put("userId", currentAccountInfo.getUserId());
			parameters.put("jobPosition",edtPost.getText().toString());
			parameters.put("phone", edtTel.getText().toString());
			parameters.put("email", edtEmail.getText().toString());
			parameters.put("remark", edtDesc.getText().toString());
			
			try {
				apiServiceInterface.request(4, apiServiceListener, parameters);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	}
	
	private void statePicker(){
		// Built once and reused, so later shows keep the same callback and options.
		if(pickerDialog==null){
			pickerDialog = new SelectPickerDialog(this,
					getResources().getString(R.string.set_work_state),
					states,statesStr);
			pickerDialog.setCallback(new SelectPickerDialog.ICallBack(){
				@Override
				public void onDlgResult(SelectPickerDialog sender,
						int selectedIndex) {
					if(isNetworkConnect() && apiServiceInterface != null){
						progress.setVisibility(View.VISIBLE);
						_stateOnly = true;
						// Set before sending so the listener can store it when the server accepts
						// the change.
						_workerState = states[selectedIndex];
						
						Map<String,Object> parameters=new HashMap<String,Object>();
						parameters.put("userId", currentAccountInfo.getUserId());
						parameters.put("workState",states[selectedIndex]);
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
	
	/**
	 * Created during activity construction on the main thread, so posted runnables run on the UI
	 * thread.
	 */
	private Handler mHandler = new Handler();
	
}
