/*
 * Collects a driver's end-of-order report, checks it, and sends it to the server. onCreate reads
 * the saved order from SystemInfo, binds the form views into the shared holder, and prefills them,
 * along with the date pickers, the invoice toggle and the VIP score lookup. commitReport turns the
 * form into an OrderReportInfo and shows it in a read-only confirmation dialog built from the same
 * layout. Confirming runs commitReportInfo on a worker thread. Worker threads never touch views;
 * they post message codes to the handler, which manages the ConnectDialog, shows results, and on
 * success updates the stored order and driver status before opening TaskStatusActivity.
 */
package com.selvanor.kzdriver.views.taskstatus;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.selvanor.kzdriver.R;
import com.selvanor.kzdriver.datacontrolpkg.DataControlManager;
import com.selvanor.kzdriver.systempkg.SystemInfo;
import com.selvanor.kzdriver.trans.restpkg.globaldef.DriverStatus;
import com.selvanor.kzdriver.trans.restpkg.globaldef.InvoiceStatus;
import com.selvanor.kzdriver.trans.restpkg.globaldef.OrderStatus;
import com.selvanor.kzdriver.trans.restpkg.globaldef.ResultEnum;
import com.selvanor.kzdriver.trans.result.UseScoreResult;
import com.selvanor.kzdriver.trans.result.VIPCardResult;
import com.selvanor.kzdriver.trans.result.WebResult;
import com.selvanor.kzdriver.trans.result.info.OrderInfo;
import com.selvanor.kzdriver.trans.result.info.OrderReportInfo;
import com.selvanor.kzdriver.views.NormalButton;
import com.selvanor.kzdriver.views.dialog.ConnectDialog;
import com.selvanor.kzdriver.views.edittextfilter.WordCountFilter;
import com.selvanor.kzdriver.views.edittextfilter.WordTypeFilter;
import com.selvanor.kzdriver.views.orderreport.ChildViewHolder;
import com.selvanor.kzdriver.views.orderreport.DateAndTimePicker;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Both the on-screen back button and the hardware back key ask for confirmation before the
 * activity finishes with RESULT_CANCELED.
 */
public class TaskReportActivity extends Activity {

	private NormalButton backBtn;
	private TextView titleTv;
	private LinearLayout bottompad;
	/**
	 * Holds the editable form's views for the whole activity. initHolder binds them, and
	 * commitReport, the pickers and the handler read them. The confirmation dialog uses its own
	 * local holder instead.
	 */
	ChildViewHolder holder = new ChildViewHolder();
	/**
	 * Created on the first SHOW_CONNECT_DIALOG message and reused after that; each result case in
	 * the handler dismisses it.
	 */
	protected ConnectDialog connectDialog;

