/*
 * Full-screen dialog that shows a list of UserInfo entries and hands that list to a
 * caller-supplied ICallBack when the OK button or the back image button is pressed. The
 * constructor loads the layout first, then initView sizes the window and registers this instance
 * as listener for the buttons and the list, then initData makes sure the backing list exists.
 * ListViewAdapter reads the same _userInfoList for its count, items and rows. A long press on a
 * row opens a confirmation built from the sure_delete_node string, and the hardware back key
 * dismisses the dialog without calling back.
 */
package com.dalrara.execution.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dalrara.execution.R;
import com.dalrara.execution.data.UserInfo;
import com.dalrara.execution.util.ProcessAssistant;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import mylib.android.PublicFun;

/**
 * 用户选择对话框(单选)
 *
 */
public class UserSingleDialog extends Dialog implements View.OnClickListener, AdapterView.OnItemClickListener,AdapterView.OnItemLongClickListener {

	/**
	 * Receives the dialog's list when the dialog closes through the OK or back image button; the
	 * argument is the dialog's own _userInfoList field, passed directly.
	 */
	public interface ICallBack {
		void onDlgResult(List<UserInfo> _userInfoList);
	}

	/** 监听器 **/
	private ICallBack _callback = null;
	final int ID_CLOSE_WINDOW = 0;
	private Context context;
	private Button btnSure;
	private ListView listView = null;
	private ListViewAdapter adapter = null;
	/**
	 * Backing list shared by the adapter and the callback; it starts empty, so the list shows no
	 * rows until entries are added.
	 */
	private List<UserInfo> _userInfoList = new ArrayList<UserInfo>();

	public UserSingleDialog(Context context) {
		// The layout must be set before initView runs, because every findViewById call there looks
		// up views inside this layout.
		super(context, android.R.style.Theme_Black_NoTitleBar);
		setContentView(R.layout.n_activity_schedule_node);
		this.context = context;
		initView();
		initData();
	}

	private void initView() {
		Window window = getWindow();
		WindowManager.LayoutParams params = window.getAttributes();
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		float density = dm.density;
		float scale = 1.0f;
		WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);		
	    int width = wm.getDefaultDisplay().getWidth();
	    int height = wm.getDefaultDisplay().getHeight();
	    
		// With scale at 1.0 the window takes the full display size, e.g. a 1080x1920 display gives
		// params of 1080 by 1920, centred by the gravity below.
		params.width = (int)(width * scale);
		params.height = (int)(height * scale);
		params.gravity = Gravity.CENTER;
		window.setAttributes(params);

		// All four buttons route to this dialog's onClick, where only OK and the back image do
		// anything.
		findViewById(R.id.imgBtn_back).setOnClickListener(this);
		findViewById(R.id.btn_insert_mode).setOnClickListener(this);
		findViewById(R.id.btn_insert_node).setOnClickListener(this);
		findViewById(R.id.btn_ok).setOnClickListener(this);

