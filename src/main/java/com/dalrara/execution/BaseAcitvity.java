/*
 * Serves as the base for the app's activities. It holds the shared settings, current account,
 * toast and application object, watches the Home key while started, and routes network replies to
 * a caller's Handler. Subclasses must call setBaseContentView from onCreate before using
 * settingData, currentAccountInfo or toast, because those fields are only assigned there. Replies
 * from sendSql and request are delivered through postReply, so a handler reads the reply string
 * under MSG_STR_Data and picks the outcome from the message's what. The class also starts, stops
 * and detects NotifyService, and measures the display length of mixed Chinese and other text.
 */
package com.dalrara.execution;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.util.Log;
import android.view.WindowManager;
import android.widget.Toast;

import com.dalrara.execution.aidl.ApiService;
import com.dalrara.execution.aidl.ApiServiceInterface;
import com.dalrara.execution.aidl.ApiServiceListener;
import com.dalrara.execution.data.AppConstants;
import com.dalrara.execution.data.SettingData;
import com.dalrara.execution.data.UserInfo;
import com.dalrara.execution.service.NotifyService;
import com.dalrara.execution.util.HandleProgressDialog;
import com.dalrara.execution.util.HomeWatcher;
import com.dalrara.execution.view.ExecToast;

import mylib.JsonDB.myHttpSend;

import java.lang.Character.UnicodeBlock;
import java.nio.charset.Charset;
import java.util.List;
import java.util.Map;

public class BaseAcitvity extends Activity implements HomeWatcher.OnHomePressedListener {

	private static String TAG = BaseAcitvity.class.getSimpleName();
	
	public SettingData settingData = null;
	
	public UserInfo currentAccountInfo = null;
	
	public ExecToast toast = null;
	
	/**
	 * android框架接口实现类
	 */
	public ApiServiceInterface apiServiceInterface = null;
	
	/**
	 * 进度条
	 */
	HandleProgressDialog progress = null;
	
	/**
	 * Home键监听
	 */
	public HomeWatcher homeWatcher;
	
	/**
	 * 框架全局application
	 */
	public ExecutionApplication mAplication;
	
	public Intent serviceIntent;
	
