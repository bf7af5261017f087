package com.dalrara.execution.data;

/**
 * 应用中心（发现）里的一项：名称、预览图资源和是否可选。
 */
public class DiscoveryInfo {

	//'名称'
	private String name = "";

	//'预览图资源ID'
	private int resourceId = 0;

	//'是否可选'
	private boolean select = false;

	public void setName(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public void setResourceId(int resourceId) {
		this.resourceId = resourceId;
	}

	public int getResourceId() {
		return resourceId;
	}

	public void setSelect(boolean select) {
		this.select = select;
	}
}
