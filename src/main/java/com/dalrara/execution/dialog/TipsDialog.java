package com.dalrara.execution.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.dalrara.execution.R;

/**
 * 首次启动（或升级后首次启动）时登录界面显示的使用提示，点击确定关闭。
 */
public class TipsDialog extends Dialog implements android.view.View.OnClickListener {

	private Context context;

	public TipsDialog(Context context) {
		super(context, R.style.DialogThemeTransparent);
		this.context = context;
		setContentView(R.layout.dialog_tips);

		initView();
	}

	/**
	 * 初始化view
	 */
	private void initView() {
		//设置dialog布局：宽度为屏幕的 7/8，居中
		Window window = getWindow();
		WindowManager.LayoutParams params = window.getAttributes();
		int windowWidth = context.getResources().getDisplayMetrics().widthPixels;
		params.width = windowWidth * 7 / 8;
		params.gravity = Gravity.CENTER;
		window.setAttributes(params);

		this.findViewById(R.id.btn_ok).setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_ok: {
			this.dismiss();
			break;
		}
		}
	}
}
