/*
 * Builds a Toast whose custom view is a green bar with white text spanning the display width,
 * placed at the top edge with a short duration. execShow sets the bar's text and shows it, and the
 * same instance can be reused for later messages.
 */
package com.dalrara.execution.view;

import android.content.Context;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalrara.execution.R;

public class ExecToast extends Toast {

	private Context context;
	private TextView txtToast;
	
	public ExecToast(Context context) {
		super(context);
		this.context = context;
		initView();
	}
	
	private void initView(){
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		int width = wm.getDefaultDisplay().getWidth();
		int heightPixels = wm.getDefaultDisplay().getHeight();
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		
		LinearLayout linearLayout = new LinearLayout(context);
		linearLayout.setOrientation(LinearLayout.HORIZONTAL);
		LinearLayout.LayoutParams params_ll = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT , LinearLayout.LayoutParams.FILL_PARENT);
		linearLayout.setLayoutParams(params_ll);

		txtToast = new TextView(context);
		txtToast.setGravity(Gravity.CENTER);
		txtToast.setTextColor(Color.WHITE);
		txtToast.setTextSize(13);
		txtToast.setBackgroundResource(R.drawable.btn_style_green);
		// Display width minus the 5-pixel margins on each side; the height is 35 dp in pixels,
		// e.g. 70 at density 2.
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(width-10, (int)(35*dm.density));
		// Top margin of 46 dp plus 2 pixels, e.g. 94 pixels at density 2.
		lp.setMargins(5, (int)(46*dm.density)+2, 5, 0);
		txtToast.setLayoutParams(lp);
		linearLayout.addView(txtToast);
		
		setView(linearLayout);
		setMargin(0,0);//设置Toast与该画面的X，Y边距
		setGravity(Gravity.TOP,0,0);//设置Toast出现的位置(位置,X边距,Y边距)
		setDuration(0);//设置显示时长为短
	}
	
	/** 显示 */
	public void execShow(String msg){
		txtToast.setText(msg);
		show();
	}

	/** 显示 */
	public void execShow(int msgId){
		txtToast.setText(msgId);
		show();
	}
	
}
