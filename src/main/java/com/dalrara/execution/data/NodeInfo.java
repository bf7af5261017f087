package com.dalrara.execution.data;

import java.io.Serializable;

/**
 * 行程（里程碑）节点信息。通过 Intent/Bundle 传递；ScheduleInfo 和 ParentNodeInfo 持有它的列表。
 * 负责人和创建人只在本地工作人员缓存里找到时才由解析器设置，否则保持空的 UserInfo。
 */
public class NodeInfo implements Serializable {

	private static final long serialVersionUID = 20140305150000L;

	//'节点ID'
	private int id = -1;

	//'所属行程ID'
	private int scheduleId = -1;

	//'节点名称'
	private String title = "";

	//'节点内容'
	private String content = "";

	//'节点状态' 1：待启动 2：进行中 3：完成 4：延期
	private int state = 1;

	//'开始时间'
	private String startTime = "";

	//'预计完成时间'
	private String endTime = "";

	//'创建时间'
	private String createTime = "";

	//'计划工时'
	private String planTime = "";

	//'实际工时'
	private String realTime = "";

	//'进度'（百分比）
	private int progress = 0;

	//'进度描述'
	private String progressDesc = "";

	//'负责人'
	private UserInfo leaderInfo = new UserInfo();

	//'创建人'
	private UserInfo creatorInfo = new UserInfo();

	//'提醒信息'，未设置提醒时为 null
	private AlarmInfo alarmInfo = null;

	public void setId(int id) {
		this.id = id;
	}

	public int getId() {
		return id;
	}

	public void setScheduleId(int scheduleId) {
		this.scheduleId = scheduleId;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getTitle() {
		return title;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getContent() {
		return content;
	}

	public void setState(int state) {
		this.state = state;
	}

	public int getState() {
		return state;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public String getStartTime() {
		return startTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public String getEndTime() {
		return endTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setPlanTime(String planTime) {
		this.planTime = planTime;
	}

	public String getPlanTime() {
		return planTime;
	}

	public void setRealTime(String realTime) {
		this.realTime = realTime;
	}

	public String getRealTime() {
		return realTime;
	}

	public void setProgress(int progress) {
		this.progress = progress;
	}

	public int getProgress() {
		return progress;
	}

	public void setProgressDesc(String progressDesc) {
		this.progressDesc = progressDesc;
	}

	public void setLeaderInfo(UserInfo leaderInfo) {
		this.leaderInfo = leaderInfo;
	}

	public UserInfo getLeaderInfo() {
		return leaderInfo;
	}

	public void setCreatorInfo(UserInfo creatorInfo) {
		this.creatorInfo = creatorInfo;
	}

	public UserInfo getCreatorInfo() {
		return creatorInfo;
	}

	public void setAlarmInfo(AlarmInfo alarmInfo) {
		this.alarmInfo = alarmInfo;
	}

	public AlarmInfo getAlarmInfo() {
		return alarmInfo;
	}
}
