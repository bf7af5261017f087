package com.dalrara.execution.data;

/**
 * 未读消息：每种消息类型(1~8)一条，附带该类型的未读数量。
 */
public class UnReadMsgInfo {

	//'消息ID'
	private int id = -1;

	//'消息类型' 1~8
	private int type = -1;

	//'产生时间'
	private String time = "";

	//'消息内容'
	private String content = "";

	//'消息状态'
	private int state = -1;

	//'关联对象ID'
	private int relativeId = -1;

	//'该类型的未读数量'
	private int count = 0;

	//'发送人'
	private UserInfo userInfo = null;

	public void setId(int id) {
		this.id = id;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getType() {
		return type;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setState(int state) {
		this.state = state;
	}

	public void setRelativeId(int relativeId) {
		this.relativeId = relativeId;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public int getCount() {
		return count;
	}

	public void setUserInfo(UserInfo userInfo) {
		this.userInfo = userInfo;
	}
}
