/*
 * Serves as the base for the driver task pages. A shared handler turns the results of status and
 * order requests, posted by helpers that hold this handler, into view changes, locally saved order
 * states and page switches. Start messages show a connecting dialog, and success or failure
 * messages dismiss it. The page hooks and setView are left for subclasses, which also create
 * taskStatusHelper; the handler's success cases use that helper directly. A customer-cancel
 * broadcast sends the driver back to the status page.
 */
package com.selvanor.kzdriver.views.taskstatus;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.selvanor.kzdriver.systempkg.SystemInfo;
import com.selvanor.kzdriver.trans.restpkg.globaldef.DriverStatus;
import com.selvanor.kzdriver.trans.restpkg.globaldef.OrderLocalStatus;
import com.selvanor.kzdriver.trans.restpkg.globaldef.OrderStatus;
import com.selvanor.kzdriver.trans.restpkg.globaldef.ResultEnum;
import com.selvanor.kzdriver.trans.result.info.OrderInfo;
import com.selvanor.kzdriver.views.BaseActivity;
import com.selvanor.kzdriver.views.ViewHelper;
import com.selvanor.kzdriver.views.dialog.ConnectDialog;

/**
 * 司机端基本页面
 * 
 */

public class BaseTaskActivity extends BaseActivity {
	/**
	 * Created by a subclass, e.g. in BaseTaskStatusActivity.setSubContentView; it stays null until
	 * then.
	 */
	public TaskStatusHelper taskStatusHelper;
	/**
	 * 处理任务的handler
	 */
	public Handler handler = new Handler() {

		/**
		 * 任务处理函数
		 */
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// This case syncs the helper and the local status with the status stored in the
			// application. Offline also hides the order pad.
			case ViewHelper.UPDATE_DRIVER_STATUS_SUCCESS:
				
				taskStatusHelper.initDriverStatus(SystemInfo
						.getApplication(BaseTaskActivity.this).getDriverStatus());
				// 给状态赋值
				setDriverStatus(SystemInfo.getApplication(BaseTaskActivity.this)
						.getDriverStatus());
				if (SystemInfo.getApplication(BaseTaskActivity.this)
						.getDriverStatus() == DriverStatus.offline) {
					taskStatusHelper.getOrderHelper().hideOrderPad();
				}
				if (connectDialog != null) {
					connectDialog.dismiss();
				}
				
				break;

			// The order is now running. It is loaded, its local status is set to waiting for
			// service, and it is saved before the view is reset.
			case ViewHelper.ACCEPT_TASK_SUCCESS: {
				setDriverStatus(DriverStatus.running);
				taskStatusHelper.setNavigationVisibility(View.VISIBLE);
				taskStatusHelper.initDriverStatus(DriverStatus.running);
				// The order is read from the application with the second argument false, the same
				// call the timeout and new-order paths make.
				taskStatusHelper.getOrderHelper().initOrderData(
						SystemInfo.getApplication(BaseTaskActivity.this).getCurrentOrderInfo(), false);
				taskStatusHelper.changeToRunnigOrder();

				//保存到手机
				OrderInfo orderInfo=taskStatusHelper.getOrderHelper().getCurrentOrder();
				orderInfo.setmOrderLocalStatus(OrderLocalStatus.waitingService);
				SystemInfo.getApplication(BaseTaskActivity.this).saveOrderInfo(orderInfo);
				hideAlarmTv();
				// This runs the subclass's setView; BaseTaskStatusActivity's version ignores its
				// argument, so null is accepted there.
				setView(null);
				if (connectDialog != null) {
					connectDialog.dismiss();
				}
				break;
			}

			case ViewHelper.UPDATE_DRIVER_STATUS_START:
			case ViewHelper.ACCEPT_TASK_START:
			case ViewHelper.TASK_FINISH_REPORT_START:
			case ViewHelper.TASK_IGNORE_REPORT_START:
			case ViewHelper.TASK_CANCLE_REPORT_START:
			case ViewHelper.CHANGE_DRIVER_STATUS_FROM_WORKING_START:
				// The connecting dialog is created on the first start message and reused
				// afterwards; the isShowing check avoids calling show on a dialog already on
				// screen.
				if (connectDialog == null) {
					connectDialog = new ConnectDialog(BaseTaskActivity.this, "");
				}
				if (!connectDialog.isShowing()) {
					connectDialog.show();
				}

				break;

			// A timeout shows the connecting dialog and reloads the current order and driver
			// status from the application; this case does not dismiss the dialog itself.
			case ViewHelper.TASK_TIME_OUT_MSG:
				if (connectDialog == null) {
					connectDialog = new ConnectDialog(BaseTaskActivity.this, "");
				}
				if (!connectDialog.isShowing()) {
					connectDialog.show();
				}
				if (taskStatusHelper != null
						&& taskStatusHelper.getOrderHelper() != null) {
					taskStatusHelper.getOrderHelper().initOrderData(
							SystemInfo.getApplication(BaseTaskActivity.this).getCurrentOrderInfo(), false);
					// 给状态赋值
					setDriverStatus(SystemInfo.getApplication(BaseTaskActivity.this)
							.getDriverStatus());
				}
				break;

			case ViewHelper.TASK_START_SERVICE:
				// 跳入任务页面
				Intent intent = new Intent();
				intent.setClass(BaseTaskActivity.this, TaskRunningActivity.class);
				// finish only marks this page to close, so startActivity still runs from it and
				// the task page takes its place.
				BaseTaskActivity.this.finish();
				BaseTaskActivity.this.startActivity(intent);
				break;
			case ViewHelper.TASK_FINISH_REPORT_SUCCESS:
				// The order is marked complete in the helper before the view switches to idle and
				// the pad is hidden; the saved local status is finishReport.
				taskStatusHelper.getOrderHelper().setCurrentOrderStatus(OrderStatus.complete);

				setDriverStatus(DriverStatus.idle);
				taskStatusHelper.initDriverStatus(DriverStatus.idle);
				taskStatusHelper.getOrderHelper().hideOrderPad();
						
				//保存到手机
				OrderInfo info=taskStatusHelper.getOrderHelper().getCurrentOrder();
				info.setmOrderLocalStatus(OrderLocalStatus.finishReport);
				SystemInfo.getApplication(BaseTaskActivity.this).saveOrderInfo(info);
				if (connectDialog != null) {
					connectDialog.dismiss();
				}
				break;
			// info is the local variable declared in the finish case. The switch cases share one
			// scope, so this assigns to it and does not declare a new one.
			case ViewHelper.TASK_IGNORE_REPORT_SUCCESS: {
				setDriverStatus(DriverStatus.idle);
				taskStatusHelper.initDriverStatus(DriverStatus.idle);
				
				info=taskStatusHelper.getOrderHelper().getCurrentOrder();
				info.setmOrderLocalStatus(OrderLocalStatus.rejectOrder);
				SystemInfo.getApplication(BaseTaskActivity.this).saveOrderInfo(info);
				hideAlarmTv();
				if (connectDialog != null) {
					connectDialog.dismiss();
				}
				break;
			}					
			case ViewHelper.TASK_CANCLE_REPORT_SUCCESS: {
				taskStatusHelper.getOrderHelper().setCurrentOrderStatus(OrderStatus.cancel);

				setDriverStatus(DriverStatus.idle);
				taskStatusHelper.initDriverStatus(DriverStatus.idle);

				//保存到手机
				info=taskStatusHelper.getOrderHelper().getCurrentOrder();
				info.setmOrderLocalStatus(OrderLocalStatus.cancel);
				SystemInfo.getApplication(BaseTaskActivity.this).saveOrderInfo(info);
				
				if (connectDialog != null) {
					connectDialog.dismiss();
				}
				
				break;
			}
				
			//订单取消
			case ViewHelper.CHANGE_DRIVER_STATUS_SUCCESS_FROM_WORKING: {
				// msg.obj carries the cancel reason as a String and msg.arg1 the driver status to
				// switch to; an obj of another type would make the cast throw.
				taskStatusHelper.setNavigationVisibility(View.GONE);
				taskStatusHelper.getOrderHelper().setCalcelReason((String)msg.obj);
				taskStatusHelper.getOrderHelper().setCurrentOrderStatus(OrderStatus.driver_cancel);
				
				// 切换状态
				setDriverStatus(msg.arg1);
				
				//保存到手机
				info=taskStatusHelper.getOrderHelper().getCurrentOrder();
				info.setmOrderLocalStatus(OrderLocalStatus.cancel);
				SystemInfo.getApplication(BaseTaskActivity.this).saveOrderInfo(info);
				// The helper gets the new status from arg1 only after the order is saved, and
				// changeStatusView then redraws with it.
				taskStatusHelper.initDriverStatus(msg.arg1);
				taskStatusHelper.changeStatusView();
				hideAlarmTv();
				setView(null);
				if (connectDialog != null) {
					connectDialog.dismiss();
				}
				break;
			}
			case ViewHelper.TASK_TO_FINISH_VIEW:{
				Intent it=new Intent();
				it.setClass(BaseTaskActivity.this, TaskFinishInfoActivity.class);
				BaseTaskActivity.this.finish();
				BaseTaskActivity.this.startActivity(it);
				break;
			}
			case ViewHelper.UPDATE_DRIVER_STATUS_FAILED:
			case ViewHelper.ACCEPT_TASK_FAILED:
			case ViewHelper.TASK_FINISH_REPORT_FAILED:
			case ViewHelper.TASK_IGNORE_REPORT_FAILED:
			case ViewHelper.CHANGE_DRIVER_STATUS_FAILED_FROM_WORKING:
				// arg1 holds the error code here; concatenating with an empty string turns a null
				// text into the word null rather than throwing.
				Toast.makeText(BaseTaskActivity.this,
						""+ResultEnum.getErrorInformation(msg.arg1), Toast.LENGTH_SHORT).show();
				if (connectDialog != null) {
					connectDialog.dismiss();
				}
				break;
			}

		}

	};


	@Override
	public void setPageTitle(TextView title) {
		
	}

	@Override
	public void setTopLetfBtnText(Button topLetfBtn) {
	}

	@Override
	public void onTopLetfBtnClickListener(Button topLetfBtn) {

	}

	@Override
	public void setSubContentView(LinearLayout v) {

	}

	/**
	 * 初始化Baidu地图管理类
	 */
	public void initBMapManager() {

	}

	/**
	 * 任务状态切换,设置显示数据
	 */
	public void setView(LinearLayout view) {

	}

	@Override
	public void onBroadcastReceive(Context context, Intent intent, int resultCode) {

		String action=intent.getAction();
		// Subclasses that override this method without calling super, such as
		// BaseTaskStatusActivity, do not get this redirect.
		if (ViewHelper.CUSTOMER_CANCLE_TASK.equals(action)) {			
		
					{
						//刷新状态,并转向状态页面			
						setDriverStatus(SystemInfo
								.getApplication(BaseTaskActivity.this).getDriverStatus());
						Intent it=new Intent();
						it.setClass(BaseTaskActivity.this, TaskStatusActivity.class);
						BaseTaskActivity.this.finish();
						BaseTaskActivity.this.startActivity(it);
					}

		}

	}
}
