package com.dalrara.execution.data;

import java.io.Serializable;

/**
 * 日志（个人事务）信息。通过 Intent/Bundle 传递，SettingData 用 Gson 保存日志列表和草稿。
 */
public class DailyInfo implements Serializable {

	private static final long serialVersionUID = 20140225093000L;

	//'日志ID'
	private int id = -1;

	//'标题'
	private String title = "";

	//'内容'
	private String content = "";

	//'日志日期'
	private String dailyDate = "";

	//'等级' 1：普通 2：重要 3：紧急
	private int level = 1;

	//'状态' 1：未完成 2：已完成 3：延期 4：取消
	private int state = 1;

	//'计划工时'
	private String planHour = "";

	//'实际工时'
	private String realHour = "";

	//'创建时间'
	private String createTime = "";

	//'更新时间'
	private String updateTime = "";

	//'日志所属人'
	private UserInfo userInfo = new UserInfo();

	//'提醒信息'，未设置提醒时为 null
	private AlarmInfo alarmInfo = null;

	public void setId(int id) {
		this.id = id;
	}

	public int getId() {
		return id;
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

	public void setDailyDate(String dailyDate) {
		this.dailyDate = dailyDate;
	}

	public String getDailyDate() {
		return dailyDate;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public int getLevel() {
		return level;
	}

	public void setState(int state) {
		this.state = state;
	}

	public int getState() {
		return state;
	}

	public void setPlanHour(String planHour) {
		this.planHour = planHour;
	}

	public String getPlanHour() {
		return planHour;
	}

	public void setRealHour(String realHour) {
		this.realHour = realHour;
	}

	public String getRealHour() {
		return realHour;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public void setUpdateTime(String updateTime) {
		this.updateTime = updateTime;
	}

	public void setUserInfo(UserInfo userInfo) {
		this.userInfo = userInfo;
	}

	public UserInfo getUserInfo() {
		return userInfo;
	}

	public void setAlarmInfo(AlarmInfo alarmInfo) {
		this.alarmInfo = alarmInfo;
	}

	public AlarmInfo getAlarmInfo() {
		return alarmInfo;
	}
}
