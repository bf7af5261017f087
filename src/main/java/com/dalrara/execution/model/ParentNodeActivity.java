/*
 * Lists the parent nodes of one mode, lets the user switch modes with a spinner, and supports
 * adding, renaming and deleting parent nodes. Tapping a parent node opens NodeListActivity for it.
 * Data is reloaded from settingData in every onStart, so node changes saved in NodeListActivity
 * appear on return. modelIndex starts at -1 and takes the intent's "position" extra only on the
 * first start; after that the spinner drives it. Each edit writes the parent node list back into
 * its mode and saves the full mode list under the account's tag.
 */
package com.dalrara.execution.model;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.dalrara.execution.BaseAcitvity;
import com.dalrara.execution.R;
import com.dalrara.execution.data.ModelInfo;
import com.dalrara.execution.data.ParentNodeInfo;
import com.dalrara.execution.dialog.ExitDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ParentNodeActivity extends BaseAcitvity implements AdapterView.OnItemSelectedListener, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener{

	//Controls
	private Spinner spinnerModel;					//模式列表
	private LinearLayout linearAddWindow;			//添加窗口
	private EditText editParentNodeName;			//添加窗口中热点名称
	private ListView listView;						//列表
	private TextView txtAlertName;					//弹出窗口标题
	
	private int modelIndex = -1;					//选择的模式索引
	/**
	 * Row whose rename button was pressed last; the OK branch updates this index when
	 * isAddParentNodeFlag is false.
	 */
	private int currentParentNodePosition = -1;		//当前修改热点
	/**
	 * True after the add button and false after a row's edit button; it decides whether OK appends
	 * or renames.
	 */
	private boolean isAddParentNodeFlag = true;		//添加热点
	
	/**
	 * Mode names backing the spinner, rebuilt from _modelInfoList in refreshData.
	 */
	private List<String> modelList = new ArrayList<String>();
	private ArrayAdapter<String> adapterSpinner;
	private ListViewAdapter adapterList = null;
	
	private List<ModelInfo> _modelInfoList = new ArrayList<ModelInfo>();					//模式列表
	private List<ParentNodeInfo> _parentNodeInfoList = new ArrayList<ParentNodeInfo>();		//热点列表
	
	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setBaseContentView(R.layout.activity_parentnode);		 		
		
		initView();
	}
	
	/**
	 * Runs in onCreate, before onStart, so both adapters already exist when refreshData notifies
	 * them.
	 */
	private void initView(){
		spinnerModel = (Spinner)findViewById(R.id.spinner_model);
		spinnerModel.setOnItemSelectedListener(this);
		//设置下拉列表的样式
		adapterSpinner = new ArrayAdapter<String>(this,R.layout.spinner_item_style, modelList);
		//设置下拉列表dropdown view的样式
		adapterSpinner.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinnerModel.setAdapter(adapterSpinner);
						
		linearAddWindow = (LinearLayout)findViewById(R.id.linear_addwindow);
		editParentNodeName = (EditText)findViewById(R.id.edit_parentnodename);
		
		listView = (ListView)findViewById(R.id.listView);
		adapterList = new ListViewAdapter();
		listView.setAdapter(adapterList);
		listView.setOnItemClickListener(this);
		listView.setOnItemLongClickListener(this);
		
		txtAlertName = (TextView)findViewById(R.id.txt_alert_title);
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		
		refreshData();
	}

	private void refreshData(){
		//接收上一页面传来的值
		Bundle bundle = this.getIntent().getExtras();
		if(bundle == null){
			return;
		}
		
		//仅在尚未选择模式时使用传入的索引
		if (modelIndex == -1){
			modelIndex = bundle.getInt("position");
		} 
	   
	    //模式
	    _modelInfoList = settingData.getModelInfoList(currentAccountInfo.getSharePrefTag());
	    // If the list is null or too short, the parent node list and spinner items keep their
	    // previous contents.
	    if ((_modelInfoList != null) && (_modelInfoList.size() > modelIndex)){
	    	
	    	//模式下面的热点
	    	_parentNodeInfoList = _modelInfoList.get(modelIndex).getParentNodeInfoList();
	    	
	    	//初始化Spinner
	    	modelList.clear();
		    for (int i = 0; i < _modelInfoList.size(); i++){
		    	ModelInfo modelInfo = _modelInfoList.get(i);
		    	modelList.add(modelInfo.getModelName());
		    }
	    }
		    
	    adapterList.notifyDataSetChanged();
	    
	    adapterSpinner.notifyDataSetChanged();
	    
	    //选择spinner
	    spinnerModel.setSelection(modelIndex);
	    
	    // The panel title is the resource text followed by the selected mode name and a closing
	    // parenthesis.
	    txtAlertName.setText(getResources().getString(R.string.new_node_mode) + String.valueOf(spinnerModel.getSelectedItem()) + ")");
	}
	
	@Override
	public void onItemSelected(AdapterView<?> parent, View arg1, int position, long id) {
		switch (parent.getId()) {
		case R.id.spinner_model:
			
			modelIndex = position;

	    	_parentNodeInfoList = _modelInfoList.get(modelIndex).getParentNodeInfoList();
		    adapterList.notifyDataSetChanged();
		    
		    //弹出窗口标题
		    txtAlertName.setText(getResources().getString(R.string.new_node_mode) + String.valueOf(spinnerModel.getSelectedItem()) + ")");
			break;
		default:
			break;
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> arg0) {

	}

	public void OnButtonClick(View v){
		
		switch (v.getId()) {
		case R.id.imgbtn_back:
			finish();			
			break;
		case R.id.imgbtn_add:
			isAddParentNodeFlag = true;

			//弹出窗口标题
			txtAlertName.setText(getResources().getString(R.string.new_node_mode) + String.valueOf(spinnerModel.getSelectedItem()) + ")");
			if (linearAddWindow.getVisibility() == View.VISIBLE){
				linearAddWindow.setVisibility(View.GONE);
			} else{
				linearAddWindow.setVisibility(View.VISIBLE);     
			}
			break;
		case R.id.btn_cancel:		
			linearAddWindow.setVisibility(View.GONE);
			break;
		case R.id.btn_ok:
			// A modelIndex of -1 means no mode has been chosen yet. An empty name is ignored and
			// the panel stays open.
			if ((modelIndex == -1) || (editParentNodeName.getText() == null) || ("".equals(editParentNodeName.getText().toString()))){
				return;
			}

			linearAddWindow.setVisibility(View.GONE);
			
			ModelInfo modelInfo = _modelInfoList.get(modelIndex);
			
			// Adding appends a new parent node with only its name set; renaming changes the name
			// at currentParentNodePosition.
			if (isAddParentNodeFlag){
				ParentNodeInfo parentNodeInfo = new ParentNodeInfo();
				parentNodeInfo.setParentNodeName(editParentNodeName.getText().toString());
				_parentNodeInfoList.add(parentNodeInfo);
			}else{
				ParentNodeInfo parentNodeInfo = _parentNodeInfoList.get(currentParentNodePosition);
				parentNodeInfo.setParentNodeName(editParentNodeName.getText().toString());
				_parentNodeInfoList.set(currentParentNodePosition, parentNodeInfo);
			}

			// Writes the edited list into the mode before saving, so the saved mode list carries
			// the change.
			modelInfo.setParentNodeInfoList(_parentNodeInfoList);
			_modelInfoList.set(modelIndex, modelInfo);
			
			adapterList.notifyDataSetChanged();
			
			//保存数据
			changedData();
			
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		

	}
		
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View arg1, final int position,
			long id) {

		// Returning true consumes the long press, so onItemClick does not also open the node list.
		if ((_parentNodeInfoList != null) && (_parentNodeInfoList.size() > 0) ){
			ExitDialog dialog = new ExitDialog(this, 8, _parentNodeInfoList.get(position).getParentName());
			
			dialog.setCallback(new ExitDialog.ICallBack()  {
				@Override
				public void onDlgResult(ExitDialog d, boolean ok)  {
					if (ok)  {
						_parentNodeInfoList.remove(position);
						
						ModelInfo modelInfo = (ModelInfo)_modelInfoList.get(modelIndex);
						modelInfo.setParentNodeInfoList(_parentNodeInfoList);
						_modelInfoList.set(modelIndex, modelInfo);
						
						adapterList.notifyDataSetChanged();
						
						//保存数据
						changedData();
					}
				}
			});
			
			dialog.show();
		}
		
		return true;
	}
	

	@Override
	public void onItemClick(AdapterView<?> parent, View arg1, int position,
			long id) {
		if ((_parentNodeInfoList != null) && (_parentNodeInfoList.size() > 0)){
			// Passes the mode index and row position under "model-index" and "position", the keys
			// NodeListActivity reads in initData.
			Intent intent = new Intent(this, NodeListActivity.class);
			Bundle bundle = new Bundle();
			bundle.putInt("model-index", modelIndex);
			bundle.putInt("position", position);
			intent.putExtras(bundle);
			startActivity(intent);
		}
	}
	
	
	private void changedData(){
		settingData.setModelInfoList(currentAccountInfo.getSharePrefTag(), _modelInfoList);
	}
	
	
	/**
	 * Reads _parentNodeInfoList directly, so it shows whichever mode's list that field currently
	 * refers to.
	 */
	class ListViewAdapter extends BaseAdapter {
        HashMap<Integer, View> viewMap = new HashMap<Integer, View>();
        
        public ListViewAdapter(){
		}
		
		@Override
		public int getCount() {
			return _parentNodeInfoList.size();
		}

		@Override
		public Object getItem(int position) {
			return _parentNodeInfoList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ParentNodeInfo dataInfo = _parentNodeInfoList.get(position);
					
			LayoutInflater factory = (LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE);
			View view = factory.inflate(R.layout.listview_item_parentnode, null);
			
			ViewHolder holder;
	        holder = new ViewHolder();
	        holder.txtName = (TextView)view.findViewById(R.id.txt_model_name);
	        
	        holder.btnEdit = (ImageButton)view.findViewById(R.id.imgBtn_edit);
	        // A focusable ImageButton inside a row would take focus and stop the ListView from
	        // receiving row clicks, so focus is turned off here.
	        holder.btnEdit.setFocusable(false); 
	        
	        viewMap.put(position, view);
	        view.setTag(holder);
	        
	        holder.txtName.setText(dataInfo.getParentName());
	        
	        // The listener keeps this row's position and opens the panel in rename mode with the
	        // current name filled in.
	        holder.btnEdit.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					//弹出修改热点框
					isAddParentNodeFlag = false;

					txtAlertName.setText(getResources().getString(R.string.update_node_mode));
					currentParentNodePosition = position;
					linearAddWindow.setVisibility(View.VISIBLE);
					editParentNodeName.setText((_parentNodeInfoList.get(position)).getParentName());
				}
			});
					
			return view;
		}
	}
	
	static class ViewHolder {
        TextView txtName;
        ImageButton btnEdit;
       
    }
}
