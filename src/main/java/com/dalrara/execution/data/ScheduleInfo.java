/*
 * Holds one schedule as a serializable record: its text, state code, time strings, progress,
 * people, node and comment lists, alert settings and linked agreement id. Each method outside the
 * fields reads or replaces one field, with no checks, copies or derived values. Any consistency
 * between fields is therefore up to the code that fills them. The state field takes codes from
 * common's SCHEDULE_State_ constants, and common.ScheduleStateTag turns a code into its label.
 */
package com.dalrara.execution.data;

import java.io.Serializable;
import java.util.List;

/**
 * Serializing a schedule also writes every object it references, so each class reached (UserInfo,
 * list elements, AlarmInfo and so on) must implement Serializable too. Defaults differ by field:
 * id is -1, state is SCHEDULE_State_UnStart (1), progress is "0" and most strings are "".
 * scheduleCommentTime, the three lists and alarmInfo start null. leaderInfo, creatorInfo,
 * firstAlarmInfo and secondAlarmInfo start as new objects.
 */
public class ScheduleInfo implements Serializable {
	/**
	 * Fixed explicitly so serialized schedules stay readable; changing it makes Java reject
	 * earlier serialized instances with InvalidClassException.
	 */
	private static final long serialVersionUID = 20140219173000L;

	//'行程ID',
	private int id = -1;

	//'主题',
	private String title = "";

	//'内容描述',
	private String content = "";

	//'行程状态',
	//1：待启动
	//2：进行中
	//3：已完成
	//4：延期
	//5：节点异常
	//6：终止
	//7：暂停
	//8：已关闭
	private int state = common.SCHEDULE_State_UnStart;

	//'创建时间',
	private String createTime = "";

	//'开始时间',
	private String startTime = "";

	//'结束时间',
	private String endTime = "";
	
	//'计划时间'
	private String planTime = "";
	
	//'实际时间'
	private String realTime = "";

	//'行程进度',
	//默认为0
	private String progress = "0";
	
	//'行程进度描述'
	private String progressDes = "";

	//'行程类型',
	private int type;

	//'负责人信息',
	private UserInfo leaderInfo = new UserInfo();

	//'创建人信息',
	private UserInfo creatorInfo = new UserInfo();

	//'行程参与者部门列表',
	private List<DepartmentInfo> injoyDepartmentInfoList;

	//'行程参与者人员列表',
	private List<UserInfo> injoyerInfoList;

	//'行程的节点列表',
	private List<NodeInfo> nodeInfoList;
	
	//'评论时间',
    private String scheduleCommentTime;
	
	//参与者对行程的Id
    private int scheduleInjoyId;

    //第一次提醒时间
    private int scheduleFirstAlertTime;
    
    //第二次提醒时间
    private int scheduleSecondAlertTime;
    
    //超期的异常提醒时间
    private int scheduleAbnormalAlertTime;
    
	//评论条数
	private int commentNum = 0;
	
    //评论列表
    private List<CommentInfo> commentInfoList;
    
    //第一提醒信息
    private AlarmInfo firstAlarmInfo = new AlarmInfo();
    
    //第二提醒信息
    private AlarmInfo secondAlarmInfo = new AlarmInfo();

    //行程所关联的协议ID
    private String agreementId = "";
	
    //提醒信息
	private AlarmInfo alarmInfo;
	
	public void setAgreementId(String agreementId) {
    	this.agreementId = agreementId;
	}
	
	/**
	 * Returns "" for a schedule never linked to an agreement, unless a caller stored null.
	 */
	public String getAgreementId() {
		return agreementId;
	}
	
	/**
	 * Stores the caller's list reference itself, so later changes to that list show up here;
	 * commentNum is not updated from its size.
	 */
	public void setCommentInfoList(List<CommentInfo> commentInfoList) {
		this.commentInfoList = commentInfoList;
	}

	/**
	 * Null until setCommentInfoList runs, since the field has no initializer.
	 */
	public List<CommentInfo> getCommentInfoList() {
		return this.commentInfoList;
	}
	
	/**
	 * Writes the injoyerInfoList field despite the different method name; getInjoyUserInfoList
	 * reads the same field.
	 */
	public void setInjoyUserInfoList(List<UserInfo> injoyWorkerInfoList) {
		this.injoyerInfoList = injoyWorkerInfoList;
	}

	public List<UserInfo> getInjoyUserInfoList() {
		return this.injoyerInfoList;
	}
	
	public void setInjoyDepartmentInfoList(List<DepartmentInfo> injoyDepartmentInfoList) {
		this.injoyDepartmentInfoList = injoyDepartmentInfoList;
	}

	public List<DepartmentInfo> getInjoyDepartmentInfoList() {
		return this.injoyDepartmentInfoList;
	}
	
	public void setNodeInfoList(List<NodeInfo> nodeInfoList) {
		this.nodeInfoList = nodeInfoList;
	}

