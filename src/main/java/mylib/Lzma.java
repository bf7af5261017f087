/*
 * Compresses or decompresses one stream in .lzma format with the XZ for Java library, copying
 * through an 8 KiB buffer. The mode comes from args[0], and any IOException is printed and
 * reported as false.
 */
package mylib;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.tukaani.xz.LZMA2Options;
import org.tukaani.xz.LZMAInputStream;
import org.tukaani.xz.LZMAOutputStream;

/**
 * LZMA 压缩/解压（.lzma 格式：13 字节头，含属性、字典大小与原始长度）
 */
public final class Lzma {

	/**
	 * @param args args[0] 为 "e" 压缩，"d" 解压
	 * @param size 压缩时为输入的字节数（写入头部）；解压时不使用，原始长度取自头部
	 * @param in 输入数据
	 * @param out 输出数据（不关闭）
	 * @return 是否成功
	 */
	public static boolean doLzma(String[] args, int size, InputStream in, OutputStream out) {
		if (args == null || args.length < 1) {
			return false;
		}
		try {
			byte[] buf = new byte[8192];
			int n;
			if ("e".equals(args[0])) {
				LZMA2Options options = new LZMA2Options();
				// 字典不必大于输入，减少内存占用
				options.setDictSize(Math.max(LZMA2Options.DICT_SIZE_MIN, Math.min(size, options.getDictSize())));
				// The dictionary set above is min(size, default) raised to at least DICT_SIZE_MIN,
				// so a small input gets the minimum and a large one the default. size is also
				// given here as the declared uncompressed length.
				LZMAOutputStream lzOut = new LZMAOutputStream(out, options, size);
				while ((n = in.read(buf)) > 0) {
					lzOut.write(buf, 0, n);
				}
				// finish completes the compressed data but leaves out open for the caller.
				lzOut.finish();
				return true;
			} else if ("d".equals(args[0])) {
				LZMAInputStream lzIn = new LZMAInputStream(in);
				while ((n = lzIn.read(buf)) > 0) {
					out.write(buf, 0, n);
				}
				return true;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return false;
	}
}
