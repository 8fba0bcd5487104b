package com.selvanor.kzdriver.views.taskstatus;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.selvanor.kzdriver.systempkg.SystemInfo;
import com.selvanor.kzdriver.trans.restpkg.globaldef.ResultEnum;
import com.selvanor.kzdriver.trans.result.info.OrderInfo;
import com.selvanor.kzdriver.views.BaseActivity;
import com.selvanor.kzdriver.views.dialog.ConnectDialog;

/**
 * 司机端基本页面
 * 
 */

public class BaseTaskActivity extends BaseActivity {
	/**
	 * This is public and assigned by subclasses in setSubContentView. Most handler cases use it
	 * without a null check, so messages must not arrive before it is set.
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
			// application. Status 3 also hides the order pad.
			case 5:
				
				taskStatusHelper.initDriverStatus(SystemInfo
						.getApplication(BaseTaskActivity.this).getDriverStatus());
				// 给状态赋值
				setDriverStatus(SystemInfo.getApplication(BaseTaskActivity.this)
						.getDriverStatus());
				if (SystemInfo.getApplication(BaseTaskActivity.this)
						.getDriverStatus() == 3) {
					taskStatusHelper.getOrderHelper().hideOrderPad();
				}
				if (connectDialog != null) {
					connectDialog.dismiss();
				}
				
				break;

			// The order is now running (status 2). It is loaded, its local status is set to 0, and
			// it is saved before the view is reset.
			case 7: {
				setDriverStatus(2);
				taskStatusHelper.setNavigationStatus(0);
				taskStatusHelper.initDriverStatus(2);
				taskStatusHelper.getOrderHelper().initOrderData(
						SystemInfo.getApplication(BaseTaskActivity.this).getCurrentOrderInfo(), false);
				taskStatusHelper.changeToRunnigOrder();

				//保存到手机
				OrderInfo orderInfo=taskStatusHelper.getOrderHelper().getCurrentOrder();
				orderInfo.setmOrderLocalStatus(0);
				SystemInfo.getApplication(BaseTaskActivity.this).saveOrderInfo(orderInfo);
				hideAlarmTv();
				setView(null);
				if (connectDialog != null) {
					connectDialog.dismiss();
				}
				break;
			}

			case 8:
			case 9:
			case 17:
			case 18:
			case 20:
			case 112:	
				// These codes show the shared connect dialog, creating it lazily once. The
				// isShowing check prevents calling show twice.
				if (connectDialog == null) {
					connectDialog = new ConnectDialog(BaseTaskActivity.this, "");
				}
				if (!connectDialog.isShowing()) {
					connectDialog.show();
				}

				break;

			// This case works like the connect cases above, but also reloads the current order and
			// status. It checks for null because it may run before the helper exists.
			case 84:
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

			// finish is called before startActivity, so this screen is not left on the back stack.
			case 261:
				// 跳入任务页面
				Intent intent = new Intent();
				intent.setClass(BaseTaskActivity.this, TaskRunningActivity.class);
				BaseTaskActivity.this.finish();
				BaseTaskActivity.this.startActivity(intent);
				break;
			case 16:
				taskStatusHelper.getOrderHelper().setCurrentOrderStatus(5);

				setDriverStatus(0);
				taskStatusHelper.initDriverStatus(0);
				taskStatusHelper.getOrderHelper().hideOrderPad();
						
				//保存到手机
				OrderInfo info=taskStatusHelper.getOrderHelper().getCurrentOrder();
				info.setmOrderLocalStatus(6);
				SystemInfo.getApplication(BaseTaskActivity.this).saveOrderInfo(info);
				if (connectDialog != null) {
					connectDialog.dismiss();
				}
				break;
			// info is the local variable declared in case 16. The switch cases share one scope, so
			// this assigns to it and does not declare a new one.
			case 19: {
				setDriverStatus(0);
				taskStatusHelper.initDriverStatus(0);
				
				info=taskStatusHelper.getOrderHelper().getCurrentOrder();
				info.setmOrderLocalStatus(7);
				SystemInfo.getApplication(BaseTaskActivity.this).saveOrderInfo(info);
				hideAlarmTv();
				if (connectDialog != null) {
					connectDialog.dismiss();
				}
				break;
			}					
			case 21: {
				taskStatusHelper.getOrderHelper().setCurrentOrderStatus(6);

				setDriverStatus(0);
				taskStatusHelper.initDriverStatus(0);

				//保存到手机
				info=taskStatusHelper.getOrderHelper().getCurrentOrder();
				info.setmOrderLocalStatus(8);
				SystemInfo.getApplication(BaseTaskActivity.this).saveOrderInfo(info);
				
				if (connectDialog != null) {
					connectDialog.dismiss();
				}
				
				break;
			}
				
			//订单取消
			case 104: {
				taskStatusHelper.setNavigationStatus(8);
				taskStatusHelper.getOrderHelper().setCalcelReason((String)msg.obj);
				taskStatusHelper.getOrderHelper().setCurrentOrderStatus(7);
				
				// 切换状态
				setDriverStatus(msg.arg1);
				
				//保存到手机
				info=taskStatusHelper.getOrderHelper().getCurrentOrder();
				info.setmOrderLocalStatus(8);
				SystemInfo.getApplication(BaseTaskActivity.this).saveOrderInfo(info);
				taskStatusHelper.initDriverStatus(msg.arg1);
				taskStatusHelper.changeStatusView();
				hideAlarmTv();
				setView(null);
				if (connectDialog != null) {
					connectDialog.dismiss();
				}
				break;
			}
			case 262:{
				Intent it=new Intent();
				it.setClass(BaseTaskActivity.this, TaskFinishInfoActivity.class);
				BaseTaskActivity.this.finish();
				BaseTaskActivity.this.startActivity(it);
				break;
			}
			// These codes are error results; msg.arg1 holds the code passed to ResultEnum for the
			// toast text.
			case 37:
			case 39:
			case 40:
			case 41:
			case 105:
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
		// On customer cancellation, the status is refreshed and this screen is replaced with the
		// status screen.
		if ("customer_cancle_task".equals(action)) {			
		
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
