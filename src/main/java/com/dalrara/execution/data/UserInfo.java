/*
 * Holds one user's profile, login and password fields, department, level and permission codes, and
 * per-category unread counters as a serializable record. Each method reads or replaces one field
 * directly, with no validation or conversion, so values come back exactly as callers set them.
 * workerState holds a WORKER_State_ code, and common.WorkerStateTag returns its label.
 */
package com.dalrara.execution.data;

import java.io.Serializable;

/**
 * Serializing a user also writes its DepartmentInfo and BoardInfo, so those classes must implement
 * Serializable as well. Changing serialVersionUID makes earlier serialized users unreadable.
 */
public class UserInfo implements Serializable {
	private static final long serialVersionUID = 20140218160800L;

	//'用户编码',
	private String sharePrefTag = "";

	//'用户ID',
	private int userId = -1;

	//'用户名',
	private String screenName = "";

	//'用户真名',
	private String userName = "";

	//'登陆名',
	private String loginName = "";

	//'员工编号',
	private String userNo = "";

	//'登陆密码',
	private String password = "";

	//'性别',
	private int sex = 32;

	//'电话',
	private String telphone = "";

	//'Email',
	private String email = "";

	//'密码密文',
	private String psdMD = "";

	//'职位',
	private String post = "";
	
	//用户的请假状态
	private int workerState = common.WORKER_State_Worker;
	
	//用户的头像
	private String head = "";

	//'加密密码',
	private String enPsd = "";

	//'用户所在部门',
	private DepartmentInfo departmentInfo = new DepartmentInfo();

	//'用户描述',
	private String description = "";

	//'用户等级',
	private int workerLevel = 1;

	//'用户权限',
	private int postType = 1;
	
	//未读的日志数量
	private int unDailyNum = 0;
	
	//未读的公告数量
	private int unBoardNum = 0;
	
	//未读的通知数量
	private int unNoticeNum = 0;
	
	//未读的通知评论数量
	private int unNoticeCommentNum = 0;
	
	//未读的作为负责人的行程数量
	private int unLeadScheduleNum = 0;
	
	//未读的作为参与者的行程数量
	private int unInjoyScheduleNum = 0;
	
	//未读的异常行程数量
	private int unAbnormalNum = 0;
	
	//未读的行程评论数量
	private int unScheduleCommentNum = 0;
	
	//未读的获取消息
	private BoardInfo messageInfo = null;
	
	//对应的认证码
	private String authCode;

	public void setSharePrefTag(String sharePrefTag) {
		this.sharePrefTag = sharePrefTag;
	}

	public String getSharePrefTag() {
		return this.sharePrefTag;
	}

	/**
	 * userId starts at -1, so a user that was never filled in is distinguishable from id 0.
	 */
	public void setUserId(int userId) {
		this.userId = userId;
	}

