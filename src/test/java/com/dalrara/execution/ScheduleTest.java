/*
 * Drives the schedule screens end to end under Robolectric against the stub server. `seed` creates
 * schedules through the same REST endpoints the app calls. The tests then sign in, open lists by
 * clicking main-screen buttons, and follow each started Intent by launching its activity by hand.
 * Replies arrive asynchronously, so helpers pair every click with a `waitFor` poll until a
 * progress view hides or the detail's update button is enabled again. The dialog helpers always
 * act on the latest shown dialog, so each must be called right after the click that opens it.
 */
package com.dalrara.execution;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dalrara.execution.data.ScheduleInfo;
import com.dalrara.execution.data.SettingData;
import com.dalrara.execution.data.common;
import com.dalrara.execution.time.WheelView;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;

/** Schedules: their lists, creation with participants and nodes, the detail screen and its alarm. */
public class ScheduleTest extends AppTestSupport {

	// ---------------------------------------------------------------- setup through the stub server

	static String post(String endpoint, String json) {
		// Sends the JSON body as UTF-8 and returns the whole reply body as a string. Any I/O
		// failure becomes an AssertionError, so a failed seed stops the test at once.
		try {
			HttpURLConnection c = (HttpURLConnection) new URL("http://www.server.example/tomoeem/rest/Service/" + endpoint).openConnection();
			// Enabling output makes the connection a POST that carries the body written below.
			c.setDoOutput(true);
			c.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
			try (OutputStream out = c.getOutputStream()) {
				out.write(json.getBytes(StandardCharsets.UTF_8));
			}
			// Reading the input stream completes the exchange and waits for the reply; an HTTP
			// error status throws IOException here, which the catch below turns into a failure.
			return new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
		} catch (IOException e) {
			throw new AssertionError(e);
		}
	}

	/** A schedule created by zhangsan, with the participants and, when given, two nodes led by lisi. */
	static int seed(String title, int principal, int state, String participants, boolean nodes) {
		// The reply's data field holds the new schedule id, which the participant and node
		// requests below need. The title is spliced into the JSON as it stands, so it must not
		// contain quotes or backslashes.
		int id = JsonParser.parseString(post("createMilestone", "{\"compId\":1,\"createrId\":1,\"principalId\":" + principal
				+ ",\"data\":{\"state\":" + state + ",\"title\":\"" + title + "\",\"estimatedCplTime\":\"2026-12-31 23:59:59\"}}"))
				.getAsJsonObject().get("data").getAsInt();
		// `participants` is a comma-separated id list placed verbatim inside the JSON array, so
		// "2,3" becomes [2,3].
		post("addBatchParticipantForMilestone", "{\"milestoneId\":" + id + ",\"participantId\":[" + participants + "]}");
		if (nodes) {
			// Both nodes have principal 2, with workloads 8 and 4, so the detail screen of such a
			// schedule shows two node rows.
			post("addBatchMilestoneNode", "{\"milestoneId\":" + id + ",\"createrId\":1,\"data\":[{\"title\":\"设计\",\"principalId\":2,\"workload\":8},"
					+ "{\"title\":\"测试\",\"principalId\":2,\"workload\":4}]}");
		}
		return id;
	}

	// ---------------------------------------------------------------- acting as the user

