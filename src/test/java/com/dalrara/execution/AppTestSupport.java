/*
 * Base class for Robolectric tests that drive the app's screens against a stub server. Each test
 * starts with the server reset and ApiService bound, and afterwards settleRequests waits until no
 * other thread runs app code. waitFor runs the main looper between checks, so replies posted by
 * worker threads get handled. signIn, launch and click build on it to reach the main screen with
 * its lists cached.
 */
package com.dalrara.execution;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.IBinder;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.dalrara.execution.aidl.ApiService;
import com.dalrara.execution.data.SettingData;
import com.dalrara.execution.data.UserInfo;
import com.dalrara.execution.invalid.MainDefaultActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/**
 * What the host does for the tests: the stub server from its seed, ApiService bound as Android binds
 * it, and waiting for replies that come back on the main thread.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestSupport {

	protected StubServer server;
	/** The main screen that signIn opened. */
	protected MainDefaultActivity mainScreen;
	protected Application app;

	@Before
	public void startHost() {
		// reset runs before every test, so each test starts from the same server state.
		server = StubServer.start();
		server.reset();
		app = RuntimeEnvironment.getApplication();
		bindApiService(app);
	}

	/**
	 * Lets the requests a test leaves running reply within that test: a reply posted while the next
	 * test sets up runs before Robolectric has an application and fails that test.
	 */
	@After
	public void settleRequests() {
		waitFor("the requests still running", () -> Thread.getAllStackTraces().keySet().stream()
				.noneMatch(AppTestSupport::runsAppCode));
	}

	private static boolean runsAppCode(Thread thread) {
		// The test thread runs this check itself, so it is left out.
		if (thread == Thread.currentThread()) {
			return false;
		}
		for (StackTraceElement frame : thread.getStackTrace()) {
			// Any frame from the app's or its library's packages counts as still running; threads
			// that idle only in framework or JDK code don't hold up the wait.
			if (frame.getClassName().startsWith("com.dalrara.") || frame.getClassName().startsWith("mylib.")) {
				return true;
			}
		}
		return false;
	}

	/** Registers the real ApiService's binder for its intent: Robolectric binds no service by itself. */
	public static void bindApiService(Application app) {
		// setupService creates the service, and its binder is registered for the intent so
		// bindService calls connect to it.
		IBinder binder = Robolectric.setupService(ApiService.class).onBind(new Intent(app, ApiService.class));
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(app, ApiService.class),
				new ComponentName(app, ApiService.class), binder);
	}

	/** The gallery that ACTION_PICK's result points into: a MediaStore row holding the file's path. */
	public static class Gallery extends ContentProvider {
		/**
		 * Set by a test before it picks an image.
		 */
		static String path;

		@Override public boolean onCreate() { return true; }
		@Override public Cursor query(Uri uri, String[] cols, String s, String[] a, String o) {
			MatrixCursor c = new MatrixCursor(cols);
			// One row holding just the path. MatrixCursor needs as many values as columns, so this
			// serves queries for a single column.
			c.addRow(new Object[] { path });
			return c;
		}
		@Override public String getType(Uri uri) { return "image/jpeg"; }
		@Override public Uri insert(Uri uri, ContentValues v) { return null; }
		@Override public int delete(Uri uri, String s, String[] a) { return 0; }
		@Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
	}

	/** Runs the main looper until the condition holds (replies arrive from worker threads). */
	public static void waitFor(String what, BooleanSupplier condition) {
		// The wait fails after 15 s.
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			// Runs the tasks posted to the main thread before each check.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
			try {
				// Sleeps so worker threads get time between checks.
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/**
	 * Signs in through the login screen and opens the main screen it starts, which caches the
	 * company's departments and workers (types 2 and 3) that every list parser resolves people
	 * against. Returns the signed-in account.
	 */
	protected UserInfo signIn(String loginName, String password) {
		LoginActivity login = launch(LoginActivity.class, new Intent(app, LoginActivity.class));
		((EditText) login.findViewById(R.id.edt_name)).setText(loginName);
		((EditText) login.findViewById(R.id.edt_psd)).setText(password);
		click(login, R.id.btn_login);
		SettingData settings = new SettingData(app);
		// Sign-in counts as done once the stored account has this login name and the login screen
		// has started another screen.
		waitFor("sign-in of " + loginName, () -> loginName.equals(settings.getCurrentAccountInfo().getLoginName())
				&& shadowOf(app).peekNextStartedActivity() != null);
		// Takes that start off the queue, unlike the peek above.
		Intent main = nextStarted();
		UserInfo account = settings.getCurrentAccountInfo();
		assertEquals(MainDefaultActivity.class.getName(), main.getComponent().getClassName());
		mainScreen = launch(MainDefaultActivity.class, main);
		// Returns only once the cached worker list for this account is non-empty.
		waitFor("the worker list", () -> {
			List<UserInfo> workers = settings.getHisWorkerInfoList(account.getSharePrefTag());
			return workers != null && !workers.isEmpty();
		});
		return account;
	}

	protected <T extends Activity> T launch(Class<T> type, Intent intent) {
		// setup runs create, start and resume; idling then runs whatever they posted.
		ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
		shadowOf(Looper.getMainLooper()).idle();
		return controller.get();
	}

	/** The next activity started, or null. */
	protected Intent nextStarted() {
		return shadowOf(app).getNextStartedActivity();
	}

	/** Clicks a view as a user does: XML android:onClick handlers run through performClick. */
	protected static void click(Activity activity, int id) {
		View view = activity.findViewById(id);
		// A disabled view fails the test, naming its resource, rather than ignoring the click.
		assertTrue("not clickable: " + activity.getResources().getResourceEntryName(id), view.isEnabled());
		view.performClick();
		// Runs what the click posted.
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** The text of the latest toast (ExecToast puts its text in its own view). */
	protected static String latestToast() {
		Toast toast = ShadowToast.getLatestToast();
		if (toast == null) {
			return null;
		}
		// A toast without a custom view keeps its text in the shadow.
		if (toast.getView() == null) {
			return ShadowToast.getTextOfLatestToast();
		}
		return firstText(toast.getView());
	}

	/**
	 * Depth-first, with children in order; returns null when the tree has no TextView.
	 */
	private static String firstText(View view) {
		if (view instanceof TextView) {
			return ((TextView) view).getText().toString();
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				String text = firstText(group.getChildAt(i));
				if (text != null) {
					return text;
				}
			}
		}
		return null;
	}
}
