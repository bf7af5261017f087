package com.dalrara.execution.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 排班（节点）模板：模板名和它的父节点列表。SettingData 用 Gson 保存模板列表。
 */
public class ModelInfo implements Serializable {

	private static final long serialVersionUID = 20140409093100L;

	//'模板名称'
	private String modelName = "";

	//'父节点列表'，界面直接读取 size()，所以默认是空列表
	private List<ParentNodeInfo> parentNodeInfoList = new ArrayList<ParentNodeInfo>();

	public void setModelName(String modelName) {
		this.modelName = modelName;
	}

	public String getModelName() {
		return modelName;
	}

	public void setParentNodeInfoList(List<ParentNodeInfo> parentNodeInfoList) {
		this.parentNodeInfoList = parentNodeInfoList;
	}

	public List<ParentNodeInfo> getParentNodeInfoList() {
		return parentNodeInfoList;
	}
}
