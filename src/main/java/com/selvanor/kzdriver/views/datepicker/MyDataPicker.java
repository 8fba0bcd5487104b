/*
 * Three NumberPickers laid side by side for year, month and day, with the day range kept equal to
 * the length of the chosen month. initView must run first to create the pickers; initDate then
 * sets a value and a listener. A change in any of the three pickers recomputes the day maximum and
 * then reports the full date to the listener.
 */
package com.selvanor.kzdriver.views.datepicker;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.util.Calendar;

/**
 * 年、月、日选择器: 月份 1-12, 日数随年月变化
 */
public class MyDataPicker extends LinearLayout implements NumberPicker.OnValueChangeListener {
	private NumberPicker yearPicker, monthPicker, dayPicker;
	private DateChangeListener listener;

	public interface DateChangeListener {
		void onDateChange(MyDataPicker view, int year, int month, int day);
	}

	public MyDataPicker(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
	}

	/** 以 minYear-minMonth-minDay 为最早日期建立三个选择器 */
	public void initView(int minYear, int minMonth, int minDay, Context context) {
		removeAllViews();
		// Only the year range takes the given minimum; the year upper bound is 2100.
		yearPicker = addPicker(context, minYear, 2100);
		monthPicker = addPicker(context, 1, 12);
		dayPicker = addPicker(context, 1, 31);
		setDate(minYear, minMonth, minDay);
	}

	private NumberPicker addPicker(Context context, int min, int max) {
		NumberPicker picker = new NumberPicker(context);
		picker.setMinValue(min);
		picker.setMaxValue(max);
		picker.setOnValueChangedListener(this);
		addView(picker, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		return picker;
	}

	public void initDate(int year, int month, int day, DateChangeListener listener) {
		setDate(year, month, day);
		this.listener = listener;
	}

	private void setDate(int year, int month, int day) {
		// Rejects out-of-range input with IllegalArgumentException; for example, month 4 with day
		// 31 is refused.
		if (year < yearPicker.getMinValue() || year > yearPicker.getMaxValue() || month < 1 || month > 12
				|| day < 1 || day > daysOf(year, month)) {
			throw new IllegalArgumentException("invalid date " + year + "-" + month + "-" + day);
		}
		yearPicker.setValue(year);
		monthPicker.setValue(month);
		// The day maximum is set before the day value because NumberPicker clamps any value above
		// its current maximum. With a February maximum still in place, 31 would be cut down.
		dayPicker.setMaxValue(daysOf(year, month));
		dayPicker.setValue(day);
	}

	private static int daysOf(int year, int month) {
		Calendar c = Calendar.getInstance();
		c.clear();
		// Calendar months start at 0, hence month - 1. clear() drops the current time fields, so
		// only the set date counts.
		c.set(year, month - 1, 1);
		return c.getActualMaximum(Calendar.DAY_OF_MONTH);
	}

	@Override
	public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
		// Lowering the maximum pulls the day down with it, so day 31 becomes 30 when the month
		// moves to April, before the listener sees it.
		dayPicker.setMaxValue(daysOf(getYear(), getMonth()));
		if (listener != null) {
			listener.onDateChange(this, getYear(), getMonth(), getDate());
		}
	}

	public int getYear() {
		return yearPicker.getValue();
	}

	public int getMonth() {
		return monthPicker.getValue();
	}

	public int getDate() {
		return dayPicker.getValue();
	}
}
