/*
 * Backs an expandable list of driving records that still need a report: each group row shows one
 * record's order summary, and its single child row is an editable report form prefilled from the
 * same order. The list and the activity are shared with the caller. Rows read the list by
 * position, and a record is removed from it only after the server accepts its report. Pressing a
 * form's commit button checks the numeric fields and builds an OrderReportInfo from the form. It
 * then sends the report on a new thread with the logged-in user's credentials and returns to the
 * UI thread to update the list or show the error.
 */
package com.selvanor.kzdriver.views.orderreport;

import android.app.Activity;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.selvanor.kzdriver.R;
import com.selvanor.kzdriver.datacontrolpkg.DataControlManager;
import com.selvanor.kzdriver.systempkg.SystemInfo;
import com.selvanor.kzdriver.trans.restpkg.globaldef.InvoiceStatus;
import com.selvanor.kzdriver.trans.restpkg.globaldef.ResultEnum;
import com.selvanor.kzdriver.trans.result.WebResult;
import com.selvanor.kzdriver.trans.result.info.DrivingRecordInfo;
import com.selvanor.kzdriver.trans.result.info.OrderInfo;
import com.selvanor.kzdriver.trans.result.info.OrderReportInfo;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * 需要报单的订单列表: 组为订单, 子项为报单表单
 */
public class ReportListViewAdapter extends BaseExpandableListAdapter {
	/**
	 * Held by reference, not copied, so a removal after a successful report also changes the
	 * caller's list. Group positions index straight into it, and the list must not be null because
	 * getGroupCount reads its size.
	 */
	private List<DrivingRecordInfo> datas;
	/**
	 * It must be an Activity rather than a plain Context, because commit uses runOnUiThread to get
	 * back from its network thread.
	 */
	private Activity context;
	/**
	 * Shared by the group and child views to turn epoch milliseconds into minute-precision text in
	 * the default time zone. SimpleDateFormat is not thread-safe, and here it is only used while
	 * building views.
	 */
	private SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");

	public ReportListViewAdapter(List<DrivingRecordInfo> datas, Activity context, Handler handler) {
		this.datas = datas;
		this.context = context;
	}

