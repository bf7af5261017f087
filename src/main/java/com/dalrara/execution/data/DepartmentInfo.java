package com.dalrara.execution.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 部门信息。UserInfo 和 ScheduleInfo 持有它，所以必须可序列化；SettingData 用 Gson 保存部门列表。
 * 不要在字段初始化里创建 UserInfo：UserInfo 自己会创建一个 DepartmentInfo。
 */
public class DepartmentInfo implements Serializable {

	private static final long serialVersionUID = 20140218161000L;

	//'部门ID'，-1 表示未设置
	private int departmentId = -1;

	//'部门名称'
	private String departmentName = "";

	//'部门人数'
	private int departmentNum = 0;

	//'所属公司'
	private CompanyInfo companyInfo = new CompanyInfo();

	//'部门人员列表'，界面直接读取 size()，所以默认是空列表
	private List<UserInfo> userInfoList = new ArrayList<UserInfo>();

	public void setDepartmentId(int departmentId) {
		this.departmentId = departmentId;
	}

	public int getDepartmentId() {
		return departmentId;
	}

	public void setDepartmentName(String departmentName) {
		this.departmentName = departmentName;
	}

	public String getDepartmentName() {
		return departmentName;
	}

	/**
	 * A null count is stored as 0.
	 */
	public void setDepartmentNum(Integer departmentNum) {
		this.departmentNum = (departmentNum == null) ? 0 : departmentNum;
	}

	public void setCompanyInfo(CompanyInfo companyInfo) {
		this.companyInfo = companyInfo;
	}

	public CompanyInfo getCompanyInfo() {
		return companyInfo;
	}

	public void setUserInfoList(List<UserInfo> userInfoList) {
		this.userInfoList = userInfoList;
	}

	public List<UserInfo> getUserInfoList() {
		return userInfoList;
	}
}
