/*
 * Bottom-anchored picker that shows the timesStr labels on a cyclic wheel and returns the chosen
 * index through ICallBack when OK is pressed. Layout and wheel setup wait until onCreate, so the
 * title and labels passed to the constructor are read only when the dialog is first shown. Window
 * gravity and animation are set earlier, in the constructor. selectIndex follows the wheel through
 * its change and scroll listeners, and OK reports that value.
 */
package com.dalrara.execution.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnticipateOvershootInterpolator;
import android.widget.TextView;

import com.dalrara.execution.R;

import lyy.wheel.widget.OnWheelChangedListener;
import lyy.wheel.widget.OnWheelScrollListener;
import lyy.wheel.widget.WheelView;
import lyy.wheel.widget.adapters.AbstractWheelTextAdapter;

public class SelectPickerDialog extends Dialog implements android.view.View.OnClickListener{

	private TextView txtTitle;
	private WheelView wheelView;
	/** meddle object **/
	private Context context;
	private String[] timesStr;
	private int[] times;
	/**
	 * Starts at 6 to match the item the wheel is first moved to in initView.
	 */
	private int selectIndex = 6;
	
	private String title;
	
	private  WheelAdapter adapter;
	
	/** variable **/
	// scrolling flag
	private boolean wheelScrolled = false;
	//回调函数
	private ICallBack _callback = null;
	/**
	 * 回调接口
	 */
	public interface ICallBack {
		public void onDlgResult(SelectPickerDialog dlg, int selectIndex);
	}
	
	
	public SelectPickerDialog(Context context, String title, int[] times, String[] timesStr) {
		super(context, R.style.DialogThemeTransparent);
		this.context = context;
		this.times = times;
		this.timesStr = timesStr;
		this.title = title;
		
		Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.BOTTOM;
        window.setAttributes(params);
        window.setWindowAnimations(R.style.DialogAnimation);
	}
	
	public void setCallback(ICallBack iCallBack) {
		this._callback = iCallBack;
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_notice_time);
		
		initView();
	}
	
	
	private void initView(){

		wheelView = (WheelView)findViewById(R.id.wheelview);
		txtTitle = (TextView)findViewById(R.id.txt_title);
		txtTitle.setText(title);
		
		findViewById(R.id.btn_ok).setOnClickListener(this);
		findViewById(R.id.btn_cancel).setOnClickListener(this);
	
		adapter = new WheelAdapter(context);
		wheelView.setViewAdapter(adapter);
		wheelView.setCyclic(true);
		// Moving to item 6 and reading the position back keeps selectIndex in step with what the
		// wheel actually shows.
		wheelView.setCurrentItem(6, true);
		refreshData(wheelView.getCurrentItem());
		wheelView.setInterpolator(new AnticipateOvershootInterpolator());
		
		wheelView.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				// Changes that are not part of a scroll, such as programmatic moves, update the
				// selection immediately.
				if (!wheelScrolled) {
					refreshData(wheel.getCurrentItem());
				}
			}
		});
		wheelView.addScrollingListener(new OnWheelScrollListener() {
			
			@Override
			public void onScrollingStarted(WheelView wheel) {
				wheelScrolled = true;
			}
			
			@Override
			public void onScrollingFinished(WheelView wheel) {
				wheelScrolled = false;
				refreshData(wheel.getCurrentItem());
			}
		});
		
	}
	
	/**
	 * 刷新数据
	 */
	private void refreshData(int currentIndex){
		selectIndex = currentIndex;
	}
	
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_cancel: {
			this.dismiss();
			break;
		}
		case R.id.btn_ok:{
			// The reported value is a position in timesStr, from 0 to timesStr.length - 1, not the
			// label itself.
			if(_callback != null){
				_callback.onDlgResult(this, selectIndex);
			}
			this.dismiss();
			break;
		}
		}
	}	
	
	
	private class WheelAdapter extends AbstractWheelTextAdapter{

		/**
		 * Each row inflates wheel_item_noticetime and writes its label into that layout's txt_time
		 * view.
		 */
		protected WheelAdapter(Context context) {
			super(context, R.layout.wheel_item_noticetime, 0);
			setItemTextResource(R.id.txt_time);
		}
		
		@Override
		public View getItem(int index, View convertView, ViewGroup parent) {
			View view = super.getItem(index, convertView, parent);

			return view;
		}
		
		@Override
		public int getItemsCount() {
			// Row count and labels come straight from timesStr, so it must be non-null by the time
			// the wheel is built in onCreate.
			return timesStr.length;
		}

		@Override
		protected CharSequence getItemText(int index) {
			return timesStr[index];
		}

	}
	
	
}
