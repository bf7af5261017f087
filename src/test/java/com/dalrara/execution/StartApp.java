/*
 * Runs the app once the way a device would start it, then dumps what the launcher screen shows
 * instead of asserting anything. The stub server and the ApiService binding come first, so the
 * launcher activity's first requests have somewhere to go. After setup and an idle main looper,
 * the visible texts of the window, and of any showing dialog, go to standard output. The decor
 * view is then drawn into a bitmap saved as a PNG.
 */
package com.dalrara.execution;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import stubserver.StubServer;

/**
 * The start: plays only the host's part. It starts the stub server, lets Robolectric create the app
 * from the manifest, launches the launcher activity, binds ApiService as Android would, then prints
 * the texts on screen and writes a PNG of the window to target/start.png.
 * Run: mvn -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		// The server is started before any activity is built, so requests made during setup reach
		// it.
		StubServer.start();
		Application app = RuntimeEnvironment.getApplication();
		AppTestSupport.bindApiService(app);

		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
		List<ResolveInfo> launchers = app.getPackageManager().queryIntentActivities(main, 0);
		// The first activity answering MAIN/LAUNCHER in this package is used; building it needs
		// its class, resolved by name.
		Class<? extends Activity> launcher = Class.forName(launchers.get(0).activityInfo.name).asSubclass(Activity.class);
		Activity activity = Robolectric.buildActivity(launcher, main).setup().get();
		// `setup` runs create, start and resume; idling then runs whatever they posted, such as
		// reply callbacks or a dialog.
		shadowOf(Looper.getMainLooper()).idle();

		System.out.println("== " + launcher.getName());
		printTexts(activity.getWindow().getDecorView());
		// A dialog has its own window, so its texts are printed separately, and only when one is
		// showing.
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing()) {
			System.out.println("== dialog");
			printTexts(dialog.getWindow().getDecorView());
		}

		View root = activity.getWindow().getDecorView();
		// The bitmap takes the decor view's laid-out size, and the native graphics mode makes
		// `draw` render real pixels into it.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File png = new File("target/start.png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("== window written to " + png.getAbsolutePath());
		// Stops the server through the handle that `start()` returns.
		StubServer.start().stop();
	}

	/**
	 * Walks the view tree depth first, skipping invisible views together with their children. A
	 * TextView prints its text, or its hint in brackets when the text is empty; a view with
	 * neither prints nothing.
	 */
	private static void printTexts(View view) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView) {
			CharSequence text = ((TextView) view).getText();
			CharSequence hint = ((TextView) view).getHint();
			if (text.length() > 0) {
				System.out.println(text);
			} else if (hint != null) {
				System.out.println("[" + hint + "]");
			}
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				printTexts(group.getChildAt(i));
			}
		}
	}
}
