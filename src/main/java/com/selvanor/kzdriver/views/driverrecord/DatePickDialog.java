/*
 * Modal filter for the driver record list that collects a date range and an order status. The
 * constructor fills a seven-entry status spinner, maps the caller's status code to a spinner
 * position and remembers it, then seeds both pickers from the given epoch-millisecond bounds. The
 * pickers' change callbacks mark the dialog as changed. Confirm rebuilds both dates as local
 * midnights and rejects a start after the end with a toast. It calls the listener only when a date
 * or the status differs from what was shown at open; the back button just dismisses.
 */
package com.selvanor.kzdriver.views.driverrecord;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Toast;

import com.selvanor.kzdriver.R;
import com.selvanor.kzdriver.systempkg.SystemInfo;
import com.selvanor.kzdriver.trans.restpkg.globaldef.DriverLogType;
import com.selvanor.kzdriver.views.NormalButton;
import com.selvanor.kzdriver.views.datepicker.MyDataPicker;

import java.util.Date;

public class DatePickDialog extends Dialog implements View.OnClickListener {
	// 上下文句柄
	private Activity context;
	// 布局资源加载对象
	private LayoutInflater layoutInflater;
	// 时间选择控件
	private MyDataPicker fromDp, toDp;
	// 确定按钮
	private Button confirmBtn;
	// 返回按钮
	private NormalButton backBtn;
	// 选择回调
	private DatePickedListener datePickedListener;
	// 状态选择
	private Spinner statusSpinner;
	/**
	 * Spinner labels by position: position 0 means no status filter (-1), and positions 1 to 6
	 * must stay in step with the mappings in setcreentItem and getStatusPicked.
	 */
	private String[] spinnerStr = new String[] { "全部", "司机完成", "客户取消",
			"司机取消", "补单完成", "未处理", "放弃服务" };
	/**
	 * Set by the date pickers' change callbacks; without it or a changed status, confirm closes the
	 * dialog without notifying the listener.
	 */
	private boolean hasChange;
	/**
	 * Status code in effect when the dialog opened; onClick compares against it to decide whether
	 * the status changed.
	 */
	private int statusPickAtOpen;

