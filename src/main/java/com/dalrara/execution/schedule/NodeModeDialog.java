/*
 * Shows a dialog where the user picks a process mode and then one of its parent nodes, and lists
 * that parent's nodes. The user confirms to pass that node list to a registered callback. Mode
 * data is read from SettingData under the current account's shared-preference tag. If nothing is
 * stored there, a default set of ten modes is built and saved back. The two spinner listeners and
 * the refresh methods keep modelIndex, parentNodeIndex, the name lists and _nodeInfoList in step.
 * The list adapter reads _nodeInfoList on every call, so the row count and titles follow whichever
 * list that field points to.
 */
package com.dalrara.execution.schedule;

import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.dalrara.execution.R;
import com.dalrara.execution.data.ModelInfo;
import com.dalrara.execution.data.NodeInfo;
import com.dalrara.execution.data.ParentNodeInfo;
import com.dalrara.execution.data.SettingData;
import com.dalrara.execution.view.UnScrollListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 选择流程节点模式对话框
 */
public class NodeModeDialog extends Dialog implements AdapterView.OnItemSelectedListener,
        View.OnClickListener {
    /**
     * Kept for inflating rows, building adapters, reading string resources and showing toasts.
     */
    private Context context;
    private Spinner spinnerModel, spinnerParentNode;
    /**
     * Current positions in the mode and parent-node spinners. Changing the mode resets the parent
     * index to 0, so it always indexes the current mode's parent list.
     */
    private int modelIndex = 0, parentNodeIndex = 0;
    private ArrayAdapter<String> adapterModel, adapterParentNode;
    /**
     * Backing lists for the two ArrayAdapters. ArrayAdapter keeps a reference to the list it is
     * given, so these lists are cleared and refilled in place, never replaced, or the spinners
     * would stop tracking them.
     */
    private List<String> modelList = new ArrayList<String>(), parentNodeList = new ArrayList<String>();
    private UnScrollListView listView;
    private ListViewAdapter adapterListView = null;
    /**
     * Overwritten in the constructor with the stored list, which may be null or empty until
     * initModelData fills it.
     */
    private List<ModelInfo> _modelInfoList = new ArrayList<ModelInfo>();
    private List<ParentNodeInfo> _parentNodeInfoList = new ArrayList<ParentNodeInfo>();
    /**
     * Node list of the selected parent node. The ListViewAdapter reads it, and it is also the
     * exact list handed to the callback on confirm.
     */
    private List<NodeInfo> _nodeInfoList = new ArrayList<NodeInfo>();
    /**
     * Receives the chosen node list from onClick. It is set through setCallback.
     */
    private ICallBack _callback = null;//接口对象
    private SettingData settingData;

    /**
     * The content view must be set before the buttons and spinners can be found, and settingData
     * must exist before initData, which may call initModelData.
     */
    public NodeModeDialog(Context context) {
        super(context, R.style.DialogThemeTransparent);
        this.context = context;
        setContentView(R.layout.dialog_node_mode);
        settingData = new SettingData(context);
        // Models are stored per account, keyed by the current account's shared-preference tag.
        _modelInfoList = settingData.getModelInfoList(settingData.getCurrentAccountInfo().getSharePrefTag());
        // The buttons get listeners before initData runs, so cancel still dismisses the dialog
        // when initView is skipped.
        findViewById(R.id.btn_cancel).setOnClickListener(this);
        findViewById(R.id.btn_sure).setOnClickListener(this);

        // When initData returns false, the window size, spinners and list view are never set up.
        if (initData()) initView();
    }

    /**
     * Fills the name lists for mode 0 and its first parent node, and points _nodeInfoList at that
     * parent's nodes. It returns false if mode 0 has no parent nodes or its first parent has no
     * nodes.
     */
    private boolean initData() {
        // With no stored models, defaults are built and persisted first. Later dialogs then find
        // them in storage.
        if (_modelInfoList == null || _modelInfoList.size() <= 0) {
            initModelData();
        }
        for (int i = 0; i < _modelInfoList.size(); i++) {
            modelList.add(_modelInfoList.get(i).getModelName());
        }
        // modelIndex and parentNodeIndex are still 0 here, so this always starts from the first
        // mode and its first parent.
        _parentNodeInfoList = _modelInfoList.get(modelIndex).getParentNodeInfoList();
        if (_parentNodeInfoList == null || _parentNodeInfoList.size() <= 0) return false;
        for (int i = 0; i < _parentNodeInfoList.size(); i++) {
            parentNodeList.add(_parentNodeInfoList.get(i).getParentName());
        }
        _nodeInfoList = _parentNodeInfoList.get(parentNodeIndex).getNodeInfoList();
        if (_nodeInfoList == null || _nodeInfoList.size() <= 0) return false;

        return true;
    }

    /**
     * Sizes the window, then binds both spinners to their name lists and the list view to
     * ListViewAdapter. It needs the lists prepared by initData.
     */
    private void initView() {
        Window window = this.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        float density = dm.density;
        float density1 = 1.0F;
        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        // Takes 113/120 of the display size, multiplying before the integer division. For example,
        // a width of 1080 gives 1080 * 113 / 120 = 1017 pixels.
        int width = wm.getDefaultDisplay().getWidth() * 113 / 120;
        int height = wm.getDefaultDisplay().getHeight() * 113 / 120;
        // Multiplying by 1.0F leaves the computed pixel size unchanged.
        params.width = (int) (width * density1);
        params.height = (int) (height * density1);
        params.gravity = Gravity.CENTER;
        window.setAttributes(params);
        window.setWindowAnimations(R.style.DialogAnimation);//设置动画
        spinnerModel = (Spinner) findViewById(R.id.spinner_model);
        spinnerModel.setOnItemSelectedListener(this);
        adapterModel = new ArrayAdapter<String>(context, R.layout.spinner_item_style, modelList);
        adapterModel.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerModel.setAdapter(adapterModel);
        // Both spinners start on their first entries, which matches modelIndex and parentNodeIndex
        // being 0.
        spinnerModel.setSelection(0);

        spinnerParentNode = (Spinner) findViewById(R.id.spinner_parent_node);
        spinnerParentNode.setOnItemSelectedListener(this);
        adapterParentNode = new ArrayAdapter<String>(context, R.layout.spinner_item_style, parentNodeList);
        adapterParentNode.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerParentNode.setAdapter(adapterParentNode);
        spinnerParentNode.setSelection(0);

        listView = (UnScrollListView) findViewById(R.id.listView);
        // The adapter has no data of its own. Later refreshes only reassign _nodeInfoList and call
        // notifyDataSetChanged.
        adapterListView = new ListViewAdapter();
        listView.setAdapter(adapterListView);
    }

    /**
     * Cancel just dismisses. Confirm returns the current node list only when it has at least one
     * node, otherwise it shows a toast and the dialog stays open.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_cancel:
                dismiss();
                break;
            case R.id.btn_sure:
                if (_nodeInfoList != null && _nodeInfoList.size() > 0) {
                    // The callback is called without a null check, so setCallback must be called
                    // before the user can confirm a non-empty list.
                    _callback.onDlgResult(_nodeInfoList);
                    dismiss();
                } else {
                    Toast.makeText(context, context.getString(R.string.dy_node_mode), Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    /**
     * One listener serves both spinners and tells them apart by view id. A mode change cascades
     * into the parent list, and a parent change only replaces the node list.
     */
    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
        switch (adapterView.getId()) {
            case R.id.spinner_model:
                modelIndex = position;
                // A new mode may have fewer parent nodes, so the old parent position is dropped
                // before refreshParentNodeData indexes the new list.
                parentNodeIndex = 0;
                refreshParentNodeData();
                break;
            case R.id.spinner_parent_node:
                parentNodeIndex = position;
                refreshNodesData();
                break;
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }

    /**
     * Rebuilds the parent-node names for the selected mode and shows the nodes of its first
     * parent. Models built by initModelData without parent lists take the early branch below.
     */
    private void refreshParentNodeData() {
        if (_modelInfoList == null || _modelInfoList.size() <= 0) return;
        _parentNodeInfoList = _modelInfoList.get(modelIndex).getParentNodeInfoList();
        // The names are cleared before the empty check, so a mode without parents leaves the
        // parent spinner empty too.
        parentNodeList.clear();
        if (_parentNodeInfoList == null || _parentNodeInfoList.size() <= 0) {
            adapterParentNode.notifyDataSetChanged();
            // Pointing the current node list at a new empty list makes the list view show no rows,
            // and makes the confirm button show the toast instead of returning a result.
            _nodeInfoList = new ArrayList<NodeInfo>();
            adapterListView.notifyDataSetChanged();
            return;
        }
        for (int i = 0; i < _parentNodeInfoList.size(); i++) {
            parentNodeList.add(_parentNodeInfoList.get(i).getParentName());
        }
        // parentNodeIndex was reset to 0 in onItemSelected, so this reads the first parent's nodes
        // without waiting for the parent spinner to report a selection.
        _nodeInfoList = _parentNodeInfoList.get(parentNodeIndex).getNodeInfoList();
        adapterListView.notifyDataSetChanged();
        adapterParentNode.notifyDataSetChanged();
        // Moves the parent spinner back to its first entry so the shown selection matches
        // parentNodeIndex.
        spinnerParentNode.setSelection(0);
    }

    /**
     * Reloads the node list for the current mode and parent positions and redraws the list view.
     */
    private void refreshNodesData() {
        if (_modelInfoList == null || _modelInfoList.size() <= 0) return;
        _parentNodeInfoList = _modelInfoList.get(modelIndex).getParentNodeInfoList();
        // When the mode has no parent nodes, _nodeInfoList keeps its previous value. After a mode
        // change that value is the empty list set by refreshParentNodeData.
        if (_parentNodeInfoList != null && _parentNodeInfoList.size() > 0) {
            _nodeInfoList = _parentNodeInfoList.get(parentNodeIndex).getNodeInfoList();
        }
        adapterListView.notifyDataSetChanged();
    }

    /**
     * Adapter over the dialog's _nodeInfoList field. Each row shows its 1-based position and the
     * node title, and the time field is always hidden.
     */
    class ListViewAdapter extends BaseAdapter {
        /**
         * Keeps the view most recently bound for each position. An entry is overwritten each time
         * that position is drawn again.
         */
        HashMap<Integer, View> viewMap = new HashMap<Integer, View>();

        public ListViewAdapter() {
        }

        @Override
        public int getCount() {
            // The count comes from whichever list _nodeInfoList currently points to, so
            // reassigning that field and notifying is enough to change the rows.
            return _nodeInfoList.size();
        }

        @Override
        public Object getItem(int i) {
            return _nodeInfoList.get(i);
        }

        @Override
        public long getItemId(int i) {
            // The position doubles as the id, since the nodes carry no id used here.
            return i;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup viewGroup) {
            // A recycled row view is reused. A new one is inflated only when the list view offers
            // none.
            if (convertView == null) {
                convertView = View.inflate(context, R.layout.listview_node_item, null);
            }
            View view;
            ViewHolder holder;
            view = convertView;
            holder = new ViewHolder();
            holder.txtId = (TextView) view.findViewById(R.id.txt_id);
            holder.txtName = (TextView) view.findViewById(R.id.txt_title);
            holder.txtTime = (TextView) view.findViewById(R.id.txt_endtime);
            final int pos = position;
            // Recycled views can be stored under several positions, so an entry always reflects
            // the latest bind.
            viewMap.put(pos, view);
            //设置view的标签以传递数据
            view.setTag(holder);

            final NodeInfo node = _nodeInfoList.get(pos);
            if (node != null) {
                // The number column is the position plus one, so the first node shows 1 and the
                // tenth shows 10.
                holder.txtId.setText(String.valueOf(pos + 1));
                holder.txtName.setText(node.getTitle());
            }
            // Hidden on every row, including recycled views that might have shown it before.
            holder.txtTime.setVisibility(View.GONE);

            return view;
        }
    }

    /**
     * Holds row widgets for getView. Only txtId, txtName and txtTime are looked up there.
     */
    static class ViewHolder {
        TextView txtId, txtName, txtTime, txtExecution;
        CheckBox checkBox;
    }

    /**
     * 定义回调接口
     */
    public interface ICallBack {
        /**
         * Receives the node list of the selected parent node when the user confirms a non-empty
         * list.
         */
        public void onDlgResult(List<NodeInfo> nodeDataList);
    }

    /**
     * 必须定义这个方法，否则无法回调
     */
    public void setCallback(ICallBack callback) {
        // Stores the listener that onClick calls on confirm. A later call replaces the earlier
        // listener.
        this._callback = callback;
    }

    /**
     * Checks storage once more and returns if models are found there. Otherwise it appends ten
     * default models, where only the first three get parent-node lists, and then saves the result.
     */
    private void initModelData() {
        _modelInfoList = settingData.getModelInfoList(settingData.getCurrentAccountInfo().getSharePrefTag());
        // Any stored, non-empty list wins, and the defaults below are built only when storage
        // holds nothing.
        if (_modelInfoList != null && _modelInfoList.size() > 0) return;
        // Each index from 0 to 9 appends exactly one model, so the list gains ten models in a
        // fixed order. Model 0 is the one initData opens first.
        for (int i = 0; i < 10; i++) {
            ModelInfo info = null;
            if (i == 0) {
                info = new ModelInfo();
                info.setModelName(context.getString(R.string.default_mode));
                info.setParentNodeInfoList(initDefaultData());
                _modelInfoList.add(info);
            } else if (i == 1) {
                info = new ModelInfo();
                info.setModelName(context.getString(R.string.sale_mode));
                info.setParentNodeInfoList(initSalesData());
                _modelInfoList.add(info);
            } else if (i == 2) {
                info = new ModelInfo();
                info.setModelName(context.getString(R.string.yf_mode));
                info.setParentNodeInfoList(initResearchData());
                _modelInfoList.add(info);
            } else if (i == 3) {
                // From this index on, models have only a name and no parent nodes. Choosing one in
                // the spinner empties the parent and node lists through refreshParentNodeData.
                info = new ModelInfo();
                info.setModelName(context.getString(R.string.project_mode));
                _modelInfoList.add(info);
            } else if (i == 4) {
                info = new ModelInfo();
                info.setModelName(context.getString(R.string.buy_mode));
                _modelInfoList.add(info);
            } else if (i == 5) {
                info = new ModelInfo();
                info.setModelName(context.getString(R.string.money_mode));
                _modelInfoList.add(info);
            } else if (i == 6) {
                info = new ModelInfo();
                info.setModelName(context.getString(R.string.kg_mode));
                _modelInfoList.add(info);
            } else if (i == 7) {
                info = new ModelInfo();
                info.setModelName(context.getString(R.string.leader_mode));
                _modelInfoList.add(info);
            } else if (i == 8) {
                info = new ModelInfo();
                info.setModelName(context.getString(R.string.device_mode));
                _modelInfoList.add(info);
            } else if (i == 9) {
                info = new ModelInfo();
                info.setModelName(context.getString(R.string.xm_mode));
                _modelInfoList.add(info);
            }
        }
        // Saves the defaults under the current account's tag, so the next dialog for that account
        // reads them from storage.
        changedData();
    }

    /**
     * Builds the parent nodes for the first default model: four groups holding 9, 9, 10 and 10
     * nodes, with titles taken from string resources.
     */
    private List<ParentNodeInfo> initDefaultData() {
        List<ParentNodeInfo> result = new ArrayList<ParentNodeInfo>();
        // The loop with a switch adds the groups in case order 0 to 3. This order is the order of
        // the parent spinner's entries.
        for (int i = 0; i < 4; i++) {
            switch (i) {
                case 0: {
                    ParentNodeInfo info = new ParentNodeInfo();
                    info.setParentNodeName(context.getString(R.string.yw_lc));
                    List<NodeInfo> nodes = new ArrayList<NodeInfo>();
                    for (int n = 0; n < 9; n++) {
                        NodeInfo node = new NodeInfo();
                        if (n == 0) {
                            node.setTitle(context.getString(R.string.chat));
                        } else if (n == 1) {
                            node.setTitle(context.getString(R.string.fa));
                        } else if (n == 2) {
                            node.setTitle(context.getString(R.string.bj));
                        } else if (n == 3) {
                            node.setTitle(context.getString(R.string.ok_list));
                        } else if (n == 4) {
                            node.setTitle(context.getString(R.string.first_money));
                        } else if (n == 5) {
                            node.setTitle(context.getString(R.string.ok_done));
                        } else if (n == 6) {
                            node.setTitle(context.getString(R.string.ys));
                        } else if (n == 7) {
                            node.setTitle(context.getString(R.string.f_m));
                        } else if (n == 8) {
                            node.setTitle(context.getString(R.string.l_m));
                        }
                        // Every default node starts with state 0.
                        node.setState(0);
                        nodes.add(node);
                    }
                    info.setNodeInfoList(nodes);
                    result.add(info);
                    break;
                }
                case 1: {
                    ParentNodeInfo info = new ParentNodeInfo();
                    info.setParentNodeName(context.getString(R.string.sale_mode));
                    List<NodeInfo> nodes = new ArrayList<NodeInfo>();
                    for (int n = 0; n < 9; n++) {
                        NodeInfo node = new NodeInfo();
                        if (n == 0) {
                            node.setTitle(context.getString(R.string.chat_ht));
                        } else if (n == 1) {
                            node.setTitle(context.getString(R.string.fa_zd));
                        } else if (n == 2) {
                            node.setTitle(context.getString(R.string.cp_bj));
                        } else if (n == 3) {
                            node.setTitle(context.getString(R.string.ht_qd));
                        } else if (n == 4) {
                            node.setTitle(context.getString(R.string.zf_f));
                        } else if (n == 5) {
                            node.setTitle(context.getString(R.string.s_p));
                        } else if (n == 6) {
                            node.setTitle(context.getString(R.string.p_ys));
                        } else if (n == 7) {
                            node.setTitle(context.getString(R.string.zf_m));
                        } else if (n == 8) {
                            node.setTitle(context.getString(R.string.r_m));
                        }
                        node.setState(0);
                        nodes.add(node);
                    }
                    info.setNodeInfoList(nodes);
                    result.add(info);
                    break;
                }
                case 2: {
                    ParentNodeInfo info = new ParentNodeInfo();
                    info.setParentNodeName(context.getString(R.string.project_lc));
                    List<NodeInfo> nodes = new ArrayList<NodeInfo>();
                    for (int n = 0; n < 10; n++) {
                        NodeInfo node = new NodeInfo();
                        if (n == 0) {
                            node.setTitle(context.getString(R.string.dy));
                        } else if (n == 1) {
                            node.setTitle(context.getString(R.string.sj));
                        } else if (n == 2) {
                            node.setTitle(context.getString(R.string.ui));
                        } else if (n == 3) {
                            node.setTitle(context.getString(R.string.gn));
                        } else if (n == 4) {
                            node.setTitle(context.getString(R.string.b_b));
                        } else if (n == 5) {
                            node.setTitle(context.getString(R.string.content));
                        } else if (n == 6) {
                            node.setTitle(context.getString(R.string.lt));
                        } else if (n == 7) {
                            node.setTitle(context.getString(R.string.syx));
                        } else if (n == 8) {
                            node.setTitle(context.getString(R.string.ys));
                        } else if (n == 9) {
                            node.setTitle(context.getString(R.string.document));
                        }
                        node.setState(0);
                        nodes.add(node);
                    }
                    info.setNodeInfoList(nodes);
                    result.add(info);
                    break;
                }
                case 3: {
                    ParentNodeInfo info = new ParentNodeInfo();
                    info.setParentNodeName(context.getString(R.string.kf_lc));
                    List<NodeInfo> nodes = new ArrayList<NodeInfo>();
                    for (int n = 0; n < 10; n++) {
                        NodeInfo node = new NodeInfo();
                        if (n == 0) {
                            node.setTitle(context.getString(R.string.xq_dy));
                        } else if (n == 1) {
                            node.setTitle(context.getString(R.string.xq_d));
                        } else if (n == 2) {
                            node.setTitle(context.getString(R.string.gn_d));
                        } else if (n == 3) {
                            node.setTitle(context.getString(R.string.sj_d));
                        } else if (n == 4) {
                            node.setTitle(context.getString(R.string.code_s));
                        } else if (n == 5) {
                            node.setTitle(context.getString(R.string.private_test));
                        } else if (n == 6) {
                            node.setTitle(context.getString(R.string.pub_test));
                        } else if (n == 7) {
                            node.setTitle(context.getString(R.string.test_d));
                        } else if (n == 8) {
                            node.setTitle(context.getString(R.string.p_ys));
                        } else if (n == 9) {
                            node.setTitle(context.getString(R.string.all_d));
                        }
                        node.setState(0);
                        nodes.add(node);
                    }
                    info.setNodeInfoList(nodes);
                    result.add(info);
                    break;
                }
            }
        }
        return result;
    }

    /**
     * Builds the single parent node for the second default model, which holds eight nodes with
     * state 0.
     */
    private List<ParentNodeInfo> initSalesData() {
        List<ParentNodeInfo> result = new ArrayList<ParentNodeInfo>();
        for (int i = 0; i < 1; i++) {
            switch (i) {
                case 0: {
                    ParentNodeInfo info = new ParentNodeInfo();
                    info.setParentNodeName(context.getString(R.string.sale_lc));
                    List<NodeInfo> nodes = new ArrayList<NodeInfo>();
                    // The loop runs n from 0 to 7, and each value sets one title, so all eight
                    // nodes are titled.
                    for (int n = 0; n < 8; n++) {
                        NodeInfo node = new NodeInfo();
                        if (n == 0) {
                            node.setTitle(context.getString(R.string.chat_ht));
                        } else if (n == 1) {
                            node.setTitle(context.getString(R.string.xq_dy));
                        } else if (n == 2) {
                            node.setTitle(context.getString(R.string.fa_zd));
                        } else if (n == 3) {
                            node.setTitle(context.getString(R.string.ht_qd));
                        } else if (n == 4) {
                            node.setTitle(context.getString(R.string.s_p));
                        } else if (n == 5) {
                            node.setTitle(context.getString(R.string.zf_f));
                        } else if (n == 6) {
                            node.setTitle(context.getString(R.string.p_ys));
                        } else if (n == 7) {
                            node.setTitle(context.getString(R.string.zf_m));
                        }
                        node.setState(0);
                        nodes.add(node);
                    }
                    info.setNodeInfoList(nodes);
                    result.add(info);
                    break;
                }
            }
        }
        return result;
    }

    /**
     * Builds the single parent node for the third default model, which holds ten nodes with state
     * 0.
     */
    private List<ParentNodeInfo> initResearchData() {
        List<ParentNodeInfo> result = new ArrayList<ParentNodeInfo>();
        for (int i = 0; i < 1; i++) {
            switch (i) {
                case 0: {
                    ParentNodeInfo info = new ParentNodeInfo();
                    info.setParentNodeName(context.getString(R.string.yf_lc));
                    List<NodeInfo> nodes = new ArrayList<NodeInfo>();
                    // The loop bound limits the list to ten nodes, with n running from 0 to 9.
                    for (int n = 0; n < 10; n++) {
                        NodeInfo node = new NodeInfo();
                        if (n == 0) {
                            node.setTitle(context.getString(R.string.xq_fx));
                        } else if (n == 1) {
                            node.setTitle(context.getString(R.string.fa_cd));
                        } else if (n == 2) {
                            node.setTitle(context.getString(R.string.fa_zs));
                        } else if (n == 3) {
                            node.setTitle(context.getString(R.string.zt_sj));
                        } else if (n == 4) {
                            node.setTitle(context.getString(R.string.xx_sj));
                        } else if (n == 5) {
                            node.setTitle(context.getString(R.string.private_test));
                        } else if (n == 6) {
                            node.setTitle(context.getString(R.string.wt_xg));
                        } else if (n == 7) {
                            node.setTitle(context.getString(R.string.wb_cs));
                        } else if (n == 8) {
                            node.setTitle(context.getString(R.string.test_d));
                        } else if (n == 9) {
                            node.setTitle(context.getString(R.string.nb_sy));
                        } else if (n == 10) {
                            node.setTitle(context.getString(R.string.pub_sy));
                        }
                        node.setState(0);
                        nodes.add(node);
                    }
                    info.setNodeInfoList(nodes);
                    result.add(info);
                    break;
                }
            }
        }
        return result;
    }

    /**
     * Saves the whole in-memory model list under the current account's shared-preference tag
     * through SettingData.
     */
    private void changedData() {
        settingData.setModelInfoList(settingData.getCurrentAccountInfo().getSharePrefTag(), _modelInfoList);
    }

}
