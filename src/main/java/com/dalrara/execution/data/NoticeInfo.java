package com.dalrara.execution.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 公告信息。通过 Bundle 传递，SettingData 用 Gson 保存公告列表和草稿。
 */
public class NoticeInfo implements Serializable {

	private static final long serialVersionUID = 20140221143000L;

	//'公告ID'，-1 表示未设置
	private int noticeId = -1;

	//'标题'
	private String title = "";

	//'内容'
	private String content = "";

	//'发布时间'
	private String time = "";

	//'等级' 1：普通 2：重要 3：紧急
	private int level = 1;

	//'有效时长'（小时）
	private int validTime = 0;

	//'发布人'
	private UserInfo workerInfo = new UserInfo();

	//'评论列表'
	private List<CommentInfo> commentInfoList = new ArrayList<CommentInfo>();

	public void setNoticeId(int noticeId) {
		this.noticeId = noticeId;
	}

	public int getNoticeId() {
		return noticeId;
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

	public void setTime(String time) {
		this.time = time;
	}

	public String getTime() {
		return time;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public int getLevel() {
		return level;
	}

	public void setValidTime(int validTime) {
		this.validTime = validTime;
	}

	public void setWorkerInfo(UserInfo workerInfo) {
		this.workerInfo = workerInfo;
	}

	public UserInfo getWorkerInfo() {
		return workerInfo;
	}

	public void setCommentInfoList(List<CommentInfo> commentInfoList) {
		this.commentInfoList = commentInfoList;
	}

	public List<CommentInfo> getCommentInfoList() {
		return commentInfoList;
	}
}
