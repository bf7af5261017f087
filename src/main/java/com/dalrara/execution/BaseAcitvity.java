package com.dalrara.execution;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.WindowManager;
import android.widget.Toast;

import com.dalrara.execution.aidl.ApiServiceInterface;
import com.dalrara.execution.data.SettingData;
import com.dalrara.execution.data.UserInfo;
import com.dalrara.execution.service.NotifyService;
import com.dalrara.execution.util.HandleProgressDialog;
import com.dalrara.execution.util.HomeWatcher;
import com.dalrara.execution.view.ExecToast;

import java.lang.Character.UnicodeBlock;
import java.util.List;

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
		// This relies on onStart having created homeWatcher.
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
		// Posted to the UI thread so that speech callbacks can call it from other threads.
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
    	// serviceIntent stays set after the start, so repeated calls do nothing until StopService
    	// clears it.
    	if(!isServiceRunning(mContext)&&serviceIntent==null){
    		 serviceIntent= new Intent(mContext, NotifyService.class);
             startService(serviceIntent);
    	}
    	   
    }
    //关闭服务
    public void StopService(Context mContext){
    	if(isServiceRunning(mContext)){
    		if(serviceIntent!=null){
        		
        		stopService(serviceIntent);
        		serviceIntent=null;
        	}else{
        		// With no intent kept by this activity, the service is stopped by its action
        		// string instead.
        		Intent stopService=new Intent();
    			stopService.setAction("com.dalrara.execution.service.NotifyService");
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
     // Only the first 100 running services are checked, and a service matches only by its full
     // class name.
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

	@Override
	public void onHomePressed() {
		Log.e(TAG, "home press......");
		// mAplication is set only in setBaseContentView.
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
		// CJK punctuation, general punctuation and full-width forms count as full-width here, so
		// full-width letters also weigh 1.
		UnicodeBlock ub = UnicodeBlock.of(c);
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
