/*
 * Static text helpers: blank trimming, UTF-8 URL parameter coding, LZMA packing of a string, KMP
 * byte search, and checks for integer, decimal and hex text. compress stores the packed bytes in a
 * String through getChars, and decompress recovers them through getBytes. ISO-8859-1 maps each
 * byte to one char of value 0 to 255 and back, so nothing is lost on the way. Coding failures are
 * printed and replaced by a default result.
 */
package mylib;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.Charset;
import java.util.HashMap;

public final class myString {
	/**
	 * return Trimed a string, without characters: SPACE/\r/\n/\t
	 */
	public static String Trim( String str ) {
		HashMap<String, String> mapChs = new HashMap<String, String>();
		mapChs.put(" ", Boolean.TRUE.toString());
		mapChs.put("\r", Boolean.TRUE.toString());
		mapChs.put("\n", Boolean.TRUE.toString());
		mapChs.put("\t", Boolean.TRUE.toString());
		
		String sResult = (null == str ? "" : str);
		
		int nOrgLen = sResult.length();
		
		if ( nOrgLen > 0 ) {
			// ProcBegin
			String ch;
			String key;
			
			int nPosBegin = 0;
			// nPosBegin ends at the first non-blank index, or at nOrgLen if every character is
			// blank; for two spaces, ab and a newline it ends at 2.
			for ( int i = 0; i < nOrgLen; i++ ) {
				ch = ("" + sResult.charAt(i));
				key = mapChs.get(ch);
				if ( null == key || "".equals(key) ) {
					nPosBegin = i;
					break;
				} else {
					nPosBegin = i+1;
				}
			}
			
			// ProcEnd
			int nPosEnd = nOrgLen;
			// nPosEnd ends one past the last non-blank index, or at 0 if all are blank; the
			// example gives 4, so substring(2, 4) is "ab", while all-blank input makes nPosBegin
			// exceed nPosEnd.
			for ( int i = nOrgLen-1; i >= 0; i-- ) {
				ch = ("" + sResult.charAt(i));
				key = mapChs.get(ch);
				if ( null == key || "".equals(key) ) {
					nPosEnd = i+1;
					break;
				} else {
					nPosEnd = i;
				}
			}
			
			if ( nPosBegin <= nPosEnd ) {
				sResult = sResult.substring(nPosBegin, nPosEnd);
			} else {
				// string consists only of blank characters
				sResult = "";
			}
		}
		
		return sResult;	
	}
	
