/*
 * Static helpers that read a whole file as bytes or text and write bytes or strings through
 * several java.io routes. Each one catches the I/O exceptions it expects, prints the stack trace
 * and signals trouble through its return value, such as null, an empty string or false, instead of
 * throwing.
 */
package mylib;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.RandomAccessFile;

import org.apache.mina.core.buffer.IoBuffer;

/** 文件读写*/
public final class FileMgr {

	public FileMgr()
	{}
	
	/** 读取二进制文件（文件的字节流） */
	public static byte[] ReadFileStream(String strFileName)
	{
		// Grows past 1024 bytes as needed while the file is read in 1024-byte chunks.
		IoBuffer io = IoBuffer.allocate(1024).setAutoExpand(true);
		try
		{
			FileInputStream inStream=new FileInputStream(new File(strFileName));
			int size=0;
			byte[] bytes = new byte[1024];
			while((size=inStream.read(bytes))>0)   
			{
				io.put(bytes, 0, size);
			}			
			inStream.close();
		}
		catch(Exception e){
			e.printStackTrace();
		}
		// flip sets the limit to the number of bytes written, which the copy below uses as the
		// length.
		io.flip();
		byte[] IOArray = io.array();
		int len = io.limit();
		if (len <= 0) {
			return null;
		}
		// After growth the backing array can be larger than the data, so exactly limit bytes are
		// copied out: a 1500-byte file yields a 1500-byte array. An empty or unreadable file
		// returns null above.
		IoBuffer ret = IoBuffer.allocate(io.limit());
		ret.put(IOArray, 0, len);
		return ret.array();
	}
	
	/** 读取文本文件 */
	public static String readByReader(String fileName)
	{
		StringBuffer sb=new StringBuffer();
		try
		{
			FileReader fr=new FileReader(fileName);//对应文件的字符流
			// If the reader reports not ready, e.g. for an empty file, the result is an empty
			// string.
			if (fr.ready()) 
			{
				char[] buffer=new char[1024];
				int size=0;
				while((size=fr.read(buffer))>0)//如果还可读取则将字符流放入字符缓冲区中
				{
					sb.append(buffer,0,size);//将可读取的缓冲区添加在StringBuffer中
				}
				fr.close();
			}
		}
		catch (IOException e){
			e.printStackTrace();
		}
		String str = sb.toString();
		return str;
	}	
	
	/** 写文件（字节流）*/
	public static boolean WriteFileStream(String fileName, byte[] bytes, int nSize)
	{
		boolean bSuccess = false;
		try
		{
			FileOutputStream  fos = new FileOutputStream (new File(fileName));
			// Overwrites the file with the first nSize bytes; an nSize beyond the array length
			// throws, which is caught and gives false.
			fos.write(bytes, 0, nSize);
			fos.close();
			bSuccess = true;
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return bSuccess;
	}

	/** 写文件（bApp为true时追加，文件不存在则创建）
	 * @return boolean 是否成功 */
	public static boolean writeByStream(String file,String conent,boolean bApp) {
		BufferedWriter out = null;
		try {
			// Appends when bApp is true, otherwise replaces the contents; text is encoded with the
			// platform default charset.
			out = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(file,bApp)));
			out.write(conent);
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			try {
				if (out != null) {
					// Closing flushes the BufferedWriter, so the text reaches the file at this
					// point.
					out.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		
		return true;
	}

	/** 写文件 */
	public static boolean writeByWriter(String fileName, String res, boolean bApp) {
		try {
			FileWriter fw = new FileWriter(fileName, bApp);
			fw.write(res); // 将一个字符串写入文件
			fw.close();
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
	}
	
	/** RandomAccessFile类综合了所有功能，它既可以支持跨越数据流的输入，也可以支持跨越数据流的输出，而且更
	使其天才的地方就在于它支持以“随机方式”访问数据流的任意位置。
	调用其中的方法可是使记录指针对当前位置向移动，也可以通过调用seek(long)移到指定位置，然后调用“读方法”和
	“写方法”来读取和写数据 */
	public static boolean writeByRandom(String file, String conent,boolean bApp) {
		try {
			RandomAccessFile randomFile = new RandomAccessFile(file,"rw");
			long fileLength = 0;
			// Appending starts writing at the current file length; otherwise writing starts at
			// offset 0.
			if (bApp)
				fileLength = randomFile.length();

			randomFile.seek(fileLength);
			// writeBytes writes one byte per char, keeping only its low eight bits.
			randomFile.writeBytes(conent);
			randomFile.close();
			
			return true;
		} catch (IOException e) {
			e.printStackTrace();
		}
		return false;
	}	
	
}
