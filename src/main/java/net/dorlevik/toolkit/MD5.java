/*
 * Hashes the UTF-8 bytes of the text with MD5 and returns the 16-byte digest as hex.
 */
package net.dorlevik.toolkit;

import java.security.MessageDigest;
import java.util.Locale;

public class MD5 {

	/**
	 * 文本的MD5摘要，32位小写十六进制
	 */
	public static String encrypt(String text) throws Exception {
		byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
		StringBuilder sb = new StringBuilder();
		for (byte b : digest) {
			// Masking with 0xff turns a negative byte such as -1 into 255, which prints as "ff";
			// %02x pads 10 to "0a".
			sb.append(String.format(Locale.US, "%02x", b & 0xff));
		}
		return sb.toString();
	}
}
