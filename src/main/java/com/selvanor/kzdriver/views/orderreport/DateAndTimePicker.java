/*
 * Full-screen dialog for choosing a date and a 24-hour time, starting from a given moment. It
 * hands the choice back through PickListener together with the position it was created with. The
 * back button only dismisses. The confirm button builds a Date from both pickers with seconds set
 * to zero, reports it, then dismisses.
 */
package com.selvanor.kzdriver.views.orderreport;

import android.app.Activity;
import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TimePicker;

import com.selvanor.kzdriver.R;
import com.selvanor.kzdriver.systempkg.SystemInfo;
import com.selvanor.kzdriver.views.NormalButton;

import java.util.Date;

public class DateAndTimePicker extends Dialog {
	
	private int position;
	private DatePicker datePicker;
	private TimePicker timePicker;
	private PickListener listener;
	private NormalButton backBtn, yesBtn;

	/**
	 * 
	 * @param position 用于返回标记
	 * @param context Activity
	 * @param listener 监听器
	 * @param initTime 初始化值
	 */
	public DateAndTimePicker(int position, Activity context, PickListener listener, long initTime) {
		super(context, R.style.transparentDialog);
		this.position = position;
		this.listener = listener;
		
		// An initTime of 0 means unset: the application's system time is tried next, and the
		// device clock is used only if that is 0 too.
		if(initTime == 0)
		{
			initTime=SystemInfo.getApplication(context).getSystemTime();
			
			if(initTime==0){
				initTime=System.currentTimeMillis();
			}
			
		}
		
		Date initDate = new Date(initTime);
		
		View v = LayoutInflater.from(context).inflate(R.layout.date_and_time_picker_layout, null);
		
		datePicker = (DatePicker) v.findViewById(R.id.date_and_time_picker_datepicker);
		// Date counts years from 1900, so 1900 is added here and subtracted again on confirm;
		// months are zero-based in both Date and DatePicker, so they pass unchanged.
		datePicker.init(initDate.getYear()+1900, initDate.getMonth(), initDate.getDate(), null);
		
		timePicker = (TimePicker) v.findViewById(R.id.date_and_time_picker_timepicker);
		timePicker.setIs24HourView(true);
		timePicker.setCurrentHour(initDate.getHours());
		timePicker.setCurrentMinute(initDate.getMinutes());
		//初始化按钮
		backBtn = (NormalButton) v.findViewById(R.id.date_and_time_picker_back_btn);
		backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		
		yesBtn = (NormalButton) v.findViewById(R.id.date_and_time_picker_yes_btn);
		yesBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The Date constructor reads these fields in the device's local time zone.
				Date date = new Date(datePicker.getYear()-1900, datePicker.getMonth(), datePicker.getDayOfMonth(), timePicker.getCurrentHour(), timePicker.getCurrentMinute());
				if(DateAndTimePicker.this.listener != null){
					DateAndTimePicker.this.listener.onPick(DateAndTimePicker.this.position, date);
				}
				dismiss();
			}
		});
		
		android.widget.LinearLayout.LayoutParams lp = new android.widget.LinearLayout.LayoutParams(
				SystemInfo.getApplication(context).getScreenSizeWidth(context), SystemInfo.getApplication(context).getScreenSizeHeight(context));
		setContentView(v, lp);
	}

	
	
	
	public interface PickListener
	{
		public void onPick(int position, Date date);
	}

}
