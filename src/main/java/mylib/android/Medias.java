/*
 * Loads images and video frames from file paths as Bitmaps and corrects their orientation.
 * loadPicture reads the image size first and then decodes with a sample size that fits caller
 * limits. loadPictureEx decodes at full size, and loadVideoThumbnail scales a frame from a video.
 * readPictureDegree turns the EXIF orientation tag into an angle that can be passed to
 * rotaingImageView. Failures are printed and come back as null, or as the unchanged input bitmap
 * when rotating.
 */
package mylib.android;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

public class Medias
{


    /**
     * Takes a mini-kind frame from the video and fits it to width by height. OPTIONS_RECYCLE_INPUT
     * frees the intermediate frame once the resized one exists. Returns null when no frame could
     * be made.
     */
    static public Bitmap loadVideoThumbnail( String videoPath, int width, int height )
    {
        Bitmap bitmap = null;

        try
        {
            bitmap = ThumbnailUtils.createVideoThumbnail( videoPath, MediaStore.Images.Thumbnails.MINI_KIND );
            if( null != bitmap )
            {
                bitmap = ThumbnailUtils.extractThumbnail( bitmap, width, height,
                        ThumbnailUtils.OPTIONS_RECYCLE_INPUT );
            }
        }
        catch( Exception e )
        {
            e.printStackTrace();
        }

        return bitmap;
    }

	/**
	 * Decodes the whole file at full resolution through its file descriptor. A missing file
	 * returns null, and the stream is closed in the finally block whether or not decoding
	 * succeeded.
	 */
	public static Bitmap loadPictureEx(String strFName)
	{
		Bitmap bitmap;
		FileInputStream fs;
		System.gc();

		BitmapFactory.Options bfOptions = new BitmapFactory.Options();

		bfOptions.inDither = false; // Disable Dithering mode
        bfOptions.inPurgeable = true; // Tell to gc that whether it needs free	memory, the Bitmap	can be cleared
        bfOptions.inInputShareable = true; // Which kind of reference will be used to recover the	Bitmap data after being clear, when it will be used in the future
        bfOptions.inTempStorage = new byte[32 * 1024];

		File file =  new File(strFName );
		try {
			fs = new FileInputStream( file );
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return null;
		}

		if(fs != null)
		{
			try
			{
				bitmap = BitmapFactory.decodeFileDescriptor(fs.getFD(),null,bfOptions);
			}
			catch (IOException e)
			{
				bitmap = null;
                e.printStackTrace();
            }
			finally
			{
				try {
					if(fs!=null) {
						fs.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
        }
		else
		{
			return null;
		}


		return bitmap;
	}
	
	
	public static Bitmap loadPicture(String strFName, int nMaxWidth, int nMaxHeight)
	{
		Bitmap bitmap = null;
        
        System.gc();

		if(  ("" == strFName) || strFName.equals("") )
        {
            return null;
        }

        BitmapFactory.Options options = new BitmapFactory.Options();

        // The first pass reads only outWidth and outHeight, so no pixel memory is spent before the
        // sample size is known.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(strFName, options);

        final int nOrgW = options.outWidth;
        final int nOrgH = options.outHeight;

        options.inJustDecodeBounds = false;
        
		// A limit of zero or less means the original size, and each limit is then capped at 2048
		// pixels.
		nMaxWidth = (nMaxWidth<=0)?nOrgW:nMaxWidth;
		nMaxHeight = (nMaxHeight<=0)?nOrgH:nMaxHeight;

		nMaxWidth = Math.min( nMaxWidth, 2048 );
		nMaxHeight = Math.min( nMaxHeight, 2048 );

		final int nWidthOK = Math.min( nOrgW, Math.max(0, nMaxWidth));
		final int nHeightOK = Math.min(nOrgH, Math.max(0, nMaxHeight));

		float beW = (float)nOrgW / (float)nWidthOK;
        if( beW < 1.0f ) beW = 1.0f;
        float beH = (float)nOrgH / (float)nHeightOK;
        if( beH < 1.0f ) beH = 1.0f;

        // The sample size is the larger of the two rounded-up shrink ratios, and never below 1.
        // Example: a 4000x3000 image with limits 1000x1000 gives ratios 4 and 3, so inSampleSize
        // is 4 and the result is about 1000x750.
        int be = (int) Math.max(
                Math.ceil(beW),
                Math.ceil(beH));
        
        options.inSampleSize = be;
        options.inTempStorage = new byte[32 * 1024];
		try {
			bitmap = BitmapFactory.decodeFile(strFName, options);
			
			// If decodeFile returned null, getWidth throws and the catch turns the result into
			// null.
			int nDestW = bitmap.getWidth();
			int nDestH = bitmap.getHeight();
            
            System.out.println( String.format("加载的图片，inSampleSize=%d，尺寸：%d x %d  =>  %d x %d , %s", options.inSampleSize, nOrgW, nOrgH, nDestW, nDestH, strFName ));
            
		} catch (Exception e) {
			e.printStackTrace();
			bitmap = null;
		}

		return bitmap;
	}

	
	/** 
     * 旋转图片 
     * @return Bitmap 
     */  
	public static Bitmap rotaingImageView(int angle , Bitmap bitmap)
	{
        // Starts as the input so that a failed rotation returns the original bitmap unchanged.
        Bitmap returnBm = bitmap;
        // 旋转图片 动作  
        
        try
        {
	        Matrix matrix = new Matrix();
	        matrix.postRotate(angle);  
	        // 创建新的图片  
	        returnBm = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),  
	                bitmap.getHeight(), matrix, true);   	
	           
	        System.gc();
        } 
        catch (Exception e) 
        {
			e.printStackTrace();
		}
        
        return returnBm;  
   }  
	
	/** 
     * 读取图片属性：旋转的角度 
     * @param path 图片绝对路径 
     * @return degree旋转的角度 
     */  
    public static int readPictureDegree(String path)
    {
        int degree  = 0;
        try
        {
                ExifInterface exifInterface = new ExifInterface(path);
                // Only the three plain rotation values map to an angle. Normal, missing or
                // mirrored orientation leaves 0, and so does a file that cannot be read.
                int orientation = exifInterface.getAttributeInt( ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
                switch (orientation) 
                {
                case ExifInterface.ORIENTATION_ROTATE_90:
                        degree = 90;
                        break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                        degree = 180;
                        break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                        degree = 270;
                        break;
                }
        } 
        catch (IOException e)
        {
                e.printStackTrace();
        }
        return degree;
    }    

	

}
