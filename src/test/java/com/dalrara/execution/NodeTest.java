/*
 * Tests schedule nodes end to end. Setup rows are written straight to the server's REST endpoints
 * with post, the screens are then driven as a user would, and results are read back from the
 * server with rows and nodeRow. openSchedule must run before nodeRow or any query on milestoneId,
 * since it creates the milestone and stores its id there. The alarm test drives AlarmManager
 * through its shadow, firing alarms and opening the screens their receivers start. The template
 * test swaps the spinner shadow for FrameworkSpinnerSelection.
 */
package com.dalrara.execution;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.AbsSpinner;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;

import com.dalrara.execution.aidl.ResponseHandler;
import com.dalrara.execution.data.CommentInfo;
import com.dalrara.execution.data.NodeInfo;
import com.dalrara.execution.data.ScheduleInfo;
import com.dalrara.execution.data.SettingData;
import com.dalrara.execution.data.common;
import com.dalrara.execution.model.ModelActivity;
import com.dalrara.execution.model.NodeListActivity;
import com.dalrara.execution.model.ParentNodeActivity;
import com.dalrara.execution.time.WheelView;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAdapterView;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.List;

/** A schedule's nodes: detail, comments, state changes, delete, add, edit, templates and the node alarm. */
public class NodeTest extends AppTestSupport {

	/**
	 * Id of the milestone openSchedule created, read by nodeRow and the milestone queries; it
	 * stays zero until openSchedule runs.
	 */
	private int milestoneId;

	@Test
	public void commentOnNodeStartFinishAndDeleteIt() {
		signIn("zhangsan", "123456");
		NodeDetailActivity node = openNode(openSchedule());
		ListView comments = node.findViewById(R.id.listview);

		((EditText) node.findViewById(R.id.edt_comment)).setText("访谈已约好");
		click(node, R.id.btn_comment_send);
		// Sending a comment goes through the server, so the list is polled until the reply adds
		// the row.
		waitFor("the comment", () -> comments.getAdapter().getCount() == 1);
		CommentInfo comment = (CommentInfo) comments.getAdapter().getItem(0);
		assertEquals("访谈已约好", comment.getContent());
		assertEquals("张三", comment.getCommentUserInfo().getUserName());

		// A long press on one's own comment offers to delete it (type 43).
		comments.getOnItemLongClickListener().onItemLongClick(comments, null, 0, 0);
		dialogClick(R.id.btn_menu1);
		waitFor("the comment deleted", () -> comments.getAdapter().getCount() == 0);
		// The server is asked as well, so the delete is checked where it is stored and not only in
		// the list.
		assertEquals(0, rows("getLeaveMsgListForMilestoneNode", "{\"milestoneNodeId\":" + nodeRow().get("tmMilestoneNodeId") + "}").size());

		click(node, R.id.btn_start);
		dialogClick(R.id.btn_menu1);
		// Waiting for the button to be enabled again marks the end of the request; by then the
		// server holds state 2.
		waitFor("the start", () -> node.findViewById(R.id.btn_start).isEnabled());
		assertEquals(2, nodeRow().get("state").getAsInt());
		assertEquals(common.NodeStateTag(2), text(node, R.id.txt_state));
		// A started node cannot be started again: no dialog, a tip.
		click(node, R.id.btn_start);
		// A second start shows the start_node tip instead of a dialog, so no dialog click follows
		// it.
		assertEquals(app.getString(R.string.start_node), latestToast());

		click(node, R.id.btn_finish);
		dialogClick(R.id.btn_menu1);
		waitFor("the finish", () -> node.findViewById(R.id.btn_finish).isEnabled());
		assertEquals(3, nodeRow().get("state").getAsInt());
		assertEquals(100, nodeRow().get("progress").getAsInt());
		assertEquals(common.NodeStateTag(3), text(node, R.id.txt_state));

		click(node, R.id.btn_delete);
		dialogClick(R.id.btn_menu1);
		// Deleting the only node closes the detail screen and leaves the milestone with no nodes.
		waitFor("the node screen closed", node::isFinishing);
		assertEquals(0, rows("getNodeListOfMilestone", "{\"milestoneId\":" + milestoneId + "}").size());
	}

