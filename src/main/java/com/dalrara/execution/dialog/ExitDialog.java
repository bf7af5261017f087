/*
 * Shows a full-width confirmation dialog anchored to the bottom of the screen, whose confirm
 * button label and action are chosen by the integer operateTag given at construction. Tags 0 and 8
 * hand the decision back through an ICallBack registered with setCallback. Tags 1 to 6 clear the
 * current account's cached data through SettingData and show a success toast. Both buttons dismiss
 * the dialog.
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
import android.widget.Toast;

import com.dalrara.execution.R;
import com.dalrara.execution.data.SettingData;

public class ExitDialog extends Dialog implements android.view.View.OnClickListener{

	private Button btnSure;

	// 回调函数
	private ICallBack _callback = null;
	/**
	 * Known tags are 0 exit account, 1 to 5 single caches, 6 all caches and 8 delete. Tag 7 or any
	 * other value keeps the layout's default label, and confirming then only dismisses.
	 */
	private  int operateTag = 0;
	/**
	 * Only tag 8 reads this, appending it to the delete label. The two-argument constructor leaves
	 * it at its initial value.
	 */
	private String alert = "";	
	final int ID_CLOSE_WINDOW = 0;

	public ExitDialog(Context context,int operateTag) {
		super(context, R.style.DialogThemeTransparent);
		// Must be set before initView, which reads resources and strings through this field even
		// though the field is declared further down.
		this.context = context;
		this.operateTag = operateTag;
		setContentView(R.layout.dialog_exit);

		settingData = new SettingData(context);
		initView();
	}
	/**
	 * Same as the constructor above, plus the text appended to the label for tag 8.
	 */
	public ExitDialog(Context context,int operateTag,String alert) {
		super(context, R.style.DialogThemeTransparent);
		this.context = context;
		this.operateTag = operateTag;
		this.alert = alert;
		setContentView(R.layout.dialog_exit);

		settingData = new SettingData(context);
		initView();
	}

	/** meddle object **/
	private Context context;
	private SettingData settingData;

	/**
	 * 初始化view
	 */
	private void initView(){
		//设置dialog布局
		Window window = getWindow();
		WindowManager.LayoutParams params = window.getAttributes();
		DisplayMetrics dm = context.getResources().getDisplayMetrics();  
        float density = dm.density;//得到屏幕的密度，是一个比例  
        // A scale of 1 makes the dialog exactly as wide as the display, so a 1080-pixel-wide
        // screen gives params.width 1080.
        float scale_width = 1;//你的UI给的宽度在这个分辨率的缩放值，需要你手动测出来  
        WindowManager wm = (WindowManager) getContext().getSystemService(  
        Context.WINDOW_SERVICE);  
        int windowWidth = wm.getDefaultDisplay().getWidth();
        params.width = (int)(windowWidth*scale_width);  
						
		// The edited params only take effect once they are passed back through setAttributes.
		params.gravity = Gravity.BOTTOM;
		window.setAttributes(params);
		//设置dialog动画
		window.setWindowAnimations(R.style.DialogAnimation);

		this.findViewById(R.id.btn_sure).setOnClickListener(this);
		this.findViewById(R.id.btn_cancel).setOnClickListener(this);

		// This is the same view whose listener was set above; it is kept so the switch below can
		// relabel it.
		btnSure = ((Button)findViewById(R.id.btn_sure));
		
		switch (operateTag) {
		case 0: // exit account
			btnSure.setText(context.getString(R.string.exit_user));			
			break;
		case 1: // notice cache
			btnSure.setText(context.getString(R.string.clear_notice_cash));
			break;
		case 2: // schedule cache
			btnSure.setText(context.getString(R.string.clear_lc_cash));
			break;
		case 3: // event cache
			btnSure.setText(context.getString(R.string.clear_event_cash));
			break;
		case 4: // message cache
			btnSure.setText(context.getString(R.string.clear_mes_cash));
			break;
		case 5: // worker cache
			btnSure.setText(context.getString(R.string.clear_worker_cash));
			break;
		case 6: // all caches
			btnSure.setText(context.getString(R.string.clear_all_cash));
			break;
		case 8: // delete item
			btnSure.setText(context.getString(R.string.delete_1)+alert);
			break;
		}

	}

	/**
	 * Set this before the user confirms with tag 0 or 8, because with no callback, confirming only
	 * dismisses the dialog.
	 */
	public void setCallback(ICallBack iCallBack) {
		this._callback = iCallBack;
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_sure: {
			
			switch (operateTag) {
			case 0:
				if (_callback != null) {
					_callback.onDlgResult(this, true);
				}
				break;
			case 1:
				// Each clear is keyed by the current account's shared preference tag, so only that
				// account's cached list is removed.
				settingData.clearNoticeInfoList(settingData
						.getCurrentAccountInfo().getSharePrefTag());
				Toast.makeText(context, context.getString(R.string.success),
						Toast.LENGTH_SHORT).show();
				break;
			case 2:
				settingData.clearScheduleInfoList(settingData
						.getCurrentAccountInfo().getSharePrefTag());
				Toast.makeText(context, context.getString(R.string.success),
						Toast.LENGTH_SHORT).show();
				break;
			case 3:
				settingData.clearTempEventInfoData(settingData
						.getCurrentAccountInfo().getSharePrefTag());
				Toast.makeText(context, context.getString(R.string.success),
						Toast.LENGTH_SHORT).show();
				break;
			case 4:
				settingData.clearMessageInfoList(settingData
						.getCurrentAccountInfo().getSharePrefTag());
				Toast.makeText(context, context.getString(R.string.success),
						Toast.LENGTH_SHORT).show();
				break;
			case 5:
				settingData.clearWorkerInfoList(settingData
						.getCurrentAccountInfo().getSharePrefTag());
				Toast.makeText(context, context.getString(R.string.success),
						Toast.LENGTH_SHORT).show();
				break;
			// Tag 6 runs the same five clears as tags 1 to 5 in sequence and shows a single toast
			// at the end.
			case 6:
				settingData.clearNoticeInfoList(settingData
						.getCurrentAccountInfo().getSharePrefTag());
				settingData.clearScheduleInfoList(settingData
						.getCurrentAccountInfo().getSharePrefTag());
				settingData.clearWorkerInfoList(settingData
						.getCurrentAccountInfo().getSharePrefTag());
				settingData.clearTempEventInfoData(settingData
						.getCurrentAccountInfo().getSharePrefTag());
				settingData.clearMessageInfoList(settingData
						.getCurrentAccountInfo().getSharePrefTag());
				
				
				Toast.makeText(context, context.getString(R.string.success),
						Toast.LENGTH_SHORT).show();
				break;
			case 8:
				if (_callback != null) {
					_callback.onDlgResult(this, true);
				}
				break;
			}

			// Runs after every tag, so any callback fires while the dialog is still showing.
			this.dismiss();
			break;
		}
		case R.id.btn_cancel: {
			this.dismiss();
			break;
		}

		}

	}

	

	/**
	 * 回调接口
	 */
	public interface ICallBack {
		/**
		 * This class only ever passes true. Cancel dismisses without calling back.
		 */
		public void onDlgResult(ExitDialog dlg, boolean isOK);
	}

}
