/*
 * Activity that shows a grid of ten platform tiles, each built from a DiscoveryInfo in a static
 * list. onCreate sets the layout, attaches GridViewAdapter, then rebuilds the list, and the
 * adapter reads that list for its count, items and each tile's name and image. Tapping a tile or
 * its preview button opens PreviewImageActivity with the tile position under "current-index". The
 * set button on the first three tiles asks for confirmation, saves the chosen index through
 * settingData, and switches to the matching main activity.
 */
package com.dalrara.execution.invalid;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dalrara.execution.BaseAcitvity;
import com.dalrara.execution.R;
import com.dalrara.execution.data.DiscoveryInfo;
import com.dalrara.execution.more.PreviewImageActivity;

import java.util.ArrayList;
import java.util.HashMap;

public class DiscoveryAppActivity extends BaseAcitvity implements AdapterView.OnItemClickListener {
	/**
	 * Static, so one list is shared by every instance and outlives any single activity; initData
	 * clears it before refilling.
	 */
	public static ArrayList<DiscoveryInfo> discoveryInfoList = new ArrayList<DiscoveryInfo>();
	private GridViewAdapter gridViewAdapter;
	private GridView gridView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBaseContentView(R.layout.activity_discovery_app);
		initView();
		initData();
	}

	private void initView() {
		gridView = (GridView) findViewById(R.id.gridview);
	    gridViewAdapter = new GridViewAdapter();
		gridView.setAdapter(gridViewAdapter);
		gridView.setOnItemClickListener(this);
	}


	private void initData() {
		// Clearing first stops repeated onCreate calls from appending a second set of ten tiles.
		discoveryInfoList.clear();
		// The loop with a switch yields a fixed order: positions 0, 1 and 2 are the default, sale
		// and leader platforms, the same order setDialog uses to pick an activity.
		for (int i = 0; i < 10; i++) {

			switch (i) {
			case 0:
				DiscoveryInfo discoveryInfo0 = new DiscoveryInfo();
				discoveryInfo0.setName(getResources().getString(R.string.defaut_platform));
				discoveryInfo0.setSelect(true);
				discoveryInfo0.setResourceId(R.drawable.main_default);
				discoveryInfoList.add(discoveryInfo0);
				break;
			case 1:
				DiscoveryInfo discoveryInfo1 = new DiscoveryInfo();
				discoveryInfo1.setName(getResources().getString(R.string.sale_platform));
				discoveryInfo1.setSelect(true);
				discoveryInfo1.setResourceId(R.drawable.main_sale);
				discoveryInfoList.add(discoveryInfo1);
				break;
			case 2:
				DiscoveryInfo discoveryInfo2 = new DiscoveryInfo();
				discoveryInfo2.setName(getResources().getString(R.string.leader_platform));
				discoveryInfo2.setSelect(true);
				discoveryInfo2.setResourceId(R.drawable.main_leader);
				discoveryInfoList.add(discoveryInfo2);
				break;
			case 3:
				DiscoveryInfo discoveryInfo3 = new DiscoveryInfo();
				discoveryInfo3.setName(getResources().getString(R.string.project_platform));
				discoveryInfo3.setSelect(true);
				// Cases 3 to 9 all use the same main_default_app1 image and differ only in their
				// name string.
				discoveryInfo3.setResourceId(R.drawable.main_default_app1);
				discoveryInfoList.add(discoveryInfo3);
				break;
			case 4:
				DiscoveryInfo discoveryInfo4 = new DiscoveryInfo();
				discoveryInfo4.setName(getResources().getString(R.string.device_platform));
				discoveryInfo4.setSelect(true);
				discoveryInfo4.setResourceId(R.drawable.main_default_app1);
				discoveryInfoList.add(discoveryInfo4);
				break;
			case 5:
				DiscoveryInfo discoveryInfo5 = new DiscoveryInfo();
				discoveryInfo5.setName(getResources().getString(R.string.money_platform));
				discoveryInfo5.setSelect(true);
				discoveryInfo5.setResourceId(R.drawable.main_default_app1);
				discoveryInfoList.add(discoveryInfo5);
				break;
			case 6:
				DiscoveryInfo discoveryInfo6 = new DiscoveryInfo();
				discoveryInfo6.setName(getResources().getString(R.string.yf_platform));
				discoveryInfo6.setSelect(true);
				discoveryInfo6.setResourceId(R.drawable.main_default_app1);
				discoveryInfoList.add(discoveryInfo6);
				break;
			case 7:
				DiscoveryInfo discoveryInfo7= new DiscoveryInfo();
				discoveryInfo7.setName(getResources().getString(R.string.kg_platform));
				discoveryInfo7.setSelect(true);
				discoveryInfo7.setResourceId(R.drawable.main_default_app1);
				discoveryInfoList.add(discoveryInfo7);
				break;
			case 8:
				DiscoveryInfo discoveryInfo8 = new DiscoveryInfo();
				discoveryInfo8.setName(getResources().getString(R.string.buy_platform));
				discoveryInfo8.setSelect(true);
				discoveryInfo8.setResourceId(R.drawable.main_default_app1);
				discoveryInfoList.add(discoveryInfo8);
				break;
			case 9:
				DiscoveryInfo discoveryInfo9 = new DiscoveryInfo();
				discoveryInfo9.setName(getResources().getString(R.string.custom_platform));
				discoveryInfo9.setSelect(true);
				discoveryInfo9.setResourceId(R.drawable.main_default_app1);
				discoveryInfoList.add(discoveryInfo9);
				break;
			}
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		
	}

	/**
	 * 工具栏按键事件
	 */
	public void OnToolsClick(View v) {
		// Only the back image button is handled; it closes this activity.
		switch (v.getId()) {
		case R.id.imgBtn_back: // 后退
			finish();
			break;
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The tile position is the only data passed on, so the receiver relies on the same
		// ordering initData builds.
		Intent detail = new Intent(this, PreviewImageActivity.class);
		Bundle b = new Bundle();
		b.putInt("current-index", position);
		detail.putExtras(b);
		startActivity(detail);
	}

	class ViewHolder {
		TextView txtName;
		ImageView imgViewApp;
		Button btnPreview, btnSet;
	}

	class GridViewAdapter extends BaseAdapter {
	    /**
	     * Keyed by position; each getView call replaces the stored view for that position.
	     */
	    @SuppressLint("UseSparseArrays")  
	    HashMap<Integer, View> viewMap = new HashMap<Integer,View>();

		public int getCount() {
			return discoveryInfoList.size();
		}

		public Object getItem(int position) {
			return discoveryInfoList.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,ViewGroup parent) {
			ViewHolder holder = null;
			final DiscoveryInfo dataInfo = (DiscoveryInfo) discoveryInfoList.get(position);
			LayoutInflater inflater = (LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE);
			// A fresh tile view is inflated on every call, and any recycled convertView is
			// ignored.
			convertView = inflater.inflate(R.layout.gridview_item_discovery, null);
			holder = new ViewHolder();
			holder.txtName = (TextView) convertView.findViewById(R.id.txt_name);
			holder.imgViewApp = (ImageView) convertView.findViewById(R.id.imgView_app);
			holder.btnPreview = (Button) convertView.findViewById(R.id.btn_preview);
			// The buttons are made non-focusable so that taps on the rest of the tile still reach
			// the grid's onItemClick.
			holder.btnPreview.setFocusable(false);
			holder.btnSet = (Button) convertView.findViewById(R.id.btn_set);
			holder.btnSet.setFocusable(false);
			final int pos = position;
			viewMap.put(pos, convertView);
			convertView.setTag(holder);
			
			holder.txtName.setText(dataInfo.getName());
			holder.imgViewApp.setImageResource(dataInfo.getResourceId());
			holder.btnPreview.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent detail = new Intent(DiscoveryAppActivity.this, PreviewImageActivity.class);
					Bundle b = new Bundle();
					b.putInt("current-index",pos);
					detail.putExtras(b);
					startActivity(detail);
				}
			});
			holder.btnSet.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Only positions 0 to 2 can be set as the launcher; for example, tapping set
					// on the fifth tile (position 4) only shows the no_platform toast.
					if(position < 3){
						setDialog(dataInfo.getName(), pos);
					}else{
						Toast.makeText(DiscoveryAppActivity.this, getResources().getString(R.string.no_platform), Toast.LENGTH_SHORT).show();
					}
				}
			});
			
			return convertView;
		}
	}
	
	protected void setDialog(final String name, final int index){
		// 创建对话框
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		// The message is the same for every tile; only the title changes, taking the tile's name.
		builder.setMessage(getResources().getString(R.string.sure_platform));// 设置对话框提示信息
		builder.setTitle(name);// 设置标题
		builder.setPositiveButton(getResources().getString(R.string.superman_cancel),new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		builder.setNegativeButton(getResources().getString(R.string.superman_ok),new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			// Saves the index under the current account's preference tag before launching, so the
			// choice is stored even though this activity finishes right after.
			settingData.setAppLauncherIndex(currentAccountInfo.getSharePrefTag(), index);
			Intent intent = new Intent();
			// Maps index 0, 1 and 2 to the default, sale and leader main activities; e.g.
			// confirming the third tile (index 2) opens MainLeaderActivity.
			switch (index) {
			case 0:
				intent.setClass(DiscoveryAppActivity.this, MainDefaultActivity.class);		
				break;
			case 1:
				intent.setClass(DiscoveryAppActivity.this, MainSaleActivity.class);		
				break;
			case 2:
				intent.setClass(DiscoveryAppActivity.this,MainLeaderActivity.class);		
				break;
			}
			// CLEAR_TOP closes any activities above the target if it is already in the task, and
			// finish() then removes this screen as well.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			dialog.dismiss();
			finish();
		}
	});
	builder.create().show();
	}

}
