/*
 * Stand-in for the serial port device class (a device, opened through native code on real
 * hardware): it opens the device path as plain file streams, the output in append mode so that a
 * plain file keeps the data it holds for the reader. The baud rate and control flags are not applied
 * to anything; no native code is used.
 */
package android_serialport_api;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SerialPort {

	private FileInputStream mFileInputStream;
	private FileOutputStream mFileOutputStream;

	/**
	 * @throws SecurityException the device exists but cannot be read and written
	 * @throws IOException the device cannot be opened
	 */
	public SerialPort(File device, int baudrate, int flags) throws SecurityException, IOException {
		// Missing access throws at once here, whereas the library class first tries to grant
		// access by running su and chmod, and throws only if that fails.
		if (device.exists() && (!device.canRead() || !device.canWrite())) {
			throw new SecurityException("no read/write access to " + device);
		}
		mFileInputStream = new FileInputStream(device);
		try {
			mFileOutputStream = new FileOutputStream(device, true);
		} catch (IOException e) {
			mFileInputStream.close();
			throw e;
		}
	}

	public InputStream getInputStream() {
		return mFileInputStream;
	}

	public OutputStream getOutputStream() {
		return mFileOutputStream;
	}

	public void close() {
		try {
			mFileInputStream.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		try {
			mFileOutputStream.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
