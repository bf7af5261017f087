/*
 * Drives the mylib.android helpers (database, power locks, view and window utilities, date and
 * time pickers, storage sizes and pictures) under Robolectric and checks their results against
 * known inputs. Each test builds its own fixtures from the application context, a freshly set-up
 * Activity or files in the per-test temporary folder. The tests therefore share no state and can
 * run in any order.
 */
package mylib.android;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.media.ExifInterface;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.WindowManager.LayoutParams;
import android.widget.EditText;
import android.widget.LinearLayout;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Arrays;

import javax.imageio.ImageIO;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AndroidHelpersTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void databaseRunsSqlAndTransactions() {
		DatabaseHelper db = new DatabaseHelper(RuntimeEnvironment.getApplication(), "mylib.db");
		assertTrue(db.Execute("CREATE TABLE t (id INTEGER PRIMARY KEY, name TEXT, n INTEGER)"));
		// The table already exists, so this statement fails; Execute reports the failure as false
		// instead of throwing, and the first table is left as it was.
		assertFalse(db.Execute("CREATE TABLE t (id INTEGER)"));
		// The second insert leaves n out, so that row reads back with null in its last column.
		assertTrue(db.ExecTransaction(Arrays.asList("INSERT INTO t VALUES (1,'甲',5)", "INSERT INTO t (id,name) VALUES (2,'乙')")));
		// a failing statement rolls the whole transaction back
		assertFalse(db.ExecTransaction(Arrays.asList("INSERT INTO t VALUES (3,'丙',1)", "INSERT INTO t VALUES (1,'重',1)")));
		// Row 3 is missing from this result, which shows the rollback also undid the insert that
		// ran before the duplicate key 1 failed.
		DatabaseHelper.Record r = db.Select("SELECT id, name, n FROM t ORDER BY id");
		assertEquals("[id, name, n] [[1, 甲, 5], [2, 乙, null]]", r.listColName + " " + r.listRowCol);
		// A query that matches no row still gives a Record, with an empty row list.
		assertEquals(0, db.Select("SELECT * FROM t WHERE id=9").listRowCol.size());
		// A statement that cannot run, here one naming an unknown column, makes Select return
		// null.
		assertNull(db.Select("SELECT nope FROM t"));
		db.Close();
	}

	@Test
	public void lockersTakeAndRelease() {
		PowerLocker locker = new PowerLocker(RuntimeEnvironment.getApplication(), "mylib");
		locker.takeWifiLock();
		// The lock is taken twice but released only once below, and it is still unlocked
		// afterwards, so repeated takes do not stack.
		locker.takeWifiLock();
		locker.takeWakeLock();
		assertTrue(locker.isWifiLocked() && locker.isWakeLocked());
		locker.releaseWifiLock();
		locker.releaseWakeLock();
		assertFalse(locker.isWifiLocked() || locker.isWakeLocked());
	}

	@Test
	public void publicFunOnViewsWindowAndNetwork() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		EditText edit = new EditText(activity);
		LinearLayout root = new LinearLayout(activity);
		// The fixed 200x80 size is what the screenshot further down must come back with.
		root.addView(edit, 200, 80);
		activity.setContentView(root);
		shadowOf(Looper.getMainLooper()).idle();
		edit.setText("只读");
		PublicFun.SetEditTextReadOnly(edit, true);
		assertFalse(edit.isFocusable() || edit.isFocusableInTouchMode() || edit.isCursorVisible());
		PublicFun.SetEditTextReadOnly(edit, false);
		assertTrue(edit.isFocusable() && edit.isCursorVisible());
		assertEquals("只读", PublicFun.GetWindowText(edit));
		PublicFun.MessageBox(activity, "提示");
		assertEquals("提示", ShadowToast.getTextOfLatestToast());
		PublicFun.HideKeyboard(activity.getWindow());
		assertEquals(LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN | LayoutParams.SOFT_INPUT_ADJUST_PAN,
				activity.getWindow().getAttributes().softInputMode);
		Bitmap shot = PublicFun.TakeScreenShot(activity, edit);
		assertEquals("200x80", shot.getWidth() + "x" + shot.getHeight());
		// Robolectric starts with a connected active network; clearing the active network info
		// makes isExistNetwork report false.
		assertTrue(PublicFun.isExistNetwork(activity));
		shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		assertFalse(PublicFun.isExistNetwork(activity));
	}

	@Test
	public void pickersReportMonthsFromOne() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		// Slots 0 to 2 receive year, month and day from the date listener, and slots 3 to 4
		// receive hour and minute from the time listener.
		int[] got = new int[5];
		DateTime.PickerDate date = new DateTime.PickerDate();
		date.setDateListener((picker, y, m, d) -> System.arraycopy(new int[] { y, m, d }, 0, got, 0, 3));
		DateTime.PickerTime time = new DateTime.PickerTime();
		time.setTimeListener((picker, h, min) -> System.arraycopy(new int[] { h, min }, 0, got, 3, 2));
		for (Dialog dialog : new Dialog[] { date.CreateDateDialog(activity, 2014, 3, 5), time.CreateTimeDialog(activity, true, 8, 30) }) {
			dialog.show();
			((AlertDialog) dialog).getButton(Dialog.BUTTON_POSITIVE).performClick();
		}
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("[2014, 3, 5, 8, 30]", Arrays.toString(got));
	}

	@Test
	public void storageSizes() {
		// The arguments are block count, free blocks and available blocks; Robolectric's StatFs
		// shadow uses 4096-byte blocks.
		ShadowStatFs.registerStats(Storage.getSystemPath(), 1000000, 600000, 500000);
		// Free size is taken from the available blocks, not the free ones: 500000 × 4096 =
		// 2,048,000,000 bytes.
		assertEquals(500000L * 4096, Storage.getSystemFreeSize());
		// 1000000 × 4096 = 4,096,000,000, which does not fit in an int, so the expected value is
		// computed as a long.
		assertEquals(1000000L * 4096, Storage.getSystemTotalSize());
		assertTrue(Storage.CanWrite(tmp.getRoot().getPath()));
		assertFalse(Storage.CanWrite(tmp.getRoot() + "/none"));
	}

	/** Legacy graphics: the native BitmapFactory.decodeFile needs java.io opened to Robolectric. */
	@Test
	@GraphicsMode(GraphicsMode.Mode.LEGACY)
	public void mediasLoadScaleAndRotate() throws Exception {
		File jpg = tmp.newFile("p.jpg");
		// The new 400x300 image is all black and carries no orientation tag, so the first degree
		// read gives 0.
		ImageIO.write(new BufferedImage(400, 300, BufferedImage.TYPE_INT_RGB), "jpg", jpg);
		assertEquals(0, Medias.readPictureDegree(jpg.getPath()));
		ExifInterface exif = new ExifInterface(jpg.getPath());
		exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
		exif.saveAttributes();
		assertEquals(90, Medias.readPictureDegree(jpg.getPath()));
		assertEquals(400, Medias.loadPictureEx(jpg.getPath()).getWidth());
		// The picture is fitted into 100x100 with its 4:3 shape kept: the width goes from 400 to
		// 100, a factor of 4, and the height from 300 to 300 / 4 = 75.
		Bitmap small = Medias.loadPicture(jpg.getPath(), 100, 100);
		assertEquals("100x75", small.getWidth() + "x" + small.getHeight());
		// A 90-degree turn swaps width and height.
		Bitmap turned = Medias.rotaingImageView(90, small);
		assertEquals("75x100", turned.getWidth() + "x" + turned.getHeight());
		assertNull(Medias.loadPicture("", 0, 0));
		// A still JPEG yields no video thumbnail, so the result is null.
		assertNull(Medias.loadVideoThumbnail(jpg.getPath(), 96, 96));
	}
}
