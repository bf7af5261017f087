/*
 * Shows a centered dialog that reports the installed package's version name and version code, plus
 * a fixed project code, with one button that closes it. The constructor sets the layout before
 * initView runs, because initView looks up views in that layout and sizes the window. The version
 * fields are filled once, at construction, and are not refreshed later.
 */
package com.dalrara.execution.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.dalrara.execution.R;
import com.dalrara.execution.data.SettingData;

public class AboutDialog extends Dialog implements android.view.View.OnClickListener{

	private TextView txtVersionName;
	private TextView txtVersionCode;
	private TextView txtProjectCode;
	

	/**meddle object**/
	private Context context;	
	private SettingData settingData;
	

	public AboutDialog(Context context) {
		super(context, R.style.DialogThemeTransparent);
		this.context = context;
		setContentView(R.layout.dialog_about);
		
		settingData = new SettingData(context);
		initView();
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
        // Width is 31/32 of the screen width in integer math: a 1080-pixel display gives 1080*31 =
        // 33480, then /32 = 1046. Height is two thirds, so 1920 gives 1280. Both scale factors are
        // 1, so the casts keep these values.
        windowWidth = windowWidth*31/32;
        int windowHeight = wm.getDefaultDisplay().getHeight()*2/3;
        params.width = (int)(windowWidth*scale_width);  
        params.height = (int)(windowHeight*scale_height);  
		params.gravity = Gravity.CENTER;
		window.setAttributes(params);
		//设置dialog动画
		window.setWindowAnimations(R.style.DialogAnimation);

		
		this.findViewById(R.id.btn_cancel).setOnClickListener(this);        
		txtVersionCode = (TextView)findViewById(R.id.txt_version_code);
		txtVersionName = (TextView)findViewById(R.id.txt_version_name);
		txtProjectCode = (TextView)findViewById(R.id.txt_project_code);
		
		// If the package lookup throws, the stack trace is printed and all three text views keep
		// the text the layout gave them, including the project code.
		try {
		    PackageManager manager = context.getPackageManager();
            PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
            String version = info.versionName;
            txtVersionName.setText(version);
            txtVersionCode.setText(String.valueOf(info.versionCode));
            txtProjectCode.setText("80");
		} catch (PackageManager.NameNotFoundException e) {
		    e.printStackTrace();
		}

		
	}
	
	@Override
	public void onClick(View view) {
		// Only the cancel button gets this listener, so no other id reaches this switch.
		switch (view.getId()) {
		case R.id.btn_cancel: {
			this.dismiss();
			break;
		}
		
		}
		
	}
	
}