	/**
	 * 设置默认的VIEW
	 * @param view 子类布局ID
	 */
	protected void setBaseContentView(int view){
		// ADJUST_PAN pans the window instead of resizing it when the soft keyboard opens.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		setContentView(view);
		settingData = new SettingData(this);
		currentAccountInfo = settingData.getCurrentAccountInfo();
		toast = new ExecToast(this);
		mAplication = ExecutionApplication.getInstance();
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		// A new watcher is made on every start and stopped in onStop, so listening lasts only
		// while the activity is visible. onStop relies on onStart having run to find a non-null
		// watcher.
		homeWatcher = new HomeWatcher(this);
        homeWatcher.setOnHomePressedListener(this);
        homeWatcher.startWatch();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		homeWatcher.stopWatch();
		homeWatcher.setOnHomePressedListener(null);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	/**
	 * 网络连接检测
	 * @return boolean
	 */
	protected boolean isNetworkConnect() {
		// Reads the network state kept in settingData. When it is not usable, shows the network
		// toast and returns false.
		boolean flag = false;
		if (settingData.isNetWorkEffect()) {
			flag = true;
		}else{
			toast.execShow(R.string.network);
		}
		return flag;
	}
	
	// 语音提示
	protected void showSpeekTip(final String tip) {
		// Posting to the UI thread lets callers show the toast from any thread.
		runOnUiThread(new Runnable(){

			@Override
			public void run() {
				Toast.makeText(BaseAcitvity.this, tip, Toast.LENGTH_SHORT)
						.show();
			}

		});
	}  
	
	//开启服务   
    protected void startService(Context mContext){
    	 Log.e(TAG, "Service----"+isServiceRunning(mContext));
    	// Starts the service only when it is not already running and this activity has not started
    	// it yet. The intent is kept so StopService can stop the same service. This overload takes
    	// a Context and calls the inherited startService(Intent).
    	if(!isServiceRunning(mContext)&&serviceIntent==null){
    		 serviceIntent= new Intent(mContext, NotifyService.class);
             startService(serviceIntent);
    	}
    	   
    }
    //关闭服务
    public void StopService(Context mContext){
    	if(isServiceRunning(mContext)){
    		if(serviceIntent!=null){
        		
        		// When this activity started the service, it is stopped with the kept intent, and
        		// the field is cleared so startService can start it again.
        		stopService(serviceIntent);
        		serviceIntent=null;
        	}else{
        		// With no intent kept by this activity, the service is stopped by its action
        		// string within this package instead.
        		Intent stopService=new Intent();
    			stopService.setAction("com.dalrara.execution.service.NotifyService");
    			stopService.setPackage(getPackageName());
    			stopService(stopService);
        	}
    	}
    	
    }
    //判断服务是否运行
    public static boolean isServiceRunning(Context mContext) {

     boolean isRunning = false;
     String className = "com.dalrara.execution.service.NotifyService";

     ActivityManager activityManager = (ActivityManager)
       mContext.getSystemService(Context.ACTIVITY_SERVICE);
     // At most 100 running services are checked by comparing each component's class name with the
     // NotifyService name. An empty list returns false at once.
     List<ActivityManager.RunningServiceInfo> serviceList
      = activityManager.getRunningServices(100);

     if (!(serviceList.size()>0)) {
      return false;
     }

     for (int i=0; i<serviceList.size(); i++) {
      
      serviceList.get(i).service.getClassName();
      if (serviceList.get(i).service.getClassName().equals(className) == true) {
       isRunning = true;
       break;
      }
     }
     Log.e(TAG, "is run service"+String.format("%s %s", Boolean.valueOf(isRunning).toString(),className));
     return isRunning;
    }

	/**
	 * 经 myHttpSend 发送 SQL（ACCESS_TYPE_OF_WEB 为 true 时走 WebService，否则走 Jsp），sid 为当前账号的公司ID。
	 * 回复以 STR_DATA 交给 handler 的 msgID 分支；失败为 MSG_ID_FAILURE，超时（10 秒）为 MSG_ID_TIMEOUT
	 */
	public void sendSql(String sql, final Handler handler, final int msgID) {
		// The company id is reached through the current account, its department and its company,
		// so setBaseContentView must have loaded the account first.
		String sid = String.valueOf(currentAccountInfo.getDepartmentInfo().getCompanyInfo().getCompanyId());
		myHttpSend send = AppConstants.ACCESS_TYPE_OF_WEB
				? new myHttpSend(false, 0, 10, AppConstants.DEFAULT_WEBSERVICE_URL, AppConstants.DEFAULT_WEBSERVICE_NAME_SPACE, sid, sql)
				: new myHttpSend(false, 0, 10, AppConstants.DEFAULT_JSPSERVICE_URL, sid, sql, false, Charset.defaultCharset(), Charset.defaultCharset());
		send.setSendBack(new myHttpSend.ISendBack() {
			@Override
			public void onReceive(myHttpSend sender, String data) {
				postReply(handler, msgID, data);
			}

			@Override
			public void onError(myHttpSend sender, String error) {
				postReply(handler, AppConstants.MSG_ID_FAILURE, error);
			}

			@Override
			public void onTimeout(myHttpSend sender) {
				// A timeout carries an empty string so the handler still finds a value under the
				// data key.
				postReply(handler, AppConstants.MSG_ID_TIMEOUT, "");
			}
		});
		send.Start();
	}

	private ServiceConnection apiConnection;

	/**
	 * 绑定 ApiService；REST 的刷新要等服务连上才能发送，连上后运行 onConnected
	 */
	protected void bindApiService(final Runnable onConnected) {
		// The connection is kept in a field because unbindApiService must pass the same object, so
		// unbindApiService belongs after bindApiService.
		apiConnection = new ServiceConnection() {
			@Override
			public void onServiceConnected(ComponentName name, IBinder service) {
				apiServiceInterface = ApiServiceInterface.Stub.asInterface(service);
				onConnected.run();
			}

			@Override
			public void onServiceDisconnected(ComponentName name) {
				// Clearing the interface makes later request calls return without sending.
				apiServiceInterface = null;
			}
		};
		bindService(new Intent(this, ApiService.class), apiConnection, Context.BIND_AUTO_CREATE);
	}

	protected void unbindApiService() {
		unbindService(apiConnection);
	}

	/**
	 * 经 ApiService 发送 REST 请求（服务未连上时不发），回复同样以 STR_DATA 交给 handler 的 msgID 分支；
	 * 非 200 为 MSG_ID_FAILURE
	 */
	public void request(int type, final Handler handler, final int msgID, Map<String, Object> parameters) {
		// When the service is not connected, or the remote call throws, nothing is posted, so the
		// handler gets no message at all for that call.
		if (apiServiceInterface == null) {
			return;
		}
		try {
			apiServiceInterface.request(type, new ApiServiceListener.Stub() {
				@Override
				public void requestCompleted(int type, int resultCode, String resultData) throws RemoteException {
					postReply(handler, resultCode == 200 ? msgID : AppConstants.MSG_ID_FAILURE, resultData);
				}
			}, parameters);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	private static void postReply(Handler handler, int msgID, String data) {
		// obtainMessage sets what to msgID and the target to this handler, so sendMessage delivers
		// the message there.
		Message message = handler.obtainMessage(msgID);
		Bundle bundle = new Bundle();
		bundle.putString(AppConstants.MSG_STR_Data, data);
		message.setData(bundle);
		handler.sendMessage(message);
	}

	@Override
	public void onHomePressed() {
		Log.e(TAG, "home press......");
		// mAplication is set in setBaseContentView, so it stays null in a subclass that never
		// calls it.
		if (mAplication != null) {
			mAplication.showNotificationIcon();
		}
	
	}

	@Override
	public void onHomeLongPressed() {
		
	}
	
	/**
	 * 计算字符串长度，中文字符计为1，其他字符计为半个
	 */
	public static int statisticCharterLenght(String charters) {
		// Counts in half units: each wide character adds 2 and any other char adds 1, then integer
		// division halves the total. For example, "ab中" gives 1+1+2 = 4, so 2, while "a中" gives 3,
		// which truncates to 1. An empty string gives 0.
		char[] charts = charters.toCharArray();
		int len = 0;
		for (int i = 0; i < charts.length; i++) {
			char c = charts[i];
			if (isChineseCharter(c)) {
				len += 2;
			}else{
				len++;
			}
		}
		
		return len / 2;
	}
	
	private static boolean isChineseCharter(char c){
		UnicodeBlock ub = UnicodeBlock.of(c);
		// Besides ideographs, CJK punctuation, half- and full-width forms and general punctuation
		// such as curly quotes also count as wide.
		if(ub == UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS
				|| ub == UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS
				|| ub == UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_A
				|| ub == UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_B
				|| ub == UnicodeBlock.CJK_SYMBOLS_AND_PUNCTUATION
				|| ub == UnicodeBlock.HALFWIDTH_AND_FULLWIDTH_FORMS
				|| ub == UnicodeBlock.GENERAL_PUNCTUATION) {
			return true;
		}
		return false;
	}

}