	public DatePickDialog(Activity context, long from, long to,
			DatePickedListener datePickedListener, int currentStaticPick) {
		super(context, R.style.transparentDialog);
		this.context = context;
		this.datePickedListener = datePickedListener;
		layoutInflater = LayoutInflater.from(context);
		// 获得控件
		View v = layoutInflater.inflate(R.layout.date_pick_dialog, null);
		// Sizes the dialog content to the full screen width and height reported by SystemInfo.
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				SystemInfo.getApplication(context).getScreenSizeWidth(context),
				SystemInfo.getApplication(context).getScreenSizeHeight(context));
		statusSpinner = (Spinner) v.findViewById(R.id.data_pick_spinner);
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(context,
				android.R.layout.simple_spinner_dropdown_item, spinnerStr);
		statusSpinner.setAdapter(adapter);
		setcreentItem(currentStaticPick);
		// Read back after setcreentItem, so an unmapped status code is recorded as whatever
		// position the spinner ended on, which keeps the comparison in onClick consistent.
		statusPickAtOpen = getStatusPicked();
		statusSpinner.setVisibility(View.VISIBLE);
		fromDp = (MyDataPicker) v.findViewById(R.id.date_pick_from_dp);
		fromDp.initView(1900, 1, 1, context);
		toDp = (MyDataPicker) v.findViewById(R.id.date_pick_to_dp);
		toDp.initView(1900, 1, 1, context);
		Date fromD = new Date(from);
		Date toD = new Date(to);
		try {
			// Date counts years from 1900 and months from 0, while the picker takes a full year
			// and a 1-based month: getYear 100 and getMonth 0 are passed as 2000 and 1.
			fromDp.initDate(fromD.getYear() + 1900, fromD.getMonth() + 1,
					fromD.getDate(), new MyDataPicker.DateChangeListener() {

						@Override
						public void onDateChange(MyDataPicker view, int year,
								int month, int day) {
							hasChange = true;
						}
					});
			toDp.initDate(toD.getYear() + 1900, toD.getMonth() + 1,
					toD.getDate(), new MyDataPicker.DateChangeListener() {

						@Override
						public void onDateChange(MyDataPicker view, int year,
								int month, int day) {
							hasChange = true;
						}
					});
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
			// 日期无效时回退到当天
			try {
				Date fromD1 = new Date(System.currentTimeMillis());
				// Both pickers get today and a null change listener, so later edits are not
				// tracked here; hasChange is set directly below instead.
				fromDp.initDate(fromD1.getYear() + 1900, fromD1.getMonth() + 1,
						fromD1.getDate(), null);
				toDp.initDate(fromD1.getYear() + 1900, fromD1.getMonth() + 1,
						fromD1.getDate(), null);
				// the shown dates differ from the given ones, so confirm reports them
				hasChange = true;
			} catch (IllegalArgumentException e1) {
				e1.printStackTrace();
			}
		}
		confirmBtn = (Button) v.findViewById(R.id.date_pick_confirm_btn);
		confirmBtn.setOnClickListener(this);
		confirmBtn.setClickable(true);
		confirmBtn.setText("确定");
		backBtn = (NormalButton) v.findViewById(R.id.date_pick_back_btn);
		backBtn.setOnClickListener(this);
		backBtn.setClickable(true);
		backBtn.setText("返回");
		this.setContentView(v, lp);
	}

	public DatePickDialog(Context context, boolean cancelable,
			DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
	}

	public void setNeedSpinner(boolean needSpinner) {
		if (statusSpinner != null) {
			if (needSpinner) {
				statusSpinner.setVisibility(View.VISIBLE);
			} else {
				statusSpinner.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Maps a status code to its spinner position; -1 selects position 0 (all), and any unlisted
	 * code leaves the current selection unchanged.
	 */
	private void setcreentItem(int currentStaticPick) {
		switch (currentStaticPick) {
		case -1:
			statusSpinner.setSelection(0);
			break;
		case DriverLogType.DRIVER_FINISH_TASK:
			statusSpinner.setSelection(1);
			break;
		case DriverLogType.CUSTOMER_CANCLE_ORDER:
			statusSpinner.setSelection(2);
			break;
		case DriverLogType.DRIVER_CANCEL_ORDER_FROM_WORKING:
			statusSpinner.setSelection(3);
			break;
		case DriverLogType.DRIVER_REDO_ORDER:
			statusSpinner.setSelection(4);
			break;
		case DriverLogType.ASSIGNED_TASK_TIME_OUT:
			statusSpinner.setSelection(5);
			break;
		case DriverLogType.DRIVER_REJECT_TASK:
			statusSpinner.setSelection(6);
			break;
		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.date_pick_confirm_btn:
			int statusPick = getStatusPicked();
			// Reverses the constructor's conversion and builds local midnight of each picked day:
			// picker year 2000, month 1, day 5 becomes new Date(100, 0, 5).
			Date from = new Date(fromDp.getYear() - 1900,
					fromDp.getMonth() - 1, fromDp.getDate());
			Date to = new Date(toDp.getYear() - 1900, toDp.getMonth() - 1,
					toDp.getDate());
			Log.i("driver", from.getTime() + "_" + from.toGMTString());
			Log.i("driver", to.getTime() + "_" + to.toGMTString());
			// A start later than the end keeps the dialog open so it can be corrected; equal dates
			// pass.
			if (from.getTime() > to.getTime()) {
				Toast.makeText(context, "起始日期大于结束日期！", Toast.LENGTH_SHORT)
						.show();
				break;
			}
			// When neither date nor status changed, confirm just closes the dialog.
			if (hasChange || statusPick != statusPickAtOpen) {
				datePickedListener.onDatePicked(from.getTime(), to.getTime(),
						statusPick);
			}
			this.dismiss();
			break;
		case R.id.date_pick_back_btn:
			this.dismiss();
			break;
		default:
			break;
		}
	}

	/**
	 * Inverse of setcreentItem: position 0, any unknown position, or a missing spinner yields -1
	 * for no status filter.
	 */
	private int getStatusPicked() {
		int statusPick = -1;
		if (statusSpinner != null) {
			switch (statusSpinner.getSelectedItemPosition()) {
			case 1:
				statusPick = DriverLogType.DRIVER_FINISH_TASK;
				break;
			case 2:
				statusPick = DriverLogType.CUSTOMER_CANCLE_ORDER;
				break;
			case 3:
				statusPick = DriverLogType.DRIVER_CANCEL_ORDER_FROM_WORKING;
				break;
			case 4:
				statusPick = DriverLogType.DRIVER_REDO_ORDER;
				break;
			case 5:
				statusPick = DriverLogType.ASSIGNED_TASK_TIME_OUT;
				break;
			case 6:
				statusPick = DriverLogType.DRIVER_REJECT_TASK;
				break;
			default:
				break;
			}
		}
		return statusPick;
	}

	/**
	 * Receives the start and end as epoch milliseconds of local midnight, plus the picked status
	 * code, where -1 means all.
	 */
	public interface DatePickedListener {
		public void onDatePicked(long from, long to, int statusPick);
	}
}
