/*
 * Pins down how ProcessAssistant turns date texts into second counts and back, and how it derives
 * week names, next days, differences and money text.
 */
package com.dalrara.execution.util;

import static org.junit.Assert.assertEquals;

import java.util.Date;

import org.junit.Test;

/** The date rules the screens rest on: notice ordering, alarm times, dailies and weeks. */
public class ProcessAssistantTest {

	@Test
	public void dateTextsAndTimeStampsConvert() throws Exception {
		// The int argument picks the text format. Results are in seconds, as the * 1000L further
		// down shows.
		long t = ProcessAssistant.convertTimeToLong("2014-03-05 10:20:30", 1);
		// other spellings the servers send parse to the same second; unparsable text is 0
		assertEquals(t, ProcessAssistant.convertTimeToLong("2014/03/05 10:20:30", 0));
		assertEquals(t, ProcessAssistant.convertTimeToLong("2014-03-05 10:20:30.0", 1));
		assertEquals(t - 30, ProcessAssistant.convertTimeToLong("2014-03-05 10:20", 2));
		// A date alone gives midnight: 10:20:30 is 37230 s after it.
		assertEquals(t - 37230, ProcessAssistant.convertTimeToLong("2014-03-05", 1));
		assertEquals(0, ProcessAssistant.convertTimeToLong("明天", 1));
		// the alarm screens: date + time text to milliseconds and back
		long ms = ProcessAssistant.convertTimeToLong("2014-03-05 08:05", 2) * 1000L;
		assertEquals("2014-03-05", ProcessAssistant.convertTimeStampToDateTime(ms, 2));
		assertEquals("08:05", ProcessAssistant.convertTimeStampToDateTime(ms, 4));
		assertEquals("2014-03-05", ProcessAssistant.getCurrentDate(String.valueOf(ms), 1));
		// Input that is not a number gives an empty string instead of an exception.
		assertEquals("", ProcessAssistant.getCurrentDate("abc", 1));
		assertEquals("03月05日", ProcessAssistant.convertDateToDateTime(new Date(ms), 0));
	}

	@Test
	public void weeksDaysAndDifferences() throws Exception {
		assertEquals("星期三", ProcessAssistant.convertDateToWeek("2014/03/05 10:00:00", 1));
		assertEquals("周日", ProcessAssistant.convertDateToWeek("2014-03-09", 0));
		assertEquals("2014-03-01", ProcessAssistant.convertAfterDate("2014-02-28"));
		assertEquals("2015-01-01", ProcessAssistant.convertAfterDate("2014/12/31"));
		String a = "2014-03-05 10:00:00", b = "2014-03-07 12:30:00";
		// From 10:00 to 12:30 two days later is 50 h 30 min. Mode 0 gives 181800 s, mode 2 whole
		// hours (50), and mode 3 whole days, with the sign following argument order, so b before a
		// gives -2.
		assertEquals(50 * 3600 + 1800, ProcessAssistant.calculateTimesDifference(0, a, b));
		assertEquals(50, ProcessAssistant.calculateTimesDifference(2, a, b));
		assertEquals(-2, ProcessAssistant.calculateTimesDifference(3, b, a));
		assertEquals("1,234,567", ProcessAssistant.converMoneyDataStyle(1234567));
	}
}
