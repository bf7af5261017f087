/*
 * Exercises the worker directory, profiles and message board end to end against the test server,
 * signing in as different accounts so each sees the others' changes. Helpers flatten the
 * directory's expandable list and the board lists into compact strings, tap rows by flat position,
 * and hand the results of screens started for a result back to the screen that started them. The
 * edit helpers share editIntent, so edit must run before done. Raw HTTP helpers stand in for
 * another client's REST call and for fetching an uploaded file. The message test first replaces
 * the SDK sandbox feature flags so the board's embedded pages can start.
 */
package com.dalrara.execution;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Instrumentation;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.android.sdksandbox.flags.FakeFeatureFlagsImpl;
import com.android.sdksandbox.flags.FeatureFlagsImpl;
import com.android.sdksandbox.flags.Flags;
import com.dalrara.execution.cropper.CropperActivity;
import com.dalrara.execution.data.BoardInfo;
import com.dalrara.execution.data.DepartmentInfo;
import com.dalrara.execution.data.SettingData;
import com.dalrara.execution.data.UserInfo;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import javax.imageio.ImageIO;

import lyy.wheel.widget.WheelView;

public class PeopleTest extends AppTestSupport {

	/**
	 * Waits until the tree holds its three departments, so callers may read it at once.
	 */
	private WorkerActivity openWorkers() {
		click(mainScreen, R.id.btn_worker);
		WorkerActivity workers = launch(WorkerActivity.class, nextStarted());
		waitFor("the worker tree", () -> ((ExpandableListView) workers.findViewById(R.id.elist)).getExpandableListAdapter().getGroupCount() == 3);
		return workers;
	}

	/** "dept:name,name;..." as the tree lists it. */
	private static String tree(WorkerActivity workers) {
		// Worked example: group A with worker x and group B with workers y and z give
		// "A:x;B:y,z;"; a group without workers adds only its name and colon.
		ExpandableListAdapter a = ((ExpandableListView) workers.findViewById(R.id.elist)).getExpandableListAdapter();
		StringBuilder s = new StringBuilder();
		for (int g = 0; g < a.getGroupCount(); g++) {
			s.append(((DepartmentInfo) a.getGroup(g)).getDepartmentName()).append(':');
			for (int c = 0; c < a.getChildrenCount(g); c++) {
				s.append(((UserInfo) a.getChild(g, c)).getUserName()).append(c + 1 < a.getChildrenCount(g) ? "," : ";");
			}
		}
		return s.toString();
	}

	/** Taps the worker's row (every group is expanded) and opens the profile it starts. */
	private ProfileActivity profileOf(WorkerActivity workers, String name) {
		ExpandableListView list = (ExpandableListView) workers.findViewById(R.id.elist);
		ExpandableListAdapter a = list.getExpandableListAdapter();
		// Flat positions count each group header and then its workers; with one worker in the
		// first group, the second group's first worker is at 3 (header 0, worker 1, header 2).
		int flat = 0;
		for (int g = 0; g < a.getGroupCount(); g++) {
			// Steps past the group header's own position before its workers.
			flat++;
			for (int c = 0; c < a.getChildrenCount(g); c++, flat++) {
				if (name.equals(((UserInfo) a.getChild(g, c)).getUserName())) {
					list.performItemClick(null, flat, 0);
					return launch(ProfileActivity.class, nextStarted());
				}
			}
		}
		// Reached when no worker in any group has that display name.
		throw new AssertionError("no row for " + name);
	}

	private static void type(Activity a, int id, String s) {
		((EditText) a.findViewById(id)).setText(s);
	}

