package com.dalrara.execution;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Dialog;
import android.app.Instrumentation;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListAdapter;

import com.dalrara.execution.data.DailyInfo;
import com.dalrara.execution.data.UserInfo;
import com.dalrara.execution.time.WheelView;
import com.dalrara.execution.util.ProcessAssistant;
import com.dalrara.execution.xlistview.XListView;
import com.iflytek.cloud.SpeechError;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class DailyTest extends AppTestSupport {

	/** Signs in and opens one's own dailies from the profile, as MoreActivity's profile entry does. */
	private DailyActivity openDailies() {
		UserInfo me = signIn("zhangsan", "123456");
		Intent profileIntent = new Intent(app, ProfileActivity.class);
		Bundle b = new Bundle();
		b.putSerializable("user-info", me);
		profileIntent.putExtras(b);
		ProfileActivity profile = launch(ProfileActivity.class, profileIntent);
		click(profile, R.id.btn_daily);
		Intent dailyIntent = nextStarted();
		assertEquals(DailyActivity.class.getName(), dailyIntent.getComponent().getClassName());
		DailyActivity week = launch(DailyActivity.class, dailyIntent);
		waitFor("today's dailies", () -> week.findViewById(R.id.btn_today).isEnabled());
		return week;
	}

	/** Writes a daily for today through the create screen. */
	private void write(DailyActivity week, String title, String planHour, int levelRadio) {
		click(week, R.id.btn_send);
		DailyCreateActivity create = launch(DailyCreateActivity.class, nextStarted());
		((EditText) create.findViewById(R.id.edt_title)).setText(title);
		((EditText) create.findViewById(R.id.edt_content)).setText(title + "的内容");
		((EditText) create.findViewById(R.id.edt_plan_hour)).setText(planHour);
		create.findViewById(levelRadio).performClick();
		click(create, R.id.btn_send);
		waitFor("the daily written", create::isFinishing);
		assertEquals(app.getString(R.string.success), latestToast());
	}

	/** Picks a day in the week pager (the pager holds this week and the weeks either side). */
	private void pickDay(DailyActivity week, String day) {
		String dayOfMonth = String.valueOf(Integer.parseInt(day.substring(8)));
		List<View> found = new ArrayList<>();
		findDayButtons(week.findViewById(R.id.viewpager), dayOfMonth, found);
		assertEquals("day button " + day, 1, found.size());
		found.get(0).performClick();
		waitFor("the dailies of " + day, () -> week.findViewById(R.id.btn_today).isEnabled());
		assertTrue(text(week, R.id.hortxt_head).contains(day));
	}

	private static void findDayButtons(View view, String label, List<View> found) {
		if (view instanceof Button && view.getId() == R.id.btn_date && label.equals(((Button) view).getText().toString())) {
			found.add(view);
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				findDayButtons(((ViewGroup) view).getChildAt(i), label, found);
			}
		}
	}

	private static List<DailyInfo> listed(DailyActivity week) {
		ListAdapter adapter = ((XListView) week.findViewById(R.id.listview)).getAdapter();
		List<DailyInfo> dailies = new ArrayList<>();
		for (int i = 0; i < adapter.getCount(); i++) {
			if (adapter.getItem(i) instanceof DailyInfo) {
				dailies.add((DailyInfo) adapter.getItem(i));
			}
		}
		return dailies;
	}

	private static DailyInfo listed(DailyActivity week, String title) {
		for (DailyInfo d : listed(week)) {
			if (title.equals(d.getTitle())) {
				return d;
			}
		}
		return null;
	}

	/** Opens a listed daily's detail (request 19). */
	private DailyDetailActivity open(DailyActivity week, String title) {
		XListView list = (XListView) week.findViewById(R.id.listview);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			Object item = list.getAdapter().getItem(i);
			if (item instanceof DailyInfo && title.equals(((DailyInfo) item).getTitle())) {
				shadowOf(list).performItemClick(i);
				ShadowActivity.IntentForResult started = shadowOf(week).getNextStartedActivityForResult();
				assertEquals(19, started.requestCode);
				nextStarted(); // the same start, also recorded in the app's list
				DailyDetailActivity detail = launch(DailyDetailActivity.class, started.intent);
				assertEquals(title, text(detail, R.id.txt_title));
				return detail;
			}
		}
		throw new AssertionError("not listed: " + title);
	}

	/** Confirms an action of the detail screen in its sheet, then hands its result back to the list. */
	private void confirm(DailyActivity week, DailyDetailActivity detail, int button) {
		click(detail, button);
		Dialog sheet = ShadowDialog.getLatestDialog();
		sheet.findViewById(R.id.btn_menu1).performClick();
		waitFor("the detail's reply", detail::isFinishing);
		assertEquals(app.getString(R.string.success), latestToast());
		assertEquals(19, shadowOf(detail).getResultCode());
		shadowOf(week).receiveResult(detail.getIntent(), 19, shadowOf(detail).getResultIntent());
		waitFor("the list refreshed", () -> week.findViewById(R.id.btn_today).isEnabled());
	}

	@Test
	public void dailiesAreWrittenListedByDayFinishedDelayedPostponedAndDeleted() throws Exception {
		DailyActivity week = openDailies();
		String today = ProcessAssistant.getCurrentDate(1);
		String tomorrow = ProcessAssistant.convertAfterDate(today);

		// An empty title is refused on the screen; speaking reports that no speech service is there.
		click(week, R.id.btn_send);
		DailyCreateActivity create = launch(DailyCreateActivity.class, nextStarted());
		assertEquals(today, text(create, R.id.btn_valid_date));
		click(create, R.id.imgbtn_speak);
		assertTrue(latestToast().startsWith(new SpeechError(0).getPlainDescription(false)));
		click(create, R.id.btn_send);
		assertEquals(app.getString(R.string.input_title_empty), latestToast());
		assertFalse(create.isFinishing());
		// A state taken without turning the wheel is the one it shows (item 6 of four), on the state button.
		click(create, R.id.btn_state);
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
		assertEquals("延期", text(create, R.id.btn_state));
		assertEquals(today, text(create, R.id.btn_valid_date));

		write(week, "周报", "2", R.id.radio2);
		write(week, "巡检", "1.5", R.id.radio0);
		click(week, R.id.btn_today);
		waitFor("both dailies", () -> listed(week).size() == 2);
		DailyInfo report = listed(week, "周报");
		assertEquals(3, report.getLevel());
		assertEquals(1, report.getState());
		assertEquals("2", report.getPlanHour());
		assertEquals("张三", report.getUserInfo().getUserName());
		pickDay(week, tomorrow);
		assertEquals(0, listed(week).size());
		click(week, R.id.btn_today);
		waitFor("today again", () -> listed(week).size() == 2);

		// Finish (17): the list comes back with the daily done.
		confirm(week, open(week, "周报"), R.id.btn_finish);
		assertEquals(2, listed(week, "周报").getState());
		// Delay (16): the daily is marked 延期.
		confirm(week, open(week, "巡检"), R.id.btn_delay);
		assertEquals(3, listed(week, "巡检").getState());
		assertEquals("延期", text(open(week, "巡检"), R.id.txt_state));

		// 顺延至明天 (14): a copy of the daily, with its level, is written for the next day.
		DailyDetailActivity detail = open(week, "周报");
		click(detail, R.id.btn_postpone);
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_menu1).performClick();
		waitFor("the copy written", () -> detail.findViewById(R.id.btn_finish).isEnabled());
		assertEquals(app.getString(R.string.success), latestToast());
		pickDay(week, tomorrow);
		assertEquals(1, listed(week).size());
		assertEquals(3, listed(week, "周报").getLevel());
		assertEquals(1, listed(week, "周报").getState());
		// Back from that day's daily, the list and heading stay on that day.
		open(week, "周报");
		new Instrumentation().callActivityOnStop(week);
		new Instrumentation().callActivityOnStart(week);
		waitFor("the list again", () -> week.findViewById(R.id.btn_today).isEnabled());
		assertEquals(1, listed(week).size());
		assertTrue(text(week, R.id.hortxt_head).contains(tomorrow));

		// Delete (18): gone from today's list.
		click(week, R.id.btn_today);
		waitFor("today again", () -> listed(week).size() == 2);
		confirm(week, open(week, "周报"), R.id.btn_delete);
		assertEquals(1, listed(week).size());
		assertNull(listed(week, "周报"));

		// The first create screen, its state picked as 延期, writes a daily in that state.
		((EditText) create.findViewById(R.id.edt_title)).setText("待办");
		click(create, R.id.btn_send);
		waitFor("the daily written", create::isFinishing);
		click(week, R.id.btn_today);
		waitFor("the delayed daily", () -> listed(week, "待办") != null);
		assertEquals(3, listed(week, "待办").getState());
	}

	@Test
	public void editedDailyRingsAtItsChosenAlarmTime() throws Exception {
		DailyActivity week = openDailies();
		write(week, "周会", "", R.id.radio1);
		click(week, R.id.btn_today);
		waitFor("the daily", () -> listed(week).size() == 1);
		DailyDetailActivity detail = open(week, "周会");

		// Edit (15): the detail shows what the update screen saved.
		click(detail, R.id.btn_edit);
		ShadowActivity.IntentForResult edit = shadowOf(detail).getNextStartedActivityForResult();
		assertEquals(15, edit.requestCode);
		nextStarted();
		DailyUpdateActivity update = launch(DailyUpdateActivity.class, edit.intent);
		((EditText) update.findViewById(R.id.edt_title)).setText("周会纪要");
		// Away and back, the edit stays; the state picked (延期) is saved with it.
		new Instrumentation().callActivityOnPause(update);
		new Instrumentation().callActivityOnStop(update);
		new Instrumentation().callActivityOnStart(update);
		new Instrumentation().callActivityOnResume(update);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("周会纪要", text(update, R.id.edt_title));
		click(update, R.id.btn_state);
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
		click(update, R.id.btn_send);
		waitFor("the edit saved", update::isFinishing);
		assertEquals(15, shadowOf(update).getResultCode());
		shadowOf(detail).receiveResult(edit.intent, 15, shadowOf(update).getResultIntent());
		assertEquals("周会纪要", text(detail, R.id.txt_title));
		click(week, R.id.btn_today);
		waitFor("the state saved", () -> listed(week).get(0).getState() == 3);

		// The alarm at the current minute has already passed: refused.
		AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
		ShadowAlarmManager shadowAlarms = shadowOf(alarms);
		click(detail, R.id.switch_alarm);
		assertEquals(app.getString(R.string.time_small), latestToast());
		assertNull(shadowAlarms.peekNextScheduledAlarm());

		// Next year's date from the date wheels, the time the time picker offers.
		click(detail, R.id.relative_daily_date);
		Dialog dates = ShadowDialog.getLatestDialog();
		WheelView years = (WheelView) dates.findViewById(R.id.view_year);
		years.setCurrentItem(years.getCurrentItem() + 1);
		dates.findViewById(R.id.btn_ok).performClick();
		click(detail, R.id.relative_daily_time);
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
		String when = text(detail, R.id.txt_daily_date) + " " + text(detail, R.id.txt_daily_time);
		assertTrue(when, when.matches("\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}"));
		click(detail, R.id.switch_alarm);
		assertEquals(app.getString(R.string.success_alarm), latestToast());
		ShadowAlarmManager.ScheduledAlarm alarm = shadowAlarms.peekNextScheduledAlarm();
		assertNotNull(alarm);
		assertEquals(new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).parse(when).getTime(), alarm.triggerAtTime);
		// Opened again with its alarm on, the detail shows the stored time and keeps the alarm.
		Intent stored = new Intent(shadowOf(alarm.operation).getSavedIntent()).setClass(app, DailyDetailActivity.class);
		DailyDetailActivity again = launch(DailyDetailActivity.class, stored);
		assertEquals(when, text(again, R.id.txt_daily_date) + " " + text(again, R.id.txt_daily_time));
		assertTrue(((CompoundButton) again.findViewById(R.id.switch_alarm)).isChecked());
		assertEquals(alarm.triggerAtTime, shadowAlarms.peekNextScheduledAlarm().triggerAtTime);

		// It rings: the receiver opens the alarm screen for the daily.
		alarm.operation.send();
		shadowOf(Looper.getMainLooper()).idle();
		Intent ring = nextStarted();
		assertEquals(AlarmDailyActivity.class.getName(), ring.getComponent().getClassName());
		AlarmDailyActivity ringing = launch(AlarmDailyActivity.class, ring);
		assertEquals("周会纪要", text(ringing, R.id.txt_title));
		click(ringing, R.id.btn_close);
		assertTrue(ringing.isFinishing());
		assertNull(shadowAlarms.peekNextScheduledAlarm());
	}
}
