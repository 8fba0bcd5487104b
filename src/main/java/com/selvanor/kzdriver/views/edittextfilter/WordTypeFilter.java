/*
 * Accepts a single typed character only if its ASCII class (digit, letter, punctuation or listed
 * special symbol) has its bit set in the type mask, while input of any other length passes
 * unchanged.
 */
package com.selvanor.kzdriver.views.edittextfilter;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * 对输入的文本类型限制（注意:此处写死的固定的逻辑，只对单个字符的输入按数字、字母、标点和特殊符号做限制）
 * 
 * 
 */
public class WordTypeFilter implements InputFilter {
	public static final int Number = 1 << 0;
	public static final int Alphabet = 1 << 1;
	public static final int Chinese = 1 << 2;
	public static final int puntucation = 1 << 3;
	public static final int special_puntucation = 1 << 4;
	private int type;//Number | Chinese | Alphabet
	private char[] specialChar;//当做常用符号处理的特殊符号
	public WordTypeFilter(int type, char[] specialChar) {
		this.type = type;
		this.specialChar = specialChar;
	}
	public CharSequence filter(CharSequence source, int start, int end,
			Spanned dest, int dstart, int dend) {
		CharSequence backStr = "";
		if (source.length() == 1) {
			char ch = source.charAt(0);
			int charType = -1;
			// Only ASCII ranges are tested, so the Chinese bit is never produced here, and any
			// other character is refused unless it is listed as special.
			if (ch >= 48 && ch <= 57) { // 数字
				charType = Number;
			} else if ((ch >= 97 && ch <= 122) // 小写字母
					|| (ch >= 65 && ch <= 90)) { // 大写字母
				charType = Alphabet;
			} else if ((ch >=33 && ch <= 47)
					|| (ch >= 58 && ch <= 64)
					|| (ch >= 91 && ch <= 96)
					|| (ch >= 123 && ch <= 126)) {
				charType = puntucation;
			}  
			if ((type & special_puntucation) > 0 && specialChar != null) {
				for (char special : specialChar) {
					if (ch == special) {
						// A listed symbol gains the special bit on top of its class: with type
						// Number|special_puntucation (17) and '-' listed, charType becomes 8|16,
						// and 17&24 is 16, so it is accepted.
						charType = charType == -1 ? special_puntucation : charType | special_puntucation;
					}
				}
			}
			if (charType != -1) {
				if ((type & charType) > 0) {
					backStr = source;
				}
			} 
		} else {
			backStr = source;
		}
		return backStr;
	}
}