	@Test
	public void departmentsListTheirWorkersSearchRefreshAndProfiles() throws Exception {
		UserInfo me = signIn("zhangsan", "123456");
		// With no departments cached yet, the screen asks for them once its service is bound.
		PreferenceManager.getDefaultSharedPreferences(app).edit()
				.remove(me.getSharePrefTag() + "settingdata-history-department-list").commit();
		// Opened with no department cache, so the tree asserted next is the server's reply.
		WorkerActivity workers = openWorkers();
		// Three departments holding one, two and two workers, in the format tree builds.
		assertEquals("总经办:张三;销售部:李四,王五;技术部:赵六,孙七;", tree(workers));

		click(workers, R.id.btn_search);
		type(workers, R.id.etSearch, "某人");
		click(workers, R.id.btnSearch);
		// A name matching no worker gives the write_wrong toast and starts nothing.
		assertEquals(app.getString(R.string.write_wrong), latestToast());
		assertNull(nextStarted());
		type(workers, R.id.etSearch, "王五");
		click(workers, R.id.btnSearch);
		// An exact name opens that worker's profile, which carries user id 3.
		assertEquals(3, ((UserInfo) nextStarted().getSerializableExtra("user-info")).getUserId());

		// lisi goes out (from her own client); refresh shows it.
		restPost("editUser", "{\"userId\":2,\"data\":{\"workState\":3}}");
		// The refresh refetches the tree, so the state written through restPost appears on the
		// second group's first worker.
		click(workers, R.id.btn_refresh);
		ExpandableListView list = (ExpandableListView) workers.findViewById(R.id.elist);
		waitFor("the refreshed tree", () -> ((UserInfo) list.getExpandableListAdapter().getChild(1, 0)).getWorkerState() == 3);
		// Builds that row's view straight from the adapter to read the label it renders for work
		// state 3.
		View row = list.getExpandableListAdapter().getChildView(1, 0, false, null, list);
		assertEquals("外出", ((TextView) row.findViewById(R.id.txt_child_state)).getText().toString());

		ProfileActivity lisi = profileOf(workers, "李四");
		assertEquals("李四", text(lisi, R.id.txt_user_name));
		assertEquals("销售部", text(lisi, R.id.txt_deprtment_name));
		assertEquals("外出", text(lisi, R.id.txt_worker_state));
		// On someone else's profile the edit button reads as message and the state row is
		// disabled.
		assertEquals(app.getString(R.string.message), text(lisi, R.id.btn_edit));
		assertFalse(lisi.findViewById(R.id.relative_state).isEnabled());
		click(lisi, R.id.btn_daily);
		Intent dailies = nextStarted();
		assertEquals(DailyActivity.class.getName(), dailies.getComponent().getClassName());
		// The dailies screen opens for the viewed worker, id 2, not the signed-in one.
		assertEquals(2, ((UserInfo) dailies.getSerializableExtra("user-info")).getUserId());
		click(lisi, R.id.btn_board);
		Intent board = nextStarted();
		assertEquals(BoardSendActivity.class.getName(), board.getComponent().getClassName());
		assertEquals(2, ((UserInfo) board.getSerializableExtra("user-info")).getUserId());
	}

	/**
	 * Written by edit and read by done, so each result is delivered against the intent that
	 * started the current edit screen.
	 */
	private Intent editIntent;

	private ProfileEditActivity edit(ProfileActivity me) {
		click(me, R.id.btn_edit);
		editIntent = nextStarted();
		return launch(ProfileEditActivity.class, editIntent);
	}

