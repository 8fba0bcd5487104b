/*
 * Single-line text view whose overflowing text scrolls as a marquee without end.
 */
package com.selvanor.kzdriver.views;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 跑马灯文字: 内容过长时一直滚动
 */
public class MarqueeTextView extends TextView {

	public MarqueeTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setSingleLine(true);
		setEllipsize(TextUtils.TruncateAt.MARQUEE);
		setMarqueeRepeatLimit(-1);
	}

	/**
	 * The marquee animates only while the view is focused, so always reporting focus keeps it
	 * running.
	 */
	@Override
	public boolean isFocused() {
		return true;
	}
}