	@Test
	public void addNodeToScheduleAndEditANode() {
		signIn("zhangsan", "123456");
		ScheduleDetailActivity detail = openSchedule();

		click(detail, R.id.btn_add_node);
		NodeAddActivity add = launch(NodeAddActivity.class, nextStarted());
		((EditText) add.findViewById(R.id.edit_title)).setText("方案评审");
		((EditText) add.findViewById(R.id.edit_plan_hour)).setText("16");
		click(add, R.id.btn_sure);
		// Confirming before a leader is chosen is refused with the choose_leader toast, and the
		// screen stays open.
		assertEquals(app.getString(R.string.choose_leader), latestToast());
		click(add, R.id.btn_leader);
		AlertDialog leaders = ShadowAlertDialog.getLatestAlertDialog();
		// The leader is chosen by name from the dialog's items, so the list's order doesn't
		// matter; that worker's id on the server is 3.
		shadowOf(leaders).clickOnItem(indexOf(shadowOf(leaders).getItems(), "王五"));
		click(add, R.id.btn_endtime);
		// The date picker is confirmed unchanged, so the end time is today, and it is stored with
		// 23:59:59 appended.
		dialogClick(R.id.btn_ok);
		String today = new SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date());
		assertEquals(today, text(add, R.id.btn_endtime));
		click(add, R.id.btn_sure);
		waitFor("the node added", add::isFinishing);
		JsonArray nodes = rows("getNodeListOfMilestone", "{\"milestoneId\":" + milestoneId + "}");
		// Index 0 holds the node openSchedule seeded, so the new node is expected at index 1.
		JsonObject added = nodes.get(1).getAsJsonObject();
		assertEquals("方案评审", added.get("title").getAsString());
		assertEquals(3, added.get("principalId").getAsInt());
		assertEquals(16, added.get("workload").getAsInt());
		assertEquals(today + " 23:59:59", added.get("estimatedCplTime").getAsString());