	/** Waits for the edit screen to finish and hands its result to the profile. */
	private void done(ProfileActivity me, Activity screen) {
		waitFor("the screen done", screen::isFinishing);
		// Replays the finished screen's result code and data into the profile's result handling,
		// as the platform would on return.
		shadowOf(me).receiveResult(editIntent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
	}

	@Test
	public void ownProfileEditAndWorkStateShowAfterReload() throws Exception {
		signIn("zhangsan", "123456");
		ProfileActivity me = profileOf(openWorkers(), "张三");
		assertEquals(app.getString(R.string.edit), text(me, R.id.btn_edit));

		ProfileEditActivity edit = edit(me);
		// The edit screen shows the signed-in account's id 1.
		assertEquals("ID:1", text(edit, R.id.txt_uid));
		// 确定 without turning takes the state the wheel shows (item 6 of five).
		click(edit, R.id.relative_state);
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
		done(me, edit);
		assertEquals("请假", text(me, R.id.txt_worker_state));
		edit = edit(me);
		click(edit, R.id.relative_state);
		Dialog picker = ShadowDialog.getLatestDialog();
		((WheelView) picker.findViewById(R.id.wheelview)).setCurrentItem(3, false);
		// Index 3 on the same wheel gives 出差, replacing the state from the first edit.
		picker.findViewById(R.id.btn_ok).performClick();
		done(me, edit);
		assertEquals("出差", text(me, R.id.txt_worker_state));

		edit = edit(me);
		type(edit, R.id.edt_post, "副总经理");
		type(edit, R.id.edt_tel, "13900000001");
		type(edit, R.id.edt_desc, "负责全面工作");
		// Saves post, phone and description together; the update_ok toast and the profile labels
		// confirm they were applied.
		click(edit, R.id.btn_edit);
		done(me, edit);
		assertEquals(app.getString(R.string.update_ok), latestToast());
		assertEquals("副总经理", text(me, R.id.txt_post));
		assertEquals("负责全面工作", text(me, R.id.txt_desc));

		// Back on the main screen, and in the settings, the new state shows.
		Instrumentation ins = new Instrumentation();
		// Runs the main screen through stop, restart, start and resume so it reloads the stored
		// account before its state button is read.
		ins.callActivityOnStop(mainScreen);
		ins.callActivityOnRestart(mainScreen);
		ins.callActivityOnStart(mainScreen);
		ins.callActivityOnResume(mainScreen);
		assertEquals("出差", text(mainScreen, R.id.btn_workerstate));
		click(mainScreen, R.id.btn_more);
		assertEquals("出差", text(launch(MoreActivity.class, nextStarted()), R.id.txt_worker_state));

		// Another worker, signed in afresh, sees the saved profile.
		signIn("lisi", "123456");
		// Signed in as another account, the directory returns the first account's saved profile
		// from the server.
		ProfileActivity his = profileOf(openWorkers(), "张三");
		assertEquals("出差", text(his, R.id.txt_worker_state));
		assertEquals("副总经理", text(his, R.id.txt_post));
		assertEquals("13900000001", text(his, R.id.txt_tel));
		assertEquals("负责全面工作", text(his, R.id.txt_desc));
	}


	@Test
	public void headImagePickedUploadedAndSaved() throws Exception {
		UserInfo account = signIn("zhangsan", "123456");
		ProfileActivity me = profileOf(openWorkers(), "张三");
		click(me, R.id.imgbtn_head);
		CropperActivity cropper = launch(CropperActivity.class, nextStarted());

		File jpeg = new File(app.getCacheDir(), "pick/photo.jpg");
		// ImageIO.write cannot create missing parent directories, so the pick folder is made
		// first.
		jpeg.getParentFile().mkdirs();
		// A 24 x 16 JPEG, recognisable later by its width.
		ImageIO.write(new BufferedImage(24, 16, BufferedImage.TYPE_INT_RGB), "jpg", jpeg);
		Gallery.path = jpeg.getPath();
		// Registers Gallery as the media store provider so the picked URI resolves to that JPEG.
		Robolectric.setupContentProvider(Gallery.class, MediaStore.AUTHORITY);
		click(cropper, R.id.btn_preview);
		Intent pick = nextStarted();
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		shadowOf(cropper).receiveResult(pick, Activity.RESULT_OK,
				new Intent().setData(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "3")));

		click(cropper, R.id.btn_upload);
		// The upload runs asynchronously; the cropper finishes once it succeeds.
		waitFor("the upload", cropper::isFinishing);
		assertEquals(app.getString(R.string.headimage_ok), latestToast());
		String url = new SettingData(app).getCurrentAccountInfo().getHead();
		assertTrue(url, url.startsWith("http://www.server.example/upload/"));
		// Fetching the stored head URL returns exactly the file's bytes, so the upload kept the
		// JPEG unchanged.
		assertArrayEquals(Files.readAllBytes(jpeg.toPath()), get(url));

		// Seen by another worker: the head is the upload, the description untouched.
		signIn("lisi", "123456");
		ProfileActivity his = profileOf(openWorkers(), "张三");
		// Changing the head leaves the description empty.
		assertEquals("", text(his, R.id.txt_desc));
		ImageButton head = (ImageButton) his.findViewById(R.id.imgbtn_head);
		// Polled because the head image loads asynchronously; width 24 identifies the uploaded
		// picture.
		waitFor("the head image", () -> head.getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) head.getDrawable()).getBitmap().getWidth() == 24);
	}

	/**
	 * LocalActivityManager starts the board's pages through ActivityThread, whose SDK sandbox check
	 * Robolectric's package manager cannot answer: this host has no SDK sandbox, so its flag is off.
	 */
	private static void hostEmbeddedActivities() {
		// Wraps the real flag implementation so only the sandbox flag changes value.
		FakeFeatureFlagsImpl flags = new FakeFeatureFlagsImpl(new FeatureFlagsImpl());
		flags.setFlag(Flags.FLAG_SANDBOX_ACTIVITY_SDK_BASED_CONTEXT, false);
		// Replaces the static FEATURE_FLAGS field by reflection; it stays replaced for later code
		// in the same class loader and must be set before any board is launched.
		ReflectionHelpers.setStaticField(Flags.class, "FEATURE_FLAGS", flags);
	}

	/** The received (0) or sent (1) page that the board hosts (a DecorView is a name space of its own). */
	private static BoardSendActivity embedded(BoardActivity board, int page) {
		// Each pager child is one hosted page's view, taken in page order.
		ViewGroup pager = (ViewGroup) board.findViewById(R.id.viewpager);
		// The list's context is the embedded activity that inflated it, which is how the page's
		// activity is reached.
		return (BoardSendActivity) pager.getChildAt(page).findViewById(R.id.listview).getContext();
	}

	private static String rows(Activity a) {
		ListView list = (ListView) a.findViewById(R.id.listview);
		StringBuilder s = new StringBuilder();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			Object o = list.getAdapter().getItem(i);
			// Adapter items that are not messages are skipped, so list positions and row order can
			// differ.
			if (o instanceof BoardInfo) {
				// Worked example: a message from sender S to receiver R with content c appends
				// "S>R:c;".
				BoardInfo b = (BoardInfo) o;
				s.append(b.getSendWorkerInfo().getUserName()).append('>').append(b.getRecWorkerInfo().getUserName())
						.append(':').append(b.getContent()).append(';');
			}
		}
		return s.toString();
	}

	@Test
	public void messagesSentRepliedAndDeleted() throws Exception {
		// Must run before any board activity is created.
		hostEmbeddedActivities();
		signIn("zhangsan", "123456");
		ProfileActivity lisi = profileOf(openWorkers(), "李四");
		click(lisi, R.id.btn_edit);
		BoardSendActivity hers = launch(BoardSendActivity.class, nextStarted());
		// Opened for one recipient, the send screen hides its received/sent radio group.
		assertEquals(View.GONE, hers.findViewById(R.id.radiogroup).getVisibility());
		type(hers, R.id.edt_comment, "周五开会");
		click(hers, R.id.btn_comment_send);
		waitFor("the message", () -> rows(hers).startsWith("张三>李四:周五开会"));
		// The comment box is cleared after a successful send.
		assertEquals("", text(hers, R.id.edt_comment));
		// Her board's own send bar (20) writes to her as well.
		BoardActivity board = launch(BoardActivity.class, new Intent(app, BoardActivity.class).putExtras(lisi.getIntent()));
		type(board, R.id.edt_comment, "带上报表");
		click(board, R.id.btn_comment_send);
		// The board's send is done once its progress bar is hidden again.
		waitFor("the board's message", () -> board.findViewById(R.id.progress).getVisibility() == View.GONE);
		assertEquals(app.getString(R.string.success), latestToast());
		Dialog before = ShadowDialog.getLatestDialog();
		((ListView) hers.findViewById(R.id.listview)).performItemClick(null, 1, 0);
		// Clicking one's own message opens no new dialog, so the latest dialog is still the
		// earlier one.
		assertSame("one's own message offered for reply", before, ShadowDialog.getLatestDialog());

		click(mainScreen, R.id.btn_board);
		BoardActivity myBoard = launch(BoardActivity.class, nextStarted());
		((TabHost) myBoard.findViewById(R.id.tabhost)).setCurrentTab(1);
		// Switching to the second tab moves the pager to page 1, the sent page.
		assertEquals(1, ((ViewPager) myBoard.findViewById(R.id.viewpager)).getCurrentItem());
		BoardSendActivity mine = embedded(myBoard, 1);
		waitFor("my sent messages", () -> rows(mine).length() > 0);
		// Newest first: the board's message, sent second, is listed first.
		assertEquals("张三>李四:带上报表;张三>李四:周五开会;", rows(mine));

		signIn("lisi", "123456");
		click(mainScreen, R.id.btn_board);
		BoardSendActivity inbox = embedded(launch(BoardActivity.class, nextStarted()), 0);
		waitFor("lisi's inbox", () -> rows(inbox).length() > 0);
		// The recipient's inbox, page 0, lists the same two messages in the same order.
		assertEquals("张三>李四:带上报表;张三>李四:周五开会;", rows(inbox));
		ListView list = (ListView) inbox.findViewById(R.id.listview);
		// Position 2 opens the second message listed, the one sent first.
		list.performItemClick(null, 2, 0);
		Dialog reply = ShadowDialog.getLatestDialog();
		assertEquals("周五开会", ((TextView) reply.findViewById(R.id.txt_msg)).getText().toString());
		reply.findViewById(R.id.reply_sure).performClick();
		// A reply confirmed while empty only shows the reply_content toast.
		assertEquals(app.getString(R.string.reply_content), latestToast());
		((EditText) reply.findViewById(R.id.reply_content)).setText("好的");
		reply.findViewById(R.id.reply_sure).performClick();
		assertEquals(app.getString(R.string.reply_finish), latestToast());
		waitFor("the reply sent", () -> inbox.findViewById(R.id.progress).getVisibility() == View.GONE);
		click(inbox, R.id.radio1);
		// radio1 switches the page to the account's sent messages, which hold only the reply.
		waitFor("lisi's sent reply", () -> rows(inbox).equals("李四>张三:好的;"));

		click(inbox, R.id.radio0);
		waitFor("lisi's inbox again", () -> rows(inbox).startsWith("张三"));
		// The long click goes through the listener directly, at position 1, the newest message.
		list.getOnItemLongClickListener().onItemLongClick(list, null, 1, 0);
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_menu1).performClick();
		// Deleting through the first menu entry leaves only the older message.
		waitFor("the message deleted", () -> rows(inbox).equals("张三>李四:周五开会;"));
		assertEquals(app.getString(R.string.success), latestToast());
	}

	/** A REST call as another worker's client makes it. */
	private static void restPost(String endpoint, String json) throws Exception {
		// Posts JSON to the service's REST endpoint as a separate client would, without going
		// through the app.
		HttpURLConnection c = (HttpURLConnection) new URL("http://www.server.example/tomoeem/rest/Service/" + endpoint).openConnection();
		c.setDoOutput(true);
		c.setRequestProperty("Content-Type", "application/json");
		try (OutputStream out = c.getOutputStream()) {
			out.write(json.getBytes(StandardCharsets.UTF_8));
		}
		// Any reply other than exactly {"code":1} fails the calling test.
		assertEquals("{\"code\":1}", new String(read(c), StandardCharsets.UTF_8));
	}

	private static byte[] get(String url) throws Exception {
		return read((HttpURLConnection) new URL(url).openConnection());
	}

	private static byte[] read(HttpURLConnection c) throws Exception {
		// getInputStream throws an IOException for HTTP error statuses, so an error reply fails
		// the caller rather than returning an error body.
		try (InputStream in = c.getInputStream()) {
			ByteArrayOutputStream b = new ByteArrayOutputStream();
			// Copies the whole body until end of stream.
			in.transferTo(b);
			return b.toByteArray();
		}
	}
}
