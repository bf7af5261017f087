/*
 * Stand-in for the speech SDK class of the same name (a cloud speech service that is not served
 * here). Only the members the app calls; no speech service is present, so recognition always
 * reports that it is unavailable. Nothing records audio.
 */
package com.iflytek.cloud;

public class ErrorCode {

	public static final int SUCCESS = 0;

	/** Used by this stand-in: no speech service is present. */
	static final int ERROR_NO_SERVICE = 21001;
}
