/*
 * Drives the settings screen reached from the main screen's More button and checks what each
 * action leaves behind: switch and picker values read back from SettingData after reopening, the
 * version dialog against the served version file, the intents its entries start, the work state,
 * head image and cache clearing, the ongoing notification shown on the home key, and the exit
 * path. Every test starts with openMore, which keeps the launch intent so the screen can be
 * launched again as if reopened. Dialogs are read through ShadowDialog.getLatestDialog, so each
 * lookup must come straight after the click that opens that dialog.
 */
package com.dalrara.execution;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.TextView;

import com.dalrara.execution.data.BoardInfo;
import com.dalrara.execution.data.NoticeInfo;
import com.dalrara.execution.data.SettingData;
import com.dalrara.execution.data.UserInfo;
import com.dalrara.execution.invalid.MainDefaultActivity;
import com.dalrara.execution.model.ModelActivity;
import com.dalrara.execution.more.CompanyActivity;
import com.dalrara.execution.service.NotifyService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Collections;

import lyy.wheel.widget.WheelView;

public class MoreActivityTest extends AppTestSupport {

	/**
	 * Set by openMore and reused to relaunch MoreActivity, so openMore must run before anything
	 * reads it.
	 */
	private Intent moreIntent;

	/** Signs in as zhangsan and opens the More screen from the main screen's More button. */
	private MoreActivity openMore() {
		signIn("zhangsan", "123456");
		click(mainScreen, R.id.btn_more);
		// The More button only records a start; the screen is then launched by hand from that
		// recorded intent once its target class is checked.
		moreIntent = nextStarted();
		assertEquals(MoreActivity.class.getName(), moreIntent.getComponent().getClassName());
		return launch(MoreActivity.class, moreIntent);
	}

	private static boolean checked(Activity a, int id) {
		// The id must name a CompoundButton, such as a switch, or the cast throws.
		return ((CompoundButton) a.findViewById(id)).isChecked();
	}

	/** Opens a picker row, turns its wheel to index and confirms. */
	private static void pick(Activity a, int row, int index) {
		click(a, row);
		// The picker must be the latest dialog, so nothing may open another dialog between the
		// click and this lookup.
		Dialog d = ShadowDialog.getLatestDialog();
		((WheelView) d.findViewById(R.id.wheelview)).setCurrentItem(index, false);
		d.findViewById(R.id.btn_ok).performClick();
		// Runs whatever the confirm click posted to the main looper, so the row text and stored
		// value are updated before the caller asserts.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static Dialog clickForDialog(Activity a, int id) {
		click(a, id);
		return ShadowDialog.getLatestDialog();
	}

	private static String dialogText(Dialog d, int id) {
		return ((TextView) d.findViewById(id)).getText().toString();
	}

	@Test
	public void switchesCycleAndDelayAreKeptAfterReopening() {
		MoreActivity more = openMore();
		// The notification block is hidden before any switch is turned and visible after the
		// notify switch is on.
		assertEquals(View.GONE, more.findViewById(R.id.linear_notify_set).getVisibility());
		click(more, R.id.switch_show_icon);
		click(more, R.id.switch_notify);
		click(more, R.id.switch_notify_sound);
		click(more, R.id.switch_daily_sound);
		assertEquals(View.VISIBLE, more.findViewById(R.id.linear_notify_set).getVisibility());
		// Worked example: index 13 on the cycle wheel is expected to show one hour and store 60;
		// index 7 on the delay wheel stores 60 * 60 * 1000 = 3,600,000 ms, as the asserts below
		// read back.
		pick(more, R.id.relative_notify_cycle, 13);
		pick(more, R.id.relative_daily_delay, 7);
		assertEquals(app.getString(R.string.one_hour), text(more, R.id.txt_cycle));
		// Turning the daily switch off hides its block, yet the reopened screen still shows the
		// delay chosen before.
		click(more, R.id.switch_daily);
		assertEquals(View.GONE, more.findViewById(R.id.linear_daily_set).getVisibility());
		// Finishing and relaunching with the same intent makes the second screen read every value
		// back from storage rather than from the first screen's views.
		more.finish();

		MoreActivity again = launch(MoreActivity.class, moreIntent);
		assertTrue(checked(again, R.id.switch_show_icon));
		assertTrue(checked(again, R.id.switch_notify));
		assertTrue(checked(again, R.id.switch_notify_sound));
		assertFalse(checked(again, R.id.switch_daily));
		assertFalse(checked(again, R.id.switch_daily_sound));
		assertEquals(View.VISIBLE, again.findViewById(R.id.linear_notify_set).getVisibility());
		assertEquals(View.GONE, again.findViewById(R.id.linear_daily_set).getVisibility());
		assertEquals(app.getString(R.string.one_hour), text(again, R.id.txt_cycle));
		assertEquals(app.getString(R.string.one_hour), text(again, R.id.txt_daily_delay));
		SettingData settings = new SettingData(app);
		assertEquals(60, settings.getNotifyCycle());
		assertEquals(60 * 60 * 1000, settings.getDailyAlertDelay());
	}

