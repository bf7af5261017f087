/*
 * Holds at most one Wi-Fi lock and one wake lock under the caller's tag, creating each on the
 * first take call. Neither lock is reference counted, so one release undoes any number of takes.
 * Release drops the object, so the next take builds a fresh one.
 */
package mylib.android;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.PowerManager;
import android.util.Log;

public class PowerLocker 
{
	Context _context = null;
	WifiManager.WifiLock wifiLock   = null;
	PowerManager.WakeLock wakeLock   = null;
	String _sTag = null;
	
	
	public PowerLocker(Context context, String sTag)
	{
		_context = context;
		_sTag = sTag;
	}
	
	
	public void takeWifiLock() 
	{
	    if (wifiLock == null) 
	    {
	        WifiManager manager = (WifiManager) _context.getSystemService(Context.WIFI_SERVICE);
	        wifiLock = manager.createWifiLock(_sTag);
	        wifiLock.setReferenceCounted(false);
	    }
	    wifiLock.acquire();  
	    Log.e("Locker", "Taking wifi lock");
	}

	public void releaseWifiLock() 
	{
	    if (wifiLock != null) 
	    {
	        wifiLock.release(); 
	        wifiLock = null;
	        Log.e("Locker", "Releasing wifi lock");
	    }
	}

	public boolean isWifiLocked() 
	{
	    // False before the first take and after release, since release clears the field.
	    return (wifiLock == null) ? false : wifiLock.isHeld();
	}

	public void takeWakeLock() 
	{
	    if (wakeLock == null) 
	    {
	        PowerManager pm = (PowerManager) _context.getSystemService(Context.POWER_SERVICE);
	        // A partial wake lock keeps the CPU running while the screen is allowed to turn off.
	        wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE, _sTag);
	        wakeLock.setReferenceCounted(false);
	    }
	    wakeLock.acquire();  
	    Log.e("Locker", "Taking wake lock");
	}

	public void releaseWakeLock() 
	{
	    if (wakeLock != null) 
	    {
	        wakeLock.release(); 
	        wakeLock = null;
	        Log.e("Locker", "Releasing wake lock");
	    }
	}

	public boolean isWakeLocked() 
	{
	    return (wakeLock == null) ? false : wakeLock.isHeld();
	}	
}