	/**
	 * Null until set, so callers walking the nodes must check for that first.
	 */
	public List<NodeInfo> getNodeInfoList() {
		return this.nodeInfoList;
	}
	
    public void setScheduleInjoyId(int scheduleInjoyId)
	{
		this.scheduleInjoyId = scheduleInjoyId;
	}

	public int getScheduleInjoyId()
	{
		return this.scheduleInjoyId;
	}
	
	public void setCreatorInfo(UserInfo creatorInfo) {
		this.creatorInfo = creatorInfo;
	}

	public UserInfo getCreatorInfo() {
		return this.creatorInfo;
	}
	
	public void setLeaderInfo(UserInfo leaderInfo) {
		this.leaderInfo = leaderInfo;
	}

	/**
	 * Returns the stored object itself, so changes made through it alter this schedule's leader.
	 */
	public UserInfo getLeaderInfo() {
		return this.leaderInfo;
	}
	
	public void setScheduleAbnormalAlertTime(int scheduleAbnormalAlertTime) {
		this.scheduleAbnormalAlertTime = scheduleAbnormalAlertTime;
	}

	/**
	 * Reads scheduleAbnormalAlertTime, the field setScheduleAbnormalAlertTime writes, though the
	 * getter's name is spelled differently.
	 */
	public int getScheduleAnormalAlertTime() {
		return this.scheduleAbnormalAlertTime;
	}
	
	public void setScheduleSecondAlertTime(int scheduleSecondAlertTime) {
		this.scheduleSecondAlertTime = scheduleSecondAlertTime;
	}

	public int getScheduleSecondAlertTime() {
		return this.scheduleSecondAlertTime;
	}
	
	public void setScheduleFirstAlertTime(int scheduleFirstAlertTime) {
		this.scheduleFirstAlertTime = scheduleFirstAlertTime;
	}

	public int getScheduleFirstAlertTime() {
		return this.scheduleFirstAlertTime;
	}
	
	public void setScheduleCommentTime(String scheduleCommentTime) {
		this.scheduleCommentTime = scheduleCommentTime;
	}

	/**
	 * Returns null rather than "" when never set, unlike the other time strings.
	 */
	public String getScheduleCommentTime() {
		return this.scheduleCommentTime;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public String getStartTime() {
		return this.startTime;
	}
	
	/**
	 * Progress is kept as text, defaulting to "0"; nothing here parses it or checks its range.
	 */
	public void setProgress(String progress) {
		this.progress = progress;
	}

	public String getProgress() {
		return this.progress;
	}
	
	public void setType(int type) {
		this.type = type;
	}

	public int getType() {
		return this.type;
	}
	
	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public String getEndTime() {
		return this.endTime;
	}

	/**
	 * Accepts any int, but only codes 1 to 8 have labels in common.enum_ScheduleState. For
	 * example, ScheduleStateTag(0) or ScheduleStateTag(9) gives "".
	 */
	public void setState(int state) {
		this.state = state;
	}

	public int getState() {
		return this.state;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getContent() {
		return this.content;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getTitle() {
		return this.title;
	}

	public void setId(int id) {
		this.id = id;
	}

	/**
	 * Returns -1 for a schedule whose id was never assigned, which keeps it apart from id 0.
	 */
	public int getId() {
		return this.id;
	}

	public void setFirstAlarmInfo(AlarmInfo firstAlarmInfo) {
		this.firstAlarmInfo = firstAlarmInfo;
	}

	public AlarmInfo getFirstAlarmInfo() {
		return this.firstAlarmInfo;
	}	

	public void setSecondAlarmInfo(AlarmInfo secondAlarmInfo) {
		this.secondAlarmInfo = secondAlarmInfo;
	}

	public AlarmInfo getSecondAlarmInfo() {
		return this.secondAlarmInfo;
	}
	
	public String getPlanTime() {
		return planTime;
	}

	public void setPlanTime(String planTime) {
		this.planTime = planTime;
	}

	public String getRealTime() {
		return realTime;
	}

	public void setRealTime(String realTime) {
		this.realTime = realTime;
	}

	public String getProgressDes() {
		return progressDes;
	}

	public void setProgressDes(String progressDes) {
		this.progressDes = progressDes;
	}
    
    public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}
	
	/**
	 * commentNum is set on its own and is never derived from commentInfoList, so the two can
	 * disagree.
	 */
	public int getCommentNum() {
		return commentNum;
	}

	public void setCommentNum(int commentNum) {
		this.commentNum = commentNum;
	}

	/**
	 * alarmInfo has no initializer, so this returns null until setAlarmInfo runs. This differs
	 * from the first and second alarm getters, which start non-null.
	 */
	public AlarmInfo getAlarmInfo() {
		return alarmInfo;
	}

	public void setAlarmInfo(AlarmInfo alarmInfo) {
		this.alarmInfo = alarmInfo;
	}

}
