/*
 * Checks the service that counts unread board messages and notices on a cycle. After sign-in, the
 * main screen's request to start it is picked up, two requests add one message and one notice, and
 * the service is then driven by hand on the paused main looper. Counts are read back from
 * SettingData. The notification is checked before and after the alert and sound switches are
 * turned on in the More screen, and again after the board is read.
 */
package com.dalrara.execution.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.dalrara.execution.AppTestSupport;
import com.dalrara.execution.MoreActivity;
import com.dalrara.execution.R;
import com.dalrara.execution.aidl.RequestHandler;
import com.dalrara.execution.data.SettingData;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;

import java.time.Duration;
import java.util.HashMap;

public class NotifyServiceTest extends AppTestSupport {

	/** Sends one request as the app's request path does, from a worker thread; returns the HTTP code. */
	private static int send(int type, Object... keysAndValues) throws Exception {
		// Arguments come as key, value pairs, so their count must be even.
		HashMap<String, Object> params = new HashMap<String, Object>();
		for (int i = 0; i < keysAndValues.length; i += 2) {
			params.put((String) keysAndValues[i], keysAndValues[i + 1]);
		}
		// The one-element array carries the code out of the lambda; `join` waits for the thread
		// and makes its write visible here.
		int[] code = new int[1];
		Thread t = new Thread(() -> code[0] = new RequestHandler().request(type, params).getResultCode());
		t.start();
		t.join();
		return code[0];
	}

	@Test
	public void unreadNewsAreCountedEachCycleAndNotifiedOnlyWhenTheAlertIsOn() throws Exception {
		signIn("zhangsan", "123456");
		Intent start = null;
		// Other services may be started first, so started services are taken in turn until
		// NotifyService's Intent appears; the assertion fails if they run out first.
		while (start == null || !NotifyService.class.getName().equals(start.getComponent().getClassName())) {
			start = shadowOf(app).getNextStartedService();
			assertNotNull("the main screen starts NotifyService", start);
		}
		// lisi leaves zhangsan a message and publishes a notice to the company
		assertEquals(200, send(20, "fromUserId", 2, "toUserId", 1, "content", "明天开会"));
		assertEquals(200, send(6, "userId", 2, "title", "放假通知", "content", "周五放假", "validTime", 24.0, "level", 1));

		// Building from the captured Intent gives the service the extras the main screen sent;
		// `startCommand` begins its first cycle.
		ServiceController<NotifyService> service = Robolectric.buildService(NotifyService.class, start).create()
				.startCommand(0, 1);
		SettingData settings = new SettingData(app);
		waitFor("the unread counts", () -> settings.getUnReadBoardCount() == 1 && settings.getUnReadNoticeCount() == 1);
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// Counting runs even with the alert switch off; only the notification waits for it.
		assertNull("the alert switch is off", shadowOf(nm).getNotification(NotifyService.NOTIFY_ID));

		click(mainScreen, R.id.btn_more);
		MoreActivity more = launch(MoreActivity.class, shadowOf(app).getNextStartedActivity());
		click(more, R.id.switch_notify);
		click(more, R.id.switch_notify_sound);
		// `idleFor` moves the paused looper's clock on by one notify cycle, which runs the next
		// count and the notification it now raises.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(settings.getNotifyCycle()));
		waitFor("the notification", () -> shadowOf(nm).getNotification(NotifyService.NOTIFY_ID) != null);
		Notification shown = shadowOf(nm).getNotification(NotifyService.NOTIFY_ID);
		// The text gives the total, then each nonzero part: 1 notice plus 1 board message is 2.
		assertEquals("您有2条未读消息：公告1条，留言1条", shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		// With the sound switch on, the notification's channel carries a sound.
		assertNotNull(nm.getNotificationChannel(shown.getChannelId()).getSound());

		// zhangsan reads his board: the next cycle counts only the notice
		assertEquals(200, send(22, "userId", 1, "pageNo", 1, "pageSize", 20));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(settings.getNotifyCycle()));
		waitFor("the board read", () -> settings.getUnReadBoardCount() == 0);
		// With the board count at 0, only the notice part is shown and the total drops to 1.
		assertEquals("您有1条未读消息：公告1条", shadowOf(nm).getNotification(NotifyService.NOTIFY_ID)
				.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		service.destroy();
	}
}
