/*
 * Groups static helpers for common Android chores: checking connectivity, hiding the soft
 * keyboard, making an EditText read-only and installing StrictMode policies. Others show toasts,
 * read widget text and capture part of the window as a bitmap. The helpers share no state.
 */
package mylib.android;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.StrictMode;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

public final class PublicFun {
	/**
	 * 检查网络连接是否存在
	 */
	public static boolean isExistNetwork(Context context) {
		boolean isNetwork = false;
		ConnectivityManager cwjManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// No active network counts as offline; otherwise the result is the active network's
		// availability flag.
		if (cwjManager.getActiveNetworkInfo() != null) {
			isNetwork = cwjManager.getActiveNetworkInfo().isAvailable();
		}
		return isNetwork;
	}

	public static void HideKeyboard(Window window) {
		if (window == null) {
			return;
		}

		// 隐藏软键盘
		window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN
				| WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
	}

	public static void SetEditTextReadOnly(EditText view, boolean bReadonly) {

		boolean bEditable = true;
		bEditable = (bReadonly) ? (false) : (true);

		if (view instanceof EditText) {

			// Read-only works by hiding the cursor and removing focus in both touch and non-touch
			// modes, so the text stays visible but cannot be edited.
			view.setCursorVisible(bEditable);
			view.setFocusable(bEditable);
			view.setFocusableInTouchMode(bEditable);
		}
	}

	public static void SetPolicy() 
	{

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD)
		{
			// Logs disk reads, disk writes and network access made on the calling thread.
			StrictMode.setThreadPolicy(new	StrictMode.ThreadPolicy.Builder()
														.detectDiskReads()
														.detectDiskWrites()
														.detectNetwork() 
														.penaltyLog()
														.build()
														);

			// Because of penaltyDeath, a leaked SQLite cursor or database is logged and then ends
			// the process.
			StrictMode.setVmPolicy( new StrictMode.VmPolicy.Builder()
												.detectLeakedSqlLiteObjects()
										        .penaltyLog()
										        .penaltyDeath()
										        .build()
										        );	
		}
	}

	public static void MessageBox(Context cont, String txtData) {
		MessageBox(cont, txtData, false);
	}

	// ///////////////////////////////////////////////////////////
	// 描述：信息窗口
	// ///////////////////////////////////////////////////////////
	public static void MessageBox(Context cont, String txtData, boolean bTimeLong) {
		Toast.makeText(cont.getApplicationContext(), txtData, (bTimeLong) ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
	}

	// ///////////////////////////////////////////////////////////
	// 描述：获得对象的文本
	// ///////////////////////////////////////////////////////////
	public static String GetWindowText(TextView v) {
		String s = "";
		try {
			// Any exception, such as one from a null view, yields the empty string instead.
			s = v.getText().toString();
		} catch (Exception e) {
		}
		return s;
	}

	public static String GetWindowText(EditText v) {
		String s = "";
		try {
			s = v.getText().toString();
		} catch (Exception e) {
		}
		return s;
	}

	public static String GetWindowText(Button v) {
		String s = "";
		try {
			s = v.getText().toString();
		} catch (Exception e) {
		}
		return s;
	}

	public static Bitmap TakeScreenShot(final Activity activity, View toPrint) 
	{
		View view = activity.getWindow().getDecorView();
		if( view==null )
			return null;
		
		// The drawing cache of the whole decor view is built first and destroyed only after
		// cropping, so the crop always reads a current cache.
		view.setDrawingCacheEnabled(true);
		view.buildDrawingCache();
		
        Rect rc = new Rect();

        // The crop rectangle is toPrint's visible area in window coordinates, or the window's
        // visible frame when toPrint is null. For example, a view visible at (0,100)-(720,500)
        // gives a 720x400 bitmap starting at row 100.
        if( toPrint != null )
        {
        	toPrint.getGlobalVisibleRect( rc );
        }
        else
        {
        	view.getWindowVisibleDisplayFrame( rc );
        }
        
        int top = rc.top;
        int left = rc.left;
        int width = rc.right - rc.left;
        int height = rc.bottom - rc.top;
        
        Bitmap tmpbmp = view.getDrawingCache();
        Bitmap outBmp = null;
        
        if( tmpbmp != null )
        {
        	outBmp = Bitmap.createBitmap( tmpbmp, left, top, width, height );
        	
        	if( outBmp != null )
        	{
        		System.out.println("create bitmap ok");
        	}      	
        }
		view.destroyDrawingCache();
		
		return outBmp;
	}
	
	
}
