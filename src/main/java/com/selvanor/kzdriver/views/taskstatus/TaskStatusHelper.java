/*
 * Runs the driver's task-status screen. It swaps inflated layouts into two containers, a status
 * area and a bottom bar, to show the waiting, new-order or running-order state, and one onClick
 * handles every button it wires. State is kept in the SystemInfo application object (driver
 * status, current order, saved order) and shared with an OrderHelper that holds the order the
 * buttons act on. Server calls go through dataControl's driver manager. Accepting and duty changes
 * run on new threads and report to the UI as handler messages. init must run before the other view
 * methods, since it finds the containers they fill.
 */
package com.selvanor.kzdriver.views.taskstatus;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.telephony.SmsManager;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.selvanor.kzdriver.R;
import com.selvanor.kzdriver.systempkg.SystemInfo;
import com.selvanor.kzdriver.trans.restpkg.globaldef.DriverStatus;
import com.selvanor.kzdriver.trans.restpkg.globaldef.OrderLocalStatus;
import com.selvanor.kzdriver.trans.restpkg.globaldef.OrderStatus;
import com.selvanor.kzdriver.trans.restpkg.globaldef.ResultEnum;
import com.selvanor.kzdriver.trans.result.WebResult;
import com.selvanor.kzdriver.trans.result.info.OrderInfo;
import com.selvanor.kzdriver.views.NormalButton;
import com.selvanor.kzdriver.views.ViewHelper;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Registers itself as the listener for nearly every button it wires, so most clicks arrive in
 * onClick and are told apart by view id.
 */
public class TaskStatusHelper extends ViewHelper implements OnClickListener
{
	/**
	 * Sent to the customer unchanged by sendSMSForArrive when the driver confirms arrival; no
	 * driver details are added.
	 */
	private static final String StartContent = "尊敬的客人，您好！我已到达您预约的地点，随时可以为您服务！免费等候30分钟（超出30分钟，每30分钟收费20元）。如您对我的服务感到不满意！请拨打监督热线：000-00000000.感谢您选择示例出行! ";
	/**
	 * Sent by sendSMS after a successful accept, which appends the driver's name, number and
	 * phone.
	 */
	private static final String AcceptContent = "尊敬的客人，您好！您预约的代驾司机正赶往路途中";
	protected NormalButton navigation;
	/**
	 * navigation is only assigned in init, so calling this before init fails.
	 */
	public void setNavigationVisibility(int visibility){
		navigation.setVisibility(visibility);
	}
	/**
	 * <b>构造函数</b></br>
	 */
	public TaskStatusHelper(Handler handler, Activity context) 
	{
		super(handler, context, true);
		mContext = context;
		// The cast holds only while the application class is SystemInfo; every later status and
		// order lookup goes through it.
		mApplication = (SystemInfo)context.getApplication();
		orderHelper = new OrderHelper(handler, context);
		// The close button on the order pad only hides the pad; it does not change the order or
		// driver status.
		orderHelper.setShutDownBtnClickListener(new OrderHelper.ShutDownBtnClickListener() 
		{
			
			@Override
			public void onShutDownBtnClick(Button _shutDownBtn) 
			{
				orderHelper.hideOrderPad();
			}
		});
	}
	
