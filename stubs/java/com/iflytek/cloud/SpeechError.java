/*
 * Stand-in for the speech SDK class of the same name (a cloud speech service that is not served
 * here). Only the members the app calls; no speech service is present, so recognition always
 * reports that it is unavailable. Nothing records audio.
 */
package com.iflytek.cloud;

public class SpeechError {

	private final int errorCode;

	public SpeechError(int errorCode) {
		this.errorCode = errorCode;
	}

	public int getErrorCode() {
		return errorCode;
	}

	public String getPlainDescription(boolean withCode) {
		// The same text is given for every code; the SDK describes each code.
		String text = "没有可用的语音服务";
		return withCode ? text + "（错误码：" + errorCode + "）" : text;
	}

	@Override
	public String toString() {
		return getPlainDescription(true);
	}
}
