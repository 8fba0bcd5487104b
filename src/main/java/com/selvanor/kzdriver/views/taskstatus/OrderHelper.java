/*
 * Drives the order panel of the driver's task screen: it binds the panel's views, fills their
 * texts from an OrderInfo, and picks which fields and buttons show from either a live OrderStatus
 * value or a DriverLogType record code. A click first stops the application's bell. Depending on
 * the clicked button, it then accepts, finishes or rejects the order with a web call on a new
 * thread, and reports start, success and failure to the handler as message codes. The helper's
 * currentOrder and the application's current order and driver status are shared state: accepting
 * stores the order in the application and sets the driver running, while finishing or rejecting
 * clears the application's order. init must run before the other methods, because both visibility
 * methods change nothing while any of the views they check is null.
 */
package com.selvanor.kzdriver.views.taskstatus;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.selvanor.kzdriver.R;
import com.selvanor.kzdriver.systempkg.SystemInfo;
import com.selvanor.kzdriver.trans.restpkg.globaldef.CommentType;
import com.selvanor.kzdriver.trans.restpkg.globaldef.DriverLogType;
import com.selvanor.kzdriver.trans.restpkg.globaldef.DriverStatus;
import com.selvanor.kzdriver.trans.restpkg.globaldef.OrderStatus;
import com.selvanor.kzdriver.trans.restpkg.globaldef.ResultEnum;
import com.selvanor.kzdriver.trans.result.WebResult;
import com.selvanor.kzdriver.trans.result.info.DrivingRecordInfo;
import com.selvanor.kzdriver.trans.result.info.OrderInfo;
import com.selvanor.kzdriver.views.NormalButton;
import com.selvanor.kzdriver.views.ViewHelper;

import java.text.SimpleDateFormat;
import java.util.Date;

public class OrderHelper extends ViewHelper implements View.OnClickListener {
	/**
	 * The order shown on the panel. Each non-null initOrderData call replaces it, and the click
	 * handlers read its id, app id and begin time. After a successful accept, the application's
	 * current order refers to this same object.
	 */
	private OrderInfo currentOrder;
	/**
	 * Container whose visibility hideOrderPad and showOrderPad toggle; it may be null, and both
	 * methods then do nothing.
	 */
	private View orderPad;
	private TextView orderTitleTv;
	private TextView orderNumTv;
	private TextView mileageTv;
	private TextView customerTv;
	private TextView contactNumTv;
	private TextView fromTv;
	private TextView toTv;
	private TextView startTimeTv;
	private TextView endTimeTv;
	private TextView servingTimeTv;
	private TextView chargeTv;
	private TextView customerEvaluationTv;
	private TextView evaluationContentTv;
	/**
	 * These buttons and shutDownBtn get this helper as their click listener in init when they are
	 * found; onClick tells them apart by view id.
	 */
	private NormalButton activeBtn, negativeBtn , contactBtn; 
	private NormalButton shutDownBtn ;
	private TextView driverCancelReasonTv ;
	/**
	 * Application object cast once in the constructor; other methods fetch the same object again
	 * through SystemInfo.getApplication(context).
	 */
	SystemInfo mApplication ;
	
	
	public OrderInfo getCurrentOrder() {
		return currentOrder;
	}

	/**
	 * The activity's Application must be a SystemInfo, or the cast throws ClassCastException while
	 * the helper is being built.
	 */
	public OrderHelper(Handler handler, Activity context) {
		super(handler, context, true);
		mApplication = (SystemInfo) context.getApplication() ;
	}

	
	/**
	 * Optional; while it is null, clicks on the shut-down button are ignored.
	 */
	private ShutDownBtnClickListener shutDownBtnClickListener ;
	
	public void setShutDownBtnClickListener(ShutDownBtnClickListener shutDownBtnClickListener) {
		this.shutDownBtnClickListener = shutDownBtnClickListener;
	}
	
