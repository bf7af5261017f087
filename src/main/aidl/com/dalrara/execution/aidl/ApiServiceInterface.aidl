package com.dalrara.execution.aidl;

import com.dalrara.execution.aidl.ApiServiceListener;

/**
 * 应用接口服务：按请求类型 type 发送请求，结果通过 listener 回调
 */
interface ApiServiceInterface {
	void request(int type, ApiServiceListener listener, in Map params);
}
