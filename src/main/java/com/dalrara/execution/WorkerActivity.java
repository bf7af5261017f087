/*
 * Shows the company's departments as an expandable list with each department's workers nested
 * under it, built from lists cached in settingData. On every start the activity binds to
 * ApiService. When the binder arrives it requests departments (type 2). A successful response
 * caches them and requests workers (type 3), whose success caches those and calls initData to
 * regroup and redraw. The adapter reads _departmentInfoList directly, so that list is the state
 * shared between loading and rendering. Tapping a child opens its profile, and long-pressing
 * another user's row offers message, daily and notice screens.
 */
package com.dalrara.execution;

import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;
import android.view.ContextMenu;
import android.view.ContextMenu.ContextMenuInfo;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ExpandableListView.ExpandableListContextMenuInfo;
import android.widget.ExpandableListView.OnChildClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dalrara.execution.aidl.ApiService;
import com.dalrara.execution.aidl.ApiServiceInterface;
import com.dalrara.execution.aidl.ApiServiceListener;
import com.dalrara.execution.aidl.ResponseHandler;
import com.dalrara.execution.data.DepartmentInfo;
import com.dalrara.execution.data.UserInfo;
import com.dalrara.execution.data.common;
import com.dalrara.execution.dialog.ActionSheetDialog;
import com.dalrara.execution.dialog.ActionSheetDialog.ICallBack;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements ServiceConnection so the activity itself is what bindService and unbindService
 * receive.
 */
