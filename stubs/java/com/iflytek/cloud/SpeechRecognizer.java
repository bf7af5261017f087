/*
 * Stand-in for the speech SDK class of the same name (a cloud speech service that is not served
 * here). Only the members the app calls; no speech service is present, so recognition always
 * reports that it is unavailable. Nothing records audio.
 */
package com.iflytek.cloud;

import android.content.Context;

public class SpeechRecognizer {

	private SpeechRecognizer() {
	}

	/**
	 * The local engine starts (the init listener is told so at once); it is recognition that finds
	 * no speech service.
	 */
	public static SpeechRecognizer createRecognizer(Context context, InitListener listener) {
		if (listener != null) {
			listener.onInit(ErrorCode.SUCCESS);
		}
		return new SpeechRecognizer();
	}

	/** Parameters are accepted and ignored: there is no engine to pass them to. */
	public void setParameter(String key, String value) {
	}

	/** Listening never starts; the error code says why. */
	public int startListening(RecognizerListener listener) {
		// The listener is never called; the SDK would record audio and report through the
		// listener.
		return ErrorCode.ERROR_NO_SERVICE;
	}

	public int updateLexicon(String lexiconName, String lexiconContent, LexiconListener listener) {
		return ErrorCode.ERROR_NO_SERVICE;
	}

	public void cancel() {
	}

	public void destroy() {
	}
}
