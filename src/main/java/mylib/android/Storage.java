/*
 * Reports paths and free or total byte counts for storage volumes. The System methods use the data
 * directory and the Internal methods use Environment.getExternalStorageDirectory. Both go through
 * getFreeSize and getTotalSize, which multiply a StatFs block count by the block size.
 * getStoragePathList separately lists writable entries under /mnt.
 */
package mylib.android;

import android.os.Environment;
import android.os.StatFs;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public final class Storage
{

	
	static public String getSystemPath()
	{
		return Environment.getDataDirectory().getPath();
	}
	
	static public long getSystemFreeSize()
	{
		return getFreeSize( Environment.getDataDirectory().getPath() );
	}
	
	static public long getSystemTotalSize()
	{
		return getTotalSize( Environment.getDataDirectory().getPath() );
	}
	
	

	
	static public String getInternalPath()
	{
		return Environment.getExternalStorageDirectory().getPath();
	}
	
	static public long getInternalFreeSize()
	{
		return getFreeSize( Environment.getExternalStorageDirectory().getPath() );
	}
	
	static public long getInternalTotalSize()
	{
		return getTotalSize( Environment.getExternalStorageDirectory().getPath() );
	}
	
	
	
	static public long getFreeSize( String sPath )
	{
		try 
		{
			StatFs stat = new StatFs( sPath );
			long blockSize = stat.getBlockSize();
			long availableBlocks = stat.getAvailableBlocks();
			
			// For example, 1000 available blocks of 4096 bytes give 4,096,000. Any exception, such
			// as one from a bad path, gives 0.
			return availableBlocks * blockSize;
		}
		catch (Exception e) 
		{
			return 0L;
		}
	}

	static public long getTotalSize( String sPath )
	{
		try 
		{
			StatFs stat = new StatFs( sPath );
			long blockSize = stat.getBlockSize();
			long totalBlocks = stat.getBlockCount();
		
			return totalBlocks * blockSize;
		}
		catch (Exception e) 
		{
			return 0L;
		}
	}
	
	
	static public boolean CanWrite( String sPath )
	{
		File f = new File( sPath );
		return	f.canWrite();
			
	}
	
	
	static public List<String> getStoragePathList()
	{
		List<String> listPath = new ArrayList<String>();
		
		File	f	= new File("/mnt");
		File[] lstStorage = f.listFiles();
		// Returns null when /mnt cannot be listed, but an empty list when it can be listed and
		// nothing in it is writable.
		if(lstStorage == null)
		{
			return null;
		}
		
		int i;
		for( i=0; i<lstStorage.length; i++ )
		{
			File ff = lstStorage[ i ];
			if( ff.canWrite() )
			{
				String sPath = ff.getAbsolutePath();
				listPath.add( sPath );			
			}
		}
		
		return	listPath;
	}	

	
}
