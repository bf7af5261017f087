/*
 * Shows the current account's list of models, each a named list of parent nodes, and lets the user
 * add, rename, delete or open one. onStart calls refreshData, which loads the list from the
 * inherited settingData under the account's shared-preference tag. If nothing is stored,
 * refreshData seeds ten named models, only the first holding the default nodes from
 * initDefaultData. ListViewAdapter reads the _modelInfoList field directly, so each change to it
 * is followed by notifyDataSetChanged and then changedData, which writes the whole list back. One
 * add/edit panel serves both actions, and isAddModelFag with currentModelPostion decides what its
 * OK button does.
 */
package com.dalrara.execution.model;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dalrara.execution.BaseAcitvity;
import com.dalrara.execution.R;
import com.dalrara.execution.data.ModelInfo;
import com.dalrara.execution.data.NodeInfo;
import com.dalrara.execution.data.ParentNodeInfo;
import com.dalrara.execution.dialog.ExitDialog;
import com.dalrara.execution.util.ProcessAssistant;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ModelActivity extends BaseAcitvity implements AdapterView.OnItemClickListener,
        AdapterView.OnItemLongClickListener {
    /**
     * Panel holding the name field. The add button toggles it, a row's edit button opens it, and
     * cancel or an OK with non-empty text hides it.
     */
    private LinearLayout linearAddWindow;
    private TextView txtAlertName;
    private EditText editModelName;
    private ListView listView;
    /**
     * True makes OK append a new model; false makes OK rename the model at currentModelPostion.
     * The add button sets it to true and a row's edit button sets it to false.
     */
    private boolean isAddModelFag = true;
    /**
     * Index of the row whose edit button was pressed last. It starts at -1 and is only read when
     * isAddModelFag is false, which happens only after an edit press has set it.
     */
    private int currentModelPostion = -1;
    private ListViewAdapter adapter = null;
    /**
     * Backing list shared by the adapter and every handler. refreshData replaces the reference,
     * which the adapter still sees because it reads the field on each call.
     */
    private List<ModelInfo> _modelInfoList = new ArrayList<ModelInfo>();

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set through the base class's setBaseContentView. No data is read here; the
        // first load happens in onStart.
        super.onCreate(savedInstanceState);
        setBaseContentView(R.layout.activity_model);
        initView();
    }

    private void initView() {
        linearAddWindow = findViewById(R.id.linear_addwindow);
        txtAlertName = findViewById(R.id.txt_alert_name);
        editModelName = findViewById(R.id.edit_modelname);
        listView = findViewById(R.id.listView);
        adapter = new ListViewAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        listView.setOnItemLongClickListener(this);
    }

    @Override
    protected void onStart() {
        // The list is reloaded from storage on every start, including the return from
        // ParentNodeActivity, so in-memory edits are replaced by the stored state.
        super.onStart();
        refreshData();
    }

    private void refreshData() {
        // The stored list is keyed by the current account's tag, so each account keeps its own
        // models.
        _modelInfoList = settingData.getModelInfoList(currentAccountInfo.getSharePrefTag());

        // Both null and empty lead to seeding. Deleting every model therefore brings back the ten
        // defaults on the next start.
        if (_modelInfoList == null || _modelInfoList.size() <= 0) {
            if (_modelInfoList == null) {
                _modelInfoList = new ArrayList<ModelInfo>();
            }
            // Each index picks one fixed name from resources. Only index 0 also gets parent nodes:
            // four groups holding 9, 9, 10 and 10 nodes.
            for (int i = 0; i < 10; i++) {
                if (i == 0) {
                    ModelInfo modelInfo = new ModelInfo();
                    modelInfo.setModelName(getResources().getString(R.string.default_mode));
                    modelInfo.setParentNodeInfoList(initDefaultData());
                    _modelInfoList.add(modelInfo);
                } else if (i == 1) {
                    ModelInfo modelInfo = new ModelInfo();
                    modelInfo.setModelName(getResources().getString(R.string.sale_mode));
                    _modelInfoList.add(modelInfo);
                } else if (i == 2) {
                    ModelInfo modelInfo = new ModelInfo();
                    modelInfo.setModelName(getResources().getString(R.string.yf_mode));
                    _modelInfoList.add(modelInfo);
                } else if (i == 3) {
                    ModelInfo modelInfo = new ModelInfo();
                    modelInfo.setModelName(getResources().getString(R.string.project_mode));
                    _modelInfoList.add(modelInfo);
                } else if (i == 4) {
                    ModelInfo modelInfo = new ModelInfo();
                    modelInfo.setModelName(getResources().getString(R.string.buy_mode));
                    _modelInfoList.add(modelInfo);
                } else if (i == 5) {
                    ModelInfo modelInfo = new ModelInfo();
                    modelInfo.setModelName(getResources().getString(R.string.money_mode));
                    _modelInfoList.add(modelInfo);
                } else if (i == 6) {
                    ModelInfo modelInfo = new ModelInfo();
                    modelInfo.setModelName(getResources().getString(R.string.kg_mode));
                    _modelInfoList.add(modelInfo);
                } else if (i == 7) {
                    ModelInfo modelInfo = new ModelInfo();
                    modelInfo.setModelName(getResources().getString(R.string.leader_mode));
                    _modelInfoList.add(modelInfo);
                } else if (i == 8) {
                    ModelInfo modelInfo = new ModelInfo();
                    modelInfo.setModelName(getResources().getString(R.string.device_mode));
                    _modelInfoList.add(modelInfo);
                } else if (i == 9) {
                    ModelInfo modelInfo = new ModelInfo();
                    modelInfo.setModelName(getResources().getString(R.string.xm_mode));
                    _modelInfoList.add(modelInfo);
                }
            }
            // The seeded list is saved at once, so the next start loads it instead of seeding
            // again. A list that was loaded from storage is not written back here.
            changedData();
        }
        // The adapter is notified on every path because _modelInfoList may now point to a
        // different list.
        adapter.notifyDataSetChanged();
    }

    /**
     * Dispatches on the clicked view's id. It has the public single-View signature that a layout's
     * onClick attribute needs.
     */
    public void OnButtonClick(View v) {
        switch (v.getId()) {
            case R.id.imgbtn_back:
                finish();
                break;
            case R.id.btn_add:
                // This switches to add mode but leaves the old text in editModelName, so a name
                // typed or prefilled earlier still shows.
                isAddModelFag = true;
                txtAlertName.setText(getResources().getString(R.string.new_mode));
                if (linearAddWindow.getVisibility() == View.VISIBLE) {
                    linearAddWindow.setVisibility(View.GONE);
                } else {
                    linearAddWindow.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.btn_ok:
                // With empty text nothing happens and the panel stays open. Otherwise the list
                // changes, the view is refreshed and the full list is saved, in that order.
                if (null != editModelName.getText() && !"".equals(editModelName.getText().toString())) {
                    linearAddWindow.setVisibility(View.GONE);
                    if (isAddModelFag) {
                        ModelInfo modelInfo = new ModelInfo();
                        modelInfo.setModelName(editModelName.getText().toString());
                        // New models get only a name. No parent node list is set here.
                        _modelInfoList.add(modelInfo);
                    } else {
                        // currentModelPostion was set by the last edit press. The set call puts
                        // the same modified object back at that index.
                        ModelInfo modelInfo = _modelInfoList.get(currentModelPostion);
                        modelInfo.setModelName(editModelName.getText().toString());
                        _modelInfoList.set(currentModelPostion, modelInfo);
                    }
                    adapter.notifyDataSetChanged();
                    changedData();
                }
                break;
            case R.id.btn_cancel:
                linearAddWindow.setVisibility(View.GONE);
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
    public boolean onItemLongClick(AdapterView<?> parent, View view,
            final int position, long id) {
        // The dialog shows the pressed model's name. The list is changed only if the callback
        // reports true.
        if (null != _modelInfoList && _modelInfoList.size() > 0) {
            ExitDialog dialog = new ExitDialog(this, 8,
                    _modelInfoList.get(position).getModelName());
            dialog.setCallback(new ExitDialog.ICallBack() {

                @Override
                public void onDlgResult(ExitDialog dialog, boolean result) {
                    if (result) {
                        // position is captured when the dialog opens. Removing it shifts the later
                        // models down by one, and the list is then refreshed and saved.
                        _modelInfoList.remove(position);
                        adapter.notifyDataSetChanged();
                        changedData();
                    }
                }
            });
            dialog.show();
        }
        // Returns true, so the long press is consumed and no item click follows.
        return true;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
        if (null != _modelInfoList && _modelInfoList.size() > 0) {
            Intent intent = new Intent(ModelActivity.this, ParentNodeActivity.class);
            Bundle bundle = new Bundle();
            bundle.putInt("position", position);
            intent.putExtras(bundle);
            startActivity(intent);
        }
    }

    /**
     * Adapter over the enclosing activity's _modelInfoList. Counts, items and rows always follow
     * the field as it is at call time.
     */
    class ListViewAdapter extends BaseAdapter {

        /**
         * Maps position to the most recently built row for that position. Each getView call
         * overwrites the entry.
         */
        HashMap<Integer, View> viewMap = new HashMap<Integer, View>();

        public ListViewAdapter() {

        }

        @Override
        public int getCount() {
            return _modelInfoList.size();
        }

        @Override
        public Object getItem(int position) {
            return _modelInfoList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The id is the position, so ids shift whenever a model is removed.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ModelInfo dataInfo = _modelInfoList.get(position);
            final int pos = position;
            LayoutInflater mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = mInflater.inflate(R.layout.listview_item_model, null);

            ViewHolder holder = new ViewHolder();
            holder.txtName = convertView.findViewById(R.id.txt_model_name);
            holder.txtNum = convertView.findViewById(R.id.txt_num);
            holder.btnEdit = convertView.findViewById(R.id.imgBtn_edit);
            // A focusable ImageButton inside a ListView row takes focus from the row and stops the
            // row's item click and long-click. Turning focus off keeps those working alongside the
            // button.
            holder.btnEdit.setFocusable(false);

            viewMap.put(Integer.valueOf(pos), convertView);
            convertView.setTag(holder);

            holder.txtName.setText(dataInfo.getModelName());
            // Shows the number of parent nodes in parentheses. For example, the seeded default
            // model shows "(4)" because initDefaultData adds four groups.
            holder.txtNum.setText("(" + String.valueOf(dataInfo.getParentNodeInfoList().size()) + ")");
            // The edit button switches the shared panel to rename mode, records this row's index
            // and prefills the current name. OK then takes the rename branch in OnButtonClick.
            holder.btnEdit.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    isAddModelFag = false;
                    txtAlertName.setText(getResources().getString(R.string.update_mode));
                    currentModelPostion = pos;
                    linearAddWindow.setVisibility(View.VISIBLE);
                    editModelName.setText(_modelInfoList.get(pos).getModelName());
                }
            });

            return convertView;
        }
    }

    /**
     * Holds the three row widgets. getView creates a new one for each row and stores it as the
     * row's tag.
     */
    static class ViewHolder {
        TextView txtName;
        TextView txtNum;
        ImageButton btnEdit;
    }

    /**
     * Builds four parent nodes in a fixed order: a business flow, a sales flow, a project flow and
     * a last group named by kf_lc. Each child node gets a title from resources, an end time from
     * ProcessAssistant.getCurrentDateTime(1) and state 0. Only refreshData calls this, when it
     * seeds the first model.
     */
    private List<ParentNodeInfo> initDefaultData() {
        List<ParentNodeInfo> parentNodeInfoList = new ArrayList<ParentNodeInfo>();
        for (int i = 0; i < 4; i++) {
            switch (i) {
                case 0: {
                    // 业务流程
                    ParentNodeInfo parentNodeInfo = new ParentNodeInfo();
                    parentNodeInfo.setParentNodeName(getResources().getString(R.string.yw_lc));
                    List<NodeInfo> nodeInfoList = new ArrayList<NodeInfo>();
                    // The switch and if chains tie each index to one string resource. Changing a
                    // loop bound without adding a branch leaves that node without a title.
                    for (int j = 0; j < 9; j++) {
                        NodeInfo nodeInfo = new NodeInfo();
                        if (j == 0) {
                            nodeInfo.setTitle(getResources().getString(R.string.chat));
                        } else if (j == 1) {
                            nodeInfo.setTitle(getResources().getString(R.string.fa));
                        } else if (j == 2) {
                            nodeInfo.setTitle(getResources().getString(R.string.bj));
                        } else if (j == 3) {
                            nodeInfo.setTitle(getResources().getString(R.string.ok_list));
                        } else if (j == 4) {
                            nodeInfo.setTitle(getResources().getString(R.string.first_money));
                        } else if (j == 5) {
                            nodeInfo.setTitle(getResources().getString(R.string.ok_done));
                        } else if (j == 6) {
                            nodeInfo.setTitle(getResources().getString(R.string.ys));
                        } else if (j == 7) {
                            nodeInfo.setTitle(getResources().getString(R.string.f_m));
                        } else if (j == 8) {
                            nodeInfo.setTitle(getResources().getString(R.string.l_m));
                        }
                        // Each node's end time is read when it is built, so every node gets the
                        // current time from the same call and the values depend on the moment of
                        // seeding.
                        nodeInfo.setEndTime(ProcessAssistant.getCurrentDateTime(1));
                        nodeInfo.setState(0);

                        nodeInfoList.add(nodeInfo);
                    }
                    parentNodeInfo.setNodeInfoList(nodeInfoList);
                    parentNodeInfoList.add(parentNodeInfo);
                    break;
                }
                case 1: {
                    // 销售流程
                    ParentNodeInfo parentNodeInfo = new ParentNodeInfo();
                    parentNodeInfo.setParentNodeName(getResources().getString(R.string.sale_lc));
                    List<NodeInfo> nodeInfoList = new ArrayList<NodeInfo>();
                    for (int j = 0; j < 9; j++) {
                        NodeInfo nodeInfo = new NodeInfo();
                        if (j == 0) {
                            nodeInfo.setTitle(getResources().getString(R.string.chat_ht));
                        } else if (j == 1) {
                            nodeInfo.setTitle(getResources().getString(R.string.fa_zd));
                        } else if (j == 2) {
                            nodeInfo.setTitle(getResources().getString(R.string.cp_bj));
                        } else if (j == 3) {
                            nodeInfo.setTitle(getResources().getString(R.string.ht_qd));
                        } else if (j == 4) {
                            nodeInfo.setTitle(getResources().getString(R.string.zf_m));
                        } else if (j == 5) {
                            nodeInfo.setTitle(getResources().getString(R.string.s_p));
                        } else if (j == 6) {
                            nodeInfo.setTitle(getResources().getString(R.string.p_ys));
                        } else if (j == 7) {
                            // Index 7 reuses zf_m, the same resource as index 4, so this group
                            // holds two nodes with that title.
                            nodeInfo.setTitle(getResources().getString(R.string.zf_m));
                        } else if (j == 8) {
                            nodeInfo.setTitle(getResources().getString(R.string.r_m));
                        }
                        nodeInfo.setEndTime(ProcessAssistant.getCurrentDateTime(1));
                        nodeInfo.setState(0);

                        nodeInfoList.add(nodeInfo);
                    }
                    parentNodeInfo.setNodeInfoList(nodeInfoList);
                    parentNodeInfoList.add(parentNodeInfo);
                    break;
                }
                case 2: {
                    // 项目流程
                    ParentNodeInfo parentNodeInfo = new ParentNodeInfo();
                    parentNodeInfo.setParentNodeName(getResources().getString(R.string.project_lc));
                    List<NodeInfo> nodeInfoList = new ArrayList<NodeInfo>();
                    // The project and final groups loop to 10 and have a branch for index 9. The
                    // first two groups stop at 9 nodes.
                    for (int j = 0; j < 10; j++) {
                        NodeInfo nodeInfo = new NodeInfo();
                        if (j == 0) {
                            nodeInfo.setTitle(getResources().getString(R.string.dy));
                        } else if (j == 1) {
                            nodeInfo.setTitle(getResources().getString(R.string.sj));
                        } else if (j == 2) {
                            nodeInfo.setTitle(getResources().getString(R.string.ui));
                        } else if (j == 3) {
                            nodeInfo.setTitle(getResources().getString(R.string.gn));
                        } else if (j == 4) {
                            nodeInfo.setTitle(getResources().getString(R.string.b_b));
                        } else if (j == 5) {
                            nodeInfo.setTitle(getResources().getString(R.string.content));
                        } else if (j == 6) {
                            nodeInfo.setTitle(getResources().getString(R.string.lt));
                        } else if (j == 7) {
                            nodeInfo.setTitle(getResources().getString(R.string.syx));
                        } else if (j == 8) {
                            // Index 8 reuses ys, the resource also used at index 6 of the business
                            // flow. Titles are not unique across groups.
                            nodeInfo.setTitle(getResources().getString(R.string.ys));
                        } else if (j == 9) {
                            nodeInfo.setTitle(getResources().getString(R.string.document));
                        }
                        nodeInfo.setEndTime(ProcessAssistant.getCurrentDateTime(1));
                        nodeInfo.setState(0);

                        nodeInfoList.add(nodeInfo);
                    }
                    parentNodeInfo.setNodeInfoList(nodeInfoList);
                    parentNodeInfoList.add(parentNodeInfo);
                    break;
                }
                case 3: {
                    // The fourth group follows the same pattern as the others. Index 8 reuses
                    // p_ys, also used in the sales flow.
                    ParentNodeInfo parentNodeInfo = new ParentNodeInfo();
                    parentNodeInfo.setParentNodeName(getResources().getString(R.string.kf_lc));
                    List<NodeInfo> nodeInfoList = new ArrayList<NodeInfo>();
                    for (int j = 0; j < 10; j++) {
                        NodeInfo nodeInfo = new NodeInfo();
                        if (j == 0) {
                            nodeInfo.setTitle(getResources().getString(R.string.xq_dy));
                        } else if (j == 1) {
                            nodeInfo.setTitle(getResources().getString(R.string.xq_d));
                        } else if (j == 2) {
                            nodeInfo.setTitle(getResources().getString(R.string.gn_d));
                        } else if (j == 3) {
                            nodeInfo.setTitle(getResources().getString(R.string.sj_d));
                        } else if (j == 4) {
                            nodeInfo.setTitle(getResources().getString(R.string.code_s));
                        } else if (j == 5) {
                            nodeInfo.setTitle(getResources().getString(R.string.private_test));
                        } else if (j == 6) {
                            nodeInfo.setTitle(getResources().getString(R.string.pub_test));
                        } else if (j == 7) {
                            nodeInfo.setTitle(getResources().getString(R.string.test_d));
                        } else if (j == 8) {
                            nodeInfo.setTitle(getResources().getString(R.string.p_ys));
                        } else if (j == 9) {
                            nodeInfo.setTitle(getResources().getString(R.string.all_d));
                        }
                        nodeInfo.setEndTime(ProcessAssistant.getCurrentDateTime(1));
                        nodeInfo.setState(0);

                        nodeInfoList.add(nodeInfo);
                    }
                    parentNodeInfo.setNodeInfoList(nodeInfoList);
                    parentNodeInfoList.add(parentNodeInfo);
                    break;
                }
                default:
                    break;
            }
        }
        return parentNodeInfoList;
    }

    private void changedData() {
        // Writes the whole list under the current account's tag. It runs after each add, rename,
        // delete and seeding, so storage matches the on-screen list after every change.
        settingData.setModelInfoList(currentAccountInfo.getSharePrefTag(), _modelInfoList);
    }
}
