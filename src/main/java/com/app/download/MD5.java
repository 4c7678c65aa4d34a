/*
 * Hashes a string with MD5 and returns its 32-character uppercase hex form, or null if hashing
 * throws.
 */
package com.app.download;

import java.security.MessageDigest;
import java.util.Locale;

public class MD5 {
    /** 
     * 用于获取一个String的md5值，失败时返回null
     */  
    public static String digestHex(String str) {
        char[] hexDigits = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9','a', 'b', 'c', 'd', 'e', 'f'};
        String tmp = null;
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			md.update(str.getBytes());
			byte[] digest = md.digest();
			char[] chars = new char[32];

			int j = 0;
			for (int i = 0; i < 16; i ++){
				// Each byte becomes two hex digits, high nibble first. The & 0xf drops sign bits
				// left by shifting a negative byte, so byte 0xAB gives 'a' then 'b', which are
				// uppercased later.
				byte byte0 = digest[i];
				// 取字节的高4位
				chars[j++] = hexDigits[byte0 >>> 4 & 0xf];
				// 取字节的低4位
				chars[j++] =hexDigits[byte0 & 0xf];
			}
			tmp = new String(chars).toUpperCase(Locale.ENGLISH); // 换后的结果转换为字符串

		} catch (Exception e) {
		}
		return tmp;
    }
}
