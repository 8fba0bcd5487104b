/*
 * TableRow made clickable at construction, so it reacts to taps.
 */
package com.selvanor.kzdriver.views;

import android.content.Context;
import android.widget.TableRow;

/**
 * 可点击的表格行
 */
public class ClickRow extends TableRow {

	public ClickRow(Context context) {
		super(context);
		setClickable(true);
	}
}
