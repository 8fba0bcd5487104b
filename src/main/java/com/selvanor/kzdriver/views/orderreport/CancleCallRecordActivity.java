/*
 * Screen that either turns a batch of call records into one order or cancels them, depending on
 * the CreateOrCancle extra. BaseActivity's onCreate calls setPageTitle before setSubContentView,
 * so isCreate is known when the form is built and decides which of the two panels is visible. Both
 * submit buttons wrap their server call as a Call and hand it to commit. commit runs the call on a
 * worker thread and posts the result back to the main-thread handler. The record ids from the IDs
 * extra are sent unchanged with either request.
 */
package com.selvanor.kzdriver.views.orderreport;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.selvanor.kzdriver.R;
import com.selvanor.kzdriver.datacontrolpkg.DataControlManager;
import com.selvanor.kzdriver.datacontrolpkg.IDriverMgr;
import com.selvanor.kzdriver.trans.restpkg.globaldef.ResultEnum;
import com.selvanor.kzdriver.trans.result.WebResult;
import com.selvanor.kzdriver.trans.result.VIPCardResult;
import com.selvanor.kzdriver.trans.result.info.CustomerCallingInfo;
import com.selvanor.kzdriver.trans.result.info.OrderReportInfo;
import com.selvanor.kzdriver.views.BaseActivity;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 来电记录生成订单(CreateOrCancle 0)或销单(CreateOrCancle 1), 成功时返回 RESULT_OK
 */
public class CancleCallRecordActivity extends BaseActivity {
	/**
	 * Created with the activity on the main thread, so posted runnables run there and may touch
	 * views.
	 */
	private Handler handler = new Handler();
	/**
	 * Holds the form's views; it is filled once, in setSubContentView.
	 */
	private CancleChildViewHolder holder = new CancleChildViewHolder();
	/**
	 * Record ids from the IDs extra, passed as they are to both server calls; null if the extra is
	 * absent.
	 */
	private String ids;
	private boolean isCreate;

	@Override
	public void setPageTitle(TextView title) {
		// A missing extra counts as 0, so create is the default mode.
		isCreate = getIntent().getIntExtra("CreateOrCancle", 0) == 0;
		title.setText(isCreate ? "生成订单" : "销单");
	}

	@Override
	public void setTopLetfBtnText(Button topLetfBtn) {
	}

	@Override
	public void onTopLetfBtnClickListener(Button topLetfBtn) {
		// Closes without setting a result, so the caller receives RESULT_CANCELED.
		finish();
	}

