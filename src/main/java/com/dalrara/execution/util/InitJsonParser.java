/*
 * Flattens a dictation result JSON into plain text by joining the first candidate of each word.
 */
package com.dalrara.execution.util;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 语音听写结果解析。
 */
public class InitJsonParser {

	/**
	 * 听写结果 JSON 转文本：把 "ws" 数组里每一项 "cw" 的第一个候选词 "w" 依次连接起来。
	 * 例如 {"ws":[{"cw":[{"w":"今天"}]},{"cw":[{"w":"开会"}]}]} 得到 "今天开会"。
	 * 空文本或无法解析时返回 ""（已解析出的部分保留）。
	 */
	public static String parseIatResult(String json) {
		StringBuilder ret = new StringBuilder();
		if (json == null || "".equals(json)) {
			return "";
		}
		try {
			JSONObject joResult = new JSONObject(json);
			// A missing "ws" or "cw", or an element that is not an object, throws JSONException
			// and ends the loop at that word.
			JSONArray words = joResult.getJSONArray("ws");
			for (int i = 0; i < words.length(); i++) {
				// 每个词取第一个候选
				JSONArray items = words.getJSONObject(i).getJSONArray("cw");
				// Words with an empty candidate list add nothing; optString likewise adds "" when
				// "w" is absent.
				if (items.length() > 0) {
					JSONObject obj = items.getJSONObject(0);
					ret.append(obj.optString("w"));
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return ret.toString();
	}
}
