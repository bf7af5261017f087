/*
 * Stand-in for the speech SDK class of the same name (a cloud speech service that is not served
 * here). Only the members the app calls; no speech service is present, so recognition always
 * reports that it is unavailable. Nothing records audio.
 */
package com.iflytek.cloud.ui;

import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;

public interface RecognizerDialogListener {

	void onResult(RecognizerResult results, boolean isLast);

	void onError(SpeechError error);
}
