/*
 * Shows the fare summary of the finished order read back from the application's stored order:
 * start time, distance, wait minutes, each fee, coupon, VIP card number, points used and the
 * amount due. Confirming the submit button's dialog marks the order complete and waiting for
 * report, saves it, closes this screen and opens TaskReportActivity. The base class's view and
 * title hooks are left empty; this screen sets its own layout in onCreate.
 */
package com.selvanor.kzdriver.views.taskstatus;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.TextPaint;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selvanor.kzdriver.R;
import com.selvanor.kzdriver.systempkg.SystemInfo;
import com.selvanor.kzdriver.trans.restpkg.globaldef.OrderLocalStatus;
import com.selvanor.kzdriver.trans.restpkg.globaldef.OrderStatus;
import com.selvanor.kzdriver.trans.result.info.OrderInfo;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class TaskFinishInfoActivity extends BaseTaskActivity  {
	 TextView  mStartTime; 
	 TextView  mMileage; 
	 TextView  mWaitTimeLong; 
	 TextView  mStartCharge; 
	 TextView  mDistanceCharge; 
	 TextView  mWaitCharge; 
	 TextView  mAllCharge; 
	 
	 TextView mReallyCharge;
	 
	 TextView mFavorableCharge;
	 
	 TextView mVipCardNo ;
	 
	 TextView mUseScore;
	
	
	Button  submitOrderInfoButton; 

	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        //本界面不进行基类初始化生成view
        setContentView(R.layout.driver_report_order_layout);
        // Locks the screen to landscape.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        
        initView();
	}
	
	
	
	
	/**
	 * 保留一位小数
	 * @param d
	 * @return
	 */
	private String  formatStr(Double d){
		// At most one decimal and no trailing zero, so 12.0 shows as "12" and 0.4 as "0.4".
		DecimalFormat   formater  =   new  DecimalFormat("#0.#"); 
		return  formater.format(d); 	
	}
	
	
	@SuppressWarnings("deprecation")
	private void  initView(){
		
		final OrderInfo orderInfo = SystemInfo.getApplication(this).readOrderInfo();
		
		// With no stored order no field is filled in and the submit button gets no listener.
		if(orderInfo!=null){
			
			float  couponCharge =  orderInfo.getCouponCharge();
			
			// Sum of the three fees minus the coupon, cut to an int: 38 + 40 + 20 - 5.5 = 92.5
			// shows as 92. Both the total and the amount-due fields use this value.
			int realCharge = (int) (orderInfo.getStartCharge()+orderInfo.getDrivingCharge()+orderInfo.getWaitCharge()-couponCharge);
			
			mStartTime = (TextView)findViewById(R.id.start_time_textview); 
			mMileage = (TextView)findViewById(R.id.mileage_textview); 
			mMileage.setText("("+formatStr(orderInfo.getDrivingMileage())+"公里)"); 
			mWaitTimeLong = (TextView)findViewById(R.id.waittimelong_textview); 
			// Wait time is held in seconds; integer division gives whole minutes, so 150 seconds
			// shows 2.
			mWaitTimeLong.setText("("+orderInfo.getWaitTime()/60+"分钟)"); 
			
			SimpleDateFormat format1 = new SimpleDateFormat("yyyy-MM-dd HH:mm"); 
			// Date(long) reads the begin time as milliseconds since the epoch.
			String date1 = format1.format(new Date(orderInfo.getBeginTime())); 
			
			mStartTime.setText(date1);
			 
			mStartCharge = (TextView)findViewById(R.id.start_charge_textview); 
			mStartCharge.setText(orderInfo.getStartCharge()+"元"); 
			
			mDistanceCharge = (TextView)findViewById(R.id.distance_charge_textview); 
			mDistanceCharge.setText(orderInfo.getDrivingCharge()+"元"); 
			
			mWaitCharge = (TextView)findViewById(R.id.wait_charge_textview); 
			mWaitCharge.setText(orderInfo.getWaitCharge()+"元"); 
			
			mAllCharge = (TextView)findViewById(R.id.all_charge_textview); 
			mAllCharge.setText(realCharge+"元"); 
			
			mVipCardNo = (TextView)findViewById(R.id.vip_card_no_textview);
			TextPaint tp_no = mVipCardNo.getPaint(); 
			tp_no.setFakeBoldText(true); 
			mVipCardNo.setText(orderInfo.getVipCardNo());
			
			
			mUseScore = (TextView)findViewById(R.id.use_score_textview);
			TextPaint tp = mUseScore.getPaint(); 
			tp.setFakeBoldText(true); 
			mUseScore.setText(orderInfo.getUseScore()+"");
			
			mReallyCharge = (TextView)findViewById(R.id.really_charge_textview);
			mReallyCharge.setText(realCharge+"");
			// The font size depends on how many characters the amount has.
			mReallyCharge.setTextSize(setTextViewFontSize(realCharge+""));
			
			mFavorableCharge = (TextView)findViewById(R.id.favorable_charge_textview);
			// The coupon is a float, so it prints with a decimal, e.g. 5.0元.
			mFavorableCharge.setText(couponCharge+"元");
			
			
			submitOrderInfoButton = (Button)findViewById(R.id.submit_order_info_button);
			submitOrderInfoButton.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					AlertDialog dialog = new AlertDialog.Builder(TaskFinishInfoActivity.this)
					.setIcon(R.drawable.emoji_32)
					.setTitle("提示")
					.setMessage("是否报单？")
					.setPositiveButton("是", new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// The finished status is written to both the order and its local status
							// and saved before moving on, so the report screen reads the updated
							// order.
							orderInfo.setOrderStaus(OrderStatus.complete);
							orderInfo.setmOrderLocalStatus(OrderLocalStatus.finishDrivingWaitReport);
							SystemInfo.getApplication(TaskFinishInfoActivity.this).saveOrderInfo(orderInfo);
							Intent intent = new Intent();
							intent.setClass(TaskFinishInfoActivity.this, TaskReportActivity.class);
							// finish comes before startActivity; the new screen still launches and
							// this one leaves the back stack.
							TaskFinishInfoActivity.this.finish();
							dialog.dismiss();
							startActivity(intent);
						}
					})
					.setNegativeButton("否", null)
					.create();
					dialog.show();
					
					
				}
			});
		}
	}
	
	/**
	 * Maps text length to a size: under 3 chars 100, 3 gives 60, 4 gives 50, 5 gives 40, longer
	 * 30; "92" gets 100 and "1234" gets 50.
	 */
	private int setTextViewFontSize(String content){
		int size;
		if(content.length()<3){
			size = 100;
		}else if(content.length()==3){
			size = 60;
		}else if(content.length()==4){
			size = 50;
		}else if(content.length()==5){
			size = 40;
		}else{
			size = 30;
		}
		return size;
	}

	
	@Override
	public void onBroadcastReceive(Context context, Intent intent, int resultCode) {
		// Only forwards to the base class; this screen adds no handling.
		super.onBroadcastReceive(context, intent, resultCode);
	}

	
	@Override
	public void setTopLetfBtnText(Button topLetfBtn) {
		
	}

	
	@Override
	public void setPageTitle(TextView title) {
		
		
	}

	
	@Override
	public void onTopLetfBtnClickListener(Button topLetfBtn) {
		
	}



	@Override
	public void setSubContentView(LinearLayout v) {
		
		
	}
	

	@Override
	public void initBMapManager() {
		
		
	}

}