public class WorkerActivity extends BaseAcitvity implements
		ServiceConnection, OnChildClickListener {
	private String TAG = "WorkerActivity";
	/**
	 * Overwritten by getChildView for each child row it binds, so it only holds the state of the
	 * row bound last.
	 */
	private int _workerState = 0;
	private ProgressBar progress;
	private LinearLayout search;
	private EditText etSearch;
	/**
	 * Backing list of the adapter; initData replaces it wholesale and attaches each department's
	 * user list.
	 */
	private List<DepartmentInfo> _departmentInfoList = new ArrayList<DepartmentInfo>();
	/**
	 * Reused for two things: searchWorker fills it with all cached workers, and
	 * onCreateContextMenu points it at one group's children.
	 */
	private List<UserInfo> _userInfoList = new ArrayList<UserInfo>();

	@Override
	public void onServiceConnected(ComponentName name, IBinder service) {
		// Wraps the raw binder in a proxy, then queries departments at once, so each bind (one per
		// onStart) refreshes from the network.
		apiServiceInterface = ApiServiceInterface.Stub.asInterface(service);
		queryDepartmentList();
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
		// Null marks the service as gone; initData checks this before sending a request.
		apiServiceInterface = null;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initView must run before initData, which calls adapter.notifyDataSetChanged and
		// expandListView.expandGroup.
		setBaseContentView(R.layout.n_activity_worker);

		initView();
		initData();

	}

	/**
	 * Groups cached workers under cached departments by comparing each worker's department id with
	 * each department's id. Example: departments 5 and 7 with workers in 5, 7, 5 give group 5 two
	 * children and group 7 one. A worker whose department id matches no cached department is left
	 * out of every group.
	 */
	private void initData() {
		_departmentInfoList = settingData
				.getHisDepartmentInfoList(currentAccountInfo
						.getSharePrefTag());
		List<UserInfo> allUserInfoList = settingData
				.getHisWorkerInfoList(currentAccountInfo.getSharePrefTag());
		if (_departmentInfoList != null && _departmentInfoList.size() > 0) {
			if (allUserInfoList != null && allUserInfoList.size() > 0) {
				for (int i = 0; i < _departmentInfoList.size(); i++) {
					DepartmentInfo tempDepartmentInfo = _departmentInfoList
							.get(i);
					List<UserInfo> tempUserInfoList = new ArrayList<UserInfo>();
					for (int j = 0; j < allUserInfoList.size(); j++) {
						if (_departmentInfoList.get(i).getDepartmentId() == allUserInfoList
								.get(j).getDepartmentInfo().getDepartmentId()) {
							tempUserInfoList.add(allUserInfoList.get(j));
						}
					}
					tempDepartmentInfo.setUserInfoList(tempUserInfoList);
					// Stores back the same object setUserInfoList already changed; the list keeps
					// its order and size.
					_departmentInfoList.set(i, tempDepartmentInfo);
				}
				// Notifies only after every department has its user list, because the adapter's
				// counts call getUserInfoList on each group.
				adapter.notifyDataSetChanged();

				for (int k = 0; k < adapter.getGroupCount(); k++) {
					expandListView.expandGroup(k);
				}
			} else {
				// With departments cached but no workers, nothing is regrouped or redrawn here.
				allUserInfoList = new ArrayList<UserInfo>();
			}
		} else {
			// An empty list makes getGroupCount return 0 rather than failing on a missing list.
			_departmentInfoList = new ArrayList<DepartmentInfo>();
			// Before the binder arrives, onServiceConnected sends the department query instead.
			if (apiServiceInterface != null) {
				initDepartmentList();
			}
		}
	}

	private ExpandableListView expandListView;
	private ListExpandeAdapter adapter;

	private void initView() {
		progress = (ProgressBar) findViewById(R.id.progress);
		search = (LinearLayout) findViewById(R.id.search);
		etSearch = (EditText) findViewById(R.id.etSearch);

		expandListView = (ExpandableListView) findViewById(R.id.elist);
		// Routes long-presses on rows to onCreateContextMenu.
		registerForContextMenu(expandListView);
		adapter = new ListExpandeAdapter(this);
		// The default indicator is removed because getGroupView draws its own up or down arrow.
		expandListView.setGroupIndicator(null);
		expandListView.setAdapter(adapter);
		expandListView.setChildDivider(null);
		expandListView.setDivider(null);
		expandListView.setOnChildClickListener(this);
	}

	@Override
	protected void onStart() {
		super.onStart();
		Intent intent = new Intent(this, ApiService.class);
		// Paired with unbindService in onStop; BIND_AUTO_CREATE starts the service if it is not
		// already running.
		bindService(intent, this, Service.BIND_AUTO_CREATE);

		mAplication.hiddenNotificationIcon();
		// Reloaded on each start; onCreate's initData runs earlier, so it reads whatever value the
		// field held then.
		currentAccountInfo = settingData.getCurrentAccountInfo();
	}

	@Override
	protected void onStop() {
		super.onStop();
		unbindService(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * Sends a type 2 request keyed "orgaId" with the company id. It returns silently when
	 * settingData reports no network and shows no progress bar, unlike initDepartmentList, which
	 * sends the same type keyed "id".
	 */
	private void queryDepartmentList() {
		if (!settingData.isNetWorkEffect()) {
			return;
		}
		Map<String, Object> parameters = new HashMap<String, Object>();
		parameters.put("orgaId", currentAccountInfo
				.getDepartmentInfo().getCompanyInfo()
				.getCompanyId());
		try {
			apiServiceInterface.request(2,
					apiServiceListener, parameters);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sends a type 3 request keyed "compId". The listener calls it only after departments are
	 * cached, so workers are fetched after their groups exist.
	 */
	private void queryWorkerList() {
		if (!settingData.isNetWorkEffect()) {
			return;
		}
		Map<String, Object> parameters = new HashMap<String, Object>();
		parameters.put("compId", currentAccountInfo
				.getDepartmentInfo().getCompanyInfo()
				.getCompanyId());
		try {
			apiServiceInterface.request(3,
					apiServiceListener, parameters);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Dispatches on the clicked view's id: back finishes, refresh re-requests departments with the
	 * progress bar, and the search button toggles the search bar between GONE and VISIBLE.
	 */
	public void OnButtonClick(View view) {
		switch (view.getId()) {
		case R.id.imgbtn_back: {
			finish();
			break;
		}
		case R.id.btn_refresh: {
			initDepartmentList();
			break;
		}
		case R.id.btn_search: {
			if (this.search.getVisibility() == View.GONE) {
				search.setVisibility(View.VISIBLE);
			} else {
				search.setVisibility(View.GONE);
			}
			break;
		}
		case R.id.btnSearch: {
			searchWorker();
			break;
		}
		default:
			break;
		}
	}

	/**
	 * Compares the typed text exactly, with no trimming or case folding, against each cached
	 * worker's name, and opens ProfileActivity for the first match. The toast appears only when
	 * the loop reaches the last worker with no match; an empty cache shows nothing.
	 */
	private void searchWorker() {
		_userInfoList = settingData
				.getHisWorkerInfoList(currentAccountInfo
						.getSharePrefTag());
		for (int i = 0; i < _userInfoList.size(); i++) {
			UserInfo userInfo = _userInfoList.get(i);
			if (etSearch.getText().toString()
					.equals(userInfo.getUserName())) {
				Intent intent = new Intent(WorkerActivity.this,
						ProfileActivity.class);
				Bundle b = new Bundle();
				b.putSerializable("user-info",
						(UserInfo) userInfo);
				intent.putExtras(b);
				startActivity(intent);
				break;
			} else if (i == _userInfoList.size() - 1) {
				if (!etSearch.getText().toString()
						.equals(userInfo.getUserName())) {
					toast.execShow(R.string.write_wrong);
				}
			}
		}

	}

	/**
	 * Shows the progress bar and requests departments; requestCompleted hides it on any result
	 * code. Without network it returns before showing the bar.
	 */
	private void initDepartmentList() {
		if (!settingData.isNetWorkEffect()) {
			return;
		}
		this.progress.setVisibility(View.VISIBLE);
		Map<String, Object> parameters = new HashMap<String, Object>();
		parameters.put("id", currentAccountInfo
				.getDepartmentInfo().getCompanyInfo()
				.getCompanyId());
		try {
			apiServiceInterface.request(2,
					apiServiceListener, parameters);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	@Override
	public boolean onChildClick(ExpandableListView parent, View v,
			final int groupPosition, final int childPosition, long id) {
		// The positions index _departmentInfoList the same way the adapter's getChild does.
		UserInfo userInfo = (UserInfo) _departmentInfoList.get(groupPosition)
				.getUserInfoList().get(childPosition);
		// The signed-in user's row is swapped for currentAccountInfo so the profile shows the
		// account's own record instead of the cached worker copy.
		if (userInfo.getUserId() == currentAccountInfo
				.getUserId())
			userInfo = currentAccountInfo;
		Intent intent = new Intent(WorkerActivity.this,
				ProfileActivity.class);
		Bundle b = new Bundle();
		b.putSerializable("user-info", (UserInfo) userInfo);
		intent.putExtras(b);
		startActivity(intent);
		return true;
	}

	// 上下文菜单选项分类
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		ExpandableListContextMenuInfo info = (ExpandableListContextMenuInfo) menuInfo;
		// getPackedPositionChild returns -1 for a group row, so the check below lets only child
		// rows open the sheet.
		int type = ExpandableListView.getPackedPositionType(info.packedPosition);
		final int groupPosition = ExpandableListView
				.getPackedPositionGroup(info.packedPosition);
		final int childPosition = ExpandableListView
				.getPackedPositionChild(info.packedPosition);

		// 如果单击的是子选项，则显示ContextMenu
		if (type != -1
				&& groupPosition != -1 && childPosition != -1) {
			// 建立菜单
			_userInfoList = _departmentInfoList
					.get(groupPosition).getUserInfoList();
			final UserInfo userInfo = _userInfoList.get(childPosition);
			// No action sheet is offered for the user's own row.
			if (userInfo.getUserId() == currentAccountInfo
					.getUserId())
				return;
			// The sheet title is the worker's name followed by the R.string.de text.
			String workerTag = userInfo.getUserName()
					+ getResources().getString(R.string.de);
			String[] items = {
					getResources().getString(R.string.message),
					getResources().getString(R.string.daily_1),
					getResources().getString(R.string.notice) };

			final ActionSheetDialog dialog = new ActionSheetDialog(this, items, workerTag);
			dialog.show();
			dialog.setCallback(new ICallBack() {

				@Override
				public void onDlgResult(ActionSheetDialog dialog, int index) {
					// The index follows the items array: 0 opens BoardSendActivity, 1
					// DailyActivity, 2 NoticeUserActivity, each with the UserInfo under
					// "user-info". The dialog is dismissed for any index.
					switch (index) {
					case 0: {
						Intent intent = new Intent(WorkerActivity.this,
								BoardSendActivity.class);
						intent.putExtra("user-info", userInfo);
						startActivity(intent);
						break;
					}
					case 1: {
						Intent intent = new Intent(WorkerActivity.this,
								DailyActivity.class);
						intent.putExtra("user-info", userInfo);
						startActivity(intent);
						break;
					}
					case 2: {
						Intent intent = new Intent(WorkerActivity.this,
								NoticeUserActivity.class);
						intent.putExtra("user-info", userInfo);
						startActivity(intent);
						break;
					}
					}
					dialog.dismiss();
				}
				
			});
			dialog.show();
		}
	}

	/**
	 * Receives results from ApiService and drives the chain: departments are cached, then workers
	 * are queried and cached, then initData redraws.
	 */
	private ApiServiceListener.Stub apiServiceListener = new ApiServiceListener.Stub() {

		@Override
		public void requestCompleted(int type, int resultCode, String resultData)
				throws RemoteException {
			// Hidden for every result, successful or not.
			progress.setVisibility(View.GONE);
			if (200 == resultCode) {
				// 2: department list, 3: company workers
				if (type == 2) {
					try {
						ResponseHandler responseHandler = new ResponseHandler();
						// The cast relies on the parser returning departments for type 2. A parse
						// or storage exception is printed and the existing cache stays as it was.
						List<DepartmentInfo> departmentInfoList = (List<DepartmentInfo>) responseHandler
								.parser(type, resultCode, resultData);
						// A null or empty result ends the chain: nothing is cached, workers are
						// not queried and the list is not refreshed.
						if (departmentInfoList != null
								&& departmentInfoList.size() > 0) {
							settingData
									.setHisDepartmentInfoList(
											currentAccountInfo
													.getSharePrefTag(),
											departmentInfoList);
							queryWorkerList();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else if (type == 3) {
					try {
						ResponseHandler responseHandler = new ResponseHandler();
						List<UserInfo> workerInfoList = (List<UserInfo>) responseHandler
								.parser(type, resultCode, resultData);
						if (workerInfoList != null
								&& workerInfoList.size() > 0) {
							settingData
									.setHisWorkerInfoList(
											currentAccountInfo
													.getSharePrefTag(),
											workerInfoList);
							// initData reloads both cached lists and regroups; it is the only
							// place that calls notifyDataSetChanged.
							initData();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			} else {
				// Non-200 responses are only logged as "type-code-data", e.g. "2-500-…".
				Log.e(TAG, type + "-" + resultCode + "-" + resultData);
			}
		}

	};

	/**
	 * Holds no data of its own and reads the outer _departmentInfoList on each call, so replacing
	 * that field and then notifying the adapter is enough to refresh.
	 */
	private class ListExpandeAdapter extends BaseExpandableListAdapter {
		private Context mContext;
		// Inflater for inflating out layout views
		private LayoutInflater mInflater = null;

		public ListExpandeAdapter(Context ctx) {
			super();
			mContext = ctx;
			mInflater = (LayoutInflater) mContext
					.getSystemService(mContext.LAYOUT_INFLATER_SERVICE);
		}

		// Return the number of groups in the data for the group list
		@Override
		public int getGroupCount() {
			return _departmentInfoList.size();
		}

		// Return the number of children in the data for the children of a
		// particular group
		@Override
		public int getChildrenCount(int groupPosition) {
			return _departmentInfoList.get(groupPosition).getUserInfoList()
					.size();
		}

		// Return the data for the group at position groupPosition
		@Override
		public Object getGroup(int groupPosition) {
			return _departmentInfoList.get(groupPosition);
		}

		// Return the data for a specific child at the specific group and child
		// position (childPosition)
		@Override
		public Object getChild(int groupPosition, int childPosition) {
			return _departmentInfoList.get(groupPosition).getUserInfoList()
					.get(childPosition);
		}

		// Return the group ID of the group at the position groupPosition
		@Override
		public long getGroupId(int groupPosition) {
			// Ids are plain positions and so change when the data changes, which matches
			// hasStableIds returning false.
			return groupPosition;
		}

		// Return the child ID for the child at position childPosition for the
		// group at position groupPosition
		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return childPosition;
		}

		// Indicates whether the child and group IDs are stable across changes to
		// the
		// underlying data
		@Override
		public boolean hasStableIds() {
			return false;
		}

		// Return the view for the group at the specified group position
		@Override
		public View getGroupView(int groupPosition, boolean isExpanded,
				View convertView, ViewGroup parent) {
			View v;
			// Recycles convertView when given one and otherwise inflates with no parent.
			if (convertView == null) {
				v = mInflater.inflate(
						R.layout.expandablelistview_parentitem_worker, null);
			} else {
				v = convertView;
			}
			// 操作视图。。。 Bind the data to the view object
			GroupViewHolder holder = new GroupViewHolder();
			holder.arrowImg = (ImageView) v.findViewById(R.id.img_add);
			if (isExpanded) {
				holder.arrowImg.setImageResource(R.drawable.ic_menu_up);
			} else {
				holder.arrowImg.setImageResource(R.drawable.ic_menu_down);
			}
			holder.txtName = (TextView) v.findViewById(R.id.txt_parent_name);
			holder.txtNum = (TextView) v.findViewById(R.id.txt_parent_num);
			DepartmentInfo departmentInfo = (DepartmentInfo) getGroup(groupPosition);
			holder.txtName.setText(departmentInfo.getDepartmentName());
			// Header count is mes_r, the number of workers, then mes_left; a department of 3 gives
			// mes_r + "3" + mes_left.
			holder.txtNum.setText(getResources().getString(R.string.mes_r)
					+ departmentInfo.getUserInfoList().size()
					+ getResources().getString(R.string.mes_left));
			return v;
		}

		// Return the view for the child at the specified child position
		@Override
		public View getChildView(int groupPosition, int childPosition,
				boolean isLastChild, View convertView, ViewGroup parent) {
			View v;
			if (convertView == null) {
				v = mInflater.inflate(
						R.layout.expandablelistview_childitem_worker, null);
			} else {
				v = convertView;
			}

			ChildViewHolder holder = new ChildViewHolder();
			holder.txtName = (TextView) v.findViewById(R.id.txt_child_name);
			holder.txtState = (TextView) v.findViewById(R.id.txt_child_state);
			holder.txtPost = (TextView) v.findViewById(R.id.txt_child_post);
			holder.imgHead = (ImageView) v.findViewById(R.id.img_head);
			holder.imgState = (ImageView) v.findViewById(R.id.img_state);
			UserInfo userInfo = (UserInfo) getChild(groupPosition, childPosition);
			// Same swap as onChildClick, so the user's own row shows the account's current state.
			if (userInfo.getUserId() == currentAccountInfo
					.getUserId())
				userInfo = currentAccountInfo;
			holder.txtName.setText("-" + userInfo.getUserName());
			// Code 1 shows the online icon, 2 the outline icon, 3 or 4 the offline icon, and any
			// other code hides it with INVISIBLE, which keeps its space. Every branch sets
			// visibility so a recycled row does not keep an old icon.
			_workerState = userInfo.getWorkerState();
			holder.txtState.setText(common.WorkerStateTag(_workerState));
			if (_workerState == 1) {
				holder.imgState.setVisibility(View.VISIBLE);
				holder.imgState.setImageResource(R.drawable.icon_state_online);
			} else if (_workerState == 2) {
				holder.imgState.setVisibility(View.VISIBLE);
				holder.imgState.setImageResource(R.drawable.icon_state_outline);
			} else if (_workerState == 3 || _workerState == 4) {
				holder.imgState.setVisibility(View.VISIBLE);
				holder.imgState.setImageResource(R.drawable.icon_state_offline);
			} else {
				holder.imgState.setVisibility(View.INVISIBLE);
			}
			holder.txtPost.setText(userInfo.getPost());
			// 32 selects the woman icon; any other value selects the man icon.
			if (32 == userInfo.getSex()) {
				holder.imgHead.setImageResource(R.drawable.icon_woman);
			} else {
				holder.imgHead.setImageResource(R.drawable.icon_man);
			}

			return v;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}

		// 处理头像圆角
		private Drawable getRoundCornerDrawable(int resId, float roundPX) {
			Drawable srcDrawable = mContext.getResources().getDrawable(resId);
			int w = 40;
			int h = 40;
			Bitmap bitmap = Bitmap.createBitmap(w, h,
					srcDrawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888
							: Bitmap.Config.RGB_565);
			Canvas canvas = new Canvas(bitmap);
			srcDrawable.setBounds(0, 0, w, h);
			srcDrawable.draw(canvas);

			int width = bitmap.getWidth();
			int height = bitmap.getHeight();
			Bitmap retBmp = Bitmap.createBitmap(width, height,
					Bitmap.Config.ARGB_8888);
			Canvas can = new Canvas(retBmp);
			Paint paint = new Paint();
			Rect rect = new Rect(0, 0, width, height);
			RectF rectF = new RectF(rect);
			// Only the alpha of this grey matters; under SRC_IN the visible colours come from the
			// source bitmap.
			paint.setColor(0xff424242);
			paint.setAntiAlias(true);
			can.drawARGB(0, 0, 0, 0);
			can.drawRoundRect(rectF, roundPX, roundPX, paint);

			paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
			can.drawBitmap(bitmap, rect, rect, paint);

			return new BitmapDrawable(retBmp);
		}

		/**
		 * Plain field holders filled on each bind and not kept between binds.
		 */
		private class GroupViewHolder {
			ImageView arrowImg;
			TextView txtName;
			TextView txtNum;
		}

		private class ChildViewHolder {
			TextView txtName;
			TextView txtState;
			TextView txtPost;
			ImageView imgHead;
			ImageView imgState;
		}
	}
}
