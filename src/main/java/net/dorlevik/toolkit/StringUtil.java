/*
 * Tests whether a string is null or holds only whitespace; for example, "  " counts as empty.
 */
package net.dorlevik.toolkit;

/**
 * 字符串工具
 */
public class StringUtil {

	/**
	 * null或只有空白时为空
	 */
	public static boolean isEmpty(String str) {
		return str == null || str.trim().length() == 0;
	}
}