	@Override
	public int getGroupCount() {
		// One group per record, so an empty list shows no rows at all.
		return datas.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Every record has exactly one child, its report form, whatever the group.
		return 1;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return datas.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		// The child is the same record as its group, because the form reports on the whole record.
		return datas.get(groupPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		// Ids are plain positions. With hasStableIds returning false, the list does not expect
		// them to follow a record after another one is removed.
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		View v = LayoutInflater.from(context).inflate(R.layout.order_report_report_list_group_item, null);
		// The summary shows the order id, the customer and the confirm and complete times, each
		// behind a label. Both times are epoch milliseconds passed through the shared pattern.
		OrderInfo order = datas.get(groupPosition).getOrderInfo();
		((TextView) v.findViewById(R.id.order_report_report_list_group_item_order_id_tv)).setText("订单号：" + order.getOrderId());
		((TextView) v.findViewById(R.id.order_report_report_list_group_item_customer_name_tv)).setText("客户：" + order.getCustomName());
		((TextView) v.findViewById(R.id.order_report_report_list_group_item_accept_date_tv)).setText("接单：" + format.format(new Date(order.getConfirmTime())));
		((TextView) v.findViewById(R.id.order_report_report_list_group_item_finish_date_tv)).setText("完成：" + format.format(new Date(order.getCompleteTime())));
		return v;
	}

	@Override
	public View getChildView(final int groupPosition, int childPosition, boolean isLastChild, View convertView,
			ViewGroup parent) {
		// Each call builds a new form and a new holder, so text typed into a form lives only in
		// that view object.
		View v = LayoutInflater.from(context).inflate(R.layout.order_report_report_list_child_item, null);
		final ChildViewHolder holder = new ChildViewHolder();
		// The position captured here is what commit later uses to find the record, so the form and
		// its record stay paired.
		holder.groupPosition = groupPosition;
		holder.callTimeEt = (EditText) v.findViewById(R.id.order_report_report_list_child_item_calltime);
		holder.startTimeEt = (EditText) v.findViewById(R.id.order_report_report_list_child_item_start_time_et);
		holder.startAddressEt = (EditText) v.findViewById(R.id.order_report_report_list_child_item_startaddress);
		holder.endTimeEt = (EditText) v.findViewById(R.id.order_report_report_list_child_item_end_time_et);
		holder.endAddressEt = (EditText) v.findViewById(R.id.order_report_report_list_child_item_endaddress);
		holder.customerNameEt = (EditText) v.findViewById(R.id.order_report_report_list_child_item_customer_name_et);
		holder.customerPhoneEt = (EditText) v.findViewById(R.id.order_report_report_list_child_item_customer_phone_et);
		holder.drivingChargeEt = (EditText) v.findViewById(R.id.order_report_report_list_child_item_driving_charge);
		holder.waitChargeEt = (EditText) v.findViewById(R.id.order_report_report_list_child_item_wait_charge);
		holder.realChargeEt = (EditText) v.findViewById(R.id.order_report_report_list_child_item_real_charge);
		holder.distanceEt = (EditText) v.findViewById(R.id.order_report_report_list_child_item_distance);
		holder.carIdEt = (EditText) v.findViewById(R.id.order_report_report_list_child_item_carid);
		holder.carModelEt = (EditText) v.findViewById(R.id.order_report_report_list_child_item_carmodel);
		holder.carCondictionEt = (EditText) v.findViewById(R.id.order_report_report_list_child_item_carcondiction);
		holder.rg = (RadioGroup) v.findViewById(R.id.order_report_report_list_child_item_rg);
		holder.invoiceLL = (LinearLayout) v.findViewById(R.id.order_report_report_list_child_item_invoice_ll);
		holder.invoiceTitleEt = (EditText) v.findViewById(R.id.order_report_report_list_child_item_invoice_title);
		holder.invoiceContentEt = (EditText) v.findViewById(R.id.order_report_report_list_child_item_invoice_content);
		holder.postNumberEt = (EditText) v.findViewById(R.id.order_report_report_list_child_item_invoice_postnumber);
		holder.postAddressEt = (EditText) v.findViewById(R.id.order_report_report_list_child_item_invoice_postaddress);
		holder.postNameEt = (EditText) v.findViewById(R.id.order_report_report_list_child_item_invoice_postname);
		holder.postPhoneEt = (EditText) v.findViewById(R.id.order_report_report_list_child_item_invoice_postphone);
		holder.commitBtn = (Button) v.findViewById(R.id.order_report_report_list_child_item_commit_btn);
		// Only the customer name, phone, start and end addresses, and begin and complete times are
		// prefilled from the order. The charges, distance, call time and car fields start empty
		// and have to be typed in.
		OrderInfo order = datas.get(groupPosition).getOrderInfo();
		holder.customerNameEt.setText(order.getCustomName());
		holder.customerPhoneEt.setText(order.getTelephone());
		holder.startAddressEt.setText(order.getFrom().getAddress());
		holder.endAddressEt.setText(order.getTo().getAddress());
		holder.startTimeEt.setText(format.format(new Date(order.getBeginTime())));
		holder.endTimeEt.setText(format.format(new Date(order.getCompleteTime())));
		// The invoice section is shown only while the need-invoice button is checked. Any other
		// choice sets it to GONE, so it also takes no space.
		holder.rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				holder.invoiceLL.setVisibility(checkedId == R.id.order_report_report_list_child_item_need_invoice_rb
						? View.VISIBLE : View.GONE);
			}
		});
		// The listener captures this form's final holder, so a click submits exactly the fields of
		// this form.
		holder.commitBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				commit(holder);
			}
		});
		return v;
	}

	/** 提交报单, 成功后从列表移除该订单 */
	private void commit(ChildViewHolder holder) {
		// The record object is kept, so the later removal targets this record itself and not
		// whatever sits at that position by the time the server answers.
		final DrivingRecordInfo record = datas.get(holder.groupPosition);
		final OrderReportInfo info = new OrderReportInfo();
		// All four numbers must parse before anything is sent: the three charges as int and the
		// distance as float. For example, "12.5" passes as a distance but fails as a charge, and
		// an empty field also fails, ending the commit with a toast.
		try {
			info.setmRealCharge(Integer.parseInt(holder.realChargeEt.getText().toString()));
			info.setmDrivingCharge(Integer.parseInt(holder.drivingChargeEt.getText().toString()));
			info.setmWaitCharge(Integer.parseInt(holder.waitChargeEt.getText().toString()));
			info.setmSumDistanceKM(Float.parseFloat(holder.distanceEt.getText().toString()));
		} catch (NumberFormatException e) {
			Toast.makeText(context, "请正确填写费用和公里数", Toast.LENGTH_SHORT).show();
			return;
		}
		// The order id comes from the record, not from the form, so nothing typed can change which
		// order the report is filed against.
		info.setmOrderId(record.getOrderInfo().getOrderId());
		// The remaining text fields go out exactly as typed, and empty strings are allowed.
		info.setmCallTime(holder.callTimeEt.getText().toString());
		info.setmCustomerName(holder.customerNameEt.getText().toString());
		info.setmCustomerPhone(holder.customerPhoneEt.getText().toString());
		info.setmBgTime(holder.startTimeEt.getText().toString());
		info.setmBgAddress(holder.startAddressEt.getText().toString());
		info.setmEndTime(holder.endTimeEt.getText().toString());
		info.setmEndAddress(holder.endAddressEt.getText().toString());
		info.setmCarId(holder.carIdEt.getText().toString());
		info.setmCarMoel(holder.carModelEt.getText().toString());
		info.setmCarCondiction(holder.carCondictionEt.getText().toString());
		// The radio group is read again here instead of the section's visibility. When no invoice
		// is wanted, every invoice and postal field is sent as an empty string, even if text is
		// left in the hidden fields.
		boolean invoice = holder.rg.getCheckedRadioButtonId() == R.id.order_report_report_list_child_item_need_invoice_rb;
		info.setmInvoiceStatus(invoice ? InvoiceStatus.Need_Invoice : InvoiceStatus.No_Need_Invoice);
		info.setmInvoiceTitle(invoice ? holder.invoiceTitleEt.getText().toString() : "");
		info.setmInvoiceContent(invoice ? holder.invoiceContentEt.getText().toString() : "");
		info.setmPostNumber(invoice ? holder.postNumberEt.getText().toString() : "");
		info.setmPostAddress(invoice ? holder.postAddressEt.getText().toString() : "");
		info.setmPostName(invoice ? holder.postNameEt.getText().toString() : "");
		info.setmPostPhone(invoice ? holder.postPhoneEt.getText().toString() : "");
		// The request runs off the UI thread. Username and password are read from the application
		// on that thread, at the moment of sending.
		new Thread() {
			@Override
			public void run() {
				final WebResult result = DataControlManager.getInstance().createDataControl(context).getDriverManager()
						.driver_order_report(SystemInfo.getApplication(context).getUserName(),
								SystemInfo.getApplication(context).getPassword(), info);
				// The work hops back to the UI thread before touching the list or showing toasts,
				// since the adapter's data and the views are changed only there.
				context.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// Only a non-null result with the Success code removes the record;
						// notifyDataSetChanged then redraws so the group and its form vanish. A
						// null result is shown with the message for the general Error code.
						if (result != null && result.result == ResultEnum.Success) {
							datas.remove(record);
							notifyDataSetChanged();
							Toast.makeText(context, "操作成功!", Toast.LENGTH_SHORT).show();
						} else {
							Toast.makeText(context, ResultEnum.getErrorInformation(result == null ? ResultEnum.Error : result.result),
									Toast.LENGTH_SHORT).show();
						}
					}
				});
			}
		}.start();
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
}
