/*
 * Bottom-anchored action sheet with up to five labeled buttons and a cancel button; the labels
 * come from the operations array given to the constructor. Tapping a menu button reports its
 * zero-based position through ICallBack and does not dismiss the sheet, so the callback's owner
 * decides when to close it. Cancel dismisses directly. The title can be set by the second
 * constructor or later through setText, and both need initView to have run first.
 */
package com.dalrara.execution.dialog;

import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.dalrara.execution.R;

public class ActionSheetDialog extends Dialog implements android.view.View.OnClickListener{

	private Button btnMenu1;
	private Button btnMenu2;
	private Button btnMenu3;
	private Button btnMenu4;
	private Button btnMenu5;	
	private TextView dialog_title;
	
	/*** variable ***/
	private String[] operations;
	
	/**meddle object**/
	private Context context;	
	
	// 回调函数
	private ICallBack _callback=null;
	/**
	 * Receives the dialog itself and the zero-based index of the tapped menu button, which matches
	 * its position in operations.
	 */
	public interface ICallBack
	{
		public void onDlgResult(ActionSheetDialog dlg, int button);
	}	
	
	public ActionSheetDialog(Context context, String[] operations) {
		super(context, R.style.DialogThemeTransparent);
		this.context = context;
		this.operations = operations;
		setContentView(R.layout.dialog_action_sheet);
		
		initView();
	}
	/**
	 * Calls initView before setting the title because dialog_title is assigned only there; setting
	 * the title earlier would hit a null field.
	 */
	public ActionSheetDialog(Context context, String[] operations,String titltName) {
		super(context, R.style.DialogThemeTransparent);
		this.context = context;
		this.operations = operations;
		setContentView(R.layout.dialog_action_sheet);
		
		initView();
		dialog_title.setText(titltName);		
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
        WindowManager wm = (WindowManager) getContext().getSystemService(  
        Context.WINDOW_SERVICE);  
        int windowWidth = wm.getDefaultDisplay().getWidth();
        // The sheet spans the full display width because the scale factor is 1. The height is left
        // as the layout defines it; only the width is overridden.
        params.width = (int)(windowWidth*scale_width);  
						
		params.gravity = Gravity.BOTTOM;
		window.setAttributes(params);
		//设置dialog动画
		window.setWindowAnimations(R.style.DialogAnimation);

		dialog_title = (TextView)findViewById(R.id.dialog_title);
		btnMenu1 = (Button)findViewById(R.id.btn_menu1);
		btnMenu2 = (Button)findViewById(R.id.btn_menu2);
		btnMenu3 = (Button)findViewById(R.id.btn_menu3);
		btnMenu4 = (Button)findViewById(R.id.btn_menu4);
		btnMenu5 = (Button)findViewById(R.id.btn_menu5);
		
		btnMenu1.setOnClickListener(this);
		btnMenu2.setOnClickListener(this);
		btnMenu3.setOnClickListener(this);
		btnMenu4.setOnClickListener(this);
		btnMenu5.setOnClickListener(this);
		
		
		this.findViewById(R.id.btn_cancel).setOnClickListener(this);
		
		
		// The cases fall through so that a length of N reveals buttons N down to 1. For three
		// operations, buttons 3, 2 and 1 get operations[2], [1] and [0]. A length of zero or more
		// than five matches no case, so no menu text is set. operations must be non-null here.
		switch (operations.length) {
		case 5:
			btnMenu5.setVisibility(View.VISIBLE);
			btnMenu5.setText(operations[4]);
		case 4:
			btnMenu4.setVisibility(View.VISIBLE);
			btnMenu4.setText(operations[3]);
		case 3:
			btnMenu3.setVisibility(View.VISIBLE);
			btnMenu3.setText(operations[2]);
		case 2:
			btnMenu2.setVisibility(View.VISIBLE);
			btnMenu2.setText(operations[1]);
		case 1:
			btnMenu1.setVisibility(View.VISIBLE);
			btnMenu1.setText(operations[0]);
			break;
		}

	}
	
	
	public void setCallback(ICallBack iCallBack) {
		this._callback=iCallBack;
	}
	
	
	@Override
	public void onClick(View view) {
		// Menu buttons only notify. With no callback registered, a tap does nothing and the sheet
		// stays open.
		switch (view.getId()) {
		case R.id.btn_menu1: {
			if (_callback!=null) {
				_callback.onDlgResult(this, 0);
			}
			break;
		}
		case R.id.btn_menu2: {
			if (_callback!=null) {
				_callback.onDlgResult(this, 1);
			}
			break;
		}
		case R.id.btn_menu3: {
			if (_callback!=null) {
				_callback.onDlgResult(this, 2);
			}
			break;
		}
		case R.id.btn_menu4: {
			if (_callback!=null) {
				_callback.onDlgResult(this, 3);
			}
			break;
		}
		case R.id.btn_menu5: {
			if (_callback!=null) {
				_callback.onDlgResult(this, 4);
			}
			break;
		}
		
		case R.id.btn_cancel: {
			this.dismiss();
			break;
		}

		}
		
	}
	/**
	 * Relies on dialog_title, which both constructors assign through initView before returning.
	 */
	public void setText(String titltName) {
		dialog_title.setText(titltName);		
	}
	
}
