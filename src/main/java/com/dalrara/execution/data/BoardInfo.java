package com.dalrara.execution.data;

import java.io.Serializable;

/**
 * 留言板信息。UserInfo 持有它（未读留言），所以必须可序列化；SettingData 用 Gson 保存留言列表。
 * 发送人和接收人只在本地工作人员缓存里找到时才设置，否则保持 null，界面此时显示 "--"。
 */
public class BoardInfo implements Serializable {

	private static final long serialVersionUID = 20140220110000L;

	//'留言ID'
	private int id = -1;

	//'留言内容'
	private String content = "";

	//'留言时间'
	private String time = "";

	//'留言类型' 1：接收的留言，0：发送的留言，-1：未设置
	private int messageType = -1;

	//'发送人'
	private UserInfo sendWorkerInfo = null;

	//'接收人'
	private UserInfo recWorkerInfo = null;

	public void setId(int id) {
		this.id = id;
	}

	public int getId() {
		return id;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getContent() {
		return content;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getTime() {
		return time;
	}

	public void setMessageType(int messageType) {
		this.messageType = messageType;
	}

	public void setSendWorkerInfo(UserInfo sendWorkerInfo) {
		this.sendWorkerInfo = sendWorkerInfo;
	}

	public UserInfo getSendWorkerInfo() {
		return sendWorkerInfo;
	}

	public void setRecWorkerInfo(UserInfo recWorkerInfo) {
		this.recWorkerInfo = recWorkerInfo;
	}

	public UserInfo getRecWorkerInfo() {
		return recWorkerInfo;
	}
}
