/*
 * Compares the installed version code with one fetched over HTTP and, when the remote one is
 * newer, lets the user open its download address in a viewer. The constructor builds the views and
 * fills both version fields with the local code as a default. It then starts check, which runs the
 * request on a background thread named "connection" and posts the result to mHandler, so parseData
 * touches the views on the thread that built the dialog. versionInfo is shared between parseData
 * and the download click and stays null until a parse returns an object.
 */
package com.dalrara.execution.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.dalrara.execution.R;
import com.dalrara.execution.aidl.CommParseHandler;
import com.dalrara.execution.data.CommResult;
import com.dalrara.execution.data.SettingData;
import com.dalrara.execution.data.VersionInfo;
import com.dalrara.execution.util.HttpCommunication;

import java.io.IOException;

/**
 * 检查版本Dialog
 */
public class CheckVersionDialog extends Dialog implements android.view.View.OnClickListener{

	private Button btnDownLoad;
	
	private TextView txtCurrentCode;
	private TextView txtLastestCode;
	private TextView txtContent;
	
	/** meddle object **/
	private Context context;	
	private SettingData settingData;
	
	private VersionInfo versionInfo;
	
	/**
	 * Created during construction, so it binds to the looper of the constructing thread. The
	 * dialog must be built on a thread with a looper, normally the UI thread, for parseData to run
	 * there.
	 */
	private Handler mHandler = new Handler();

	public CheckVersionDialog(Context context) {
		super(context, R.style.DialogThemeTransparent);
		this.context = context;
		setContentView(R.layout.dialog_check_version);
		
		settingData = new SettingData(context);
		initView();
		
		check();
	}

	/**
	 * 初始化view
	 */
	private void initView(){
		//设置dialog布局
		Window window = getWindow();
		WindowManager.LayoutParams params = window.getAttributes();
		DisplayMetrics dm = context.getResources().getDisplayMetrics();  
        float density = dm.density;//得到屏幕的密度，是一个比例  
        float scale_width = 1;//你的UI给的宽度在这个分辨率的缩放值，需要你手动测出来  
        float scale_height = 1;//你的UI给的高度在这个分辨率的缩放值，需要你手动测出来  
        WindowManager wm = (WindowManager) getContext().getSystemService(  
        Context.WINDOW_SERVICE);  
        int windowWidth = wm.getDefaultDisplay().getWidth();
        // Width is 31/32 of the screen and height two thirds, both in integer math. A 720×1280
        // display gives 22320/32 = 697 wide and 2560/3 = 853 tall.
        windowWidth = windowWidth*31/32;
        int windowHeight = wm.getDefaultDisplay().getHeight()*2/3;
        params.width = (int)(windowWidth*scale_width);  
        params.height = (int)(windowHeight*scale_height);  
		params.gravity = Gravity.CENTER;
		window.setAttributes(params);
		//设置dialog动画
		window.setWindowAnimations(R.style.DialogAnimation);

		btnDownLoad = (Button)findViewById(R.id.btn_download);
		btnDownLoad.setOnClickListener(this);
		// Download stays disabled until parseData finds a remote version code above the installed
		// one.
		btnDownLoad.setEnabled(false);
		
		this.findViewById(R.id.btn_cancel).setOnClickListener(this);
		txtCurrentCode = (TextView)findViewById(R.id.txt_current_code);
		txtLastestCode = (TextView)findViewById(R.id.txt_lastest_code);
		txtContent = (TextView)findViewById(R.id.txt_content);
		
		initVersionData();
	}

	/**
	 * 初始化版本数据
	 */
	private void initVersionData(){

		try {
		    PackageManager manager = context.getPackageManager();
            PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
            txtCurrentCode.setText(String.valueOf(info.versionCode));
            // Both fields start with the local code, so if the fetch yields nothing the dialog
            // shows the app as current.
            txtLastestCode.setText(String.valueOf(info.versionCode));
            txtContent.setText(context.getString(R.string.wu));
            txtContent.setText(context.getString(R.string.now_new));
            
            btnDownLoad.setEnabled(false);
		} catch (PackageManager.NameNotFoundException e) {
		    e.printStackTrace();
		}
		
	}
	
	
	/**
	 * 检查
	 */
	public void check(){
		// With no network, a toast is shown and no request is made, so the defaults from
		// initVersionData stay on screen.
		if (!settingData.isNetWorkEffect()) {
			Toast.makeText(context, context.getString(R.string.network), Toast.LENGTH_SHORT).show();
			return;
		}

		Thread th = new Thread(new Runnable() {
			public void run() {
				CommResult result = new CommResult();
				String url = String.format("http://updates.example/download/file/execution/android-versions.json");
				
				// If httpGet throws, result keeps the newly built CommResult, and parseData then
				// checks its code against 200 like any other response.
				try {
					result = HttpCommunication.httpGet(url);
				} catch (IOException e) {
					e.printStackTrace();
				}
				final int resultCode = result.getResultCode();
				final String resultMsg = result.getResultData();
				
				// Views may only change on their own thread, so the outcome goes through mHandler
				// instead of calling parseData on this worker.
				mHandler.post(new Runnable(){
					@Override
					public void run() {
						parseData(resultCode, resultMsg);
					}
				});
			}
		}, "connection");
		th.start();
	}
	
	
	
	private void parseData(int resultCode, String resultMessage){
		// Any code other than 200 leaves the dialog unchanged. A null parse keeps the latest code
		// at the local value and shows only the up-to-date text.
		if (resultCode == 200) {
			versionInfo = CommParseHandler.parseVersionInfo(context, resultMessage);
			if(versionInfo == null){
				txtContent.setText(context.getString(R.string.now_new)+"\n");
			}else{
				try {
				    PackageManager manager = context.getPackageManager();
		            PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
		            txtLastestCode.setText(String.valueOf(versionInfo.getVersionCode()));
		            
		            // With version 5 installed, a remote 7 shows the new-version text with its
		            // description and enables download. A remote 5 or 4 shows the up-to-date text
		            // and keeps download disabled.
		            if(versionInfo.getVersionCode() > info.versionCode){
		            	txtContent.setText(context.getString(R.string.check_new)+"\n"+versionInfo.getDescription());
		            	btnDownLoad.setEnabled(true);
		            }else{
		            	txtContent.setText(context.getString(R.string.now_new)+"\n"+versionInfo.getDescription());
		            	btnDownLoad.setEnabled(false);
		            }

				} catch (PackageManager.NameNotFoundException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_cancel: {
			this.dismiss();
			break;
		}
		case R.id.btn_download: {
			if (!settingData.isNetWorkEffect()) {
				Toast.makeText(context, context.getString(R.string.network), Toast.LENGTH_SHORT).show();
				return;
			}
			// Connectivity is checked again because it may have changed since check ran. The
			// download address goes to whichever activity handles ACTION_VIEW for that URI.
			if(versionInfo != null){
				String url = versionInfo.getDownLoadUrl();
				Uri uri = Uri.parse(url);
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);	
				context.startActivity(intent);
			}

			break;
		}
		}
		
	}
	
}