	/**
	 * encode url query parameter
	 */
	public static String encodeUrlParam( String str ) {
		try {			
		    // If UTF-8 is reported unsupported, the input is returned unchanged.
		    str = URLEncoder.encode( str, "UTF-8" );
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return str;
	}
	
	/**
	 * decode url query parameter
	 */
	public static String decodeUrlParam( String str ) {
		try {
			// A malformed percent escape throws IllegalArgumentException, which is not caught
			// here.
			str = URLDecoder.decode(str, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return str;
	}
	
    /**
     * len sizes the buffer and must be at least chars.length for put to fit; each char becomes one
     * byte.
     */
    public static byte[] getBytes(char[] chars, int len) {
        Charset cs = Charset.forName ("ISO-8859-1");
        CharBuffer cb = CharBuffer.allocate(len);
        cb.put(chars);
        ((Buffer) cb).flip();
        ByteBuffer bb = cs.encode(cb);
        
        return bb.array();
    }

    public static char[] getChars(byte[] bytes, int len) {
        Charset cs = Charset.forName ("ISO-8859-1");
        ByteBuffer bb = ByteBuffer.allocate(len);
        bb.put(bytes);
        ((Buffer) bb).flip();
        CharBuffer cb = cs.decode(bb);
        
        return cb.array();
    }
	/**
	 * compress string strOrg to lzma string
	 */
	public static String compress(String strOrg) {
        try {
			// Uses the platform default charset, so decompress needs that same charset to restore
			// the text.
			byte[] bytes = strOrg.getBytes();
			int size = bytes.length;
			
			ByteArrayInputStream inStream = new ByteArrayInputStream(bytes, 0, size);
			ByteArrayOutputStream outStream = new ByteArrayOutputStream(size);
			 
			if ( Lzma.doLzma(new String[]{"e"}, size, inStream, outStream) ) {
	            char[] tChars = getChars(outStream.toByteArray(), outStream.size());
				return new String(tChars);
			}
		} catch (Exception e) {
        	e.printStackTrace();
		}
		return "";
	}

	/**
	 * decompress lzma string to string with encoding
	 */
	public static String decompress(String strLzma, Charset charSet) {

        try {
        	// Each char holds one byte, so the char count is the byte count.
        	int size = strLzma.length();
        	byte[] bytes = getBytes(strLzma.toCharArray(), size);

			ByteArrayInputStream inStream = new ByteArrayInputStream(bytes, 0, size);
			ByteArrayOutputStream outStream = new ByteArrayOutputStream(size);

			if ( Lzma.doLzma(new String[]{"d"}, size, inStream, outStream) ) {
				return new String(outStream.toByteArray(), 0, outStream.size(), charSet);
			}
			
		} catch (Exception e) {
        	e.printStackTrace();
		}

		return "";
	}

    /**
     * Fills next with 1-based fallback positions: next[k] names the pattern position to try after
     * a mismatch at position k+1, and 0 means advance in the master. If the fallback byte equals
     * the failed one, its own fallback is copied so the same comparison is skipped.
     */
    protected static void GetNext(byte[] pRes, int nlen,int[] next)
    {
         next[0]=0;
         int i=1;
         int j=0;
         while(i<nlen)
         {
             if( j==0 || pRes[i - 1] == pRes[j - 1] )
             {
                     ++j;
                     ++i;
                     if( pRes[i-1] != pRes[j-1] )
                             next[i-1] = j;
                     else
                             next[i-1] = next[j-1];
             }
             else
                     j = next[j-1];
         }
    }

    public static int KMP(byte[] pMaster, int nLenMaster, byte[] pSub, int nLenSub, int nStartPos)
    {
         int i=nStartPos + 1,j=1;
         int[] next = new int[nLenSub];
         GetNext(pSub,nLenSub,next);
         while(i<=nLenMaster && j<=nLenSub)
         {
             if(j==0 || pMaster[i-1]==pSub[j-1])
             {
                     i++;
                     j++;
             }
             else
                     j=next[j-1];
         }
         // i ends one past the match, so this is its 0-based start: "ab" in "abcab" from 1 ends
         // with i=6 and gives 3; no match gives -1.
         return j>nLenSub?i-nLenSub-1:-1;
    }
    
	
	/**
	 * judge a string was number(this time means with + or -) by charactor
	 */
	public static boolean IsStrNums(String csNums) {
		boolean bRet = false;
		
		csNums = csNums.trim();
		
		if ( csNums.length() > 0 ) {
			for (int i = 0; i < csNums.length(); i++) {
				char ch = csNums.charAt(i);
				
				// A sign is accepted only at index 0, so "-12" passes, "1-2" fails, and a lone
				// sign passes.
				if ( !((0 == i && ('+' == ch || '-' == ch)) || ('0' <= ch&&ch <= '9')) ) {
					return bRet;
				}
			}
			
			return true;
		}
		
		return bRet;
	}
	
	/**
	 * judge a string was a real number(contains dot) by charactor
	 */
	public static boolean IsStrReal(String csNums) {
		boolean bRet = false;
		
		csNums = csNums.trim();
		
		if ( csNums.length() > 0 ) {
			int nDotCnt = 0;
			for (int i = 0; i < csNums.length(); i++) {
				char ch = csNums.charAt(i);
				// After an optional sign, only digits and at most one dot pass: "-1.5" passes,
				// "1.2.3" fails.
				if (0 != i || ('+' != ch && '-' != ch) ) {
					if ( ('0' <= ch&&ch <= '9') || ('.' == ch) ) {
						if ( '.' == ch ) {
							nDotCnt++;
						}
					} else {
						return bRet;
					}
				}
			}
			
			bRet = (nDotCnt <= 1);
		}
		
		return bRet;
	}
	
	/**
	 * judge a string was a hexadecimal number by charactor
	 */
	public static boolean IsStrHexs(String csNums) {
		boolean bRet = false;
		
		csNums = csNums.trim();
		
		if ( csNums.length() > 0 ) {
			for (int i = 0; i < csNums.length(); i++) {
				char ch = csNums.charAt(i);
				
				// No sign or prefix is accepted, so "0x1F" fails on the 'x'.
				if ( ('0' <= ch&&ch <= '9') ||
						('a' <= ch&&ch <= 'f') ||
						('A' <= ch&&ch <= 'F') ) {

				} else {
					return bRet;
				}
			}
			
			return true;
		}
		
		return bRet;
	}

}
