package com.dalrara.execution.data;

import java.io.Serializable;

/**
 * 评论信息（公告、行程、节点的留言）。ScheduleInfo 持有它的列表，所以必须可序列化。
 */
public class CommentInfo implements Serializable {

	private static final long serialVersionUID = 20140310102000L;

	//'评论ID'，-1 表示尚未得到服务器的ID（此时不发送删除请求）
	private int id = -1;

	//'评论内容'
	private String content = "";

	//'评论时间'
	private String time = "";

	//'评论人'
	private UserInfo commentUserInfo = new UserInfo();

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

	public void setCommentUserInfo(UserInfo commentUserInfo) {
		this.commentUserInfo = commentUserInfo;
	}

	public UserInfo getCommentUserInfo() {
		return commentUserInfo;
	}
}