	@Test
	public void versionCheckTellsWhetherTheServedVersionIsNewer() {
		MoreActivity more = openMore();
		// Expected content when the served version code equals the installed code 1: the
		// up-to-date text, a newline, then the current-version line.
		String upToDate = app.getString(R.string.now_new) + "\n当前版本";
		Dialog same = clickForDialog(more, R.id.relative_check);
		// The version file arrives asynchronously, so the dialog text is polled instead of
		// asserted at once.
		waitFor("the version file", () -> upToDate.equals(dialogText(same, R.id.txt_content)));
		assertEquals("1", dialogText(same, R.id.txt_current_code));
		assertFalse(same.findViewById(R.id.btn_download).isEnabled());
		same.findViewById(R.id.btn_cancel).performClick();

		// Serving version code 2, above the installed 1, makes the next check report an update
		// with this description.
		server.setVersionFile("{\"version-desc\":\"修复提醒\",\"version-code\":2,\"version-name\":\"1.1\","
				+ "\"download-url\":\"http://updates.example/download/file/execution/execution.apk\"}");
		Dialog newer = clickForDialog(more, R.id.relative_check);
		String found = app.getString(R.string.check_new) + "\n修复提醒";
		waitFor("the newer version file", () -> found.equals(dialogText(newer, R.id.txt_content)));
		assertEquals("2", dialogText(newer, R.id.txt_lastest_code));
		newer.findViewById(R.id.btn_download).performClick();
		// Download hands the served URL to the system as an ACTION_VIEW intent.
		Intent download = nextStarted();
		assertEquals(Intent.ACTION_VIEW, download.getAction());
		assertEquals("http://updates.example/download/file/execution/execution.apk", download.getDataString());
	}

	@Test
	public void entriesOpenProfileTemplatesCompanyAndAbout() {
		MoreActivity more = openMore();
		click(more, R.id.txt_profile);
		Intent profile = nextStarted();
		assertEquals(ProfileActivity.class.getName(), profile.getComponent().getClassName());
		// The profile entry passes the signed-in account under the "user-info" extra.
		assertEquals("zhangsan", ((UserInfo) profile.getSerializableExtra("user-info")).getLoginName());
		click(more, R.id.relative_schedule_model);
		assertEquals(ModelActivity.class.getName(), nextStarted().getComponent().getClassName());
		click(more, R.id.relative_company);
		Intent company = nextStarted();
		assertEquals(CompanyActivity.class.getName(), company.getComponent().getClassName());
		assertEquals("示例科技有限公司", text(launch(CompanyActivity.class, company), R.id.txt_company_name));
		Dialog about = clickForDialog(more, R.id.relative_about);
		assertEquals("1.0", dialogText(about, R.id.txt_version_name));
		assertEquals("1", dialogText(about, R.id.txt_version_code));
	}


