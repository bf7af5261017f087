/*
 * Builds an upload credential by serializing deadline, album id and returnBody policy to JSON and
 * base64url-encoding the UTF-8 bytes.
 */
package com.dalrara.execution.tietuku;

import com.google.gson.GsonBuilder;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 图片上传凭证。
 */
public class Token {

	/**
	 * 生成上传凭证：JSON {"deadline":..,"album":..,"returnBody":"<返回字段格式>"} 的
	 * base64url 编码（URL 安全字符，无填充）。returnBody 以字符串形式放入。
	 *
	 * @param deadline 过期时间
	 * @param albumId 相册ID
	 * @param returnBodyPolicy 上传后返回的字段格式（JSON 文本）
	 */
	public static String createToken(long deadline, long albumId, String returnBodyPolicy) {
		// LinkedHashMap keeps insertion order, so the JSON keys are always deadline, album,
		// returnBody.
		Map<String, Object> policy = new LinkedHashMap<String, Object>();
		policy.put("deadline", deadline);
		policy.put("album", albumId);
		policy.put("returnBody", returnBodyPolicy);
		String json = new GsonBuilder().disableHtmlEscaping().create().toJson(policy);
		return Base64.getUrlEncoder().withoutPadding()
				.encodeToString(json.getBytes(StandardCharsets.UTF_8));
	}
}