	private static void idle() {
		// Runs every task queued on the paused main looper, so posted UI updates and dialog
		// callbacks take effect before the next assertion.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Opens a schedule list (from the main screen or another list) and waits for its first page. */
	private Activity open(Activity from, int button) {
		click(from, button);
		// The click only records the Intent. The target class is resolved from its component name
		// and launched explicitly with that same Intent, so the list sees its extras.
		Intent intent = nextStarted();
		Activity list;
		try {
			list = launch(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
		// The list shows R.id.progress while its first page loads; once it leaves VISIBLE, the
		// first reply has been applied.
		waitFor("the list", () -> list.findViewById(R.id.progress).getVisibility() != View.VISIBLE);
		return list;
	}

	private static int rows(Activity list) {
		ListView view = list.findViewById(R.id.listview);
		// Counts data rows only, since the adapter of a ListView also counts its header and footer
		// views.
		return view.getAdapter().getCount() - view.getHeaderViewsCount() - view.getFooterViewsCount();
	}

	private static String row(Activity list, int row, int id) {
		ListView view = list.findViewById(R.id.listview);
		// Position row + 1 skips one header view, so row 0 is the first data row; this assumes the
		// list has exactly one header.
		return ((TextView) view.getAdapter().getView(row + 1, null, view).findViewById(id)).getText().toString();
	}

	/** Taps a row of a list and opens the detail screen it starts, once its first reply is in. */
	private ScheduleDetailActivity openDetail(Activity list, int row) {
		((ListView) list.findViewById(R.id.listview)).performItemClick(null, row + 1, row + 1);
		// The item click above uses the same +1 offset as `row`, so `row` indexes data rows. The
		// detail's update button is the signal that its first reply is in.
		ScheduleDetailActivity detail = launch(ScheduleDetailActivity.class, nextStarted());
		waitFor("the detail", () -> detail.findViewById(R.id.btn_update).isEnabled());
		return detail;
	}

	private static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	/** Opens a picker and presses OK as it stands (the date picker opens on today). */
	private static void pick(Activity activity, int button) {
		click(activity, button);
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
	}

	/** Ticks items of the list dialog the button opens; a multi-choice dialog is confirmed. */
	private static void choose(Activity activity, int button, int... items) {
		click(activity, button);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// Items are clicked in the order given. A single-choice dialog may already be closed after
		// its click, which is why the dialog is checked for showing afterwards.
		for (int item : items) {
			shadowOf(dialog).clickOnItem(item);
		}
		// Only a dialog still open after the clicks is confirmed; otherwise the choice has already
		// taken effect.
		if (dialog.isShowing()) {
			// Its OK sits on the negative button.
			dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
			// Idling lets the confirm callback, posted to the main looper, update the button text
			// before callers read it.
			idle();
		}
	}

	/** Confirms the action sheet the detail screen shows and waits for the reply. */
	private static void confirm(Activity detail) {
		// The first entry of the sheet is the confirming choice. The wait ends when btn_update is
		// enabled again, the same signal `openDetail` uses for a reply being applied.
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_menu1).performClick();
		idle();
		waitFor("the reply", () -> detail.findViewById(R.id.btn_update).isEnabled());
	}

	/**
	 * Clicks a detail-screen action, then confirms the sheet it opens, returning once the reply is
	 * applied.
	 */
	private static void act(Activity detail, int button) {
		click(detail, button);
		confirm(detail);
	}

	/**
	 * Adds one node through NodeAddActivity with an 8-hour plan, the leader at list index
	 * `leader`, and the end time the picker opens on. The result is handed back to `insert` by
	 * hand with `receiveResult`, given the same Intent so the pending request is matched.
	 */
	private void addNode(NodeInsertActivity insert, String title, int leader) {
		click(insert, R.id.btn_insert_node);
		Intent intent = nextStarted();
		NodeAddActivity add = launch(NodeAddActivity.class, intent);
		type(add, R.id.edit_title, title);
		type(add, R.id.edit_plan_hour, "8");
		choose(add, R.id.btn_leader, leader);
		pick(add, R.id.btn_endtime);
		click(add, R.id.btn_sure);
		shadowOf(insert).receiveResult(intent, shadowOf(add).getResultCode(), shadowOf(add).getResultIntent());
	}

	// ---------------------------------------------------------------- jobs

	@Test
	public void listsPageRefreshSwitchAndOpen() {
		// Seeds 21 schedules with participant 2. Schedules 1 to 20 have principal 1 and state 1;
		// schedule 21 has principal 2 and state 4, the one the abnormal list shows.
		for (int i = 1; i <= 21; i++) {
			seed("流程" + i, i == 21 ? 2 : 1, i == 21 ? 4 : 1, "2", false);
		}
		signIn("lisi", "123456");
		Activity injoy = open(mainScreen, R.id.btn_schedule_injoy);
		// The joined list pages 20 rows at a time, newest first, so schedule 21 heads the first
		// page and schedule 1 falls to page 2.
		assertEquals(20, rows(injoy));
		assertEquals("流程21", row(injoy, 0, R.id.txt_title));
		((ScheduleInjoyActivity) injoy).onLoadMore();
		// Page 2 adds 3 rows to the 20: schedule 1 plus two schedules the stub server already
		// holds for this user, giving 23.
		waitFor("page 2, with the two seeded schedules she joins", () -> rows(injoy) == 23);
		// Row 20 is the first row of page 2, so page 2 follows page 1 without overlap.
		assertEquals("流程1", row(injoy, 20, R.id.txt_title));
		((ScheduleInjoyActivity) injoy).onRefresh();
		// Refresh replaces the list with page 1 instead of appending, so the count falls back to
		// 20.
		waitFor("page 1 again", () -> rows(injoy) == 20);

		// The lead list holds lisi's schedule and the seeded one she leads; the abnormal list only the delayed one.
		Activity lead = open(injoy, R.id.btn_lead);
		assertEquals(2, rows(lead));
		Activity abnormal = open(injoy, R.id.btn_abnormal);
		assertEquals(1, rows(abnormal));
		// `common.ScheduleStateTag` gives the label a row shows for a state code; 4 is the state
		// given to schedule 21.
		assertEquals(common.ScheduleStateTag(4), row(abnormal, 0, R.id.txt_state));
		// Both tabs of those two lists open the same lists.
		for (Activity from : new Activity[] { lead, abnormal }) {
			// Opening either tab from a lead or abnormal list starts the activity for that tab,
			// whichever list it came from.
			assertEquals(ScheduleLeadActivity.class, open(from, R.id.btn_lead).getClass());
			assertEquals(ScheduleAbnormalActivity.class, open(from, R.id.btn_abnormal).getClass());
		}

		((ListView) injoy.findViewById(R.id.listview)).performItemClick(null, 2, 2);
		// Position 2 is data row 1 after the header, that is schedule 20 on the newest-first page.
		// The detail receives the whole ScheduleInfo under the schedule-info extra.
		Intent detail = nextStarted();
		assertEquals(ScheduleDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("流程20", ((ScheduleInfo) detail.getSerializableExtra("schedule-info")).getTitle());
	}

	@Test
	public void createScheduleWithParticipantsAndNodes() {
		signIn("zhangsan", "123456");
		Activity lead = open(mainScreen, R.id.btn_schedule_lead);
		assertEquals(2, rows(lead)); // the seeded ones
		Activity injoy = open(mainScreen, R.id.btn_schedule_injoy);
		// The send button of the joined list opens the create screen.
		click(injoy, R.id.btn_send);
		ScheduleCreateActivity create = launch(ScheduleCreateActivity.class, nextStarted());

		pick(create, R.id.btn_endtime);
		// Checks run leader first, then title. With only an end time picked, the leader toast
		// comes up; after people are picked, the title toast does.
		click(create, R.id.btn_send);
		assertEquals(app.getString(R.string.input_leader_empty), latestToast());
		// Leader index 0 and participant indexes 1 and 2 refer to the same people list; the
		// participants button then lists each chosen name.
		choose(create, R.id.btn_leader, 0);
		choose(create, R.id.btn_injoyers, 1, 2);
		assertEquals("（李四）（王五）", text(create, R.id.btn_injoyers));
		click(create, R.id.btn_send);
		assertEquals(app.getString(R.string.input_title_empty), latestToast());

		click(create, R.id.btn_nodes);
		Intent nodesIntent = nextStarted();
		NodeInsertActivity insert = launch(NodeInsertActivity.class, nodesIntent);
		addNode(insert, "需求", 1);
		addNode(insert, "开发", 2);
		click(insert, R.id.btn_ok);
		// The node screen returns its nodes as an activity result, passed back by hand. The nodes
		// button then joins their titles with ->.
		shadowOf(create).receiveResult(nodesIntent, shadowOf(insert).getResultCode(), shadowOf(insert).getResultIntent());
		assertEquals("需求->开发", text(create, R.id.btn_nodes));

		type(create, R.id.edit_title, "新版上线");
		click(create, R.id.btn_send);
		// The create screen finishes only after its requests are done, so `isFinishing` is the
		// completion signal.
		waitFor("the schedule, its nodes and participants", create::isFinishing);

		((ScheduleLeadActivity) lead).onRefresh();
		// The open lead list does not see the new schedule until refreshed: 2 seeded plus 1 gives
		// 3, with the newest at row 0.
		waitFor("the lead list", () -> rows(lead) == 3);
		assertEquals("新版上线", row(lead, 0, R.id.txt_title));

		// Signing in as a chosen participant checks from the other side that the schedule, both
		// nodes and both participants reached the server.
		signIn("lisi", "123456");
		ScheduleDetailActivity detail = openDetail(open(mainScreen, R.id.btn_schedule_injoy), 0);
		LinearLayout nodes = detail.findViewById(R.id.linear_nodes);
		LinearLayout injoyers = detail.findViewById(R.id.linear_injoyers);
		waitFor("nodes and participants", () -> nodes.getChildCount() == 2 && injoyers.getChildCount() == 2);
		// Each node row's children carry fixed ids: id 2 holds the title, and id 1 is the
		// clickable part used further down.
		assertEquals("开发", ((TextView) nodes.getChildAt(1).findViewById(2)).getText().toString());
		assertEquals("张三", text(detail, R.id.txt_leader));
		assertEquals(common.ScheduleStateTag(1), text(detail, R.id.txt_state));
	}

	@Test
	public void detailCommentsStateChangesAndUpdate() {
		// Seeds a schedule with principal 1, state 1, participants 2 and 3, and the two nodes.
		seed("年度计划", 1, 1, "2,3", true);
		signIn("zhangsan", "123456");
		Activity lead = open(mainScreen, R.id.btn_schedule_lead);
		ScheduleDetailActivity detail = openDetail(lead, 0);
		LinearLayout nodes = detail.findViewById(R.id.linear_nodes);
		waitFor("nodes and participants", () -> nodes.getChildCount() == 2
				&& ((LinearLayout) detail.findViewById(R.id.linear_injoyers)).getChildCount() == 2);

		ListView comments = detail.findViewById(R.id.listview);
		type(detail, R.id.edt_comment, "今天开始");
		click(detail, R.id.btn_comment_send);
		// The comment list has no header, so position 0 is the first comment, and its author label
		// ends with a colon.
		waitFor("the comment", () -> comments.getAdapter().getCount() == 1);
		assertEquals("张三:", ((TextView) comments.getAdapter().getView(0, null, comments).findViewById(R.id.btn_name)).getText().toString());
		// A long press asks to delete the comment; the same confirm sheet then removes it.
		comments.getOnItemLongClickListener().onItemLongClick(comments, null, 0, 0);
		confirm(detail);
		waitFor("the comment deleted", () -> comments.getAdapter().getCount() == 0);

		// Each action changes the state on the server; the lead list shows the change only after a
		// refresh.
		act(detail, R.id.btn_start);
		((ScheduleLeadActivity) lead).onRefresh();
		waitFor("started", () -> common.ScheduleStateTag(2).equals(row(lead, 0, R.id.txt_state)));
		act(detail, R.id.btn_finish);
		// Finish and then delay are applied in turn. After delay, the abnormal list holds this
		// schedule as well.
		act(detail, R.id.btn_delay);
		assertEquals(2, rows(open(mainScreen, R.id.btn_schedule_abnormal))); // and the seeded delayed one
		// Deleting is refused while the schedule still has nodes: only a toast appears and the
		// screen stays open.
		act(detail, R.id.btn_delete);
		assertEquals(app.getString(R.string.first_delete_node), latestToast());
		assertFalse(detail.isFinishing());

		// The child with id 1 of a node row opens that node's detail screen.
		nodes.getChildAt(0).findViewById(1).performClick();
		Intent node = nextStarted();
		assertEquals(NodeDetailActivity.class.getName(), node.getComponent().getClassName());

		click(detail, R.id.btn_update);
		Intent updateIntent = nextStarted();
		ScheduleUpdateActivity update = launch(ScheduleUpdateActivity.class, updateIntent);
		type(update, R.id.edit_title, "年度计划二期");
		click(update, R.id.btn_send);
		waitFor("the update", update::isFinishing);
		// The update result makes the detail screen finish itself, so the new title is checked in
		// the refreshed list instead.
		shadowOf(detail).receiveResult(updateIntent, shadowOf(update).getResultCode(), shadowOf(update).getResultIntent());
		assertTrue(detail.isFinishing());
		((ScheduleLeadActivity) lead).onRefresh();
		waitFor("the new title", () -> "年度计划二期".equals(row(lead, 0, R.id.txt_title)));
	}

	@Test
	public void alarmSetFiresSnoozesAndCloses() throws Exception {
		// Seeds a schedule with principal 1 in state 2 so that it heads the lead list.
		seed("季度复盘", 1, 2, "2", false);
		signIn("zhangsan", "123456");
		ScheduleDetailActivity detail = openDetail(open(mainScreen, R.id.btn_schedule_lead), 0);
		CompoundButton alarmSwitch = detail.findViewById(R.id.switch_alarm);
		AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);

		// Now is already past.
		alarmSwitch.performClick();
		assertEquals(app.getString(R.string.time_small), latestToast());
		assertFalse(alarmSwitch.isChecked());

		// Next year, the time as the picker opens, five minutes before.
		click(detail, R.id.relative_daily_date);
		Dialog date = ShadowDialog.getLatestDialog();
		WheelView year = date.findViewById(R.id.view_year);
		// Moving the year wheel forward one puts the alarm date a year ahead, so it is in the
		// future whatever time the time picker keeps.
		year.setCurrentItem(year.getCurrentItem() + 1);
		date.findViewById(R.id.btn_ok).performClick();
		pick(detail, R.id.relative_daily_time);
		click(detail, R.id.relative_daily_delay);
		// The delay dialog uses another WheelView class; its item 1 is the five-minutes-before
		// choice the label below checks.
		Dialog type = ShadowDialog.getLatestDialog();
		((lyy.wheel.widget.WheelView) type.findViewById(R.id.wheelview)).setCurrentItem(1, false);
		type.findViewById(R.id.btn_ok).performClick();
		assertEquals(app.getString(R.string.before_five_mintue), text(detail, R.id.txt_alarm_type));
		alarmSwitch.performClick();
		assertEquals(app.getString(R.string.success_alarm), latestToast());
		// Rebuilds the chosen moment from the two shown texts, in local time to the minute. The
		// alarm must trigger five minutes, 300000 ms, before it.
		long at = new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(text(detail, R.id.txt_daily_date) + " " + text(detail, R.id.txt_daily_time)).getTime();
		// `getNextScheduledAlarm` takes the alarm off the shadow's list, so the checks after this
		// see only alarms scheduled later.
		ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).getNextScheduledAlarm();
		assertEquals(at - 5 * 60 * 1000, alarm.getTriggerAtMs());

		// It fires: the receiver opens the alarm screen, which snoozes for the delay set in settings.
		new SettingData(app).setDailyAlertDelay(10 * 60 * 1000);
		// Sending the PendingIntent plays the system's part. Idling then runs the receiver, which
		// starts the alarm screen.
		alarm.operation.send();
		idle();
		AlarmScheduleActivity ring = launch(AlarmScheduleActivity.class, nextStarted());
		assertEquals("季度复盘", text(ring, R.id.txt_title));
		assertEquals(app.getString(R.string.ten_mintue) + app.getString(R.string.after_warn), text(ring, R.id.btn_delay));
		// `now` is read just before the click, so the snooze must fall within (now + 9 min, now +
		// 10 min + 1 s], leaving room for the time between the two clock readings.
		long now = System.currentTimeMillis();
		click(ring, R.id.btn_delay);
		assertTrue(ring.isFinishing());
		// Peeking leaves the snooze scheduled, so the close below can be seen to clear it.
		ShadowAlarmManager.ScheduledAlarm snooze = shadowOf(alarms).peekNextScheduledAlarm();
		assertTrue(snooze.getTriggerAtMs() > now + 9 * 60 * 1000 && snooze.getTriggerAtMs() <= now + 10 * 60 * 1000 + 1000);

		snooze.operation.send();
		idle();
		AlarmScheduleActivity again = launch(AlarmScheduleActivity.class, nextStarted());
		// Closing leaves no scheduled alarm at all, snooze included.
		click(again, R.id.btn_close);
		assertTrue(again.isFinishing());
		assertTrue(shadowOf(alarms).getScheduledAlarms().isEmpty());
	}
}