	/**
	 * The order read once in onCreate. When it is null, initHolder leaves the fields empty, and
	 * commitReport refuses to send before it sets the order id.
	 */
	OrderInfo info;
	/**
	 * Set in initHolder when the order's telephone matches REGEX_FIXEDPHONE. Both the form and the
	 * confirmation dialog then hide the VIP row.
	 */
	boolean isFixedPhone = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// The confirmation dialog inflates this same layout, so the form and the dialog share view
		// ids.
		setContentView(R.layout.order_report_report_confirm_dialog);
		// Read before initHolder runs, because the prefill step depends on it.
		info = SystemInfo.getApplication(this).readOrderInfo();
		bottompad = (LinearLayout) this
				.findViewById(R.id.order_report_report_confirm_dialog_bottom_pad_ll);
		// The bottom pad is hidden on the form; initConfirmHolder decides what the dialog shows.
		bottompad.setVisibility(View.GONE);
		titleTv = (TextView) this
				.findViewById(R.id.order_report_report_confirm_dialog_title_tv);
		titleTv.setText("填写报单信息");
		backBtn = (NormalButton) findViewById(R.id.order_report_report_confirm_back_btn);
		// Same confirmation flow as onKeyDown: "yes" finishes with RESULT_CANCELED, "no" only
		// closes the dialog.
		backBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				AlertDialog dialog = new AlertDialog.Builder(
						TaskReportActivity.this).setMessage("放弃本次操作？")
						.setPositiveButton("是", new DialogInterface.OnClickListener() {
							
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
								TaskReportActivity.this.setResult(Activity.RESULT_CANCELED);
								TaskReportActivity.this.finish();
							}
						})
						.setNegativeButton("否",
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										dialog.dismiss();
									}
								}).create();
				dialog.show();
			}
		});
		// Must run after setContentView, because every findViewById in it needs the inflated
		// layout.
		initHolder();
	}

	/**
	 * Binds each form view into holder, installs input filters and listeners, sets the invoice
	 * section's initial visibility, and then prefills from info when it is present.
	 */
	private void initHolder() {

		holder.commitBtn = (Button) this
				.findViewById(R.id.order_report_report_list_child_item_commit_btn);
		holder.commitBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				commitReport();
			}
		});
		holder.query_vipscore_button = (Button) this
				.findViewById(R.id.query_vipusescore);
		holder.query_vipscore_button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				query_customer_use_score();
			}
		});

		holder.daijianjuanEt = (EditText) this
				.findViewById(R.id.order_report_report_list_child_item_daijiajuan);
		holder.vipCardNoEt = (EditText) this
				.findViewById(R.id.order_report_report_list_child_item_vipcardno);
		holder.vip_no_linearlayout = (LinearLayout) this
				.findViewById(R.id.vip_no_linearlayout);
		holder.useScoreEt = (EditText) this
				.findViewById(R.id.order_report_report_list_child_item_usescore);
		holder.usescord_textview = (TextView) this
				.findViewById(R.id.usescord_textview);
		holder.carCondictionEt = (EditText) this
				.findViewById(R.id.order_report_report_list_child_item_carcondiction);
		holder.carIdEt = (EditText) this
				.findViewById(R.id.order_report_report_list_child_item_carid);
		holder.carModelEt = (EditText) this
				.findViewById(R.id.order_report_report_list_child_item_carmodel);
		holder.distanceEt = (EditText) this
				.findViewById(R.id.order_report_report_list_child_item_distance);
		// Distance also allows the puntucation characters, so a decimal such as 12.5 can reach
		// Float.parseFloat in commitReport. The money fields below accept digits only, because
		// they are parsed with Integer.parseInt.
		holder.distanceEt.setFilters(new InputFilter[]{new WordTypeFilter(WordTypeFilter.Number | WordTypeFilter.puntucation,null)});
		holder.drivingChargeEt = (EditText) this
				.findViewById(R.id.order_report_report_list_child_item_driving_charge);
		holder.drivingChargeEt.setFilters(new InputFilter[]{new WordTypeFilter(WordTypeFilter.Number,null)});
		holder.endAddressEt = (EditText) this
				.findViewById(R.id.order_report_report_list_child_item_endaddress);
		holder.invoiceContentEt = (EditText) this
				.findViewById(R.id.order_report_report_list_child_item_invoice_content);
		holder.callTimeEt = (EditText) this
				.findViewById(R.id.order_report_report_list_child_item_calltime);
		holder.invoiceLL = (LinearLayout) this
				.findViewById(R.id.order_report_report_list_child_item_invoice_ll);
		holder.invoiceTitleEt = (EditText) this
				.findViewById(R.id.order_report_report_list_child_item_invoice_title);
		holder.postAddressEt = (EditText) this
				.findViewById(R.id.order_report_report_list_child_item_invoice_postaddress);
		holder.postNumberEt = (EditText) this
				.findViewById(R.id.order_report_report_list_child_item_invoice_postnumber);
		// Combines a WordCountFilter, given 6 and a callback that reports the field's current
		// length, with a digits-only filter.
		holder.postNumberEt.setFilters(new InputFilter[]{new WordCountFilter(-1,6,new WordCountFilter.CurrentWordCountUtils() {
			
			@Override
			public int getCurrentWordCount(Object sourceObject) {
				
				// The callback counts the text already in the field, not the incoming input.
				return holder!=null?holder.postNumberEt.getText().length():0;
			}
		}),
			new WordTypeFilter(WordTypeFilter.Number,null)});
		holder.postNameEt = (EditText) this
				.findViewById(R.id.order_report_report_list_child_item_invoice_postname);
		holder.postPhoneEt = (EditText) this
				.findViewById(R.id.order_report_report_list_child_item_invoice_postphone);
		holder.postPhoneEt.setFilters(new InputFilter[]{new WordTypeFilter(WordTypeFilter.Number,null)});

		holder.customerNameEt = (EditText) this
				.findViewById(R.id.order_report_report_list_child_item_customer_name_et);
		holder.customerPhoneEt = (EditText) this
				.findViewById(R.id.order_report_report_list_child_item_customer_phone_et);
		holder.customerPhoneEt.setFilters(new InputFilter[]{new WordTypeFilter(WordTypeFilter.Number,null)});

		holder.endTimeEt = (EditText) this
				.findViewById(R.id.order_report_report_list_child_item_end_time_et);
		holder.endTimeEt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// initTime stays 0 when the field text does not parse, for example when it is
				// empty, and the picker then starts from 0.
				long initTime = 0;
				try {
					initTime = new SimpleDateFormat("yyyy-MM-dd HH:mm")
							.parse(holder.endTimeEt.getText()
									.toString()).getTime();
						
				} catch (ParseException e1) {
					e1.printStackTrace();
				}	
				DateAndTimePicker picker = new DateAndTimePicker(0,TaskReportActivity.this, new DateAndTimePicker.PickListener() {

					@Override
					public void onPick(int Flag, Date time) {
						SimpleDateFormat dateFormat = new SimpleDateFormat(
								"yyyy-MM-dd HH:mm");
						Date sDate;
						try {
							// The end time must not be earlier than the start time. Picking one
							// minute before the start is rejected with a toast; an equal time
							// passes, because only compareTo < 0 rejects.
							sDate = dateFormat.parse(holder.startTimeEt
									.getText().toString());
							if (time.compareTo(sDate) < 0) {
								Toast.makeText(TaskReportActivity.this, "到达时间应大于出发时间!",
										Toast.LENGTH_SHORT).show();
								return;
							}
						} catch (ParseException e) {
							// If the start field does not parse, the comparison is skipped and the
							// picked end time is accepted as is.
							e.printStackTrace();
						}

						if (holder != null) {
							// Written back in the same pattern, so later parses in this class and
							// in commitReportInfo can read it.
							holder.endTimeEt
									.setText(new SimpleDateFormat(
											"yyyy-MM-dd HH:mm").format(time));
						}
					}
				},initTime);
				picker.show();
			}
		});
		holder.realChargeEt = (EditText) this
				.findViewById(R.id.order_report_report_list_child_item_real_charge);
		holder.realChargeEt.setFilters(new InputFilter[]{new WordTypeFilter(WordTypeFilter.Number,null)});

		holder.startAddressEt = (EditText) this
				.findViewById(R.id.order_report_report_list_child_item_startaddress);
		holder.startTimeEt = (EditText) this
				.findViewById(R.id.order_report_report_list_child_item_start_time_et);
		// Cleared here and refilled from info further down, when info is present.
		holder.startAddressEt.setText("");
		holder.startTimeEt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				long initTime = 0;
				try {
					initTime = new SimpleDateFormat("yyyy-MM-dd HH:mm")
							.parse(holder.startTimeEt.getText()
									.toString()).getTime();
				} catch (ParseException e1) {
					e1.printStackTrace();
				}
				DateAndTimePicker picker = new DateAndTimePicker(0, TaskReportActivity.this,
						new DateAndTimePicker.PickListener() {

							@Override
							public void onPick(int Flag, Date time) {
								// The start picker does not compare against the end time; only the
								// end picker enforces the order.
								if (holder != null) {
									holder.startTimeEt
											.setText(new SimpleDateFormat(
													"yyyy-MM-dd HH:mm")
													.format(time));
								}
							}
						},initTime);
				picker.show();
			}
		});
		holder.rg = (RadioGroup) this
				.findViewById(R.id.order_report_report_list_child_item_rg);
		holder.waitChargeEt = (EditText) this
				.findViewById(R.id.order_report_report_list_child_item_wait_charge);
		holder.waitChargeEt.setFilters(new InputFilter[]{new WordTypeFilter(WordTypeFilter.Number,null)});
		// Shows the invoice section only while the "need invoice" button is checked.
		holder.rg
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						if (holder != null) {
							switch (holder.rg.getCheckedRadioButtonId()) {
							case R.id.order_report_report_list_child_item_need_invoice_rb:
								holder.invoiceLL.setVisibility(View.VISIBLE);
								break;
							case R.id.order_report_report_list_child_item_no_need_invoice_rb:
								holder.invoiceLL.setVisibility(View.GONE);
								break;
							}
						}

					}
				});
		// The listener fires only on changes, so the layout's initial checked state is applied
		// once here.
		switch (holder.rg.getCheckedRadioButtonId()) {
		case R.id.order_report_report_list_child_item_need_invoice_rb:
			holder.invoiceLL.setVisibility(View.VISIBLE);
			break;
		case R.id.order_report_report_list_child_item_no_need_invoice_rb:
			holder.invoiceLL.setVisibility(View.GONE);
			break;
		}

		if (info != null) {
			// A fixed line has an optional area code followed by 6 to 8 digits. An 8-digit number
			// with no prefix matches. An 11-digit mobile number starting with 1 has no prefix and
			// is too long, so it does not match.
			if (info.getTelephone() != null&&! info.getTelephone().equals("")&&Pattern.matches(REGEX_FIXEDPHONE, info.getTelephone())) {
					isFixedPhone = true;
			} 
			// Example: wait 10 + start 38 + driving 20 gives a real charge of 68.
			int charge = info.getWaitCharge() + info.getStartCharge()
					+ info.getDrivingCharge();
			holder.realChargeEt.setText(charge + "");

			// When the order already carries a VIP card number, the card field is locked.
			// Otherwise score entry is disabled.
			if (!info.getVipCardNo().equals("")) {
				
				holder.vipCardNoEt.setEnabled(false);
				
			}else{
		
				holder.useScoreEt.setEnabled(false);
				
			}
			holder.vipCardNoEt.setText(info.getVipCardNo());
			
			// The saved score is shown as the available score. A lookup later overwrites it, and
			// commitReport reads it as availableScore.
			holder.usescord_textview.setText(info.getUseScore()+"");
			holder.waitChargeEt.setText(info.getWaitCharge() + "");
			if (isFixedPhone) {
				holder.vip_no_linearlayout.setVisibility(View.GONE);
			}
			// formatStr keeps at most one decimal place, so 12.34 shows as "12.3" and 7.0 as "7".
			holder.distanceEt.setText(formatStr(Double.valueOf(info.getDrivingMileage()))
					+ "");

			// The two ints are added before the string concatenation, so start 38 and driving 20
			// show "58".
			holder.drivingChargeEt.setText(info.getStartCharge()
					+ info.getDrivingCharge() + "");
			
			holder.customerNameEt.setText(info.getCustomName());
			holder.customerPhoneEt.setText(info.getTelephone());
			holder.postNameEt.setText(info.getCustomName());
			holder.postPhoneEt.setText(info.getTelephone());

			holder.startTimeEt.setText(new SimpleDateFormat(
					"yyyy-MM-dd HH:mm").format(new Date(info.getBeginTime()
					)));
			holder.endTimeEt.setText(new SimpleDateFormat("yyyy-MM-dd HH:mm")
					.format(new Date(info.getCompleteTime())));
			// The system score for the order's start time is shown here as a hint. commitReport
			// parses the same value as the deduction cap.
			String useScore = SystemInfo.getApplication(this).getSystemUseScore(
					info.getBeginTime());
			holder.useScoreEt.setHint("最高抵扣" + useScore);
			
			holder.startAddressEt.setText(info.getFrom().getAddress());
			holder.endAddressEt.setText(info.getTo().getAddress());
		}
	}

	/**
	 * The pattern "#0.#" keeps at least one integer digit and at most one fraction digit, and
	 * drops a zero fraction.
	 */
	private String formatStr(Double d) {
		DecimalFormat formater = new DecimalFormat("#0.#");
		return formater.format(d);

	}
	
	/**
	 * Reads the VIP card field as a mobile number, checks it with checkphonecode, then looks up
	 * the usable score on a background thread.
	 */
	private void query_customer_use_score(){
		final String phoneNumber = holder.vipCardNoEt.getText().toString()
				.trim();
		
		if (phoneNumber.equals("")) {
			Toast.makeText(TaskReportActivity.this, "请输入手机号码",
					Toast.LENGTH_SHORT).show();
			return;
		}

		if (!checkphonecode(phoneNumber)) {
			Toast.makeText(TaskReportActivity.this, "手机号码格式有误!",
					Toast.LENGTH_SHORT).show();
			return;
		}
		
		// The lookup blocks on the network, so it runs off the main thread and reports back only
		// through handler messages.
		new Thread() {
			public void run() {

				// The progress dialog is shown through the handler, because this thread may not
				// touch views.
				handler.sendEmptyMessage(SHOW_CONNECT_DIALOG);
				VIPCardResult result = DataControlManager
						.getInstance().createDataControl(
								TaskReportActivity.this)
						.getDriverManager()
						.get_customer_VIPCardInfo_ByCardNo(
								SystemInfo.getApplication(TaskReportActivity.this).getUserName(),
								SystemInfo.getApplication(TaskReportActivity.this).getPassword(),
								phoneNumber);
				// Only Success counts. A null result is reported with the error text for Error.
				if (result != null && result.result == ResultEnum.Success) {
					Message msg = new Message();
					msg.what = UPDATA_VIPSCORE_ANDCARD_SUCESS;
					msg.obj = result.getUseScore();
					handler.sendMessage(msg);
				} else {
					Message msg = new Message();
					msg.what = UPDATA_VIPSCORE_ANDCARD_FAIL;
					msg.obj = ResultEnum.getErrorInformation(result != null ? result.result : ResultEnum.Error);
					handler.sendMessage(msg);
				}
			}
		}.start();
	}
	/**
	 * Message codes for handler; they only need to differ from one another.
	 */
	private static final int SHOW_CONNECT_DIALOG = 119;
	private static final int COMMIT_REPORT_SUCESS = 120;
	private static final int COMMIT_REPORT_FAIL = 121;
	private static final int UPDATA_VIPSCORE_ANDCARD_SUCESS = 272;
	private static final int UPDATA_VIPSCORE_ANDCARD_FAIL = 273;

	/**
	 * Created during activity construction on the main thread, so handleMessage runs on the UI
	 * thread and may update views.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SHOW_CONNECT_DIALOG:
				if (connectDialog == null) {
					connectDialog = new ConnectDialog(TaskReportActivity.this, "");
				}
				connectDialog.show();
				break;
			// On success the saved order is marked complete and reported, the driver goes back to
			// idle, and the current order is cleared. Only then does the activity finish with
			// RESULT_OK and open TaskStatusActivity.
			case COMMIT_REPORT_SUCESS:
				Toast.makeText(TaskReportActivity.this, "操作成功!", Toast.LENGTH_SHORT)
						.show();
				// The order is re-read from storage and saved with its new statuses before the
				// current order is cleared, so the saved copy keeps the complete/report state.
				OrderInfo orderInfo = SystemInfo.getApplication(
						TaskReportActivity.this).readOrderInfo();
				orderInfo.setOrderStaus(OrderStatus.complete);
				orderInfo.setmOrderLocalStatus(OrderStatus.order_report);
				SystemInfo.getApplication(TaskReportActivity.this).setDriverStatus(DriverStatus.idle);
				SystemInfo.getApplication(TaskReportActivity.this).setChargeClass();
				SystemInfo.getApplication(TaskReportActivity.this)
						.saveOrderInfo(orderInfo);
				SystemInfo.getApplication(TaskReportActivity.this).setCurrentOrderInfo(
						null);
				if (connectDialog != null) {
					connectDialog.dismiss();
				}
				// setResult must come before finish so the caller receives RESULT_OK;
				// TaskStatusActivity is started after finishing.
				TaskReportActivity.this.setResult(Activity.RESULT_OK);
				Intent intent2 = new Intent();
				intent2.setClass(TaskReportActivity.this, TaskStatusActivity.class);
				TaskReportActivity.this.finish();
				startActivity(intent2);
				break;
			case COMMIT_REPORT_FAIL:
				if (connectDialog != null) {
					connectDialog.dismiss();
				}
				// The error text is looked up from the result code that commitReportInfo put in
				// arg1.
				String msgStr = ResultEnum
						.getErrorInformation(msg.arg1);
				new AlertDialog.Builder(TaskReportActivity.this).setTitle("报单提交失败")
						.setMessage(msgStr).setPositiveButton("确定", null).show();
				break;
			case UPDATA_VIPSCORE_ANDCARD_SUCESS:
				if (connectDialog != null)
					connectDialog.dismiss();
				// msg.obj is the score from the VIP lookup. commitReport later parses it as the
				// available score.
				holder.usescord_textview.setText(msg.obj.toString());
				break;
			case UPDATA_VIPSCORE_ANDCARD_FAIL:
				if (connectDialog != null)
					connectDialog.dismiss();
				String error = msg.obj.toString();
				// Reset to "0" on failure. commitReport then rejects any positive deduction,
				// because for example 30 > 0.
				holder.usescord_textview.setText("0");
				Toast.makeText(TaskReportActivity.this, error, Toast.LENGTH_SHORT)
						.show();
				break;
			default:
				break;
			}
		}

	};

	/**
	 * matches() must cover the whole string: a 1 followed by exactly ten digits, 11 characters in
	 * total. Ten digits, or any extra character, fail.
	 */
	public boolean checkphonecode(String phoneNumber) {
		final Pattern p = Pattern.compile("1[0-9]{10}");
		Matcher m = p.matcher(phoneNumber);
		return m.matches();
	}

	/**
	 * Runs on the worker thread started by the dialog's commit button. It blocks on
	 * driver_finish_report and reports only through handler messages.
	 */
	private void commitReportInfo(OrderReportInfo reportInfo) {
		handler.sendEmptyMessage(SHOW_CONNECT_DIALOG);
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		Date reportDate;
		try {
			// The report's start time is parsed from the form text. If it does not parse, the
			// current time is sent instead.
			reportDate = sdf.parse(reportInfo.getmBgTime());
		} catch (ParseException e) {
			reportDate = new Date(System.currentTimeMillis());
			e.printStackTrace();
		}
		WebResult result = DataControlManager.getInstance()
				.createDataControl(TaskReportActivity.this).getDriverManager()
				.driver_finish_report(
						SystemInfo.getApplication(TaskReportActivity.this)
								.getUserName(),
						SystemInfo.getApplication(TaskReportActivity.this)
								.getPassword(), reportDate.getTime(),
						reportInfo);
		if (result != null && result.result == ResultEnum.Success) {
			Message msg = new Message();
			msg.what = COMMIT_REPORT_SUCESS;
			handler.sendMessage(msg);

		} else if (result != null && result.result == ResultEnum.ConsumeScoreTooMuch) {
			// For ConsumeScoreTooMuch, the score is read from the raw JSON reply into arg2,
			// alongside the result code in arg1.
			UseScoreResult useScore = new UseScoreResult();
			useScore.SetUseScoreResult(result.mJsonResult.jsonObject);
			Message msg = new Message();
			msg.arg1 = result.result;
			msg.arg2 = useScore.getUseScore();
			msg.what = COMMIT_REPORT_FAIL;
			handler.sendMessage(msg);
		} else {
			Message msg = new Message();
			msg.what = COMMIT_REPORT_FAIL;
			if (result != null) {
				msg.arg1 = result.result;
			} else {
				// A null result is reported as Error, the same code the VIP query uses for a null
				// reply.
				msg.arg1 = ResultEnum.Error;
			}
			handler.sendMessage(msg);
		}
	}
	
	/**
	 * This pattern also matches an empty string, which is why commitReport uses it only after
	 * checking that the card number is non-empty.
	 */
	private static final String REGEX_NUMBER = "^[0-9]*$";
	private static final String REGEX_FIXEDPHONE = "^(010|02\\d|0[3-9]\\d{2})?\\d{6,8}$";
	/**
	 * Checks the form in a fixed order. Each failed check shows a toast and returns before
	 * anything is sent. Only when every check passes does it show the confirmation dialog, which
	 * does the actual sending.
	 */
	public void commitReport()
	{
		final OrderReportInfo reportInfo = new OrderReportInfo();
		String callTiem = holder.callTimeEt.getText()
				.toString();
		
		String customerName = holder.customerNameEt.getText().toString();
		String customerPhone = holder.customerPhoneEt.getText().toString();
		// Car condition, id and model are sent as empty strings; the form fields for them are not
		// read.
		String carCondictionStr = "";
		String drivingChargeStr = holder.drivingChargeEt
				.getText().toString();
		
		// nullCheck trims its input, so a field holding only spaces also counts as empty.
		if (nullCheck(this, drivingChargeStr, "代驾费不能为空!")) {
			return;
		}
		String waitChargeStr = holder.waitChargeEt.getText()
				.toString();
		if (nullCheck(this, waitChargeStr, "等待费不能空，可以填0!")) {
			return;
		}
		String realChargeStr = holder.realChargeEt.getText()
				.toString();
		if (nullCheck(this, realChargeStr, "实时收费不能空，可以填0!")) {
			return;
		}
		String distanceStr = holder.distanceEt.getText()
				.toString();
		if (nullCheck(this, distanceStr, "里程不能为空!")) {
			return;
		}
		String carIdStr = "";
		String carModelStr = "";

		String vipCardNo = holder.vipCardNoEt.getText()
				.toString().trim();
		// The VIP card is optional. When given, it must be all digits and exactly 9 or 11
		// characters long; 10 digits, for example, are rejected.
		if (!vipCardNo.equals("")) {
			if (!Pattern.matches(REGEX_NUMBER, vipCardNo)) {
				Toast.makeText(TaskReportActivity.this, "VIP卡号格式有误，请检查!",
						Toast.LENGTH_SHORT).show();
				return;
			}
			boolean isTure = false;
			if (vipCardNo.length() == 11) {
				isTure = true;
			}
			if (vipCardNo.length() == 9) {
				isTure = true;
			}

			if (!isTure) {
				Toast.makeText(TaskReportActivity.this, "VIP卡号为11或9位数字!",
						Toast.LENGTH_SHORT).show();
				return;
			}
		}
		
		String useScore = holder.useScoreEt.getText()
				.toString().trim();
		String daijiajuanNo = holder.daijianjuanEt
				.getText().toString().trim();
		String availableScore = holder.usescord_textview
				.getText().toString().trim();
		String endAddress = holder.endAddressEt.getText()
				.toString();

		// 如果没有代驾券，且抵扣额度不为空
		if ((daijiajuanNo == null || daijiajuanNo.equals(""))
				&& (!(useScore == null || useScore.equals("")))) {
			// A deduction without a coupon needs both a card number and a queried available score.
			if (vipCardNo == null || vipCardNo.equals("")) {
				Toast.makeText(TaskReportActivity.this, "如需积分消费请输入VIP卡号",
						Toast.LENGTH_SHORT).show();
				return;
			} else {
				if (availableScore == null || availableScore.equals("")) {
					Toast.makeText(TaskReportActivity.this, "请查询该卡是否有可用积分",
							Toast.LENGTH_SHORT).show();
					return;
				}
			}
			/** 如果抵扣额度大于拥有的积分，则不允许提交 **/
			double score1 = 0;
			try {
				// Example: a deduction of 30 with 50 available and a system cap of 20 passes the
				// first check, because 30 is not above 50. It fails the second, because 30 > 20.
				// The field is then set to 20 and the user must press commit again. Any value that
				// does not parse goes to the catch below.
				score1 = Double.parseDouble(useScore);
				double score2 = Double.parseDouble(availableScore);
				String systemUseScore = SystemInfo.getApplication(
						TaskReportActivity.this).getSystemUseScore(
						info.getBeginTime());
				// The cap is parsed as an int, so a system value that is not a whole number ends
				// in the catch below.
				int scord = Integer.parseInt(systemUseScore);
				if (score1 > score2) {
					Toast.makeText(TaskReportActivity.this, "抵扣额度不能大于代金额",
							Toast.LENGTH_SHORT).show();
					return;
				}

				if (score1 > scord) {
					Toast.makeText(TaskReportActivity.this,
							"该时段抵扣额度为" + scord, Toast.LENGTH_SHORT)
							.show();

					holder.useScoreEt.setText(scord+"");
					return;
				}

			} catch (Exception e) {
				Toast.makeText(TaskReportActivity.this, "积分抵扣信息有误！",
						Toast.LENGTH_SHORT).show();
				return;
			}

			/** 抵扣额不能大于代驾费与等待费之和 **/
			try {
				// Example: driving 58 + wait 10 = 68, so a deduction of 70 is rejected. If either
				// charge is not an integer, this check is skipped, and the later parse of that
				// charge reports the error.
				int drivingCharge = Integer.parseInt(drivingChargeStr);

				int waitCharge = Integer.parseInt(waitChargeStr);

				int allCharge = drivingCharge + waitCharge;
				if (score1 > allCharge) {
					Toast.makeText(TaskReportActivity.this, "消费积分不能大于代驾费",
							Toast.LENGTH_SHORT).show();
					return;
				}
			} catch (Exception e) {
			}

		}

		String startTime = holder.startTimeEt.getText()
				.toString();
		String startAddress = holder.startAddressEt.getText()
				.toString();
		String endTime = holder.endTimeEt.getText()
				.toString();

		String invoiceStatus;
		// When neither button is checked, the report is treated as "no invoice".
		if (holder.rg.getCheckedRadioButtonId() == R.id.order_report_report_list_child_item_need_invoice_rb) {
			invoiceStatus = "1";
		} else {
			invoiceStatus = "0";
		}
		String invoiceTitle = "";
		String invoiceContent = "";
		String postNumber = "";
		String postAddress = "";
		String postName = "";
		String postPhone = "";

		// All invoice fields are read, but they are checked and sent only when invoiceStatus is
		// "1".
		invoiceTitle = holder.invoiceTitleEt.getText()
				.toString();
		invoiceContent = holder.invoiceContentEt.getText()
				.toString();
		postNumber = holder.postNumberEt.getText().toString();
		postAddress = holder.postAddressEt.getText()
				.toString();
		postName = holder.postNameEt.getText().toString();
		postPhone = holder.postPhoneEt.getText().toString();
		if (invoiceStatus.equals("1")) {
			// The || chain stops at the first empty field, so only one toast appears.
			if (nullCheck(this, invoiceTitle, "发票抬头不能为空!")
					|| nullCheck(this, invoiceContent, "发票内容不能为空!")
					|| nullCheck(this, postNumber, "邮编不能为空!")
					|| nullCheck(this, postAddress, "邮寄地址不能为空!")
					|| nullCheck(this, postName, "收件人不能为空!")
					|| nullCheck(this, postPhone, "收件人电话不能为空!")) {
				return;
			} 
			
			// Beyond the empty check, phoneCheck only requires the recipient phone to be exactly
			// 11 characters long.
			if (!phoneCheck(this, postPhone, "收件人电话不正确!")) {
				return;
			}
		}
		
		reportInfo.setmBgAddress(startAddress);
		reportInfo.setmBgTime(startTime);
		reportInfo.setmCarCondiction(carCondictionStr);
		reportInfo.setmCarId(carIdStr);
		reportInfo.setmCarMoel(carModelStr);
		reportInfo.setmCustomerName(customerName);
		reportInfo.setmCallTime(callTiem);
		reportInfo.setmCustomerPhone(customerPhone);
		reportInfo.setVIPCardNo(vipCardNo);
		reportInfo.setUseScore(useScore);
		reportInfo.setAllUseScore(availableScore);
		// The driver id is the logged-in user name from SystemInfo.
		reportInfo.setmDriverId(SystemInfo.getApplication(this).getUserName());
		reportInfo.setDaijiajuanNum(daijiajuanNo);

		// The numeric parses come after the string setters. Any failure returns before the
		// confirmation dialog appears, so nothing is sent.
		try {
			reportInfo
					.setmRealCharge(Integer.parseInt(realChargeStr));
		} catch (NumberFormatException e) {
			e.printStackTrace();
			Toast.makeText(TaskReportActivity.this, "实收费用应为整数！",
					Toast.LENGTH_SHORT).show();
			return;
		}
		try {
			reportInfo.setmDrivingCharge(Integer
					.parseInt(drivingChargeStr));
		} catch (NumberFormatException e) {
			e.printStackTrace();
			Toast.makeText(TaskReportActivity.this, "代驾费应为整数！",
					Toast.LENGTH_SHORT).show();
			return;
		}

		reportInfo.setmEndAddress(endAddress);
		reportInfo.setmEndTime(endTime);
		// This is the only explicit null check of info before the order id is used.
		if (info == null) {
			Toast.makeText(TaskReportActivity.this, "订单信息不存在！",
					Toast.LENGTH_SHORT).show();
			return;
		}
		reportInfo.setmOrderId(info.getOrderId());
		try {
			// Float.parseFloat accepts decimals such as "12.5", which the distance field's filter
			// allows.
			reportInfo.setmSumDistanceKM(Float
					.parseFloat(distanceStr));
		} catch (NumberFormatException e) {
			e.printStackTrace();
			Toast.makeText(TaskReportActivity.this, "里程应为整数或小数！",
					Toast.LENGTH_SHORT).show();
			return;
		}

		try {
			reportInfo.setmWaitCharge(Integer
					.parseInt(waitChargeStr));
		} catch (NumberFormatException e) {
			e.printStackTrace();
			Toast.makeText(TaskReportActivity.this, "等待费应为整数！",
					Toast.LENGTH_SHORT).show();
			return;
		}
		// Without an invoice, every invoice and postal field is sent as an empty string, not as
		// whatever the form holds.
		if (invoiceStatus.equals("1")) {
			reportInfo.setmInvoiceContent(invoiceContent);
			reportInfo
					.setmInvoiceStatus(InvoiceStatus.Need_Invoice);
			reportInfo.setmInvoiceTitle(invoiceTitle);
			reportInfo.setmPostAddress(postAddress);
			reportInfo.setmPostName(postName);
			reportInfo.setmPostNumber(postNumber);
			reportInfo.setmPostPhone(postPhone);
		} else {
			reportInfo.setmInvoiceContent("");
			reportInfo
					.setmInvoiceStatus(InvoiceStatus.No_Need_Invoice);
			reportInfo.setmInvoiceTitle("");
			reportInfo.setmPostAddress("");
			reportInfo.setmPostName("");
			reportInfo.setmPostNumber("");
			reportInfo.setmPostPhone("");
		}
		

		// The confirm dialog inflates the same layout and fills it read-only through initConfirmHolder.
		// The local holder shadows the field, so the editable form's views are not rebound.
		final View view = LayoutInflater.from(this).inflate(
				R.layout.order_report_report_confirm_dialog, null);
		// The dialog's commit button is what actually sends the report; the form's own commit
		// button only leads here.
		final AlertDialog confirmDialog = new AlertDialog.Builder(this)
				.setView(view).create();
		final ChildViewHolder holder = new ChildViewHolder();
		confirmDialog.show();
		Button cancleBtn = (Button) view
				.findViewById(R.id.order_report_report_confirm_dialog_cancle_btn);
		cancleBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				confirmDialog.dismiss();
			}
		});
		// initConfirmHolder fills the dialog's copy of the form read-only and returns the dialog's
		// commit button.
		Button commitBtn = initConfirmHolder(reportInfo, view, holder);
		commitBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The send runs on a new thread because commitReportInfo blocks on the network.
				// The dialog closes at once, and progress comes from the SHOW_CONNECT_DIALOG
				// message that commitReportInfo posts.
				new Thread() {
					public void run() {
						commitReportInfo(reportInfo);
					}
				}.start();
				confirmDialog.dismiss();
			}
		});	
	}

	/**
	 * Returns true when the value is null or blank, after showing the notice, so callers return on
	 * true.
	 */
	public static boolean nullCheck(Activity context, String willBeChecked,
			String nullNotice) {
		boolean isEmpty = false;
		if (willBeChecked == null || willBeChecked.trim().equals("")) {
			Toast.makeText(context, nullNotice, Toast.LENGTH_SHORT).show();
			isEmpty = true;
		}
		return isEmpty;
	}
	
	/**
	 * Returns true only for a non-blank value exactly 11 characters long. The length is taken
	 * before trimming, so surrounding spaces count.
	 */
	public static boolean phoneCheck(Activity context, String phone,
			String notice) {
		boolean isVaildPhone = false;
		if (!(phone == null || phone.trim().equals("")) && phone.length()==11) {
			isVaildPhone = true;
		} else {
			Toast.makeText(context, notice, Toast.LENGTH_SHORT).show();
			isVaildPhone = false;
		}
		return isVaildPhone;
	}
	
	/**
	 * Binds each view in the inflated confirmation layout into the given holder, fills it from the
	 * report, and disables it. It hides the form-only buttons and returns the dialog's commit
	 * button, on which the caller sets the listener.
	 */
	protected Button initConfirmHolder(OrderReportInfo info, View convertView,
			ChildViewHolder holder) {

		holder.commitBtn = (Button) convertView
				.findViewById(R.id.order_report_report_list_child_item_commit_btn);
		// The form's commit button is hidden in the dialog; the separate dialog commit button
		// returned at the end takes its place.
		holder.commitBtn.setVisibility(View.GONE);

		holder.drivingChargeEt = (EditText) convertView
				.findViewById(R.id.order_report_report_list_child_item_driving_charge);
		holder.drivingChargeEt
				.setText(info.getmDrivingCharge() + "");
		holder.drivingChargeEt.setEnabled(false);

		holder.carCondictionEt = (EditText) convertView
				.findViewById(R.id.order_report_report_list_child_item_carcondiction);
		holder.carCondictionEt.setText(info.getmCarCondiction());
		holder.carCondictionEt.setEnabled(false);
		holder.daijianjuanEt = (EditText) convertView
				.findViewById(R.id.order_report_report_list_child_item_daijiajuan);
		holder.daijianjuanEt.setText(info.getDaijiajuanNum());
		holder.daijianjuanEt.setEnabled(false);

		holder.carIdEt = (EditText) convertView
				.findViewById(R.id.order_report_report_list_child_item_carid);
		holder.carIdEt.setText(info.getmCarId());
		holder.carIdEt.setEnabled(false);
		holder.carModelEt = (EditText) convertView
				.findViewById(R.id.order_report_report_list_child_item_carmodel);
		holder.carModelEt.setText(info.getmCarMoel());
		holder.carModelEt.setEnabled(false);
		holder.distanceEt = (EditText) convertView
				.findViewById(R.id.order_report_report_list_child_item_distance);
		// The float is shown with its default string form, so 12.5 shows "12.5" and 12 shows
		// "12.0".
		holder.distanceEt.setText(info.getmSumDistanceKM() + "");
		holder.distanceEt.setEnabled(false);
		holder.endAddressEt = (EditText) convertView
				.findViewById(R.id.order_report_report_list_child_item_endaddress);
		holder.endAddressEt.setText(info.getmEndAddress());
		holder.endAddressEt.setEnabled(false);
		holder.invoiceContentEt = (EditText) convertView
				.findViewById(R.id.order_report_report_list_child_item_invoice_content);
		holder.invoiceContentEt.setText(info.getmInvoiceContent());
		holder.invoiceContentEt.setEnabled(false);
		holder.callTimeEt = (EditText) convertView
				.findViewById(R.id.order_report_report_list_child_item_calltime);
		holder.callTimeEt.setText(info.getmCallTime());
		holder.callTimeEt.setEnabled(false);
		holder.invoiceLL = (LinearLayout) convertView
				.findViewById(R.id.order_report_report_list_child_item_invoice_ll);

		holder.invoiceTitleEt = (EditText) convertView
				.findViewById(R.id.order_report_report_list_child_item_invoice_title);
		holder.invoiceTitleEt.setText(info.getmInvoiceTitle());
		holder.invoiceTitleEt.setEnabled(false);
		holder.postAddressEt = (EditText) convertView
				.findViewById(R.id.order_report_report_list_child_item_invoice_postaddress);
		holder.postAddressEt.setText(info.getmPostAddress());
		holder.postAddressEt.setEnabled(false);
		holder.postNumberEt = (EditText) convertView
				.findViewById(R.id.order_report_report_list_child_item_invoice_postnumber);
		holder.postNumberEt.setText(info.getmPostNumber());
		holder.postNumberEt.setEnabled(false);
		holder.postNameEt = (EditText) convertView
				.findViewById(R.id.order_report_report_list_child_item_invoice_postname);
		holder.postNameEt.setText(info.getmPostName());
		holder.postNameEt.setEnabled(false);
		holder.postPhoneEt = (EditText) convertView
				.findViewById(R.id.order_report_report_list_child_item_invoice_postphone);
		holder.postPhoneEt.setText(info.getmPostPhone());
		holder.postPhoneEt.setEnabled(false);

		holder.customerNameEt = (EditText) convertView
				.findViewById(R.id.order_report_report_list_child_item_customer_name_et);
		holder.customerNameEt.setText(info.getmCustomerName());
		holder.customerNameEt.setEnabled(false);
		holder.customerPhoneEt = (EditText) convertView
				.findViewById(R.id.order_report_report_list_child_item_customer_phone_et);
		holder.customerPhoneEt.setText(info.getmCustomerPhone());
		holder.customerPhoneEt.setEnabled(false);

		holder.endTimeEt = (EditText) convertView
				.findViewById(R.id.order_report_report_list_child_item_end_time_et);
		holder.endTimeEt.setText(info.getmEndTime());
		holder.endTimeEt.setEnabled(false);

		holder.realChargeEt = (EditText) convertView
				.findViewById(R.id.order_report_report_list_child_item_real_charge);
		holder.realChargeEt.setText(info.getRealCharge() + "");
		holder.realChargeEt.setEnabled(false);

		holder.startAddressEt = (EditText) convertView
				.findViewById(R.id.order_report_report_list_child_item_startaddress);
		holder.startAddressEt.setText(info.getmBgAddress());
		holder.startAddressEt.setEnabled(false);
		holder.startTimeEt = (EditText) convertView
				.findViewById(R.id.order_report_report_list_child_item_start_time_et);
		holder.startTimeEt.setText(info.getmBgTime());
		holder.startTimeEt.setEnabled(false);

		holder.waitChargeEt = (EditText) convertView
				.findViewById(R.id.order_report_report_list_child_item_wait_charge);
		holder.waitChargeEt.setText(info.getmWaitCharge() + "");
		holder.waitChargeEt.setEnabled(false);

		/*******************
		 * vipCard
		 *********************/
		holder.query_vipscore_button = (Button) convertView.findViewById(R.id.query_vipusescore);
		holder.query_vipscore_button.setVisibility(View.GONE);
		holder.vipCardNoEt = (EditText) convertView
				.findViewById(R.id.order_report_report_list_child_item_vipcardno);
		holder.vipCardNoEt.setText(info.getVIPCardNo());
		holder.vipCardNoEt.setEnabled(false);
		holder.useScoreEt = (EditText) convertView
				.findViewById(R.id.order_report_report_list_child_item_usescore);
		holder.useScoreEt.setText(info.getUseScore());
		holder.useScoreEt.setEnabled(false);
		holder.usescord_textview = (TextView) convertView
				.findViewById(R.id.usescord_textview);
		holder.vip_no_linearlayout = (LinearLayout) convertView
				.findViewById(R.id.vip_no_linearlayout);
		// Uses the same isFixedPhone flag as the form, so the VIP row is hidden in both or in
		// neither.
		if (isFixedPhone) {
			holder.vip_no_linearlayout.setVisibility(View.GONE);
		}
		// Shows the available score that commitReport stored in the report.
		holder.usescord_textview.setText(info.getAllUseScore());

		RadioButton rNeed = (RadioButton) convertView
				.findViewById(R.id.order_report_report_list_child_item_need_invoice_rb);
		RadioButton rNoNeed = (RadioButton) convertView
				.findViewById(R.id.order_report_report_list_child_item_no_need_invoice_rb);
		// Any other invoice status is shown as "no invoice".
		switch (info.getmInvoiceStatus()) {
		// Both radio buttons are set explicitly, because the inflated layout's own default may
		// differ from the report.
		case InvoiceStatus.Need_Invoice:
			holder.invoiceLL.setVisibility(View.VISIBLE);
			rNeed.setChecked(true);
			rNoNeed.setChecked(false);
			break;
		case InvoiceStatus.No_Need_Invoice:
			holder.invoiceLL.setVisibility(View.GONE);
			rNeed.setChecked(false);
			rNoNeed.setChecked(true);
			break;
		default:
			holder.invoiceLL.setVisibility(View.GONE);
			rNeed.setChecked(false);
			rNoNeed.setChecked(true);
		}
		// Disabled after being set, so the invoice choice cannot be changed in the dialog.
		rNeed.setEnabled(false);
		rNoNeed.setEnabled(false);
		Button backBtn = (Button) convertView
				.findViewById(R.id.order_report_report_confirm_back_btn);
		backBtn.setVisibility(View.GONE);
		Button commitBtn = (Button) convertView
				.findViewById(R.id.order_report_report_confirm_dialog_commit_btn);
		// The dialog's own commit button, whose listener the caller sets.
		commitBtn.setVisibility(View.VISIBLE);
		return commitBtn;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Back shows the same abandon prompt as the back button.
		if (keyCode ==  KeyEvent.KEYCODE_BACK) {
			AlertDialog dialog = new AlertDialog.Builder(
					TaskReportActivity.this).setMessage("放弃本次操作？")
					.setPositiveButton("是", new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							TaskReportActivity.this.setResult(Activity.RESULT_CANCELED);
							TaskReportActivity.this.finish();
						}
					})
					.setNegativeButton("否",
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
								}
							}).create();
			dialog.show();
			// Returning true consumes the key, so the default back handling does not also finish
			// the activity.
			return true;
		} 
		// Keys other than back get the default handling.
		return super.onKeyDown(keyCode, event);
	}

}