		NodeDetailActivity node = openNode(detail);
		click(node, R.id.btn_edit);
		Intent edit = nextStarted();
		NodeUpdateActivity update = launch(NodeUpdateActivity.class, edit);
		((EditText) update.findViewById(R.id.edt_progress)).setText("40");
		((EditText) update.findViewById(R.id.edt_real_time)).setText("2.5");
		click(update, R.id.btn_sure);
		waitFor("the node saved", update::isFinishing);
		// The edit screen returns result code 34, and that is the code the detail screen closes
		// on, as checked below.
		assertEquals(34, shadowOf(update).getResultCode());
		JsonObject row = nodeRow();
		assertEquals(40, row.get("progress").getAsInt());
		assertEquals(2.5, row.get("cplWorkload").getAsDouble(), 0);
		assertEquals(1, row.get("principalId").getAsInt());
		// The detail screen closes on the edit screen's result.
		shadowOf(node).receiveResult(edit, 34, shadowOf(update).getResultIntent());
		assertTrue(node.isFinishing());
	}

	/**
	 * Robolectric's AbsSpinner shadow calls the selection listener inside setSelection; the
	 * framework reports a selection on the next layout, as NodeModeDialog expects. This gives the
	 * framework's behaviour back.
	 */
	@Implements(AbsSpinner.class)
	public static class FrameworkSpinnerSelection extends ShadowAdapterView {
	}

	@Test
	@Config(shadows = FrameworkSpinnerSelection.class)
	public void templateKeptOnDeviceIsUsedWhenInsertingNodes() {
		signIn("zhangsan", "123456");
		click(mainScreen, R.id.btn_model);
		ModelActivity models = launch(ModelActivity.class, nextStarted());
		ListView modelList = models.findViewById(R.id.listView);
		// Ten templates exist for the account before one is added, so the new one lands at index
		// 10.
		assertEquals(10, modelList.getAdapter().getCount());
		click(models, R.id.btn_add);
		((EditText) models.findViewById(R.id.edit_modelname)).setText("客户回访");
		click(models, R.id.btn_ok);
		assertEquals(11, modelList.getAdapter().getCount());

		// Position 10 is the template just added; its click opens its parent-node list.
		modelList.performItemClick(null, 10, 10);
		ParentNodeActivity parents = launch(ParentNodeActivity.class, nextStarted());
		click(parents, R.id.imgbtn_add);
		((EditText) parents.findViewById(R.id.edit_parentnodename)).setText("回访流程");
		click(parents, R.id.btn_ok);
		ListView parentList = parents.findViewById(R.id.listView);
		// The new parent is expected at position 0.
		parentList.performItemClick(null, 0, 0);
		NodeListActivity nodes = launch(NodeListActivity.class, nextStarted());
		// Each node is added through the same button and name field, so they keep this order in
		// the template.
		for (String title : new String[] { "电话回访", "满意度调查" }) {
			click(nodes, R.id.btn_add);
			((EditText) nodes.findViewById(R.id.edit_nodename)).setText(title);
			click(nodes, R.id.btn_ok);
		}

		// Kept on the device: a new look at the settings finds the template.
		SettingData settings = new SettingData(app);
		assertEquals("客户回访", settings.getModelInfoList(settings.getCurrentAccountInfo().getSharePrefTag()).get(10).getModelName());

		// NodeInsertActivity starts from a bare intent, so the template has to come from stored
		// settings, not from extras.
		NodeInsertActivity insert = launch(NodeInsertActivity.class, new Intent(app, NodeInsertActivity.class));
		click(insert, R.id.btn_insert_mode);
		Dialog modes = ShadowDialog.getLatestDialog();
		((Spinner) modes.findViewById(R.id.spinner_model)).setSelection(10);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); // the layout reports it
		dialogClick(R.id.btn_sure);
		ListView inserted = insert.findViewById(R.id.listview);
		// Inserting from the template yields its two nodes in the order they were added.
		assertEquals(2, inserted.getAdapter().getCount());
		assertEquals("电话回访", ((NodeInfo) inserted.getAdapter().getItem(0)).getTitle());
		assertEquals("满意度调查", ((NodeInfo) inserted.getAdapter().getItem(1)).getTitle());
	}

	@Test
	public void nodeAlarmFiresAndItsScreenSnoozesThenCloses() throws Exception {
		signIn("zhangsan", "123456");
		// 10 minutes is 600,000 ms; the snooze below must land within that of the click.
		new SettingData(app).setDailyAlertDelay(10 * 60 * 1000); // the snooze set in the settings screen
		ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
		// Three nodes on a seeded schedule first: the schedule made below (after the three seeded) and its node share an id.
		post("addBatchMilestoneNode", "{\"milestoneId\":1,\"createrId\":1,\"data\":[{\"title\":\"甲\",\"principalId\":1},"
				+ "{\"title\":\"乙\",\"principalId\":1},{\"title\":\"丙\",\"principalId\":1}]}");
		ScheduleDetailActivity schedule = openSchedule();
		// The schedule's own alarm first, next year; its node below has the same id.
		click(schedule, R.id.relative_daily_date);
		WheelView scheduleYear = ShadowDialog.getLatestDialog().findViewById(R.id.view_year);
		// One year past the picker's preset keeps the alarm in the future whatever the current
		// date is.
		scheduleYear.setCurrentItem(scheduleYear.getCurrentItem() + 1);
		dialogClick(R.id.btn_ok);
		click(schedule, R.id.relative_daily_time);
		dialogClick(R.id.btn_ok);
		click(schedule, R.id.switch_alarm);
		// Kept so the node alarm can be told apart from it below, since both share the same id.
		ShadowAlarmManager.ScheduledAlarm scheduleAlarm = alarms.peekNextScheduledAlarm();
		NodeDetailActivity node = openNode(schedule);
		// Checks that the seeded nodes really gave the node the same id as the schedule before the
		// node alarm is made.
		assertEquals(milestoneId, nodeRow().get("tmMilestoneNodeId").getAsInt());

		// Next year, at the time the picker offers, two hours before (the type picker's preset).
		click(node, R.id.relative_daily_date);
		WheelView year = ShadowDialog.getLatestDialog().findViewById(R.id.view_year);
		year.setCurrentItem(year.getCurrentItem() + 1);
		dialogClick(R.id.btn_ok);
		click(node, R.id.relative_daily_time);
		dialogClick(R.id.btn_ok);
		// The time text is passed as the message, so a failure shows what the screen displayed.
		assertTrue(text(node, R.id.txt_daily_time), text(node, R.id.txt_daily_time).matches("\\d\\d:\\d\\d"));
		click(node, R.id.relative_daily_delay);
		dialogClick(R.id.btn_ok);
		assertEquals(app.getString(R.string.before_two_hour), text(node, R.id.txt_alarm_type));
		click(node, R.id.switch_alarm);
		assertEquals(app.getString(R.string.success_alarm), latestToast());

		List<ShadowAlarmManager.ScheduledAlarm> both = alarms.getScheduledAlarms();
		assertEquals(2, both.size());
		// Both alarms stay registered; the one whose PendingIntent differs from the schedule's is
		// the node alarm.
		ShadowAlarmManager.ScheduledAlarm alarm = both.get(both.get(0).operation.equals(scheduleAlarm.operation) ? 1 : 0);
		long chosen = new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(text(node, R.id.txt_daily_date) + " " + text(node, R.id.txt_daily_time)).getTime();
		// Two hours before the chosen time: for 09:30 the trigger is 07:30, 7,200,000 ms earlier,
		// with the date and time read back from the screen in local time.
		assertEquals(chosen - 2 * 3600 * 1000L, alarm.getTriggerAtMs());

		AlarmNodeActivity screen = fire(alarms, alarm);
		assertEquals("需求调研", text(screen, R.id.txt_title));
		// now is read before the click, so the measured delay is at least the set 10 minutes minus
		// the time the click takes; the bounds allow 9 minutes up to 10 minutes plus one second.
		long now = System.currentTimeMillis();
		click(screen, R.id.btn_delay);
		assertTrue(screen.isFinishing());
		ShadowAlarmManager.ScheduledAlarm snooze = alarms.peekNextScheduledAlarm();
		long delay = snooze.getTriggerAtMs() - now;
		assertTrue("snooze in " + delay + " ms", delay > 9 * 60 * 1000 && delay <= 10 * 60 * 1000 + 1000);

		screen = fire(alarms, snooze);
		click(screen, R.id.btn_close);
		assertTrue(screen.isFinishing());
		// The schedule's alarm is left, and rings on its own screen.
		assertEquals(1, alarms.getScheduledAlarms().size());
		alarms.fireAlarm(scheduleAlarm);
		shadowOf(Looper.getMainLooper()).idle();
		Intent ring = nextStarted();
		assertEquals(AlarmScheduleActivity.class.getName(), ring.getComponent().getClassName());
		// The schedule alarm's screen gets the ScheduleInfo as the schedule-info extra.
		assertEquals("官网改版", ((ScheduleInfo) ring.getSerializableExtra("schedule-info")).getTitle());
	}

	/** Fires the alarm as the system does and opens the screen the receiver starts. */
	private AlarmNodeActivity fire(ShadowAlarmManager alarms, ShadowAlarmManager.ScheduledAlarm alarm) {
		// Firing runs the alarm's PendingIntent; idling the main looper lets its receiver start
		// the screen before nextStarted is read.
		alarms.fireAlarm(alarm);
		shadowOf(Looper.getMainLooper()).idle();
		Intent started = nextStarted();
		assertEquals(AlarmNodeActivity.class.getName(), started.getComponent().getClassName());
		return launch(AlarmNodeActivity.class, started);
	}

	/**
	 * Setup through the server's REST endpoints: a milestone led by zhangsan with one node, then the
	 * schedule detail opened with the extras the schedule lists put.
	 */
	@SuppressWarnings("unchecked")
	private ScheduleDetailActivity openSchedule() {
		// The reply's data field is the new milestone's id.
		JsonObject created = JsonParser.parseString(post("createMilestone", "{\"compId\":1,\"createrId\":1,\"principalId\":1,"
				+ "\"data\":{\"title\":\"官网改版\",\"content\":\"新版官网\",\"estimatedCplTime\":\"2030-06-30 23:59:59\"}}")).getAsJsonObject();
		milestoneId = created.get("data").getAsInt();
		post("addBatchMilestoneNode", "{\"milestoneId\":" + milestoneId + ",\"createrId\":1,\"data\":[{\"title\":\"需求调研\","
				+ "\"content\":\"走访客户\",\"estimatedCplTime\":\"2030-03-31 23:59:59\",\"principalId\":1,\"workload\":8}]}");
		String reply = post("getMilestoneListOfPrincipal", "{\"principalId\":1,\"state\":1,\"pageNo\":1,\"pageSize\":20}");
		// The list reply is parsed by the app's own ResponseHandler, so the extras match what the
		// schedule list screens pass.
		List<ScheduleInfo> list = (List<ScheduleInfo>) new ResponseHandler().parser(28, 200, reply);
		Bundle bundle = new Bundle();
		bundle.putInt("schedule-position", 0);
		bundle.putSerializable("schedule-info", list.get(0));
		ScheduleDetailActivity detail = launch(ScheduleDetailActivity.class, new Intent(app, ScheduleDetailActivity.class).putExtras(bundle));
		LinearLayout nodes = detail.findViewById(R.id.linear_nodes);
		// Node rows appear after the detail screen loads them, so the wait holds until the first
		// row is there.
		waitFor("the schedule's nodes", () -> nodes.getChildCount() > 0);
		return detail;
	}

	/** Taps the schedule's first node and opens the detail screen it starts. */
	private NodeDetailActivity openNode(ScheduleDetailActivity detail) {
		LinearLayout nodes = detail.findViewById(R.id.linear_nodes);
		((ViewGroup) nodes.getChildAt(0)).getChildAt(0).performClick();
		NodeDetailActivity node = launch(NodeDetailActivity.class, nextStarted());
		// The send button is enabled again once the node's comments have loaded.
		waitFor("the node's comments", () -> node.findViewById(R.id.btn_comment_send).isEnabled());
		return node;
	}

	private static void dialogClick(int id) {
		// Always acts on the latest dialog; idling afterwards runs the work its click posts.
		ShadowDialog.getLatestDialog().findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static int indexOf(CharSequence[] items, String name) {
		for (int i = 0; i < items.length; i++) {
			if (name.equals(items[i].toString())) {
				return i;
			}
		}
		// A missing name fails the test, with that name as the message.
		throw new AssertionError(name);
	}

	/** The schedule's first node as the server holds it. */
	private JsonObject nodeRow() {
		return rows("getNodeListOfMilestone", "{\"milestoneId\":" + milestoneId + "}").get(0).getAsJsonObject();
	}

	private static JsonArray rows(String endpoint, String body) {
		// The endpoints used here answer with a JSON object whose data array holds the rows.
		return JsonParser.parseString(post(endpoint, body)).getAsJsonObject().getAsJsonArray("data");
	}

	private static String post(String endpoint, String body) {
		try {
			// A fresh connection per call; setDoOutput makes it a POST, and reading the input
			// stream sends the body and waits for the reply.
			HttpURLConnection c = (HttpURLConnection) new URL("http://www.server.example/tomoeem/rest/Service/" + endpoint).openConnection();
			c.setDoOutput(true);
			c.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
			c.getOutputStream().write(body.getBytes(StandardCharsets.UTF_8));
			return new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
		} catch (IOException e) {
			// An IOException fails the test, with the cause kept.
			throw new AssertionError(e);
		}
	}
}