	public int getUserId() {
		return this.userId;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getUserName() {
		return this.userName;
	}

	public void setPost(String post) {
		this.post = post;
	}

	public String getPost() {
		return this.post;
	}

	/**
	 * Defaults to WORKER_State_Worker (1), and WorkerStateTag(1) returns that state's label. Any
	 * code outside 1 to 5 maps to "".
	 */
	public void setWorkerState(int workerState) {
		this.workerState = workerState;
	}

	public int getWorkerState() {
		return this.workerState;
	}
	
	/**
	 * These accessors read and write the psdMD field, whose name differs from theirs. It is
	 * separate from both password and enPsd.
	 */
	public void setPasswordMD(String psdMD) {
		this.psdMD = psdMD;
	}

	public String getPasswordMD() {
		return this.psdMD;
	}
	
	public void setDepartmentInfo(DepartmentInfo departmentInfo) {
		this.departmentInfo = departmentInfo;
	}

	/**
	 * Starts as a new DepartmentInfo, so this is non-null unless a caller stored null.
	 */
	public DepartmentInfo getDepartmentInfo() {
		return this.departmentInfo;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getDescription() {
		return this.description;
	}

	/**
	 * Defaults to 1, as does postType; neither value is range-checked.
	 */
	public void setWorkerLevel(int workerLevel) {
		this.workerLevel = workerLevel;
	}

	public int getWorkerLevel() {
		return this.workerLevel;
	}
	
	/**
	 * sex defaults to 32 rather than 0, and no value is checked here.
	 */
	public void setSex(int sex) {
		this.sex = sex;
	}

	public int getSex() {
		return this.sex;
	}
	
	/**
	 * Stores into the telphone field, which getTelephone reads back.
	 */
	public void setTelephone(String telphone) {
		this.telphone = telphone;
	}

	public String getTelephone() {
		return this.telphone;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getEmail() {
		return this.email;
	}

	public void setPostType(int postType) {
		this.postType = postType;
	}

	public int getPostType() {
		return this.postType;
	}
	
	public void setMessageInfo(BoardInfo messageInfo) {
		this.messageInfo = messageInfo;
	}

	/**
	 * Null until set, because messageInfo is explicitly initialized to null.
	 */
	public BoardInfo getMessageInfo() {
		return this.messageInfo;
	}

	/**
	 * authCode has no initializer, so this returns null rather than "" until set.
	 */
	public String getAuthCode() {
		return authCode;
	}

	public void setAuthCode(String authCode) {
		this.authCode = authCode;
	}

	public String getScreenName() {
		return screenName;
	}

	public void setScreenName(String screenName) {
		this.screenName = screenName;
	}

	public String getEnPsd() {
		return enPsd;
	}

	public void setEnPsd(String enPsd) {
		this.enPsd = enPsd;
	}

	public String getLoginName() {
		return loginName;
	}

	public void setLoginName(String loginName) {
		this.loginName = loginName;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	/**
	 * Every unread counter starts at 0 and accepts any int, including negatives. Nothing here
	 * increments or resets them, so callers always set each count whole.
	 */
	public int getUnDailyNum() {
		return unDailyNum;
	}

	public void setUnDailyNum(int unDailyNum) {
		this.unDailyNum = unDailyNum;
	}

	public int getUnBoardNum() {
		return unBoardNum;
	}

	public void setUnBoardNum(int unBoardNum) {
		this.unBoardNum = unBoardNum;
	}

	public int getUnNoticeNum() {
		return unNoticeNum;
	}

	public void setUnNoticeNum(int unNoticeNum) {
		this.unNoticeNum = unNoticeNum;
	}

	public int getUnNoticeCommentNum() {
		return unNoticeCommentNum;
	}

	public void setUnNoticeCommentNum(int unNoticeCommentNum) {
		this.unNoticeCommentNum = unNoticeCommentNum;
	}

	public int getUnLeadScheduleNum() {
		return unLeadScheduleNum;
	}

	public void setUnLeadScheduleNum(int unLeadScheduleNum) {
		this.unLeadScheduleNum = unLeadScheduleNum;
	}

	public int getUnInjoyScheduleNum() {
		return unInjoyScheduleNum;
	}

	public void setUnInjoyScheduleNum(int unInjoyScheduleNum) {
		this.unInjoyScheduleNum = unInjoyScheduleNum;
	}

	public int getUnAbnormalNum() {
		return unAbnormalNum;
	}

	public void setUnAbnormalNum(int unAbnormalNum) {
		this.unAbnormalNum = unAbnormalNum;
	}

	public int getUnScheduleCommentNum() {
		return unScheduleCommentNum;
	}

	public void setUnScheduleCommentNum(int unScheduleCommentNum) {
		this.unScheduleCommentNum = unScheduleCommentNum;
	}	

	/**
	 * head defaults to "", so a user with no head set gives an empty string, not null.
	 */
	public String getHead() {
		return head;
	}

	public void setHead(String head) {
		this.head = head;
	}
}
