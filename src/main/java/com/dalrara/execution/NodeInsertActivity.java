/*
 * Keeps the list of nodes for a schedule being built and returns it to the caller. Nodes arrive
 * and leave as a "node-info-list-size" count plus one serializable per index, keyed "node-info0",
 * "node-info1" and so on, and the result goes back with code 32. New and edited nodes go through
 * NodeAddActivity with request code 33, and its result code 33 replaces the node at the returned
 * position or appends when that position is -1. A mode dialog can replace the whole list, a long
 * press deletes a node after confirmation, and both the OK button and the back key return the list
 * only when every node has a leader.
 */
package com.dalrara.execution;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dalrara.execution.data.NodeInfo;
import com.dalrara.execution.data.UserInfo;
import com.dalrara.execution.schedule.NodeModeDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * node insert activity
 * 
 */
public class NodeInsertActivity extends BaseAcitvity implements
		AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {
	private String TAG = NodeInsertActivity.class.getSimpleName();
	/**
	 * Read directly by the adapter, so each change to it must be followed by notifyDataSetChanged.
	 */
	private List<NodeInfo> _nodeInfoList = new ArrayList<NodeInfo>();

	private ListView listView = null;
	private ListViewAdapter adapter = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBaseContentView(R.layout.n_activity_schedule_node);

		// initView creates the adapter that initData notifies, so it must run first.
		initView();
		initData();
	}

	/**
	 * initView
	 */
	private void initView() {
		listView = (ListView) findViewById(R.id.listview);
		listView.setOnItemClickListener(this);
		listView.setOnItemLongClickListener(this);
		adapter = new ListViewAdapter();
		listView.setAdapter(adapter);
	}

	/**
	 * initData
	 */
	private void initData() {
		Bundle mBundle = getIntent().getExtras();
		if (mBundle == null) {
			_nodeInfoList = new ArrayList<NodeInfo>();
		} else {
			int nodeInfoListSize = mBundle
					.getInt("node-info-list-size");
			// A size of 0, or a missing key, which getInt reads as 0, leaves the list empty.
			if (nodeInfoListSize > 0) {
				_nodeInfoList.clear();
				for (int i = 0; i < nodeInfoListSize; i++) {
					NodeInfo mainInfo = (NodeInfo) mBundle
							.getSerializable("node-info"
									+ String.valueOf(i));
					_nodeInfoList.add(mainInfo);
				}
			}
		}

		adapter.notifyDataSetChanged();
	}

	/**
	 * button click listener
	 * 
	 * @param view
	 */
	public void OnButtonClick(View view) {
		switch (view.getId()) {
		case R.id.btn_ok:
			// If any node lacks a leader, the tip is shown and the screen stays open.
			if (checkAllInit()) {
				save();
				finish();
			}
			break;
		case R.id.imgbtn_back:

			finish();

			break;
		case R.id.btn_insert_mode:
			final NodeModeDialog dlgNode = new NodeModeDialog(this);
			dlgNode.setCallback(new NodeModeDialog.ICallBack() {
				public void onDlgResult(List<NodeInfo> list) {
					// The dialog's list replaces the current one rather than being merged into it.
					_nodeInfoList = list;
					adapter.notifyDataSetChanged();
					toast.execShow(R.string.please_edit_content);
				}
			});
			dlgNode.show();
			break;
		case R.id.btn_insert_node:

			// No extras are passed, so NodeAddActivity starts blank with position -1 and its
			// result is appended.
			Intent mIntent = new Intent(this, NodeAddActivity.class);
			startActivityForResult(mIntent, 33);
			overridePendingTransition(R.anim.in_from_bottom,
					R.anim.out_to_top);

			break;
		default:
			break;
		}
	}

	/**
	 * save node data
	 */
	private void save() {
		// With no nodes, no result is set, and the callers still finish the screen.
		if (_nodeInfoList == null || _nodeInfoList.size() <= 0) {
			return;
		}

		Bundle mBundle = new Bundle();
		mBundle.putInt("node-info-list-size", _nodeInfoList.size());
		for (int i = 0; i < _nodeInfoList.size(); i++) {
			mBundle.putSerializable(
					"node-info" + String.valueOf(i),
					_nodeInfoList.get(i));
		}
		Intent mIntent = new Intent();
		mIntent.putExtras(mBundle);
		setResult(32, mIntent);
		finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Log.e(TAG, "onActivityResult");
		Log.e(TAG, "resultcode=" + resultCode);
		// Backing out of NodeAddActivity without saving gives no data, so the list is left as it
		// was.
		if (data == null) {
			return;
		}
		// Only result code 33 is handled, and the request code is not checked.
		if (resultCode == 33) {
			NodeInfo nodeInfo = (NodeInfo) data.getExtras()
					.getSerializable("node-info");
			int position = data
					.getExtras()
					.getInt("node-position");
			// -1 comes from a node created fresh; any other value is the index sent in
			// onItemClick.
			if (position > -1) {
				_nodeInfoList.set(position, nodeInfo);
			} else {
				_nodeInfoList.add(nodeInfo);
			}

			adapter.notifyDataSetChanged();
		}
	}

	private void setNodeDialog(NodeInfo nodeInfo, int position) {

	}

	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent mIntent = new Intent(this, NodeAddActivity.class);
		// Sending the node without "node-is-update" makes NodeAddActivity prefill its form and
		// return the node with this same position.
		mIntent.putExtra("node-position",
				position);
		mIntent.putExtra("node-info",
				_nodeInfoList.get(position));
		startActivityForResult(mIntent, 33);
		overridePendingTransition(R.anim.in_from_bottom,
				R.anim.out_to_top);
	}

	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {

		final int index = position;
		AlertDialog.Builder mBuilder = new AlertDialog.Builder(this);

		mBuilder.setTitle(getResources().getString(R.string.tip));
		mBuilder.setMessage(getResources().getString(
				R.string.sure_delete_node));
		// The positive button carries the cancel text and only dismisses, while the negative
		// button carries the OK text and removes the node.
		mBuilder.setPositiveButton(
				getResources().getString(R.string.superman_cancel),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		mBuilder.setNegativeButton(
				getResources().getString(R.string.superman_ok),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {

						_nodeInfoList.remove(index);
						adapter.notifyDataSetChanged();
						dialog.dismiss();
					}
				});
		mBuilder.create().show();
		return true;
	}

	class ListViewAdapter extends BaseAdapter {
		HashMap<Integer, View> viewMap = new HashMap<Integer, View>(); 

		public int getCount() {
			return _nodeInfoList.size();
		}

		public Object getItem(int position) {

			return _nodeInfoList.get(position);
		}

		public long getItemId(int position) {

			return position;
		}

		public View getView(final int position, View convertView,
				ViewGroup parent) {

			if (convertView == null) {
				convertView = View.inflate(NodeInsertActivity.this,
						R.layout.listview_node_item, null);
			}

			ViewHolder holder = new ViewHolder();
			holder.txtId = (TextView) convertView.findViewById(R.id.txt_id);
			holder.txtTitle = (TextView) convertView
					.findViewById(R.id.txt_title);
			holder.txtLeader = (TextView) convertView
					.findViewById(R.id.txt_leader);
			holder.txtPlanHour = (TextView) convertView
					.findViewById(R.id.txt_plan_hour);
			holder.txtEndTime = (TextView) convertView
					.findViewById(R.id.txt_endtime);
			viewMap.put(position, convertView);
			convertView.setTag(holder);

			NodeInfo nodeInfo = _nodeInfoList.get(position);
			if (nodeInfo != null) {
				// Rows are numbered from 1, e.g. position 0 shows "1".
				holder.txtId.setText(String.valueOf(position + 1));
				holder.txtTitle.setText(nodeInfo.getTitle());
				holder.txtEndTime.setText(nodeInfo.getEndTime());
				holder.txtLeader.setText(nodeInfo.getLeaderInfo().getUserName());
				holder.txtPlanHour.setText(nodeInfo.getPlanTime());
			}

			return convertView;
		}
	}

	/**
	 * Holds the row's text views found in getView and is attached as the row's tag.
	 */
	static class ViewHolder {
		TextView txtId;
		TextView txtTitle;
		TextView txtLeader;
		TextView txtPlanHour;
		TextView txtEndTime;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean onKeyDown;
		// Back is always consumed: with a missing leader the tip shows and the screen stays;
		// otherwise the list is returned and the screen closes.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (checkAllInit()) {
				save();
				finish();
			}
			onKeyDown = true;
		} else {
			onKeyDown = super.onKeyDown(keyCode, event);
		}

		return onKeyDown;
	}

	/**
	 * check that every node has a leader; shows a tip listing the nodes
	 * without one
	 * 
	 * @return true if every node has a leader
	 */
	private boolean checkAllInit() {
		// E.g. with nodes 1 and 3 missing leaders, the tip reads: node text, 1, separator, node
		// text, 3, separator, then the no-leader text.
		StringBuffer strBuf = new StringBuffer();
		for (int i = 0; i < _nodeInfoList.size(); i++) {
			NodeInfo nodeInfo = _nodeInfoList.get(i);
			UserInfo userInfo = nodeInfo.getLeaderInfo();
			// A leader id of -1 counts as unset, the same as a null leader.
			if ((userInfo == null) || (-1 == userInfo.getUserId())) {
				strBuf.append(getResources().getString(R.string.node)
						+ String.valueOf(i + 1) + getResources().getString(R.string.dou));
			}
		}
		if (strBuf.length() > 0) {
			strBuf.append(getResources().getString(R.string.no_add_leader));
			toast.execShow(strBuf.toString());
			return false;
		}
		return true;
	}

}