	@Override
	public void init(View _view) 
	{
		statusView_LinearLayout = (LinearLayout)_view.findViewById(R.id.driver_task_status_linearlayout);
		bottomView_LinearLayout = (LinearLayout)_view.findViewById(R.id.driver_task_status_botton_linearlayout);
		
		navigation = (NormalButton)_view.findViewById(R.id.mapView_navigation);
		// Hidden by default; outside code reveals it through setNavigationVisibility.
		navigation.setVisibility(View.GONE);
		navigation.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Builds a Baidu map marker page from the pickup latitude, longitude, customer
				// name and address. Name and address are URI-encoded so spaces and Chinese text
				// survive in the query. A current order with a pickup location must exist when the
				// button is tapped.
				String address = "http://api.map.baidu.com/marker?location="+mApplication.getCurrentOrderInfo().getFrom().getLatitude()+","+mApplication.getCurrentOrderInfo().getFrom().getLongitude()+"&title="+Uri.encode(mApplication.getCurrentOrderInfo().getCustomName())+"&content="
						+ Uri.encode(mApplication.getCurrentOrderInfo().getFrom().getAddress()) + "&output=html";
				Intent intent=new Intent();
				intent.setAction(Intent.ACTION_VIEW);
				Uri content_url=Uri.parse(address);
				intent.setData(content_url);
				// ACTION_VIEW on an http address lets whichever installed app handles web links
				// open the map page.
				mContext.startActivity(intent);
			}
		});
		
		OrderInfo orderInfo = mApplication.getCurrentOrderInfo();

		orderHelper.init(_view);

		// The saved copy restores the local progress only when its order id matches the current
		// order. An app restart during service then resumes at the same step, and a saved copy of
		// a different order is ignored.
		OrderInfo localOrderInfo = SystemInfo.getApplication(context).readOrderInfo();
		if (orderInfo != null && localOrderInfo != null && orderInfo.getOrderId().equals(localOrderInfo.getOrderId()))
		{
			orderInfo.setmOrderLocalStatus(localOrderInfo.getOrderLocalStatus());
		}
		// Gives orderHelper the current order, with any local status restored above, before the
		// view is chosen.
		orderHelper.initOrderData(SystemInfo.getApplication(context).getCurrentOrderInfo(), false);
		// Always builds the waiting layout first, because haveNewOrder and noOrderStatus use the
		// waitLinearLayout and bottomBT it assigns.
		changeStatusView();
	

		// Complete, cancelled and driver-cancelled orders skip the branch below and fall through to
		// wiring the finish button, leaving the plain waiting view built by changeStatusView.
		if (orderInfo != null && orderInfo.getOrderStatus() != OrderStatus.complete && orderInfo.getOrderStatus() != OrderStatus.cancel && orderInfo.getOrderStatus() != OrderStatus.driver_cancel)
		{
			// Any exception is printed and control falls through to wiring the finish button,
			// leaving the waiting view.
			try
			{
				// An accepted order waiting for service shows the running-order screen; one waiting
				// for its report and any other are each handed to the handler with their own
				// message.
				if (orderInfo.getOrderStatus() == OrderStatus.accept)
				{
					if (orderInfo.getOrderLocalStatus() == OrderLocalStatus.waitingService)
					{
						changeToRunnigOrder();
						handler.sendEmptyMessage(TASK_MAP_VIEW_ACCEPT);
						// Returning skips the finish-button lookup below; changeToRunnigOrder
						// wires its own buttons.
						return ;
					}
					else if (orderInfo.getOrderLocalStatus() == OrderLocalStatus.finishDrivingWaitReport)
					{
						handler.sendEmptyMessage(TASK_TO_FINISH_VIEW);
						return ;
					}
					else
					{
						handler.sendEmptyMessage(TASK_START_SERVICE);
						return ;
					}
				}
				else
				{
					/**
					*如果有新订单
					*弹出抢单界面
					*/
					haveNewOrder(orderInfo);
					return ;
				}
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
		}

		// Reached only when no pending order sent the screen elsewhere or an exception was caught.
		waitOrFinishButton = (Button)_view.findViewById(R.id.task_status_finish_order_btn);
		if (waitOrFinishButton != null)
		{
			waitOrFinishButton.setOnClickListener(this);
		}
	}

	/**
	 * 根据司机状态显示等待界面
	 */
	public void changeStatusView()
	{
		// Can be called again later, as ignoreOrderStatus does after releasing an order, to
		// rebuild the waiting screen from scratch.
		LayoutInflater layoutInflater = LayoutInflater.from(mContext);//android.view.LayoutInflater
		View taskView = layoutInflater.inflate(R.layout.wait_status_layout, null);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		View bottom = layoutInflater.inflate(R.layout.bottom_wait_layout, null);//res/layout/bottom_wait_layout.xml
		statusView_LinearLayout.setGravity(Gravity.CENTER);
		// Both containers are cleared first so each call replaces the earlier layouts instead of
		// stacking new ones under them.
		statusView_LinearLayout.removeAllViews();
		bottomView_LinearLayout.removeAllViews();
		statusView_LinearLayout.addView(taskView, lp);
		bottomView_LinearLayout.addView(bottom, lp);
		
		// Reassigned on every call, so both fields always point at the most recently inflated
		// views.
		waitLinearLayout =(LinearLayout) statusView_LinearLayout.findViewById(R.id.wait_new_order_linearlayout);
		bottomBT =(Button) bottomView_LinearLayout.findViewById(R.id.task_status_finish_order_btn);
		bottomBT.setOnClickListener(this);
		
		// Offline shows the off-duty image with the "上班" button and idle the waiting image with
		// "下班"; other statuses keep the layout's default image and text.
		if(mApplication.getDriverStatus() == DriverStatus.offline){
			waitLinearLayout.setBackgroundResource(R.drawable.img_order_app_call);
			bottomBT.setText("上班");
		}
		if(mApplication.getDriverStatus() == DriverStatus.idle){
			waitLinearLayout.setBackgroundResource(R.drawable.img_wait_new_order);
			bottomBT.setText("下班");
		}
	}

	public void haveNewOrder(OrderInfo _orderInfo)
	{
		// Relies on changeStatusView having run, since it fills the waitLinearLayout that call
		// assigns. The status area keeps its layout; only the inner waiting panel and the bottom
		// bar are replaced.
		waitLinearLayout.setBackgroundResource(R.drawable.img_order_400);
		LayoutInflater layoutInflater = LayoutInflater.from(mContext);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		View bottom = layoutInflater.inflate(R.layout.bottom_new_order_layout, null);
		View favorableView = layoutInflater.inflate(R.layout.customer_favorable_layout, null);
		TextView favorable_tv = (TextView)favorableView.findViewById(R.id.customer_favorable_charge);
		// The discount line is filled in only when a coupon exists; a coupon value of 5 shows
		// "优惠金额：5元". Without a coupon the text keeps its visibility from the layout.
		if(_orderInfo.getCouponInfo()!=null){
			favorable_tv.setText("优惠金额："+_orderInfo.getCouponInfo().getValue()+"元");
			favorable_tv.setVisibility(View.VISIBLE);
		}
		waitLinearLayout.removeAllViews();
		waitLinearLayout.addView(favorableView, lp);
		bottomView_LinearLayout.removeAllViews();
		bottomView_LinearLayout.addView(bottom, lp);		
		acceptOrderButton = (Button)bottomView_LinearLayout.findViewById(R.id.task_status_accept_order);
		// The null checks let the bottom layout omit either button without a crash.
		if(acceptOrderButton!=null)
		{
			acceptOrderButton.setOnClickListener(this);
		}
		ignoreOrderButton = (Button)bottomView_LinearLayout.findViewById(R.id.task_status_ignore_order);
		if(ignoreOrderButton!=null)
		{
			ignoreOrderButton.setOnClickListener(this);
		}

	}

	public void showHaveNewOrderView()
	{

	}

	public void initDriverStatus(int _driverStatus)
	{
		// All three marks must be present, or nothing changes. Idle and assigned share the waiting
		// mark, running shows the serving mark, offline the offline mark, and any other value
		// leaves them as they are.
		if (waitCheckSign != null && servingCheckSign != null && offlineCheckSign != null)
		{
			switch(_driverStatus)
			{
				case DriverStatus.idle:
				case DriverStatus.assigned:
					waitCheckSign.setVisibility(View.VISIBLE);
					servingCheckSign.setVisibility(View.GONE);
					offlineCheckSign.setVisibility(View.GONE);
					break;
				case DriverStatus.running:
					waitCheckSign.setVisibility(View.GONE);
					servingCheckSign.setVisibility(View.VISIBLE);
					offlineCheckSign.setVisibility(View.GONE);
					break;
				case DriverStatus.offline:
					waitCheckSign.setVisibility(View.GONE);
					servingCheckSign.setVisibility(View.GONE);
					offlineCheckSign.setVisibility(View.VISIBLE);
					break;
				default:
					break;
			}
		}
	}

	@Override
	public void destory()
	{
		// Cleanup is left entirely to orderHelper; this helper's own views are not released here.
		orderHelper.destory();
	}

	/**
	 * Shared application state, read again on every status check, so changes made on worker
	 * threads are seen on the next click.
	 */
	SystemInfo mApplication;
	Context mContext;
	/**
	 * Status area and bottom bar containers found in init; every layout swap clears and refills
	 * them.
	 */
	LinearLayout statusView_LinearLayout;
	LinearLayout bottomView_LinearLayout;
	private Button acceptOrderButton;
	LinearLayout waitLinearLayout;
	Button bottomBT;
	private Button ignoreOrderButton;
	private Button waitOrFinishButton;
	private ImageView waitCheckSign;
	private ImageView servingCheckSign;
	private ImageView offlineCheckSign;
	private OrderHelper orderHelper;



	@Override
	public void onClick(View _v) {
		// Every click first silences the ringing bell, whichever button it came from.
		mApplication.stopBell();
		final View v = _v;
		// The dialog is built on every click but shown only for the ignore button, and its confirm
		// button acts only on that id.
		final ConfirmDialog confirmDialog = new ConfirmDialog(this.context, new ConfirmDialog.ButtonClickListener() {

			@Override
			public void onSureBtnClick(View _sureBtn) {
				switch(v.getId())
				{
				case R.id.task_status_ignore_order:
					ignoreOrderStatus();
					break;
				default:
					break;
				}
			}

			@Override
			public void onCancleBtnClick(View _cancleBtn) {

			}
		});

		if(v.getId()==R.id.task_status_finish_order_btn)
		{
			// The finish button toggles on-duty and off-duty through noOrderStatus.
			noOrderStatus();
		}
		else if(v.getId()==R.id.task_status_accept_order)
		{
			// A running driver may still accept when the current order is itself accepted; an
			// offline driver matches no branch and the click does nothing.
			if(SystemInfo.getApplication(context).getDriverStatus() == DriverStatus.running && orderHelper.getCurrentOrder().getOrderStatus() != OrderStatus.accept){//如果当前司机正在值班，则不允许接单
				Toast.makeText(context, "请先完成当前任务！", Toast.LENGTH_SHORT).show();
			}else if(SystemInfo.getApplication(context).getDriverStatus() == DriverStatus.idle){
				AcceptOrderStatus();
			}else if(SystemInfo.getApplication(context).getDriverStatus() == DriverStatus.assigned){
				AcceptOrderStatus();
			}
		}
		else if(v.getId()==R.id.task_status_ignore_order)
		{

			confirmDialog.setItem1("是否放弃订订单？");
			confirmDialog.setItem2("单号："+orderHelper.getCurrentOrder().getOrderId());
			confirmDialog.show();
		}
		else if(v.getId()==R.id.task_status_finish_order_btn)
		{

			if(SystemInfo.getApplication(context).getCurrentOrderInfo() != null && SystemInfo.getApplication(context).getCurrentOrderInfo().getOrderStatus() == OrderStatus.accept)
			{
				if(orderHelper!=null)
				{
					orderHelper.onClick(v);
				}
			}else {
				Toast.makeText(context, "您还没有接受订单", Toast.LENGTH_SHORT).show();
			}
		}
		else if(v.getId()==R.id.phone_textview)
		{
			callCustomer();
		}
		else if(v.getId()==R.id.task_running_btn)
		{
			startService();
		}
		else if(v.getId()==R.id.task_cancel_btn)
		{
			// Cancelling a running order is confirmed twice: this warning, then
			// DriverCalcelOrderDialog, which is given DriverStatus.idle.
			AlertDialog dialog = new AlertDialog.Builder(context)  
			.setIcon(R.drawable.emoji_32)  
			.setTitle("警告")  
			.setMessage("您的操作会取消当前正在执行的订单，您是要这么做吗？")  
			.setPositiveButton("是", new DialogInterface.OnClickListener() {  
			    @Override  
			    public void onClick(DialogInterface dialog, int which) {
			        DriverCalcelOrderDialog cancelOrderDialog = new DriverCalcelOrderDialog(context, handler, dataControl,DriverStatus.idle);
			        cancelOrderDialog.show();
					dialog.dismiss();
			    }  
			})  
			.setNegativeButton("否", null)  
			.create();  
			dialog.show();
		}
		else if(v.getId()==R.id.task_status_contact_btn)
		{
			// Contact is forwarded to orderHelper only while the current order is accepted or
			// still waiting.
			if(SystemInfo.getApplication(context).getCurrentOrderInfo() != null && (SystemInfo.getApplication(context).getCurrentOrderInfo().getOrderStatus() == OrderStatus.accept || SystemInfo.getApplication(context).getCurrentOrderInfo().getOrderStatus() == OrderStatus.waiting))
			{
				if(orderHelper!=null)
				{
					orderHelper.onClick(v);
				}
			}else {
				Toast.makeText(context, "当前没有订单", Toast.LENGTH_SHORT).show();
			}
		}

		else if (SystemInfo.getApplication(context).getDriverStatus() == DriverStatus.running)
		{
			// Copied into a final local so the dialog's inner listener can read which button was
			// pressed.
			final int id = v.getId();
			if(v.getId()==R.id.task_status_offline_btn || v.getId()==R.id.task_status_wait_btn)
			{ 
				AlertDialog dialog = new AlertDialog.Builder(context)  
					.setIcon(R.drawable.emoji_32)  
					.setTitle("警告")  
					.setMessage("您的操作会取消当前正在执行的订单，您是要这么做吗？")  
					.setPositiveButton("是", new DialogInterface.OnClickListener() {  
					    @Override  
					    public void onClick(DialogInterface dialog, int which) {
					    	// The wait button passes idle and the offline button passes offline to
					    	// the cancel dialog; any other id while running does nothing.
					    	int driverStatus = DriverStatus.idle;
							if(id==R.id.task_status_offline_btn){
								driverStatus = DriverStatus.offline;
							}
							DriverCalcelOrderDialog cancelOrderDialog = new DriverCalcelOrderDialog(context, handler, dataControl,driverStatus);
							cancelOrderDialog.show();
							dialog.dismiss();
				    }  
				}).setNegativeButton("否", null).create();  
				dialog.show();
			}
			
		}
		else if (v.getId()==R.id.task_status_offline_btn && SystemInfo.getApplication(context).getCurrentOrderInfo() != null &&(SystemInfo.getApplication(context).getCurrentOrderInfo().getOrderStatus() == OrderStatus.waiting || SystemInfo.getApplication(context).getCurrentOrderInfo().getOrderStatus() == OrderStatus.assigning))
		{
			Toast.makeText(context, "请处理订单后再下班！", Toast.LENGTH_SHORT).show();
		}
		
	}
	
	private void noOrderStatus()
	{
		// Going back on duty from offline needs no confirmation; going off duty from idle asks
		// first. The UI and local status change at once, before the server replies.
		if (mApplication.getDriverStatus() == DriverStatus.offline)
		{
			waitLinearLayout.setBackgroundResource(R.drawable.img_wait_new_order);
			bottomBT.setText("下班");
			mApplication.setDriverStatus(DriverStatus.idle);
			// The server's answer comes later as an UPDATE_DRIVER_STATUS message from the worker
			// thread.
			commintDriverStatus(DriverStatus.idle);
			
		}
		else if (mApplication.getDriverStatus() == DriverStatus.idle)
		{
			AlertDialog dialog = new AlertDialog.Builder(context)  
			.setIcon(R.drawable.emoji_32)  
			.setTitle("提示")  
			.setMessage("是否下班？")  
			.setPositiveButton("是", new DialogInterface.OnClickListener() {  
			    @Override  
			    public void onClick(DialogInterface dialog, int which) {
			    	 // Mirrors the offline branch above: off-duty image, "上班" button text, offline
			    	 // status, then the server call.
			    	 waitLinearLayout.setBackgroundResource(R.drawable.img_order_app_call);
			    	 bottomBT.setText("上班");
			    	 mApplication.setDriverStatus(DriverStatus.offline);
			    	 commintDriverStatus(DriverStatus.offline);
			         dialog.dismiss();
			    }  
			})  
			.setNegativeButton("否", null)  
			.create();  
			dialog.show();
		}
	}

	/**
	 * 改变界面为运行中的订单
	 */

	public void changeToRunnigOrder()
	{
		// Needs orderHelper's current order to be non-null, since its time, name, address and
		// phone are read without checks. Replaces both containers with the accepted-order details
		// and the start and cancel buttons.
		LayoutInflater layoutInflater = LayoutInflater.from(mContext);//android.view.LayoutInflater
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		View bottom = layoutInflater.inflate(R.layout.bottom_accept_order_layout, null);//res/layout/bottom_accept_order_layout.xml
		View orderInfoView = layoutInflater.inflate(R.layout.accept_order_layout, null);//res/layout/accept_order_layout.xml

		statusView_LinearLayout.removeAllViews();
		statusView_LinearLayout.addView(orderInfoView, lp);
		bottomView_LinearLayout.removeAllViews();
		bottomView_LinearLayout.addView(bottom, lp);

		TextView addressView = (TextView)orderInfoView.findViewById(R.id.address_textview);
		
		TextView appointmentTime=(TextView)orderInfoView.findViewById(R.id.appointmentTime_textview);
    	// getBeginTime is used as epoch milliseconds and shown in the device's default time zone
    	// as year-month-day hour:minute.
    	SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    	Date date = new Date(orderHelper.getCurrentOrder().getBeginTime()); 
    	appointmentTime.setText("预约时间："+format.format(date));
	  
		Button phoneButton = (Button)orderInfoView.findViewById(R.id.phone_textview);
		addressView.setText(orderHelper.getCurrentOrder().getCustomName()+" , "+orderHelper.getCurrentOrder().getFrom().getAddress());
		phoneButton.setText(orderHelper.getCurrentOrder().getTelephone());
		// Clicks on the phone button reach onClick and go on to callCustomer.
		phoneButton.setOnClickListener(this);

		Button runningButton = (Button)bottomView_LinearLayout.findViewById(R.id.task_running_btn);
		if(runningButton!=null)
		{
			runningButton.setOnClickListener(this);
		}

		Button cancelButton = (Button)bottomView_LinearLayout.findViewById(R.id.task_cancel_btn);
		if(cancelButton!=null)
		{
			cancelButton.setOnClickListener(this);
		}
	}
	/**
	 * Network work runs on a new thread; results only reach the UI through handler messages (the
	 * accept start, its success, the timeout when the server answers NoData, the accept failure
	 * with the code otherwise, ORDER_EQUAL_NULL with no order).
	 */
	private void AcceptOrderStatus()
	{
		new Thread()
		{
			@Override
			public void run() {
				handler.sendEmptyMessage(ACCEPT_TASK_START);
				if(orderHelper.getCurrentOrder()!=null)
				{
					// Credentials are read from the application on each call and sent along with
					// the order id.
					WebResult result = dataControl.getDriverManager().driver_accept_order(SystemInfo.getApplication(context).getUserName(),
							SystemInfo.getApplication(context).getPassword(),
							orderHelper.getCurrentOrder().getOrderId());
					// On success the customer is sent a text, the local status becomes started,
					// the order is accepted and it is saved as current before the driver is set
					// to running.
					if(result!=null && result.result==ResultEnum.Success)
					{
						//INFO 这里发送自己编辑的短信
						sendSMS(orderHelper.getCurrentOrder().getTelephone(),
								AcceptContent
						);
						/**
						 * 如果接受订单成功
						 * 保存当前司机的currentOrderInfo
						 * 
						 * 改变currentOrerInfo状态
						 */
						SystemInfo.getApplication(context).updateOrderLocalStatus(orderHelper.getCurrentOrder().getOrderId(), OrderLocalStatus.statrServiceNoDriving);
						orderHelper.getCurrentOrder().setOrderStaus(OrderStatus.accept);
						SystemInfo.getApplication(context).setCurrentOrderInfo(orderHelper.getCurrentOrder());
						SystemInfo.getApplication(context).saveOrderInfo(orderHelper.getCurrentOrder());
						SystemInfo.getApplication(context).setDriverStatus(DriverStatus.running);
						handler.sendEmptyMessage(ACCEPT_TASK_SUCCESS);
					}
					else if (result != null && result.result == ResultEnum.NoData)
					{
						// A NoData answer marks the accepted order as timed out.
						orderHelper.getCurrentOrder().setOrderStaus(OrderStatus.timeout);
						handler.sendEmptyMessage(TASK_TIME_OUT_MSG);
					}
					else
					{
						// arg1 carries the ResultEnum code so the handler can tell failure causes
						// apart.
						Message msg=new Message();
						msg.what=ACCEPT_TASK_FAILED;
						if(result!=null){
							msg.arg1=result.result;
						}else{
							// A null result is reported as arg1 = Error.
							msg.arg1=ResultEnum.Error;
						}
						
						handler.sendMessage(msg);
					}
				}
				else
				{
					handler.sendEmptyMessage(ORDER_EQUAL_NULL);
				}
			}
			
		}.start();
	}
	/**
	 * Appends the driver's name, number and phone and a signature to the text. divideMessage then
	 * splits the long text into SMS-sized parts sent as one multipart message. No sent or delivery
	 * intents are given, so the outcome is not tracked. Any exception is logged and swallowed, so
	 * the accept flow goes on either way.
	 */
	private void sendSMS(String phoneNum,String info){
		try
	    {
			SmsManager sms = SmsManager.getDefault();   
			String content = info+"。【司机姓名:"+mApplication.getDriverInfo().getDriverName()+",工号:"+mApplication.getDriverInfo().getDriverNo()+",手机号:"+mApplication.getDriverInfo().getTelephone()+"】"+"-示例出行                                                                                                                                                                  ";
	        java.util.ArrayList<String> texts = sms.divideMessage(content);  
	        sms.sendMultipartTextMessage(phoneNum, null, texts, null, null);
	    }
	    catch (Exception e)
	    {
	    	Log.println(39, "send fail", "");
	    }
	}

	/**
	 * Same send as sendSMS, but the text goes out unchanged, without driver details.
	 */
	private void sendSMSForArrive(String phoneNum,String info){
		try
	    {
			SmsManager sms = SmsManager.getDefault();
	        java.util.ArrayList<String> texts = sms.divideMessage(info);  
	        sms.sendMultipartTextMessage(phoneNum, null, texts, null, null);
	    }
	    catch (Exception e)
	    {
	    	Log.println(39, "send fail", "");
	    }
	}

	/**
	 * 开启服务
	 */
	private void startService()
	{
		// On confirmation the arrival text goes out and the local status becomes
		// statrServiceNoDriving. It is saved so init can restore the step after a restart, and
		// then TASK_START_SERVICE asks the handler to move on.
		AlertDialog dialog = new AlertDialog.Builder(context)  
		.setIcon(R.drawable.emoji_32)  
		.setTitle("提示")  
		.setMessage("已到达客人预约地点？")  
		.setPositiveButton("是", new DialogInterface.OnClickListener() {  
		    @Override  
		    public void onClick(DialogInterface dialog, int which) {
		    	dialog.dismiss();
		    	sendSMSForArrive(orderHelper.getCurrentOrder().getTelephone(),StartContent);
		    	OrderInfo orderInfo =  mApplication.getCurrentOrderInfo();
				orderInfo.setmOrderLocalStatus(OrderLocalStatus.statrServiceNoDriving);
		 		mApplication.saveOrderInfo(orderInfo);
				handler.sendEmptyMessage(TASK_START_SERVICE);
		    }  
		})  
		.setNegativeButton("否", null)  
		.create();
		dialog.show();
	}


	/**
	 * 拨打客户电话
	 */

	private void callCustomer()
	{
		// ACTION_CALL dials straight away rather than opening the dialer, which Android allows
		// only with the call-phone permission.
		AlertDialog dialog = new AlertDialog.Builder(context)  
		.setIcon(R.drawable.emoji_32)  
		.setTitle("提示")  
		.setMessage("您是要拔打客户的电话吗？")  
		.setPositiveButton("是", new DialogInterface.OnClickListener() {  
		    @Override  
		    public void onClick(DialogInterface dialog, int which) {
		    	dialog.dismiss();
		    		Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+orderHelper.getCurrentOrder().getTelephone()));
			         mContext.startActivity(intent);
		    }  
		})  
		.setNegativeButton("否", null)  
		.create();  
		dialog.show();
	}
	/**
	 * Runs on the caller's thread from the confirm dialog. A server answer of Success or NoData
	 * both count as released: the current order is cleared and the waiting view restored.
	 */
	private void ignoreOrderStatus()
	{
		handler.sendEmptyMessage(TASK_IGNORE_REPORT_START);
		if(orderHelper.getCurrentOrder()!=null)
		{
			// The reject call also sends the order's app id, unlike the accept call.
			WebResult result = dataControl.getDriverManager().driver_reject_order(SystemInfo.getApplication(context).getUserName(),
					SystemInfo.getApplication(context).getPassword(), orderHelper.getCurrentOrder().getOrderId(), orderHelper.getCurrentOrder().getAppId());
			if(result!=null && (result.result==ResultEnum.Success||result.result==ResultEnum.NoData))
			{
				// The order is marked rejected before the current order is cleared, so anything
				// still holding the object sees the new status.
				orderHelper.getCurrentOrder().setOrderStaus(OrderStatus.reject);
				/**
				 * 如果放弃订单成功
				 * 清除当前司机的currentOrderInfo
				 * 
				 * 恢复等待界面
				 */
				SystemInfo.getApplication(context).setCurrentOrderInfo(null);
				// Rebuilds the waiting view, since haveNewOrder had replaced the waiting panel and
				// the bottom bar with the new-order controls.
				changeStatusView();
				
				handler.sendEmptyMessage(TASK_IGNORE_REPORT_SUCCESS);
			}
			else
			{
				// As with accepting, arg1 holds the server's code, or Error when no result came
				// back.
				Message msg=new Message();
				msg.what=TASK_IGNORE_REPORT_FAILED;
				if(result!=null){
					msg.arg1=result.result;
				}else{
					msg.arg1=ResultEnum.Error;
				}
				handler.sendMessage(msg);
			}
		}
		else
		{
			handler.sendEmptyMessage(ORDER_EQUAL_NULL);
		}
	}
	/**
	 * 提交司机状态
	 */
	private void commintDriverStatus(final int _driverStauts)
	{
		// The status call runs off the UI thread; the caller has already updated the screen and
		// local status optimistically.
		new Thread()
		{
			@Override
			public void run() {
				// On success the current order is cleared as well, so changing duty status always
				// drops any held order; failures send the code, or Error when there is no
				// result.
				handler.sendEmptyMessage(UPDATE_DRIVER_STATUS_START);
				WebResult result = dataControl.getDriverManager().driver_change_service_status(SystemInfo.getApplication(context).getUserName(),
						SystemInfo.getApplication(context).getPassword(),
						_driverStauts);
				if(result!=null && result.result==ResultEnum.Success)
				{
					/**
					 * 提交司机状态成功后
					 * 保存当前司机状态
					 */
					SystemInfo.getApplication(context).setDriverStatus(_driverStauts);
					SystemInfo.getApplication(context).setCurrentOrderInfo(null);
					handler.sendEmptyMessage(UPDATE_DRIVER_STATUS_SUCCESS);
				}
				else
				{
					Message msg=new Message();
					msg.what=UPDATE_DRIVER_STATUS_FAILED;
					if(result!=null){
						msg.arg1=result.result;
					}else{
						msg.arg1=ResultEnum.Error;
					}
					handler.sendMessage(msg);
				}
			}
		}.start();
	}
	/**
	 * Gives callers the same OrderHelper this screen uses, so both act on one current order.
	 */
	public OrderHelper getOrderHelper(){
		return orderHelper;
	}
}
