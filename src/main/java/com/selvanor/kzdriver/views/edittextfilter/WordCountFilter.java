/*
 * Blocks new input once a count reported by a callback for the stored tag reaches the limit, and
 * otherwise passes typed text through unchanged.
 */
package com.selvanor.kzdriver.views.edittextfilter;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * 输入字数限制
 * 
 * 
 */
public class WordCountFilter implements InputFilter {
	
	public interface CurrentWordCountUtils{
		int getCurrentWordCount(Object t);
	}
	
	private int countLimit;
	private CurrentWordCountUtils utils;
	private Object tag;
	public WordCountFilter(Object tag, int lenLimit, CurrentWordCountUtils utils) {
		this.countLimit = lenLimit;
		this.utils = utils;
		this.tag = tag;
	}
	public CharSequence filter(CharSequence source, int start, int end,
			Spanned dest, int dstart, int dend) {
		CharSequence backStr = "";
		// The count comes from the callback, not from the field, so a count of 10 with a limit of
		// 10 refuses input, and a null callback never limits.
		if (utils != null && utils.getCurrentWordCount(tag) >= countLimit) {
			// 已达到字数上限，拒绝输入
		} else{
			backStr = source;
		}
		return backStr;
	}
}
