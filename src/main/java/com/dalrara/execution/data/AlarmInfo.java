/*
 * Carries one alarm's settings as a serializable bean whose fields start with usable defaults, so
 * a fresh instance can be shown before any setter runs.
 */
package com.dalrara.execution.data;

import java.io.Serializable;

public class AlarmInfo implements Serializable {
	
	private static final long serialVersionUID = 20140306101200L;
	
	private int alarmId;
	private int alarmTime;

	private boolean isAlarm = false;
	
	private String date = "";
	private String time = "";
	
	/**
	 * type and typeStr are independent fields; setting one does not update the other, so a caller
	 * changing the type must also set the matching label.
	 */
	private int type = 0;
	private String typeStr = "正点提醒";
	
	private boolean isSound = true;
	
	/**
	 * The display string and the numeric stamp are likewise stored separately, starting as a fixed
	 * default label and 0.
	 */
	private String settingTimeString = "无";
	private int settingTimeStamp = 0;

	public void setAlarmId(int id) {
		alarmId = id;
	}
	public int getAlarmId() {
		return alarmId;
	}
	
	public void setAlarmTime(int time) {
		alarmTime = time;
	}
	public int getAlarmTime() {
		return alarmTime;
	}
	
	public void setSettingTimeString(String setting) {
		settingTimeString = setting;
	}
	public String getSettingTimeString() {
		return settingTimeString;
	}
	
	public void setSettingTimeStamp(int stamp) {
		settingTimeStamp = stamp;
	}
	public int getSettingTimeStamp() {
		return settingTimeStamp;
	}

	public String getDate() {
		return date;
	}
	public void setDate(String date) {
		this.date = date;
	}
	
	/**
	 * The boolean accessors use the is/set form, so bean-style tools see properties named sound
	 * and alarm.
	 */
	public boolean isSound() {
		return isSound;
	}
	public void setSound(boolean sound) {
		this.isSound = sound;
	}
	
	public boolean isAlarm() {
		return isAlarm;
	}
	public void setAlarm(boolean isAlarm) {
		this.isAlarm = isAlarm;
	}

	public String getTime() {
		return time;
	}
	public void setTime(String time) {
		this.time = time;
	}
	
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	
	public String getTypeStr() {
		return typeStr;
	}
	public void setTypeStr(String type) {
		this.typeStr = type;
	}
}
