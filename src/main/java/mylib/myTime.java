/*
 * Converts between epoch seconds and formatted date-time strings in the default time zone and a
 * Simplified Chinese locale, and reads the current time in seconds.
 */
package mylib;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class myTime {
	/**
	 * return formated time string
	 */
	public static String FormatTime(long nTimeSec, String sFmt) {
		
		SimpleDateFormat sdf = new SimpleDateFormat("", Locale.SIMPLIFIED_CHINESE);

		long nTimeMills = nTimeSec*1000;
		
		String s;
		// An invalid pattern throws IllegalArgumentException here, outside the try.
		sdf.applyPattern(sFmt);
		
		try {
			Date date = new Date( nTimeMills );
		    s = sdf.format(date);
		} catch (Exception e) {
			s = "";
			e.printStackTrace();
		}

		return s;
	}

	/**
	 * return formated time string
	 */
	public static String StrTime( long nTimeSec, int nType ) {

		String sFmt;
		// nType 0, 1 and 2 pick fixed patterns; any other value gives the digits-only
		// yyyyMMddHHmmss form.
		switch ( nType ) {
		case 0: {
			sFmt = "yyyy/MM/dd HH:mm:ss";
			break;
		}
		case 1: {
			sFmt = "yyyy-MM-dd HH:mm:ss";
			break;
		}
		case 2: {
			sFmt = "yyyy年MM月dd日 HH:mm:ss:";
			break;
		}
		default: {
			sFmt = "yyyyMMddHHmmss";
			break;
		}
		}
		
		return FormatTime(nTimeSec, sFmt);
	}
	
	/**
	 * return formated time long
	 */
	public static long LongTime(String strTime, int nType) {

		SimpleDateFormat sdf = new SimpleDateFormat("", Locale.SIMPLIFIED_CHINESE);
		String sFmt;
		// Uses the same patterns as StrTime, so its output parses back with the same nType.
		switch ( nType ) {
		case 0: {
			sFmt = "yyyy/MM/dd HH:mm:ss";
			break;
		}
		case 1: {
			sFmt = "yyyy-MM-dd HH:mm:ss";
			break;
		}
		case 2: {
			sFmt = "yyyy年MM月dd日 HH:mm:ss:";
			break;
		}
		default: {
			sFmt = "yyyyMMddHHmmss";
			break;
		}
		}
		sdf.applyPattern(sFmt);

		long l;
		try {
			Date date = sdf.parse(strTime);
			// Milliseconds are cut to whole seconds; unparseable text returns 0.
			l = (date.getTime() / 1000);
		} catch (Exception e) {
			l = 0;
			e.printStackTrace();
		}
		return l;
	}
	
	public static long GetCurTimeLong() {
		 // Truncated to whole seconds, the unit myTcpSend.run compares against its gaps and
		 // timeouts.
		 return (System.currentTimeMillis()/1000);		
	}
}
