/*
 * Returns the lowercase hex MD5 of the string's default-charset bytes, or null if MD5 is
 * unavailable.
 */
package com.welvodor.utils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Md5工具
 */
public class Md5Utils {
	
	public static String md5(String pwd) {
        try {
        	//得到一个信息摘要器
			MessageDigest digest = MessageDigest.getInstance("MD5");
			byte[] result = digest.digest(pwd.getBytes());
			StringBuffer buffer = new StringBuffer("");
			
			//把每一个byte做一个与运算0xff
			for(byte b : result) {
				// Masking maps a signed byte to 0–255, and one-digit results get a leading zero.
				// For example, -1 gives "ff" and 10 gives "0a", which keeps the output at 32
				// characters.
				int number = b & 0xff;
				String str = Integer.toHexString(number);
				if(str.length() == 1) {
					buffer.append("0");
				}
				buffer.append(str);
			}
			return buffer.toString();
			
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		return null;
    }
}