	@Test
	public void workStateHeadImageAndCacheClearing() throws Exception {
		MoreActivity more = openMore();
		// Worked example: index 2 on the work-state wheel is expected to show 外出 and store work
		// state 3.
		pick(more, R.id.relative_work_state, 2);
		// Both the label and the success toast are awaited, since the change waits on a reply.
		waitFor("the work state reply", () -> "外出".equals(text(more, R.id.txt_worker_state))
				&& app.getString(R.string.success).equals(latestToast()));
		SettingData settings = new SettingData(app);
		assertEquals(3, settings.getCurrentAccountInfo().getWorkerState());

		File png = new File(app.getCacheDir(), "head.png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			// A 40 x 30 PNG, so the shown head image can later be recognised by its width.
			Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		Gallery.path = png.getPath();
		// Registers Gallery as the media store provider, so the picked image URI resolves through
		// it to the file in Gallery.path.
		Robolectric.setupContentProvider(Gallery.class, MediaStore.AUTHORITY);
		click(more, R.id.imgbtn_head);
		Intent pickIntent = shadowOf(more).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pickIntent.getAction());
		shadowOf(more).receiveResult(pickIntent, Activity.RESULT_OK,
				new Intent().setData(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "7")));
		String tag = settings.getCurrentAccountInfo().getSharePrefTag();
		// The picked file's path is stored as the logo path under the account's preference tag.
		assertEquals(png.getPath(), settings.getLogoPath(tag));
		Bitmap shown = ((BitmapDrawable) ((ImageButton) more.findViewById(R.id.imgbtn_head)).getDrawable()).getBitmap();
		assertEquals(40, shown.getWidth());

		// Fills the three cached lists so clearing has something to remove.
		settings.setNoticeTimelineDB(tag, Collections.singletonList(new NoticeInfo()));
		settings.setHisWorkerInfoList(tag, Collections.singletonList(new UserInfo()));
		settings.setHisMessageInfoList(tag, Collections.singletonList(new BoardInfo()));
		Dialog clear = clickForDialog(more, R.id.relative_clear);
		clear.findViewById(R.id.btn_sure).performClick();
		// After clearing, the notice timeline reads back as an empty list while the worker and
		// message lists read back as null.
		assertTrue(settings.getNoticeTimelineDB(tag).isEmpty());
		assertNull(settings.getHisWorkerInfoList(tag));
		assertNull(settings.getHisMessageInfoList(tag));
		assertEquals(app.getString(R.string.success), latestToast());
	}

	private void pressHome() {
		// Sends the broadcast the system issues when the home key closes system dialogs, with
		// reason homekey.
		app.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"));
		// Idles the main looper so registered receivers handle the broadcast before the caller
		// checks notifications.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void homeShowsTheOngoingIconOnlyWhenSwitchedOn() throws Exception {
		MoreActivity more = openMore();
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		pressHome();
		// With the icon switch off, the home key posts nothing under notification id 0.
		assertNull(shadowOf(nm).getNotification(0));
		click(more, R.id.switch_show_icon);
		pressHome();
		Notification icon = shadowOf(nm).getNotification(0);
		assertNotNull(icon);
		// The ongoing notification's title is the signed-in worker's display name, and tapping it
		// starts MainDefaultActivity.
		assertEquals("张三", icon.extras.getString(Notification.EXTRA_TITLE));
		icon.contentIntent.send();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(MainDefaultActivity.class.getName(), nextStarted().getComponent().getClassName());
	}

	/** The start of the given service that the screens asked for. */
	static Intent startedService(Class<?> type) {
		Intent started;
		// Drains recorded service starts in order; starts of other services are consumed, so a
		// second call for the same type fails unless it was started again.
		while ((started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
			if (type.getName().equals(started.getComponent().getClassName())) {
				return started;
			}
		}
		throw new AssertionError(type.getSimpleName() + " was not started");
	}

	@Test
	public void exitHidesTheIconStopsNotificationsAndReturnsToLogin() {
		MoreActivity more = openMore();
		Intent service = startedService(NotifyService.class);
		// What Android keeps: the started service is among the running ones.
		ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
		// Listing the started service as running lets the exit path find it among
		// ActivityManager's running services.
		running.service = service.getComponent();
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setServices(Collections.singletonList(running));
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		click(more, R.id.switch_show_icon);
		pressHome();
		assertNotNull(shadowOf(nm).getNotification(0));

		Dialog exit = clickForDialog(more, R.id.btn_exit);
		assertEquals(app.getString(R.string.exit_user), dialogText(exit, R.id.btn_sure));
		exit.findViewById(R.id.btn_sure).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(shadowOf(nm).getNotification(0));
		Intent login = nextStarted();
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		// Tested by bit mask, so other flags may be set alongside FLAG_ACTIVITY_CLEAR_TOP.
		assertTrue((login.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
		assertTrue(more.isFinishing());
		assertFalse(new SettingData(app).getHistoryEffect());
		Intent stopped = shadowOf(app).getNextStoppedService();
		// The stop request names NotifyService by action string, not by component.
		assertEquals("com.dalrara.execution.service.NotifyService", stopped.getAction());
	}
}