	/**
	 * Callback for the shut-down button, set through setShutDownBtnClickListener; onClick passes
	 * it shutDownBtn itself.
	 */
	public static interface ShutDownBtnClickListener
	{
		/**
		 * 关闭按钮点击
		 * @param btn
		 */
		public void onShutDownBtnClick(Button btn) ;
	}
	/**
	 * Looks up every panel view in v. With a null v all fields stay null, and both visibility
	 * methods then skip their work because uiNullCheck reports a missing view.
	 */
	@Override
	public void init(View v) {
		if (v != null) {
			orderPad = v.findViewById(R.id.task_order_pad);
			orderTitleTv = (TextView) v.findViewById(R.id.task_order_title_tv);
			orderNumTv = (TextView) v.findViewById(R.id.task_order_order_number_tv);
			mileageTv = (TextView) v.findViewById(R.id.task_order_mileage_tv);
			customerTv = (TextView) v.findViewById(R.id.task_order_customer_tv);
			contactNumTv = (TextView) v.findViewById(R.id.task_order_contact_number_tv);
			fromTv = (TextView) v.findViewById(R.id.task_order_from_tv);
			toTv = (TextView) v.findViewById(R.id.task_order_to_tv);
			startTimeTv = (TextView) v.findViewById(R.id.task_order_start_time_tv);
			endTimeTv = (TextView) v.findViewById(R.id.task_order_end_time_tv);
			servingTimeTv = (TextView) v.findViewById(R.id.task_order_serving_time_tv);
			chargeTv = (TextView) v.findViewById(R.id.task_order_charge_tv);
			customerEvaluationTv = (TextView) v.findViewById(R.id.task_order_customer_evaluation_tv);
			evaluationContentTv = (TextView) v.findViewById(R.id.task_order_evaluation_content_tv);
			driverCancelReasonTv = (TextView) v.findViewById(R.id.task_order_driver_cancel_reason_tv);
			activeBtn = (NormalButton) v.findViewById(R.id.task_order_active_btn);
			// A button that is absent from the layout is left without a listener instead of
			// causing a NullPointerException.
			if (activeBtn != null) {
				activeBtn.setOnClickListener(this);
			}
			negativeBtn = (NormalButton) v.findViewById(R.id.task_order_nagtive_btn);
			if (negativeBtn != null) {
				negativeBtn.setOnClickListener(this);
			}
			shutDownBtn = (NormalButton) v.findViewById(R.id.task_order_shut_down_iv) ;
			if (shutDownBtn != null) {
				shutDownBtn.setOnClickListener(this);
			}
			contactBtn = (NormalButton) v.findViewById(R.id.task_order_contact_btn) ;
			if(contactBtn!= null)
			{
				contactBtn.setOnClickListener(this);
			}
		}
	}
	// isRecord为true表示是行车纪录界面
	public void initOrderData(OrderInfo orderInfo, boolean isRecord) {

		if (orderInfo != null) {
			currentOrder = orderInfo;
			if (isRecord) {
				// Record mode reads the status as a DriverLogType code; the other branch reads it
				// as an OrderStatus value. Either way the status is unboxed, so it must be
				// non-null.
				setOrderDisplay(orderInfo.getOrderStatus().intValue());
			} else {
				setOrderStatus(orderInfo.getOrderStatus().intValue());
			}
		}
		// Field texts are filled and the pad shown for any order; a null order hides the pad.
		if (orderInfo != null) {
			currentOrder = orderInfo;
			if (mileageTv != null) {
				// The mileage comes from the application's charge class, not from orderInfo, so it
				// shows the application's current value whichever order is displayed.
				mileageTv.setText("里程：" + SystemInfo.getApplication(context).getChargeClass().getMileage() + "公里");
			}
			// Each text field follows one pattern: a null or blank value leaves only the label (an
			// id of "  " gives "单号："); otherwise the label is followed by the untrimmed value.
			if (orderNumTv != null) {
				if (orderInfo.getOrderId() != null && !orderInfo.getOrderId().trim().equals("")) {
					orderNumTv.setText("单号：" + orderInfo.getOrderId());
				} else {
					orderNumTv.setText("单号：");
				}
			}
			if (customerTv != null) {
				if (orderInfo.getCustomName() != null && !orderInfo.getCustomName().trim().equals("")) {
					customerTv.setText("客户：" + orderInfo.getCustomName());
				} else {
					customerTv.setText("客户：");
				}
			}
			
			// The reason text is written for every order; whether it shows depends on the
			// visibility set by the status methods above.
			if(driverCancelReasonTv != null)
			{
				if (orderInfo.getDriverCancelReason() != null && !orderInfo.getDriverCancelReason().trim().equals("")) {
					driverCancelReasonTv.setText("取消原因：" + orderInfo.getDriverCancelReason());
				} else {
					driverCancelReasonTv.setText("取消原因：");
				}
			}
			

			if (contactNumTv != null) {
				if (orderInfo.getTelephone() != null && !orderInfo.getTelephone().trim().equals("")) {
					contactNumTv.setText("联系电话：" + orderInfo.getTelephone());
				} else {
					contactNumTv.setText("联系电话：");
				}

			}
			// getFrom() and getTo() are dereferenced without checks, so both must be non-null;
			// addresses pass through provinceFilter before display.
			if (fromTv != null) {
				if (orderInfo.getFrom().getAddress() != null && !orderInfo.getFrom().getAddress().trim().equals("")) {
					fromTv.setText("出发地址：" + provinceFilter(orderInfo.getFrom().getAddress()));
				} else {
					fromTv.setText("出发地址：");
				}

			}
			if (toTv != null) {
				if (orderInfo.getTo().getAddress() != null && !orderInfo.getTo().getAddress().trim().equals("")) {
					toTv.setText("到达地址：" + provinceFilter(orderInfo.getTo().getAddress()));
				} else {
					toTv.setText("到达地址：");
				}
			}
			if (startTimeTv != null) {
				// Times are epoch milliseconds, and a value of 0 or less leaves only the label.
				// The formatter uses the device's default time zone, a 24-hour clock and no
				// seconds.
				if (orderInfo.getBeginTime() > 0) {
					startTimeTv.setText("开始时间：" + new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(orderInfo.getBeginTime())));
				} else {
					startTimeTv.setText("开始时间：");
				}

			}
			if (endTimeTv != null) {
				if (orderInfo.getCompleteTime() > 0) {
					endTimeTv.setText("结束时间：" + new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(orderInfo.getCompleteTime())));
				} else {
					endTimeTv.setText("结束时间：");
				}
			}
			if (servingTimeTv != null) {
				// Serving time is completion minus begin. A negative difference, such as
				// completeTime 0 with a positive begin time, makes getDelTimeString return "", so
				// only the label shows.
				String str = getDelTimeString(orderInfo.getCompleteTime(), orderInfo.getBeginTime());
				if (str != null && !str.trim().equals("")) {
					servingTimeTv.setText("服务时间：" + str);	
				} else {
					servingTimeTv.setText("服务时间：");
				}
			}
			// The pad is made visible here even after setOrderStatus(-1) hid it; in that case the
			// shut-down button is the only bound view left showing.
			showOrderPad();
		} else {
			hideOrderPad();
		}
	}

	/**
	 * Applies the record status code to field visibility. Action buttons are always hidden and the
	 * shut-down button always shown. Finished and redone orders show the charge and evaluation
	 * fields. A driver cancellation shows the cancel reason and hides the destination.
	 */
	private void setOrderDisplay(int intValue) {
		// If any checked view is missing, the whole call does nothing and the earlier visibility
		// stays.
		if (uiNullCheck()) {

		} else {
			// These base settings apply to every record code before the switch refines the fields;
			// each case overwrites the title.
			activeBtn.setVisibility(View.GONE);
			negativeBtn.setVisibility(View.GONE);
			contactBtn.setVisibility(View.GONE);
			orderTitleTv.setText("详情");
			shutDownBtn.setVisibility(View.VISIBLE) ;
			switch(intValue)
			{
			// The first four codes and a customer cancellation share one layout: order details up
			// to the start time, with nothing about completion, charge or evaluation.
			case DriverLogType.ASSIGN_TASK_TO_DRIVER: //待接单
				orderTitleTv.setText("分配给您的订单") ;
				orderNumTv.setVisibility(View.VISIBLE) ;
				customerTv.setVisibility(View.VISIBLE) ;
				contactNumTv.setVisibility(View.VISIBLE) ;
				fromTv.setVisibility(View.VISIBLE) ;
				toTv.setVisibility(View.VISIBLE) ;
				startTimeTv.setVisibility(View.VISIBLE) ;
				endTimeTv.setVisibility(View.GONE) ;
				servingTimeTv.setVisibility(View.GONE) ;
				chargeTv.setVisibility(View.GONE) ;
				customerEvaluationTv.setVisibility(View.GONE) ;
				evaluationContentTv.setVisibility(View.GONE) ;
				driverCancelReasonTv.setVisibility(View.GONE) ;
				break ;
			case DriverLogType.DRIVER_ACCEPT_TASK: //接受
				orderTitleTv.setText("您接受的订单") ;
				orderNumTv.setVisibility(View.VISIBLE) ;
				customerTv.setVisibility(View.VISIBLE) ;
				contactNumTv.setVisibility(View.VISIBLE) ;
				fromTv.setVisibility(View.VISIBLE) ;
				toTv.setVisibility(View.VISIBLE) ;
				startTimeTv.setVisibility(View.VISIBLE) ;
				endTimeTv.setVisibility(View.GONE) ;
				servingTimeTv.setVisibility(View.GONE) ;
				chargeTv.setVisibility(View.GONE) ;
				customerEvaluationTv.setVisibility(View.GONE) ;
				evaluationContentTv.setVisibility(View.GONE) ;
				driverCancelReasonTv.setVisibility(View.GONE) ; 
				break ;
				
			case DriverLogType.DRIVER_REJECT_TASK: //放弃
				orderTitleTv.setText("您放弃的订单") ;
				orderNumTv.setVisibility(View.VISIBLE) ;
				customerTv.setVisibility(View.VISIBLE) ;
				contactNumTv.setVisibility(View.VISIBLE) ;
				fromTv.setVisibility(View.VISIBLE) ;
				toTv.setVisibility(View.VISIBLE) ;
				startTimeTv.setVisibility(View.VISIBLE) ;
				endTimeTv.setVisibility(View.GONE) ;
				servingTimeTv.setVisibility(View.GONE) ;
				chargeTv.setVisibility(View.GONE) ;
				customerEvaluationTv.setVisibility(View.GONE) ;
				evaluationContentTv.setVisibility(View.GONE) ;
				driverCancelReasonTv.setVisibility(View.GONE) ;
				break ;
			case DriverLogType.ASSIGNED_TASK_TIME_OUT: //超时
				orderTitleTv.setText("超时未处理的订单") ;
				orderNumTv.setVisibility(View.VISIBLE) ;
				customerTv.setVisibility(View.VISIBLE) ;
				contactNumTv.setVisibility(View.VISIBLE) ;
				fromTv.setVisibility(View.VISIBLE) ;
				toTv.setVisibility(View.VISIBLE) ;
				startTimeTv.setVisibility(View.VISIBLE) ;
				endTimeTv.setVisibility(View.GONE) ;
				servingTimeTv.setVisibility(View.GONE) ;
				chargeTv.setVisibility(View.GONE) ;
				customerEvaluationTv.setVisibility(View.GONE) ;
				evaluationContentTv.setVisibility(View.GONE) ;
				driverCancelReasonTv.setVisibility(View.GONE) ; 
				break ;
			// Finish and redo show every field except the cancel reason; the charge and evaluation
			// texts are filled by the DrivingRecordInfo overload of initOrderData.
			case DriverLogType.DRIVER_FINISH_TASK: //完成
				orderTitleTv.setText("您已完成了该订单") ;
				servingTimeTv.setVisibility(View.VISIBLE) ;
				endTimeTv.setVisibility(View.VISIBLE) ;
				chargeTv.setVisibility(View.VISIBLE) ;
				customerEvaluationTv.setVisibility(View.VISIBLE) ;
				evaluationContentTv.setVisibility(View.VISIBLE) ;
				orderNumTv.setVisibility(View.VISIBLE) ;
				customerTv.setVisibility(View.VISIBLE) ;
				contactNumTv.setVisibility(View.VISIBLE) ;
				fromTv.setVisibility(View.VISIBLE) ;
				toTv.setVisibility(View.VISIBLE) ;
				startTimeTv.setVisibility(View.VISIBLE) ;
				driverCancelReasonTv.setVisibility(View.GONE) ; 
				break ;
			case DriverLogType.DRIVER_REDO_ORDER: //补单
				orderTitleTv.setText("补单") ;
				servingTimeTv.setVisibility(View.VISIBLE) ;
				endTimeTv.setVisibility(View.VISIBLE) ;
				chargeTv.setVisibility(View.VISIBLE) ;
				customerEvaluationTv.setVisibility(View.VISIBLE) ;
				evaluationContentTv.setVisibility(View.VISIBLE) ;
				orderNumTv.setVisibility(View.VISIBLE) ;
				customerTv.setVisibility(View.VISIBLE) ;
				contactNumTv.setVisibility(View.VISIBLE) ;
				fromTv.setVisibility(View.VISIBLE) ;
				toTv.setVisibility(View.VISIBLE) ;
				startTimeTv.setVisibility(View.VISIBLE) ;
				driverCancelReasonTv.setVisibility(View.GONE) ; 
				break ;
			case DriverLogType.CUSTOMER_CANCLE_ORDER: //客户取消
				orderTitleTv.setText("客户取消的订单") ;
				orderNumTv.setVisibility(View.VISIBLE) ;
				customerTv.setVisibility(View.VISIBLE) ;
				contactNumTv.setVisibility(View.VISIBLE) ;
				fromTv.setVisibility(View.VISIBLE) ;
				toTv.setVisibility(View.VISIBLE) ;
				startTimeTv.setVisibility(View.VISIBLE) ;
				endTimeTv.setVisibility(View.GONE) ;
				servingTimeTv.setVisibility(View.GONE) ;
				chargeTv.setVisibility(View.GONE) ;
				customerEvaluationTv.setVisibility(View.GONE) ;
				evaluationContentTv.setVisibility(View.GONE) ;
				driverCancelReasonTv.setVisibility(View.GONE) ; 
				break ;	
			// Unlike the live driver_cancel status, the record view hides the destination and all
			// completion fields here.
			case DriverLogType.DRIVER_CANCEL_ORDER_FROM_WORKING: //司机取消
				orderTitleTv.setText("您取消了该订单") ;
				servingTimeTv.setVisibility(View.GONE) ;
				endTimeTv.setVisibility(View.GONE) ;
				chargeTv.setVisibility(View.GONE) ;
				customerEvaluationTv.setVisibility(View.GONE) ;
				evaluationContentTv.setVisibility(View.GONE) ;
				orderNumTv.setVisibility(View.VISIBLE) ;
				customerTv.setVisibility(View.VISIBLE) ;
				contactNumTv.setVisibility(View.VISIBLE) ;
				fromTv.setVisibility(View.VISIBLE) ;
				toTv.setVisibility(View.GONE) ;
				startTimeTv.setVisibility(View.VISIBLE) ;
				driverCancelReasonTv.setVisibility(View.VISIBLE) ; 
			break ;
			// An unknown code shows only the order number; driverCancelReasonTv is not touched and
			// keeps its previous visibility.
			default : //其他
				orderTitleTv.setText("详情") ;
				orderNumTv.setVisibility(View.VISIBLE) ;
				customerTv.setVisibility(View.GONE) ;
				contactNumTv.setVisibility(View.GONE) ;
				fromTv.setVisibility(View.GONE) ;
				toTv.setVisibility(View.GONE) ;
				startTimeTv.setVisibility(View.GONE) ;
				endTimeTv.setVisibility(View.GONE) ;
				servingTimeTv.setVisibility(View.GONE) ;
				chargeTv.setVisibility(View.GONE) ;
				customerEvaluationTv.setVisibility(View.GONE) ;
				evaluationContentTv.setVisibility(View.GONE) ;
				break ;
			}
		}
	}

	@Override
	public void destory() {

	}

	/**
	 * Applies a live task status to visibility and button labels. A status other than -1 or an
	 * OrderStatus from waiting to driver_cancel changes
	 * nothing except hiding contactBtn.
	 */
	public void setOrderStatus(int status) {
		if (uiNullCheck()) {

		} else {
			switch (status) {
			case -1: // 客户取消订单
				// Hiding the pad first removes a customer cancellation from the screen. A later
				// showOrderPad reveals only the shut-down button, because every field is hidden as
				// well.
				hideOrderPad();
				// setTextSize with a single float uses scaled pixels, so each case sets the title
				// to 16sp.
				orderTitleTv.setTextSize(16);
				orderTitleTv.setText("客户取消了该服务请求：");
				orderTitleTv.setVisibility(View.GONE) ;
				servingTimeTv.setVisibility(View.GONE);
				endTimeTv.setVisibility(View.GONE);
				chargeTv.setVisibility(View.GONE);
				customerEvaluationTv.setVisibility(View.GONE);
				evaluationContentTv.setVisibility(View.GONE);
				activeBtn.setVisibility(View.GONE);
				negativeBtn.setVisibility(View.GONE);
				contactBtn.setVisibility(View.GONE) ;
				orderNumTv.setVisibility(View.GONE);
				customerTv.setVisibility(View.GONE);
				contactNumTv.setVisibility(View.GONE);
				fromTv.setVisibility(View.GONE);
				toTv.setVisibility(View.GONE);
				startTimeTv.setVisibility(View.GONE);
				shutDownBtn.setVisibility(View.VISIBLE) ;
				driverCancelReasonTv.setVisibility(View.GONE) ;
				break;
			// Only a waiting order shows the accept and ignore buttons, with labels set for this
			// state. Like the accepted state, it hides the shut-down button.
			case OrderStatus.waiting: // 新服务请求
				orderTitleTv.setTextSize(16);
				orderTitleTv.setText("您有服务请求消息，请确认：");
				orderTitleTv.setVisibility(View.VISIBLE) ;
				shutDownBtn.setVisibility(View.GONE) ;
				servingTimeTv.setVisibility(View.GONE);
				endTimeTv.setVisibility(View.GONE);
				chargeTv.setVisibility(View.GONE);
				customerEvaluationTv.setVisibility(View.GONE);
				evaluationContentTv.setVisibility(View.GONE);
				activeBtn.setText("接　受");
				negativeBtn.setText("忽　略");
				orderNumTv.setVisibility(View.VISIBLE);
				customerTv.setVisibility(View.VISIBLE);
				contactNumTv.setVisibility(View.VISIBLE);
				fromTv.setVisibility(View.VISIBLE);
				toTv.setVisibility(View.VISIBLE);
				startTimeTv.setVisibility(View.VISIBLE);
				activeBtn.setVisibility(View.VISIBLE) ;
				negativeBtn.setVisibility(View.VISIBLE) ;
				contactBtn.setVisibility(View.VISIBLE) ;
				driverCancelReasonTv.setVisibility(View.GONE) ;
				break;

			case OrderStatus.accept: // 进行中
				orderTitleTv.setTextSize(16);
				orderTitleTv.setText("您正在进行的服务：");
				orderTitleTv.setVisibility(View.VISIBLE) ;
				shutDownBtn.setVisibility(View.GONE) ;
				endTimeTv.setVisibility(View.GONE);
				chargeTv.setVisibility(View.GONE);
				customerEvaluationTv.setVisibility(View.GONE);
				evaluationContentTv.setVisibility(View.GONE);
				servingTimeTv.setVisibility(View.GONE);
				activeBtn.setText("完　成");

				negativeBtn.setVisibility(View.GONE);
				orderNumTv.setVisibility(View.VISIBLE);
				customerTv.setVisibility(View.VISIBLE);
				contactNumTv.setVisibility(View.VISIBLE);
				fromTv.setVisibility(View.VISIBLE);
				toTv.setVisibility(View.VISIBLE);
				startTimeTv.setVisibility(View.VISIBLE);
				// activeBtn is relabelled above and then hidden, so for an accepted order neither action
				// button shows on this panel.
				activeBtn.setVisibility(View.GONE) ;
				contactBtn.setVisibility(View.GONE) ;
				driverCancelReasonTv.setVisibility(View.GONE) ;
				break;

			case OrderStatus.timeout: // 超时没接单
				orderTitleTv.setTextSize(16);
				orderTitleTv.setText("您没有及时处理该服务请求：");
				orderTitleTv.setVisibility(View.VISIBLE) ;
				servingTimeTv.setVisibility(View.GONE);
				endTimeTv.setVisibility(View.GONE);
				chargeTv.setVisibility(View.GONE);
				customerEvaluationTv.setVisibility(View.GONE);
				evaluationContentTv.setVisibility(View.GONE);
				activeBtn.setVisibility(View.GONE);
				negativeBtn.setVisibility(View.GONE);
				contactBtn.setVisibility(View.GONE) ;
				orderNumTv.setVisibility(View.VISIBLE);
				customerTv.setVisibility(View.VISIBLE);
				contactNumTv.setVisibility(View.VISIBLE);
				fromTv.setVisibility(View.VISIBLE);
				toTv.setVisibility(View.VISIBLE);
				startTimeTv.setVisibility(View.VISIBLE);
				shutDownBtn.setVisibility(View.VISIBLE) ;
				driverCancelReasonTv.setVisibility(View.GONE) ;
				break;
			case OrderStatus.reject: // 拒绝了
				orderTitleTv.setTextSize(16);
				orderTitleTv.setText("您已经放弃了该服务请求：");
				orderTitleTv.setVisibility(View.VISIBLE) ;
				servingTimeTv.setVisibility(View.GONE);
				endTimeTv.setVisibility(View.GONE);
				chargeTv.setVisibility(View.GONE);
				customerEvaluationTv.setVisibility(View.GONE);
				evaluationContentTv.setVisibility(View.GONE);
				activeBtn.setVisibility(View.GONE);
				negativeBtn.setVisibility(View.GONE);
				contactBtn.setVisibility(View.GONE) ;
				orderNumTv.setVisibility(View.VISIBLE);
				customerTv.setVisibility(View.VISIBLE);
				contactNumTv.setVisibility(View.VISIBLE);
				fromTv.setVisibility(View.VISIBLE);
				toTv.setVisibility(View.VISIBLE);
				startTimeTv.setVisibility(View.VISIBLE);
				shutDownBtn.setVisibility(View.VISIBLE) ;
				driverCancelReasonTv.setVisibility(View.GONE) ;
				break;
			// Among the live statuses, only a completed order shows the serving time.
			case OrderStatus.complete: // 完成了
				orderTitleTv.setTextSize(16);
				orderTitleTv.setText("最近完成");
				orderTitleTv.setVisibility(View.VISIBLE) ;
				activeBtn.setVisibility(View.GONE);
				negativeBtn.setVisibility(View.GONE);
				contactBtn.setVisibility(View.GONE) ;
				orderNumTv.setVisibility(View.VISIBLE);
				customerTv.setVisibility(View.VISIBLE);
				contactNumTv.setVisibility(View.VISIBLE);
				fromTv.setVisibility(View.VISIBLE);
				toTv.setVisibility(View.VISIBLE);
				startTimeTv.setVisibility(View.VISIBLE);
				endTimeTv.setVisibility(View.VISIBLE);
				servingTimeTv.setVisibility(View.VISIBLE);
				chargeTv.setVisibility(View.VISIBLE);
				customerEvaluationTv.setVisibility(View.VISIBLE);
				evaluationContentTv.setVisibility(View.VISIBLE);
				shutDownBtn.setVisibility(View.VISIBLE) ;
				driverCancelReasonTv.setVisibility(View.GONE) ;
				break;
			// A customer cancellation still shows end time, charge and evaluation but hides the
			// serving time, unlike the record layout for the same event.
			case OrderStatus.cancel:
				orderTitleTv.setTextSize(16);
				orderTitleTv.setText("客户取消了该服务请求：");
				orderTitleTv.setVisibility(View.VISIBLE) ;
				servingTimeTv.setVisibility(View.GONE);
				endTimeTv.setVisibility(View.VISIBLE);
				chargeTv.setVisibility(View.VISIBLE);
				customerEvaluationTv.setVisibility(View.VISIBLE);
				evaluationContentTv.setVisibility(View.VISIBLE);
				activeBtn.setVisibility(View.GONE);
				negativeBtn.setVisibility(View.GONE);;
				contactBtn.setVisibility(View.GONE) ;
				orderNumTv.setVisibility(View.VISIBLE);
				customerTv.setVisibility(View.VISIBLE);
				contactNumTv.setVisibility(View.VISIBLE);
				fromTv.setVisibility(View.VISIBLE);
				toTv.setVisibility(View.VISIBLE);
				startTimeTv.setVisibility(View.VISIBLE);
				shutDownBtn.setVisibility(View.VISIBLE) ;
				driverCancelReasonTv.setVisibility(View.GONE) ;
				break;
			// Same layout as cancel, plus the cancel reason, whose text setCalcelReason fills.
			case OrderStatus.driver_cancel:
				orderTitleTv.setTextSize(16);
				orderTitleTv.setText("您取消了该服务请求：");
				orderTitleTv.setVisibility(View.VISIBLE) ;
				servingTimeTv.setVisibility(View.GONE);
				endTimeTv.setVisibility(View.VISIBLE);
				chargeTv.setVisibility(View.VISIBLE);
				customerEvaluationTv.setVisibility(View.VISIBLE);
				evaluationContentTv.setVisibility(View.VISIBLE);
				activeBtn.setVisibility(View.GONE);
				negativeBtn.setVisibility(View.GONE);
				contactBtn.setVisibility(View.GONE) ;
				orderNumTv.setVisibility(View.VISIBLE);
				customerTv.setVisibility(View.VISIBLE);
				contactNumTv.setVisibility(View.VISIBLE);
				fromTv.setVisibility(View.VISIBLE);
				toTv.setVisibility(View.VISIBLE);
				startTimeTv.setVisibility(View.VISIBLE);
				shutDownBtn.setVisibility(View.VISIBLE) ;
				driverCancelReasonTv.setVisibility(View.VISIBLE) ;
				break;
			}
			// This runs after every case, so contactBtn always ends hidden, including for a waiting order,
			// where the case set it visible.
			contactBtn.setVisibility(View.GONE) ;
		}
	}

	/**
	 * True when any view that the visibility methods rely on is missing. orderPad is left out
	 * because hideOrderPad and showOrderPad check it themselves.
	 */
	private boolean uiNullCheck() {
		return orderTitleTv == null || orderNumTv == null || customerTv == null || contactNumTv == null || fromTv == null || toTv == null || startTimeTv == null
				|| endTimeTv == null || servingTimeTv == null || chargeTv == null || customerEvaluationTv == null || evaluationContentTv == null || activeBtn == null
				|| negativeBtn == null || contactBtn== null || shutDownBtn == null;
	}

	@Override
	public void onClick(View v) {	
		
		// This runs on every click before the id is examined, so even a click that ends up doing
		// nothing silences the bell.
		mApplication.stopBell() ; //停止音乐
		int id = v.getId();
		// The order of these branches matters. An active-button click while the driver is running
		// and the order is not in progress is caught by the toast before any later branch. When
		// idle or assigned it accepts at once, without the confirm dialog. So the confirm dialog's
		// active-button path is reached only while running with an order in progress.
		if (id == R.id.task_status_ignore_order) {
			igronerOrder();	
		}else if(id==R.id.task_order_shut_down_iv){
			if(shutDownBtnClickListener!=null){
				shutDownBtnClickListener.onShutDownBtnClick(shutDownBtn);
			}
			
		}else if(id==R.id.task_status_finish_order_btn){  //订单完成dialog
			// The dialog text warns that finishing deducts the information fee; the negative
			// button only dismisses the dialog.
			AlertDialog dialog  = new AlertDialog.Builder(context).setMessage("订单完成将扣除信息费，是否继续？").
					setPositiveButton("完成", new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss() ;
							// The web call runs on a new thread, and the outcome reaches the UI
							// only through handler messages; no view is touched here.
							new Thread()
							{
								@Override
								public void run() {
									
									// The start message is sent before the order check, so an
									// ORDER_EQUAL_NULL outcome still follows a start message.
									handler.sendEmptyMessage(TASK_FINISH_REPORT_START);

									// Finishing is sent only if the shared current order exists
									// and is still accepted. Otherwise ORDER_EQUAL_NULL is sent.
									if (SystemInfo.getApplication(context).getCurrentOrderInfo() != null && SystemInfo.getApplication(context).getCurrentOrderInfo().getOrderStatus() == OrderStatus.accept) {
										// The request carries the stored credentials, the shared
										// current order's id and app id, and the cost that
										// createCost builds at the moment of sending.
										WebResult result = dataControl.getDriverManager().driver_finish(SystemInfo.getApplication(context).getUserName(),
										SystemInfo.getApplication(context).getPassword(), SystemInfo.getApplication(context).getCurrentOrderInfo().getOrderId(),SystemInfo.getApplication(context).getCurrentOrderInfo().getAppId(),
											SystemInfo.getApplication(context).createCost());
										
										// On success both order copies are marked complete and
										// the shared current order is cleared. Any other result,
										// or no result (reported as Error), goes out as the finish
										// failure with the code in arg1.
										if (result != null && result.result == ResultEnum.Success) {
											currentOrder.setOrderStaus(OrderStatus.complete);
											SystemInfo.getApplication(context).getCurrentOrderInfo().setOrderStaus(OrderStatus.complete);
											SystemInfo.getApplication(context).setCurrentOrderInfo(null);
											// Success is sent only after both statuses and the
											// shared order have changed, so the handler sees the
											// updated state.
											handler.sendEmptyMessage(TASK_FINISH_REPORT_SUCCESS);
										} else {
											Message msg = new Message();
											msg.what = TASK_FINISH_REPORT_FAILED;
											if (result != null) {
												msg.arg1 = result.result;
											} else {
												msg.arg1 = ResultEnum.Error;
											}
											handler.sendMessage(msg);
										}
									} else {
										handler.sendEmptyMessage(ORDER_EQUAL_NULL);
									}
								
								}
							}.start() ;
						}
					}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss() ;
							
						}
					}).create() ;
					dialog.show() ;
			
			
		}
		else if (id == R.id.task_order_active_btn && SystemInfo.getApplication(context).getDriverStatus() == DriverStatus.running && currentOrder.getOrderStatus() != OrderStatus.accept) {
			Toast.makeText(context, "请先完成当前任务！", Toast.LENGTH_SHORT).show();
		} else if(id == R.id.task_status_contact_btn){
			if(contactNumTv != null)
			{
				String number = contactNumTv.getText().toString() ;
				// The text is split at the first full-width colon used by the label. A text that
				// ends at the colon, such as "联系电话：", has no number and nothing happens; "联系电话：
				// 12345 " yields "12345" after the trim.
				if(number.contains("："))
				{
					if(!number.substring(number.indexOf("："), number.length()).equals("：")){
						number = number.substring(number.indexOf("：")+1, number.length()).trim();
						if(number != null && !number.equals(""))
						{
							// ACTION_DIAL opens the dialer with the number filled in; no call is
							// placed until the user starts it.
							Intent dialIntent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number));
							context.startActivity(dialIntent);
						}
					}
				}
				
				
			}
			
		} else if (id == R.id.task_order_active_btn && (SystemInfo.getApplication(context).getDriverStatus() == DriverStatus.idle || SystemInfo.getApplication(context).getDriverStatus() == DriverStatus.assigned)) {

			// Unlike rejecting or finishing through the active button, accepting shows no
			// confirmation dialog.
			new Thread() {
				@Override
				public void run() {
					// The accept start is sent before the request, so the handler can react while the
					// call is pending.
					handler.sendEmptyMessage(ACCEPT_TASK_START);
					// The order is checked after the start message, so a missing order yields
					// ACCEPT_TASK_START followed by ORDER_EQUAL_NULL.
					if (currentOrder != null) {
						WebResult result = dataControl.getDriverManager().driver_accept_order(SystemInfo.getApplication(context).getUserName(),
								SystemInfo.getApplication(context).getPassword(), currentOrder.getOrderId());
						// On acceptance, the order becomes accepted, becomes the shared current
						// order, and the driver is set to running.
						if (result != null && result.result == ResultEnum.Success) {
							currentOrder.setOrderStaus(OrderStatus.accept);
							SystemInfo.getApplication(context).setCurrentOrderInfo(currentOrder);
							// 设置状态忙碌
							SystemInfo.getApplication(context).setDriverStatus(DriverStatus.running);
							handler.sendEmptyMessage(ACCEPT_TASK_SUCCESS);

						} else if (result != null && result.result == ResultEnum.NoData) {
							currentOrder.setOrderStaus(OrderStatus.timeout);
							handler.sendEmptyMessage(TASK_TIME_OUT_MSG);
						} else {
							Message msg = new Message();
							msg.what = ACCEPT_TASK_FAILED;
							if (result != null) {
								msg.arg1 = result.result;
							} else {
								msg.arg1 = ResultEnum.Error;
							}
							handler.sendMessage(msg);
						}
					} else {
						handler.sendEmptyMessage(ORDER_EQUAL_NULL);
					}
				}
			}.start();
		} else {
			// 弹窗确认操作
			ConfirmDialog confirmDialog = new ConfirmDialog(context, new ConfirmDialog.ButtonClickListener() {

				// Runs when the user confirms. The work is chosen from the view id captured from
				// the enclosing click and from the driver status read at confirm time, which may
				// differ from the status used to fill the dialog.
				@Override
				public void onSureBtnClick(View sureBtn) {

					new Thread() {
						@Override
						public void run() {

							switch (id) {
							case R.id.task_order_active_btn: {
								switch (SystemInfo.getApplication(context).getDriverStatus()) {
								// This is the same finish flow as in the completion dialog,
								// reached here through the active button while the driver is
								// running.
								case DriverStatus.running: // 点击任务完成按钮
									handler.sendEmptyMessage(TASK_FINISH_REPORT_START);

									if (SystemInfo.getApplication(context).getCurrentOrderInfo() != null && SystemInfo.getApplication(context).getCurrentOrderInfo().getOrderStatus() == OrderStatus.accept) {
										WebResult result = dataControl.getDriverManager().driver_finish(SystemInfo.getApplication(context).getUserName(),
												SystemInfo.getApplication(context).getPassword(), SystemInfo.getApplication(context).getCurrentOrderInfo().getOrderId(),
												SystemInfo.getApplication(context).getCurrentOrderInfo().getAppId(),
												SystemInfo.getApplication(context).createCost());
										
										if (result != null && result.result == ResultEnum.Success) {
											currentOrder.setOrderStaus(OrderStatus.complete);
											SystemInfo.getApplication(context).getCurrentOrderInfo().setOrderStaus(OrderStatus.complete);
											SystemInfo.getApplication(context).setCurrentOrderInfo(null);
											handler.sendEmptyMessage(TASK_FINISH_REPORT_SUCCESS);
										} else {
											Message msg = new Message();
											msg.what = TASK_FINISH_REPORT_FAILED;
											if (result != null) {
												msg.arg1 = result.result;
											} else {
												msg.arg1 = ResultEnum.Error;
											}
											handler.sendMessage(msg);
										}
									} else {
										handler.sendEmptyMessage(ORDER_EQUAL_NULL);
									}
									break;
								// Accepting is handled earlier in onClick without a dialog, so
								// confirming in these states does nothing.
								case DriverStatus.idle:
								case DriverStatus.assigned:
									
									break;
								}
							}
								break;

							// The negative button rejects only while the driver is idle or
							// assigned; while running, confirming does nothing.
							case R.id.task_order_nagtive_btn:
								switch (SystemInfo.getApplication(context).getDriverStatus()) {
								case DriverStatus.idle:
								case DriverStatus.assigned:
									handler.sendEmptyMessage(TASK_IGNORE_REPORT_START);
									if (currentOrder != null) {
										WebResult result = dataControl.getDriverManager().driver_reject_order(SystemInfo.getApplication(context).getUserName(),
											SystemInfo.getApplication(context).getPassword(), currentOrder.getOrderId(),currentOrder.getAppId());
										// For rejection, NoData is treated like success: the
										// order is marked rejected and the shared current order is
										// cleared.
										if (result != null && (result.result == ResultEnum.Success || result.result == ResultEnum.NoData)) {
											currentOrder.setOrderStaus(OrderStatus.reject);
											SystemInfo.getApplication(context).setCurrentOrderInfo(null);
											// A rejection does not change the driver status; only
											// the order and the shared slot change.
											handler.sendEmptyMessage(TASK_IGNORE_REPORT_SUCCESS);

										} else {
											Message msg = new Message();
											msg.what = TASK_IGNORE_REPORT_FAILED;
											if (result != null) {
												msg.arg1 = result.result;
											} else {
												msg.arg1 = ResultEnum.Error;
											}
											handler.sendMessage(msg);
										}
									} else {
										handler.sendEmptyMessage(ORDER_EQUAL_NULL);
									}
									break;
								case DriverStatus.running:
									
									break;

								}
								break;
							}
						}
					}.start();

				}

				// Cancelling the confirm dialog sends no message and changes no state.
				@Override
				public void onCancleBtnClick(View cancleBtn) {

				}
			});
			// Dialog items depend on the driver status when the click happens. While running the
			// elapsed time is measured from the order's begin time to the current system time.
			switch (id) {

			// These items only describe the pending action; the sure button rereads the driver
			// status instead of relying on them.
			case R.id.task_order_active_btn:
				switch (SystemInfo.getApplication(context).getDriverStatus()) {
				case DriverStatus.idle:
				case DriverStatus.assigned: // 接单
					// currentOrder and its begin time are dereferenced here, so initOrderData must
					// have set an order before this button is clicked.
					confirmDialog.setItem1("单号：" + currentOrder.getOrderId());
					confirmDialog.setItem2("开始时间：" + new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(currentOrder.getBeginTime().longValue())));
					confirmDialog.setItem3("出发地点：" + currentOrder.getFrom().getAddress());
					break;
				case DriverStatus.running: // 完成任务
					confirmDialog.setItem1("单号：" + currentOrder.getOrderId());
					// Elapsed time runs from the begin time to the application's current time; a
					// difference of 5,400,000 ms shows "用时：1小时30分钟".
					String s3 = getDelTimeString(SystemInfo.getApplication(context).getSystemTime(), currentOrder.getBeginTime());
					confirmDialog.setItem2("用时：" + s3);
					break;
				}
				break;
			case R.id.task_order_nagtive_btn:
				switch (SystemInfo.getApplication(context).getDriverStatus()) {
				case DriverStatus.idle:
				case DriverStatus.assigned:
					confirmDialog.setItem1("单号：" + currentOrder.getOrderId());
					break;
				}
				break;

			}
			// The dialog is shown even when no item was set, for example for the negative button
			// while running.
			confirmDialog.show();

		}
	}

	/**
	 * Asks for confirmation before rejecting the current order. The dialog is shown only when the
	 * driver is idle or assigned. Otherwise the click does nothing.
	 */
	private void igronerOrder() {
		// 弹窗确认是否忽略订单
		ConfirmDialog confirmDialog = new ConfirmDialog(context, new ConfirmDialog.ButtonClickListener() {

			@Override
			public void onSureBtnClick(View sureBtn) {

				new Thread() {
					@Override
					public void run() {
						
						// The status is checked again on the worker thread at confirm time,
						// because it may have changed since the dialog was shown.
						if (SystemInfo.getApplication(context).getDriverStatus() == DriverStatus.assigned || SystemInfo.getApplication(context).getDriverStatus() == DriverStatus.idle) {
							handler.sendEmptyMessage(TASK_IGNORE_REPORT_START);
							if (currentOrder != null) {
								WebResult result = dataControl.getDriverManager().driver_reject_order(SystemInfo.getApplication(context).getUserName(),
									SystemInfo.getApplication(context).getPassword(), currentOrder.getOrderId(),currentOrder.getAppId());
								if (result != null && (result.result == ResultEnum.Success || result.result == ResultEnum.NoData)) {
									currentOrder.setOrderStaus(OrderStatus.reject);
									SystemInfo.getApplication(context).setCurrentOrderInfo(null);
									handler.sendEmptyMessage(TASK_IGNORE_REPORT_SUCCESS);

								} else {
									Message msg = new Message();
									msg.what = TASK_IGNORE_REPORT_FAILED;
									if (result != null) {
										msg.arg1 = result.result;
									} else {
										msg.arg1 = ResultEnum.Error;
									}
									handler.sendMessage(msg);
								}
							} else {
								handler.sendEmptyMessage(ORDER_EQUAL_NULL);
							}
						}
						
					}
				}.start();

			}

			@Override
			public void onCancleBtnClick(View cancleBtn) {

			}
		});
		switch (SystemInfo.getApplication(context).getDriverStatus()) {
		case DriverStatus.idle:
		case DriverStatus.assigned:
			// currentOrder must be non-null here, because its id is read before the dialog
			// appears.
			confirmDialog.setItem1("单号：" + currentOrder.getOrderId());
			confirmDialog.show();
			break;
		}

	}

	/**
	 * Formats systemTime minus beginTime, both in milliseconds, as days, hours and minutes.
	 * Seconds are truncated, and a negative difference gives "".
	 */
	private String getDelTimeString(long systemTime, long beginTime) {
		long de = systemTime - beginTime;
		String str = null;
		if (de >= 0) {
			long delt = systemTime - beginTime;
			// Example: 90,061,000 ms is 90,061 s, then 1,501 min, then 25 h, so minute = 1, day =
			// 1, hour = 1 and the result is "1天1小时1分钟".
			long sec = delt / 1000;
			long min = sec / 60;
			long h = min / 60;
			long minute = min % 60;
			long day = h / 24;
			long hour = h % 24;
			StringBuilder sb = new StringBuilder();
			// The day part appears only from 24 hours on, while hours and minutes always appear,
			// so 0 ms gives "0小时0分钟".
			if (day > 0) {
				sb.append(day + "天");
			}
			sb.append(hour + "小时" + minute + "分钟");
			str = sb.toString();
		} else {
			str = "";
		}
		return str;

	}

	/**
	 * Changes the status of the application's current order only, not currentOrder, and then
	 * reapplies the live layout for that status. If the application has no current order, only the
	 * layout changes.
	 */
	public void setCurrentOrderStatus(int status) {
		if (SystemInfo.getApplication(context).getCurrentOrderInfo() != null) {
			SystemInfo.getApplication(context).getCurrentOrderInfo().setOrderStaus(status);
		}
		setOrderStatus(status);
	}
	
	/**
	 * Stores desc on the application's current order and on currentOrder when each is present,
	 * then updates the text without changing its visibility. By string concatenation, a null desc
	 * shows as "取消原因：null".
	 */
	public void setCalcelReason(String desc)
	{
		if (SystemInfo.getApplication(context).getCurrentOrderInfo() != null) {
			SystemInfo.getApplication(context).getCurrentOrderInfo().setDriverCancelReason(desc);
		}
		if (currentOrder!=null) {
			currentOrder.setDriverCancelReason(desc);
		}
		if(driverCancelReasonTv !=null )
		{
			driverCancelReasonTv.setText("取消原因："+desc);
		}
		
	}
	
	
	/**
	 * Safe to call before init; it does nothing until orderPad is bound.
	 */
	public void hideOrderPad() {
		if (orderPad != null) {
			orderPad.setVisibility(View.GONE);
		}
	}

	public void showOrderPad() {
		if (orderPad != null) {
			orderPad.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Fills the panel for a driving record. The record's order must be non-null, because its id is
	 * read before the null-tolerant overload runs.
	 */
	public void initOrderData(DrivingRecordInfo drivingRecordInfo, boolean isRecord){
		// When a locally stored order with the same id exists, its begin time replaces the
		// record's own value before the fields are filled.
		OrderInfo temp = mApplication.readOrderInfoById(drivingRecordInfo.getOrderInfo().getOrderId());
		if (temp!=null) {
			drivingRecordInfo.getOrderInfo().setmBeginTime(temp.getBeginTime());
		}
		
		// Visibility and the common text fields come from the OrderInfo overload; the charge,
		// evaluation and remark texts below are set only in this method.
		initOrderData(drivingRecordInfo.getOrderInfo(), isRecord);
		if (chargeTv != null) {
			// -1 marks a charge that was not reported; a charge of 0, or any other negative value,
			// leaves the previous text in place.
			if(drivingRecordInfo.getServiceCharge() == -1){
				chargeTv.setText("服务收费：(未报单)");
			} else if (drivingRecordInfo.getServiceCharge() > 0){
				chargeTv.setText("服务收费："+drivingRecordInfo.getServiceCharge());
			}
		}
		if (customerEvaluationTv != null) {
			// Other comment types leave the previous evaluation text.
			switch((int) drivingRecordInfo.getCommentType()){
			case CommentType.good:
				customerEvaluationTv.setText("客户评价：满意");
				break;
			case CommentType.ordinary:
				customerEvaluationTv.setText("客户评价：一般");
				break;
			case CommentType.bad:
				customerEvaluationTv.setText("客户评价：不满意");
				break;
			}
		}
		
		// A null remark shows only the label; an empty remark looks the same, with nothing after
		// the colon.
		if(evaluationContentTv != null){
			if(drivingRecordInfo.getRemark() != null){
				evaluationContentTv.setText("评论内容："+drivingRecordInfo.getRemark());
			}else {
				evaluationContentTv.setText("评论内容：");
			}
		}
	}
	
	/**
	 * Drops everything up to and including the first "广东省" (three characters, hence the +3), so
	 * "中国广东省深圳市" becomes "深圳市". Null and blank addresses, and addresses without that text, are
	 * returned unchanged.
	 */
	public String provinceFilter(String sourceAddress){ 
		String result = sourceAddress ;
		if(result != null && !result.trim().equals("") && result.contains("广东省"))
		{
			result = result.substring(result.indexOf("广东省")+3, result.length()) ;
		}
		return result ;
	}

}
