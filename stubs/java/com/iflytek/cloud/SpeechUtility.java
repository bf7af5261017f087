/*
 * Stand-in for the speech SDK class of the same name (a cloud speech service that is not served
 * here). Only the members the app calls; no speech service is present, so recognition always
 * reports that it is unavailable. Nothing records audio.
 */
package com.iflytek.cloud;

import android.content.Context;

public class SpeechUtility {

	private static SpeechUtility utility;

	private SpeechUtility() {
	}

	public static synchronized SpeechUtility createUtility(Context context, String params) {
		// Context and params are ignored; the SDK configures its service from params.
		if (utility == null) {
			utility = new SpeechUtility();
		}
		return utility;
	}

	public static synchronized SpeechUtility getUtility() {
		if (utility == null) {
			utility = new SpeechUtility();
		}
		return utility;
	}

	/** No speech service is installed. */
	public boolean checkServiceInstalled() {
		return false;
	}
}