		listView = (ListView) findViewById(R.id.listView);
		listView.setOnItemClickListener(this);
		listView.setOnItemLongClickListener(this);
		// The adapter has no data of its own; every call it serves goes straight to _userInfoList.
		adapter = new ListViewAdapter();
		listView.setAdapter(adapter);

	}
	

	private void initData() {
		// Keeps the list non-null so getCount and the callback never receive null.
		if (_userInfoList == null) {
			_userInfoList = new ArrayList<UserInfo>();
		}
	}

	/** 设置监听器 **/
	public void setCallback(ICallBack param) {
		// Set this before the OK or back image button can be tapped, because onClick calls
		// _callback without a null check.
		this._callback = param;
	}

	public void onClick(View v) {

		switch (v.getId()) {
		// No break here on purpose: OK falls through into the back image case, so both report the
		// list to the callback and then dismiss.
		case R.id.btn_ok:

		case R.id.imgBtn_back:
			_callback.onDlgResult(_userInfoList);
			dismiss();
			break;
		case R.id.btn_insert_node:
			break;
		case R.id.btn_insert_mode:
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
	}
	
	private void setNodeDialog(UserInfo nodeInfo, final int position){
		LayoutInflater inflater = getLayoutInflater();
		View layout = inflater.inflate(R.layout.dialog_node_update,(ViewGroup)findViewById(R.id.dialog));
		final EditText editName = (EditText)layout.findViewById(R.id.edit_name);
		final Button btnTime = (Button)layout.findViewById(R.id.btn_time);
		final CheckBox checkBox = (CheckBox)layout.findViewById(R.id.checkBox);
		final TextView view = (TextView)layout.findViewById(R.id.txt_state);
		btnTime.setText(ProcessAssistant.getCurrentDateTime(1));
		btnTime.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 显示时间选择窗口
				TimePickerDialog dialog = new TimePickerDialog(context,
						"end",
						"1970/01/01 00:01:01",
						btnTime.getText().toString());
				dialog.show(); // 打开窗口				
				dialog.setCallback(new TimePickerDialog.ICallBack() {
					public void onDlgResult(TimePickerDialog dialog,
							String parentTag, String startTime,
							String endTime) {
						btnTime.setText(endTime);						
					}
				});
				
			}
		});		
		checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {		
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				
			}
		});
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(context.getString(R.string.node_set));
		builder.setView(layout);// 设置对话框的布局
		builder.setPositiveButton(context.getString(R.string.superman_cancel),new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				PublicFun.HideKeyboard(getWindow());
				dialog.dismiss();// 销毁对话框
			}
		});
		builder.setNegativeButton(context.getString(R.string.superman_ok),new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				PublicFun.HideKeyboard(getWindow());
				if (editName.getText() == null || "".equals(editName.getText().toString())) {
					Toast.makeText(context,context.getString(R.string.node_name_null),Toast.LENGTH_SHORT).show();
				} else {
	    			String nodeName = editName.getText().toString();
	    			String warnTime = btnTime.getText().toString();
	    			adapter.notifyDataSetChanged();
					// 销毁对话框
					dialog.dismiss();
				}

			}
		});
		AlertDialog dialog = builder.create();
		dialog.show(); // 显示对话框
		PublicFun.HideKeyboard(dialog.getWindow());
	}
	
	@Override
	public boolean onItemLongClick(AdapterView<?> arg0, View arg1, final int position, long arg3) {
		// Builds a confirmation dialog for the pressed row; the position is final so the inner
		// listeners could use it.
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(context.getString(R.string.tip));
		builder.setMessage(context.getString(R.string.sure_delete_node));
		// The cancel label goes on the positive button and the OK label on the negative one; the
		// OK handler only refreshes the adapter and closes.
		builder.setPositiveButton(context.getString(R.string.superman_cancel),new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();// 销毁对话框
			}
		});
		builder.setNegativeButton(context.getString(R.string.superman_ok),new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				adapter.notifyDataSetChanged();
				dialog.dismiss();// 销毁对话框
			}
		});
		AlertDialog dialog = builder.create();
		dialog.show(); // 显示对话框
		// Returning false leaves the long press marked as not consumed.
		return false;
	}

	// 重写onKeyDown方法
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back dismisses the dialog and returns true to consume the key, skipping the callback
		// that the back image button would trigger; any other key is passed to the default Dialog
		// handling.
		boolean isDown = false;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// 取消该对话框
			this.dismiss();
			isDown = true;
			break;
		}
		if (!isDown) {
			return super.onKeyDown(keyCode, event);
		}
		return true;
	}

	/**
	 * Holds the row's child views; a new one is built and stored as the row's tag on every getView
	 * call.
	 */
	class ViewHolder {
		TextView txtId, txtName, txtTime, txtExecution ;
		CheckBox checkBox;
	}

	class ListViewAdapter extends BaseAdapter {
		/**
		 * Keyed by position; each getView call overwrites the entry for its position with the view
		 * it returns.
		 */
		HashMap<Integer, View> viewMap = new HashMap<Integer,View>(); 

		public ListViewAdapter() {
		}

		@Override
		public int getCount() {
			return _userInfoList.size();
		}

		@Override
		public Object getItem(int position) {
			return _userInfoList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The item id is simply the position, so ids change if the list order changes.
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder = null;
			// Reuses a recycled row when the list supplies one and inflates the row layout only
			// when it does not.
			if (convertView == null) {
				convertView = View.inflate(context, R.layout.listview_node_item,null);
			}
			viewHolder = new ViewHolder();
			viewHolder.txtId = (TextView)convertView.findViewById(R.id.txt_id);
			viewHolder.txtName = (TextView) convertView.findViewById(R.id.txt_title);
			viewHolder.txtTime = (TextView) convertView.findViewById(R.id.txt_time);
			viewHolder.checkBox = (CheckBox) convertView.findViewById(R.id.checkBox);
			viewHolder.txtExecution = (TextView) convertView.findViewById(R.id.txt_execution);

			final int pos = position;
			viewMap.put(pos, convertView);
			convertView.setTag(viewHolder);
			
			final UserInfo nodeInfo = (UserInfo) _userInfoList.get(position);
					
			return convertView;
		}
	}


}
