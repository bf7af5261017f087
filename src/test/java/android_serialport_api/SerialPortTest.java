/*
 * Opens a regular temporary file as the port and checks that the reader thread passes on both the
 * file's contents and the bytes sent. It also checks that an empty path or a zero baud rate fails
 * to open, and that a closed port refuses to send.
 */
package android_serialport_api;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class SerialPortTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/** Collects what the reader thread hands over. */
	static class Device extends ISerialPort {
		/**
		 * A StringBuffer, because the reader thread appends while the test thread polls the
		 * length.
		 */
		final StringBuffer got = new StringBuffer();

		@Override
		protected void onDataReceived(ISerialPort port, byte[] buffer, int size) {
			got.append(new String(buffer, 0, size, UTF_8));
		}
	}

	@Test
	public void portOnAFileReceivesItsDataAndSends() throws Exception {
		File dev = tmp.newFile("ttyS0");
		String data = "#".repeat(100) + "串口数据";
		Files.write(dev.toPath(), data.getBytes(UTF_8));
		Device port = new Device();
		assertFalse(port.openPort("", 9600, 0));
		assertFalse(port.openPort(dev.getPath(), 0, 0));
		assertTrue(port.openPort(dev.getPath(), 9600, SerialFlag.CS8 | SerialFlag.CREAD | SerialFlag.CLOCAL));
		// Size 2 sends only "OK", without the line end.
		assertTrue(port.sendData("OK\r\n".getBytes(UTF_8), 2));
		long end = System.currentTimeMillis() + 5000;
		// Waits up to 5 s for the file's characters plus the two characters sent.
		while (port.got.length() < data.length() + 2 && System.currentTimeMillis() < end) {
			Thread.sleep(10);
		}
		port.closePort();
		assertFalse(port.isOpen());
		assertEquals(data + "OK", port.got.toString());
		assertFalse(port.sendData(new byte[1], 1));
	}
}
