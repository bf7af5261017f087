/*
 * Groups a list of NodeInfo entries under a parent name; the list starts empty, and the setter
 * keeps the caller's list reference, so later changes through either side are shared.
 */
package com.dalrara.execution.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ParentNodeInfo implements Serializable {

	private static final long serialVersionUID = 20140409093000L;
	
	private String parentNodeName;
	private List<NodeInfo> nodeInfoList = new ArrayList<NodeInfo>();

	public void setParentNodeName(String name) {
		parentNodeName = name;
	}
	public String getParentName() {
		return parentNodeName;
	}
	
	public void setNodeInfoList(List<NodeInfo> infoList) {
		nodeInfoList = infoList;
	}
	public List<NodeInfo> getNodeInfoList() {
		return nodeInfoList;
	}
}
