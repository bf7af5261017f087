package com.dalrara.execution.aidl;

/**
 * 请求结果回调：type 为请求类型，resultCode 为 HTTP 状态码，resultData 为服务器返回内容
 */
interface ApiServiceListener {
	void requestCompleted(int type, int resultCode, String resultData);
}
