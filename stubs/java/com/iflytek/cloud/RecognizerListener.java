/*
 * Stand-in for the speech SDK class of the same name (a cloud speech service that is not served
 * here). Only the members the app calls; no speech service is present, so recognition always
 * reports that it is unavailable. Nothing records audio.
 */
package com.iflytek.cloud;

public interface RecognizerListener {

	void onBeginOfSpeech();

	void onError(SpeechError error);

	void onEndOfSpeech();

	void onResult(RecognizerResult results, boolean isLast);

	void onVolumeChanged(int volume);

	void onEvent(int eventType, int arg1, int arg2, String msg);
}
