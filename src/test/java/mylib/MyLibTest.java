/*
 * Exercises mylib's plain-Java helpers without Android: LZMA text packing and the string parsers,
 * ini files written and parsed back, the file writers and readers, and time texts. A temporary
 * folder rule gives each test its own files.
 */
package mylib;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.*;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** mylib's plain-Java calls: strings and LZMA, ini files, files, times. */
public class MyLibTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void lzmaRoundTripAndStringRules() {
		// The repeated tail makes the text compressible, so the packed form is shorter despite the
		// Chinese characters it carries.
		String sql = "SELECT name FROM worker WHERE name='张三' AND post<>' ' " + "AND 1=1 ".repeat(50);
		String packed = myString.compress(sql);
		assertTrue(packed.length() > 0 && packed.length() < sql.length());
		assertEquals(sql, myString.decompress(packed, UTF_8));
		assertEquals("a b", myString.Trim(" \t\r\na b\n "));
		assertEquals("", myString.Trim(" \n\t"));
		// KMP takes the text and pattern with their lengths and a start index, and returns the
		// match position: "ab" searched from 1 in "abcab" is found at 3.
		assertEquals(3, myString.KMP("abcab".getBytes(), 5, "ab".getBytes(), 2, 1));
		assertEquals(6, myString.KMP("aabaabaaab".getBytes(), 10, "aaab".getBytes(), 4, 0));
		// Blanks around the number and a leading sign are accepted; a sign inside is not.
		assertTrue(myString.IsStrNums(" -123 ") && !myString.IsStrNums("1-2"));
		// Reals allow one sign and one point but no exponent.
		assertTrue(myString.IsStrReal("+1.5") && !myString.IsStrReal("1.2.3") && !myString.IsStrReal("1e3"));
		assertTrue(myString.IsStrHexs("0aF") && !myString.IsStrHexs("0x1"));
		// Spaces become +, reserved signs are escaped, and non-ASCII text is encoded as its UTF-8
		// bytes.
		assertEquals("a+b%26c%3D%E5%BC%A0", myString.encodeUrlParam("a b&c=张"));
		assertEquals("a b&c=张", myString.decodeUrlParam("a+b%26c%3D%E5%BC%A0"));
	}

	@Test
	public void iniFileWrittenThenReadBack() throws Exception {
		String path = tmp.newFile("app.ini").getPath();
		IniFile ini = new IniFile(path);
		ini.setValue("net", "url", "http://h/?a=b");
		ini.setValue("user", "name", "张三");
		// `commit` writes the values to the file, as reading the file below proves.
		assertTrue(ini.commit());
		// a comment, and a key before any section, are passed over
		String text = FileMgr.readByReader(path);
		// Prepends a comment line and a key that has no section.
		assertTrue(FileMgr.writeByStream(path, "; note\norphan=1\n" + text, false));
		IniFile back = new IniFile(path);
		// A new IniFile holds nothing until `readLines` parses the file; a missing file makes it
		// return false.
		assertTrue(back.readLines());
		assertEquals("http://h/?a=b", back.getValue("net", "url", ""));
		assertEquals("张三", back.getValue("user", "name", ""));
		assertEquals("none", back.getValue("user", "orphan", "none"));
		assertFalse(new IniFile(path + ".missing").readLines());
	}

	@Test
	public void fileMgrWritesAndReads() throws Exception {
		String bin = tmp.getRoot() + "/data.bin";
		// Only the first 3 of the 5 bytes are written, as the length argument asks.
		assertTrue(FileMgr.WriteFileStream(bin, new byte[] { 1, 2, 3, 4, 5 }, 3));
		assertArrayEquals(new byte[] { 1, 2, 3 }, FileMgr.ReadFileStream(bin));
		// 3000 bytes with only the last one set show that the whole file is read back, to its last
		// byte.
		byte[] big = new byte[3000];
		big[2999] = 9;
		assertTrue(FileMgr.WriteFileStream(bin, big, big.length));
		assertArrayEquals(big, FileMgr.ReadFileStream(bin));
		String txt = tmp.getRoot() + "/a.txt";
		assertTrue(FileMgr.writeByStream(txt, "hello", false));
		assertTrue(FileMgr.writeByWriter(txt, " world", true));
		// Without append, `writeByRandom` overwrites from the start in place, turning "hello" into
		// "HEllo"; with append, it adds at the end.
		assertTrue(FileMgr.writeByRandom(txt, "HE", false));
		assertTrue(FileMgr.writeByRandom(txt, "!", true));
		assertEquals("HEllo world!", FileMgr.readByReader(txt));
	}

	@Test
	public void timeTextsRoundTrip() {
		// LongTime gives seconds, like GetCurTimeLong, which is checked against currentTimeMillis
		// / 1000 within one second.
		long t = myTime.LongTime("2014-03-05 10:20:30", 1);
		assertEquals("2014/03/05 10:20:30", myTime.StrTime(t, 0));
		assertEquals("2014年03月05日 10:20:30:", myTime.StrTime(t, 2));
		assertEquals("20140305102030", myTime.StrTime(t, 9));
		assertEquals(t, myTime.LongTime("20140305102030", 9));
		assertEquals(0, myTime.LongTime("bad", 1));
		assertTrue(Math.abs(myTime.GetCurTimeLong() - System.currentTimeMillis() / 1000) <= 1);
	}
}
