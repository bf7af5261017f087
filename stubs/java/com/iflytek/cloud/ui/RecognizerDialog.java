/*
 * Stand-in for the speech SDK class of the same name (a cloud speech service that is not served
 * here). Only the members the app calls; no speech service is present, so recognition always
 * reports that it is unavailable. Nothing records audio.
 */
package com.iflytek.cloud.ui;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;

public class RecognizerDialog {

	private final SpeechRecognizer recognizer;
	private RecognizerDialogListener listener;

	/** The init listener is told at once that the local engine started. */
	public RecognizerDialog(Context context, InitListener initListener) {
		recognizer = SpeechRecognizer.createRecognizer(context, initListener);
	}

	public void setListener(RecognizerDialogListener listener) {
		this.listener = listener;
	}

	/** Shows nothing: the listener gets the recogniser's error on the main thread. */
	public void show() {
		final RecognizerDialogListener l = listener;
		final int code = recognizer.startListening(null);
		// With no listener set, nothing happens at all; the SDK's dialog would still show its
		// recording window.
		if (l == null) {
			return;
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {

			@Override
			public void run() {
				l.onError(new SpeechError(code));
			}
		});
	}
}
