/*
 * Shows and edits the child nodes of one parent node inside one mode, both chosen by indexes
 * passed in the launching intent's extras. onCreate loads the account's mode list from settingData
 * and walks down to the chosen parent node's node list, and it builds the views only if that
 * lookup succeeds. One pop-up panel serves both adding and renaming, and isAddNodeFlag with
 * currentNodePosition tells the OK button which one to apply. Each add, rename or delete writes
 * the node list back through its parent node and mode, refreshes the list, and saves the whole
 * mode list under the account's tag.
 */
package com.dalrara.execution.model;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dalrara.execution.BaseAcitvity;
import com.dalrara.execution.R;
import com.dalrara.execution.data.ModelInfo;
import com.dalrara.execution.data.NodeInfo;
import com.dalrara.execution.data.ParentNodeInfo;
import com.dalrara.execution.dialog.ExitDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class NodeListActivity extends BaseAcitvity implements  AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener{

	//Controls
	private LinearLayout linearAddWindow;			//弹出窗口
	private EditText editParentNodeName;			//添加窗口中节点名称
	private ListView listView;						//列表
	private TextView txtAlertName;					//弹出窗口标题
	private TextView txtHeadName;					//热点名称
	
	private int modelIndex = -1;					//选择的模式索引
	private int parentNodeIndex = -1;				//选择的热点索引
	/**
	 * Index of the row being renamed. A delete above it moves it down so it still points at the
	 * same node.
	 */
	private int currentNodePosition = -1;			//当前修改节点
	
	/**
	 * True when the panel was opened by the add button and false when it was opened by tapping a
	 * row; the OK branch reads it to choose between appending and renaming.
	 */
	private boolean isAddNodeFlag = true;			//添加模式
	
	private ListViewAdapter adapterList = null;
	
	private List<ModelInfo> _modelInfoList = new ArrayList<ModelInfo>();				//模式列表
	private List<ParentNodeInfo> _parentNodeInfoList = new ArrayList<ParentNodeInfo>();	//热点列表
	private List<NodeInfo> _nodeInfoList = new ArrayList<NodeInfo>();					//节点列表
	
	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setBaseContentView(R.layout.activity_nodelist);		 		
		
		// When initData fails, initView is skipped, so the list, header and panel are never bound
		// and stay empty.
		if (initData())
		{
			initView();
		}
	}
	
	
	@Override
	protected void onStart() {
		super.onStart();
		
	}
	
	
	/**
	 * Returns true only if extras exist, the mode list has more than modelIndex entries, and that
	 * mode has at least one parent node. For example, modelIndex 2 passes the size check with 3
	 * modes and returns false with 2.
	 */
	private boolean initData(){
		//接收上一页面传来的值
		Bundle bundle = this.getIntent().getExtras();
		if(bundle == null){
			return false;
		}
		
		// Bundle.getInt yields 0 when the key is absent, so a missing extra selects the first mode
		// or parent node.
		modelIndex = bundle.getInt("model-index");
		parentNodeIndex = bundle.getInt("position");
	   
	    //模式
	    _modelInfoList = settingData.getModelInfoList(currentAccountInfo.getSharePrefTag());
	    if ((_modelInfoList != null) && (_modelInfoList.size() > modelIndex)){
	    	
	    	//模式下的热点
	    	_parentNodeInfoList = _modelInfoList.get(modelIndex).getParentNodeInfoList();
	    	if ((_parentNodeInfoList != null) && (_parentNodeInfoList.size() > 0)){
	    	
	    	    //热点下的节点
	    		 _nodeInfoList = _parentNodeInfoList.get(parentNodeIndex).getNodeInfoList();
	    		
	    		return true;
	    	}
	    }
		
		return false;
	}

	
	private void initView(){
		
		linearAddWindow = (LinearLayout)findViewById(R.id.linear_addwindow);
		editParentNodeName = (EditText)findViewById(R.id.edit_nodename);
		
		listView = (ListView)findViewById(R.id.listView);
		adapterList = new ListViewAdapter();
		listView.setAdapter(adapterList);
		listView.setOnItemClickListener(this);
		listView.setOnItemLongClickListener(this);
		
		txtAlertName = (TextView)findViewById(R.id.txt_alert_title);
		txtHeadName = (TextView)findViewById(R.id.txt_head);
		txtHeadName.setText(_parentNodeInfoList.get(parentNodeIndex).getParentName());
	}
	
	
	/**
	 * Dispatches on the id of the clicked view: back, add, cancel and OK all share this handler.
	 */
	public void OnButtonClick(View v){
		
		switch (v.getId()) {
		case R.id.imgbtn_back:
			finish();			
			break;
		case R.id.btn_add:
			txtAlertName.setText(getResources().getString(R.string.add_nodes));
			// At most 10 nodes are allowed. With 10 already present, add shows a toast and the
			// panel does not open.
			if ((_nodeInfoList != null) && (_nodeInfoList.size() >= 10)){
				Toast.makeText(this, getResources().getString(R.string.nodes_ten), Toast.LENGTH_SHORT).show();
				return;
			}
			
			isAddNodeFlag = true;
			// The add button toggles the panel, so pressing it while the panel is open closes it.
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
			// An empty name is ignored and the panel stays open so the user can type one.
			if ((parentNodeIndex == -1) || (editParentNodeName.getText() == null) || ("".equals(editParentNodeName.getText().toString()))){
				return;
			}
			
			linearAddWindow.setVisibility(View.GONE);

			// Adding appends a new node with state 0; renaming changes only the title of the node
			// at currentNodePosition.
			if (isAddNodeFlag){
				NodeInfo nodeInfo = new NodeInfo();
				nodeInfo.setTitle(editParentNodeName.getText().toString());
				nodeInfo.setState(0);
				_nodeInfoList.add(nodeInfo);
			}else{
				NodeInfo nodeInfo = _nodeInfoList.get(currentNodePosition);
				nodeInfo.setTitle(editParentNodeName.getText().toString());
				_nodeInfoList.set(currentNodePosition, nodeInfo);
			}

			// Writes the edited list back up the chain (node list into parent node, parent node
			// list into mode) so the saved mode list includes the change.
			ParentNodeInfo parentNodeInfo = _parentNodeInfoList.get(parentNodeIndex);
			parentNodeInfo.setNodeInfoList(_nodeInfoList);
			_parentNodeInfoList.set(parentNodeIndex, parentNodeInfo);
			
			ModelInfo modelInfo = _modelInfoList.get(modelIndex);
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
		// Returning true consumes the long press, so onItemClick does not also open the rename
		// panel.
		if ((_nodeInfoList != null) && (_nodeInfoList.size() > 0) ){
			ExitDialog dialog = new ExitDialog(this, 8, _nodeInfoList.get(position).getTitle());
			
			dialog.setCallback(new ExitDialog.ICallBack()  {
				@Override
				public void onDlgResult(ExitDialog d, boolean ok)  {
					if (ok)  {	
						_nodeInfoList.remove(position);
						// If row 1 is deleted while row 3 is being renamed, the index becomes 2
						// and OK still renames the same node. Deleting the very row being renamed
						// closes the panel.
						if (position < currentNodePosition){
							currentNodePosition--;
						} else if ((position == currentNodePosition) && !isAddNodeFlag){
							linearAddWindow.setVisibility(View.GONE);
						}
						
						ParentNodeInfo parentNodeInfo = (ParentNodeInfo)_parentNodeInfoList.get(parentNodeIndex);
						parentNodeInfo.setNodeInfoList(_nodeInfoList);
						_parentNodeInfoList.set(parentNodeIndex, parentNodeInfo);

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
		//弹出修改节点名称框
		txtAlertName.setText(getResources().getString(R.string.update_nodes));
		isAddNodeFlag = false;
		linearAddWindow.setVisibility(View.VISIBLE);
		editParentNodeName.setText((_nodeInfoList.get(position)).getTitle());
		currentNodePosition = position;
	}
	
	
	/**
	 * Persists the entire mode list, not just this parent node, under the current account's tag.
	 */
	private void changedData(){
		settingData.setModelInfoList(currentAccountInfo.getSharePrefTag(), _modelInfoList);
	}
	
	
	/**
	 * Reads _nodeInfoList directly, so every change to that list must be followed by
	 * notifyDataSetChanged.
	 */
	class ListViewAdapter extends BaseAdapter {
		HashMap<Integer, View> viewMap = new HashMap<Integer, View>();
		
		public ListViewAdapter(){
		}
		
		@Override
		public int getCount() {
			return _nodeInfoList.size();
		}

		@Override
		public Object getItem(int position) {
			return _nodeInfoList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// A fresh row view is inflated on every call and convertView is not reused. viewMap
			// keeps the last view built for each position.
			NodeInfo dataInfo = _nodeInfoList.get(position);
					
			LayoutInflater factory = (LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE);
			View view = factory.inflate(R.layout.listview_item_nodelist, null);
			
			ViewHolder holder;
	        holder = new ViewHolder();
	        holder.txtName = (TextView)view.findViewById(R.id.txt_node_name);
	        
	        viewMap.put(position, view);
	        view.setTag(holder);
	        
	        holder.txtName.setText(dataInfo.getTitle());
			
			return view;
		}
	}
	
	
	static class ViewHolder {
        TextView txtName;        
    }
}
