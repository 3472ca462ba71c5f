/*
 * Encrypts and decrypts UTF-8 text with DES in ECB mode and PKCS5 padding, building the key from
 * the KEY constant on every call. encryptDes writes each cipher byte as two lowercase hex digits.
 * decryptDes parses the text two digits at a time back into bytes before decrypting, so the two
 * methods are inverses.
 */
package net.dorlevik.zhzx.utils.encrypt;

import java.util.Locale;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * 请求参数的DES加解密（DES/ECB/PKCS5Padding，密文为十六进制文本）
 */
public class Encrypt {

	private static final String KEY = "dlk#zhzx";

	private static final String ALGORITHM = "DES/ECB/PKCS5Padding";

	private static SecretKey getKey() throws Exception {
		// DESKeySpec takes the first eight bytes of the array and throws if there are fewer.
		DESKeySpec spec = new DESKeySpec(KEY.getBytes("UTF-8"));
		return SecretKeyFactory.getInstance("DES").generateSecret(spec);
	}

	/**
	 * 加密，返回十六进制文本
	 */
	public static String encryptDes(String plain) throws Exception {
		Cipher cipher = Cipher.getInstance(ALGORITHM);
		cipher.init(Cipher.ENCRYPT_MODE, getKey());
		byte[] bytes = cipher.doFinal(plain.getBytes("UTF-8"));
		StringBuilder sb = new StringBuilder();
		for (byte b : bytes) {
			// Masking with 0xff keeps each byte in the range 00 to ff, so -1 is written as ff
			// rather than as a sign-extended value.
			sb.append(String.format(Locale.US, "%02x", b & 0xff));
		}
		return sb.toString();
	}

	/**
	 * 解密十六进制文本
	 */
	public static String decryptDes(String hex) throws Exception {
		// An input of odd length loses its last digit, and a pair that is not hex throws
		// NumberFormatException.
		byte[] bytes = new byte[hex.length() / 2];
		for (int i = 0; i < bytes.length; i++) {
			bytes[i] = (byte) Integer.parseInt(hex.substring(i * 2, i * 2 + 2), 16);
		}
		Cipher cipher = Cipher.getInstance(ALGORITHM);
		cipher.init(Cipher.DECRYPT_MODE, getKey());
		return new String(cipher.doFinal(bytes), "UTF-8");
	}
}