	@Override
	public void setSubContentView(LinearLayout v) {
		// Read here because this hook runs during onCreate, before any button can submit.
		ids = getIntent().getStringExtra("IDs");
		View view = LayoutInflater.from(this).inflate(R.layout.order_report_cancle_createorderwithrecord, null);
		v.addView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT));
		holder.createPadll = (LinearLayout) view.findViewById(R.id.order_report_cancle_list_child_item_create_pad_ll);
		holder.canclepadll = (LinearLayout) view.findViewById(R.id.order_report_cancle_list_child_item_cancle_pad_ll);
		holder.recordCountTv = (TextView) view.findViewById(R.id.order_report_cancle_list_child_item_record_count_tv);
		holder.callTimeEt = (EditText) view.findViewById(R.id.order_report_cancle_list_call_time_et);
		holder.startTimeEt = (EditText) view.findViewById(R.id.order_report_cancle_list_child_item_start_time_et);
		holder.startAddressEt = (EditText) view.findViewById(R.id.order_report_cancle_list_child_item_startaddress);
		holder.endTimeEt = (EditText) view.findViewById(R.id.order_report_cancle_list_child_item_end_time_et);
		holder.endAddressEt = (EditText) view.findViewById(R.id.order_report_cancle_list_child_item_endaddress);
		holder.customerNameEt = (EditText) view.findViewById(R.id.order_report_cancle_list_child_item_customer_name_et);
		holder.customerPhoneEt = (EditText) view.findViewById(R.id.order_report_cancle_list_child_item_customer_phone_et);
		holder.drivingChargeEt = (EditText) view.findViewById(R.id.order_report_cancle_list_child_item_driving_charge);
		holder.waitChargeEt = (EditText) view.findViewById(R.id.order_report_cancle_list_child_item_wait_charge);
		holder.realChargeEt = (EditText) view.findViewById(R.id.order_report_cancle_item_real_charge);
		holder.distanceEt = (EditText) view.findViewById(R.id.order_report_cancle_list_child_item_distance);
		holder.cancleReasonEt = (EditText) view.findViewById(R.id.order_report_cancle_list_child_item_cancle_reason_et);
		holder.createCommitBtn = (Button) view.findViewById(R.id.order_report_cancle_list_child_item_commit_btn);
		holder.cancleCommitBtn = (Button) view.findViewById(R.id.order_report_cancle_list_child_item_cancle_btn);
		holder.carIdEt = (EditText) view.findViewById(R.id.order_report_cancle_list_child_item_carid);
		holder.carModelEt = (EditText) view.findViewById(R.id.order_report_cancle_list_child_item_carmodel);
		holder.carCondictionEt = (EditText) view.findViewById(R.id.order_report_cancle_list_child_item_carcondiction);
		holder.vipCardNoEt = (EditText) view.findViewById(R.id.order_report_cancle_list_child_item_vipcardno);
		holder.useScoreEt = (EditText) view.findViewById(R.id.order_report_cancle_list_child_item_usescore);
		holder.usescord_textview = (TextView) view.findViewById(R.id.order_report_cancle_usescord_textview);
		holder.query_vipscore_button = (Button) view.findViewById(R.id.order_report_cancle_query_vipusescore);
		((TextView) view.findViewById(R.id.order_report_cancle_createorderwithrecord_title_tv)).setText(isCreate ? "来电记录生成订单" : "来电记录销单");
		view.findViewById(R.id.order_report_cancle_createorder_back_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		// Both time fields can be filled only through the picker.
		pickTimeInto(holder.startTimeEt);
		pickTimeInto(holder.endTimeEt);
		holder.query_vipscore_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The card number is read on the main thread before the worker starts, so the
				// worker never touches the view.
				final String phone = holder.vipCardNoEt.getText().toString().trim();
				new Thread() {
					@Override
					public void run() {
						final VIPCardResult result = DataControlManager.getInstance().createDataControl(CancleCallRecordActivity.this)
								.getDriverManager().get_customer_VIPCardInfo_ByCardNo(mApplication.getUserName(), mApplication.getPassword(), phone);
						// Runs on the main thread; a null result is reported with
						// ResultEnum.Error's message.
						handler.post(new Runnable() {
							@Override
							public void run() {
								if (result != null && result.result == ResultEnum.Success) {
									holder.usescord_textview.setText("" + result.getUseScore());
								} else {
									// On failure, the shown score resets to 0.
									holder.usescord_textview.setText("0");
									Toast.makeText(CancleCallRecordActivity.this, ResultEnum.getErrorInformation(result != null ? result.result : ResultEnum.Error),
											Toast.LENGTH_SHORT).show();
								}
							}
						});
					}
				}.start();
			}
		});
		// Uses the count from IdsCount and shows 0 when the extra is missing.
		holder.recordCountTv.setText("来电记录：" + getIntent().getIntExtra("IdsCount", 0) + "条");
		CustomerCallingInfo call = (CustomerCallingInfo) getIntent().getSerializableExtra("CustomerCallingInfo");
		// Only the phone number is prefilled from the call record, and only when it is present.
		if (call != null && call.getONumber() != null) {
			holder.customerPhoneEt.setText(call.getONumber());
		}
		// Exactly one panel is visible: the create fields for mode 0, or the cancel reason
		// otherwise.
		holder.createPadll.setVisibility(isCreate ? View.VISIBLE : View.GONE);
		holder.canclepadll.setVisibility(isCreate ? View.GONE : View.VISIBLE);
		holder.createCommitBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				final OrderReportInfo info = new OrderReportInfo();
				// A blank or non-numeric amount stops submission with a toast. Charges must be
				// whole numbers, so 12.5 fails parseInt, while the distance field accepts it.
				try {
					info.setmDrivingCharge(Integer.parseInt(holder.drivingChargeEt.getText().toString()));
					info.setmWaitCharge(Integer.parseInt(holder.waitChargeEt.getText().toString()));
					info.setmRealCharge(Integer.parseInt(holder.realChargeEt.getText().toString()));
					info.setmSumDistanceKM(Float.parseFloat(holder.distanceEt.getText().toString()));
				} catch (NumberFormatException e) {
					Toast.makeText(CancleCallRecordActivity.this, "请正确填写费用和公里数", Toast.LENGTH_SHORT).show();
					return;
				}
				// A new order is sent with an empty id.
				info.setmOrderId("");
				info.setmCallTime(holder.callTimeEt.getText().toString());
				info.setmBgTime(holder.startTimeEt.getText().toString());
				info.setmBgAddress(holder.startAddressEt.getText().toString());
				info.setmEndTime(holder.endTimeEt.getText().toString());
				info.setmEndAddress(holder.endAddressEt.getText().toString());
				info.setmCustomerName(holder.customerNameEt.getText().toString());
				info.setmCustomerPhone(holder.customerPhoneEt.getText().toString());
				info.setmCarId(holder.carIdEt.getText().toString());
				info.setmCarMoel(holder.carModelEt.getText().toString());
				info.setmCarCondiction(holder.carCondictionEt.getText().toString());
				// Card number and score are trimmed; the other text fields are sent as typed.
				info.setVIPCardNo(holder.vipCardNoEt.getText().toString().trim());
				info.setUseScore(holder.useScoreEt.getText().toString().trim());
				commit(new Call() {
					public WebResult run(IDriverMgr mgr) {
						// Captures info and ids; it runs later on the worker thread inside commit.
						return mgr.driver_create_order_and_report_order(mApplication.getUserName(),
								mApplication.getPassword(), ids, info);
					}
				});
			}
		});
		holder.cancleCommitBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				final String reason = holder.cancleReasonEt.getText().toString().trim();
				// A reason made only of spaces trims to empty and is refused.
				if (reason.equals("")) {
					Toast.makeText(CancleCallRecordActivity.this, "请输入销单原因", Toast.LENGTH_SHORT).show();
					return;
				}
				commit(new Call() {
					public WebResult run(IDriverMgr mgr) {
						return mgr.driver_cancle_calling_record(mApplication.getUserName(),
								mApplication.getPassword(), ids, reason);
					}
				});
			}
		});
	}

	/** 点击时间框用 DateAndTimePicker 选择时间 */
	private void pickTimeInto(final EditText timeEt) {
		// Not focusable, so no keyboard appears and the first tap reaches the click listener.
		timeEt.setFocusable(false);
		timeEt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Opens the picker starting at the current time.
				new DateAndTimePicker(0, CancleCallRecordActivity.this, new DateAndTimePicker.PickListener() {
					@Override
					public void onPick(int position, Date date) {
						// Formats the picked time as year-month-day with 24-hour hours and
						// minutes, in the default locale.
						timeEt.setText(new SimpleDateFormat("yyyy-MM-dd HH:mm").format(date));
					}
				}, System.currentTimeMillis()).show();
			}
		});
	}

	/**
	 * Lets both submit buttons share commit's threading and result handling.
	 */
	private interface Call {
		WebResult run(IDriverMgr mgr);
	}

	/**
	 * Runs the request on a new worker thread with the driver manager from DataControlManager,
	 * then posts the outcome to the main thread.
	 */
	private void commit(final Call call) {
		new Thread() {
			@Override
			public void run() {
				final WebResult result = call.run(DataControlManager.getInstance()
						.createDataControl(CancleCallRecordActivity.this).getDriverManager());
				handler.post(new Runnable() {
					@Override
					public void run() {
						// On success the screen closes. Any other result, including null, keeps
						// the form open and shows the error text, so the user can submit again.
						if (result != null && result.result == ResultEnum.Success) {
							setResult(RESULT_OK);
							finish();
						} else {
							Toast.makeText(CancleCallRecordActivity.this,
									"" + ResultEnum.getErrorInformation(result == null ? ResultEnum.Error : result.result),
									Toast.LENGTH_SHORT).show();
						}
					}
				});
			}
		}.start();
	}

	/**
	 * This screen ignores the forwarded broadcasts.
	 */
	@Override
	public void onBroadcastReceive(Context context, Intent intent, int resultCode) {
	}

	@Override
	public void initBMapManager() {
	}
}
