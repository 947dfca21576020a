/*
 * Replaces an accented lowercase vowel or đ with its plain letter by finding it in one
 * concatenated table. getStrNotVi wraps this so that the case of the input is kept.
 */
package com.welvobex.phonebookios9.utils;

public class ViLanguageUtil {
	private static char[] charA = { 'à', 'á', 'ạ', 'ả', 'ã', 'â', 'ầ', 'ấ', 'ậ',
			'ẩ', 'ẫ', 'ă', 'ằ', 'ắ', 'ặ', 'ẳ', 'ẵ' };
	private static char[] charE = { 'ê', 'ề', 'ế', 'ệ', 'ể', 'ễ', 'è', 'é',
			'ẹ', 'ẻ', 'ẽ' };
	private static char[] charI = { 'ì', 'í', 'ị', 'ỉ', 'ĩ' };
	private static char[] charO = { 'ò', 'ó', 'ọ', 'ỏ', 'õ', 'ô', 'ồ', 'ố',
			'ộ', 'ổ', 'ỗ', 'ơ', 'ờ', 'ớ', 'ợ', 'ở', 'ỡ' };
	private static char[] charU = { 'ù', 'ú', 'ụ', 'ủ', 'ũ', 'ư', 'ừ', 'ứ',
			'ự', 'ử', 'ữ' };
	private static char[] charY = { 'ỳ', 'ý', 'ỵ', 'ỷ', 'ỹ' };
	private static char[] charD = { 'đ', ' ' };

	/**
	 * This is 68 chars in group order: a 0–16, e 17–27, i 28–32, o 33–49, u 50–60, y 61–65, đ 66,
	 * space 67. The index ranges in GetAlterChar depend on these lengths and this order.
	 */
	private static String charact = String.valueOf(charA, 0, charA.length) + String.valueOf(charE, 0, charE.length) + String.valueOf(charI, 0, charI.length) + String.valueOf(charO, 0, charO.length)
			+ String.valueOf(charU, 0,charU.length) + String.valueOf(charY, 0, charY.length) + String.valueOf(charD, 0, charD.length);

	public static char GetAlterChar(char pC) {
		char result = '\0';
		int i = 0;

		if (pC == ' ')
			result = ' ';
		else {
			for (i = 0; i < charact.length(); i++) {
				if (charact.charAt(i) == pC) {
					break;
				}
			}

			// When no char matches, the loop leaves i at 68, and pC is returned unchanged. For
			// example, 'ố' is at 33+7=40, which gives 'o'.
			if (i >= 0 && i <= 67) {
				if (i == 66)
					result = 'd';
				else if (i >= 0 && i <= 16)
					result = 'a';
				else if (i >= 17 && i <= 27)
					result = 'e';
				else if (i >= 28 && i <= 32)
					result = 'i';
				else if (i >= 33 && i <= 49)
					result = 'o';
				else if (i >= 50 && i <= 60)
					result = 'u';
				else if (i >= 61 && i <= 65)
					result = 'y';
				else
					result = pC;
			} else
				result = pC;
		}
		return result;
	}

	public static String getStrNotVi(char chr) {
		String plainString = "";
		boolean isUpper = false;
		// The table holds only lowercase forms, so case is folded first and then restored. For
		// example, 'Ố' becomes 'ố', then 'o', then 'O'.
		if (Character.isUpperCase(chr)) {
			isUpper = true;
			chr = Character.toLowerCase(chr);
		}
		chr = GetAlterChar(chr);
		plainString = String.valueOf(isUpper == true ? Character.toUpperCase(chr) : chr);

		return plainString;
	}

}
