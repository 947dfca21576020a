/*
 * Reports whether a string is nonempty and only ASCII letters.
 */
package com.welvobex.phonebookios9.utils;

public class NumericUtil {

	public static boolean isStr(String str) {
		return str.matches("^[a-zA-Z]+$");
	}
}
