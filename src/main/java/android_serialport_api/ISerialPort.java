/*
 * Wraps a SerialPort device for subclasses. openPort opens the device and starts a background
 * thread that reads the input stream in chunks of up to 64 bytes and hands each chunk to the
 * abstract onDataReceived. sendData writes to the output stream. closePort interrupts that thread
 * and closes the port, and isOpen reports whether a port object is held.
 */
package android_serialport_api;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.InvalidParameterException;

public abstract class ISerialPort
{
	protected SerialPort mSerialPort = null;
	protected OutputStream mOutputStream = null;
	protected InputStream mInputStream = null;
	private ReadThread mReadThread = null;
	
	
	/**
	 * 打开串口设备，并启动读串口线程
	 * 
	 * @param strDevPath 要打开的串口路径，如：/dev/ttyS0
	 * @param baudrate 波特率
	 * @param nCtlFlag 控制标志
	 * @return 是否打开成功
	 */
	public boolean openPort(String strDevPath, int baudrate, int nCtlFlag) 
			throws SecurityException, IOException, InvalidParameterException
	{
		boolean result = false;
		// Reopening first tears down the previous port and reader thread, so each open starts from
		// a closed state.
		if(isOpen())
		{
			closePort();
		}
		
		if(mSerialPort == null)
		{
			do
	        {
				// strDevPath must be non-null; an empty path, or a baudrate of zero or less,
				// breaks out and makes openPort return false.
				if( strDevPath.length() <= 0 )
				{
					break;
				}
				
				if( baudrate <= 0 )
				{
					break;
				}
				
	            mSerialPort = new SerialPort( new File(strDevPath), baudrate, nCtlFlag );
	            if( null == mSerialPort )
	            {
	            	break;
	            }
	            
	            mOutputStream = mSerialPort.getOutputStream();
	            mInputStream = mSerialPort.getInputStream();
	            
	            // closePort sets mReadThread to null, so every successful open starts a fresh
	            // thread; a Java Thread can be started only once.
	            if( null == mReadThread )
	            {
	            	mReadThread = new ReadThread();
	            }
	            mReadThread.start();
	            
	        } while (false);
		}
        
        if( null != mSerialPort )
        {
        	result = true;
        }
        return result;
	}
	
	public boolean isOpen()
	{
		return (null == mSerialPort) ? false : true;
	}
	
	public void closePort()
	{
		if(null != mReadThread)
		{
			mReadThread.interrupt();
			mReadThread = null;
		}
		
		if(null != mSerialPort)
		{
			mSerialPort.close();
			mSerialPort = null;
		}
	}
	
	
	/**
	 * 发送数据到设备
	 * 
	 * @param buffer 要发送的数据的缓冲区
	 * @param size 要发送的字节数
	 * @return 是否发送成功
	 */
	public boolean sendData( byte[] buffer, int size )
	{
		boolean result = false;
		if(true == this.isOpen())
		{
			try 
			{
				// Writes buffer[0..size). The method returns false when the port is closed or the
				// write throws.
				mOutputStream.write(buffer, 0, size);
				result = true;
			} 
			catch (IOException e) 
			{
				e.printStackTrace();
			}
			
		}
		return result;
	}
	protected abstract void onDataReceived(ISerialPort oSerialPort, byte[] buffer, int size);
	
	
	private class ReadThread extends Thread 
	{
		@Override
		public void run() 
		{
			super.run();
			while (!isInterrupted()) 
			{
				try 
				{
					// A new 64-byte buffer is allocated on each pass, so the array given to
					// onDataReceived is not reused by the next read; only its first size bytes are
					// valid.
					byte[] buffer = new byte[64];
					if (mInputStream == null) 
						return;
					int size = mInputStream.read(buffer);
					if (size > 0) 
					{
						// Runs on the reader thread, not on the thread that called openPort.
						onDataReceived(ISerialPort.this, buffer, size);
					}
				} 
				catch (IOException e) 
				{
					e.printStackTrace();
					return;
				}
			}
		}
	}
}
