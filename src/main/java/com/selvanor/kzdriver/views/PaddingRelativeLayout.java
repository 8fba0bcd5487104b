/*
 * Routes touch events to one of nine TextButton descendants, picked by row and column numbers 1 to
 * 3. After each global layout it records its own size in width and height, and it passes that size
 * down with every forwarded event, so the chosen button tests hits against this layout's size
 * rather than its own. The caller supplies the offset of the enclosing view, and this layout adds
 * its own left and top to it before handing the event on.
 */
package com.selvanor.kzdriver.views;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;

import com.selvanor.kzdriver.R;
import com.selvanor.kzdriver.views.driverinfo.DriverInfoActivity;
import com.selvanor.kzdriver.views.driverinstructment.DriverInstructmentActivity;
import com.selvanor.kzdriver.views.driverrecord.DriverRecordActivity;
import com.selvanor.kzdriver.views.invateandshare.InvateShareActivity;
import com.selvanor.kzdriver.views.rechargeonline.RechargeOnlineActivity;
import com.selvanor.kzdriver.views.systemnotice.SystemNoticeActivity;
import com.selvanor.kzdriver.views.systemsetup.SystemSetupActivity;
import com.selvanor.kzdriver.views.taskstatus.TaskStatusActivity;

public class PaddingRelativeLayout extends RelativeLayout
{
	private Context context;
	/**
	 * Button picked by the most recent onTouch call; the field is kept between calls rather than
	 * cleared.
	 */
	private TextButton item;
	/**
	 * Last measured size of this layout, 0 until the first global layout has run; it is sent to
	 * the child as the width and height of the hit-test area.
	 */
	private int width;
	private int height;
	

	public PaddingRelativeLayout(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		// Fixed 120 by 130 pixel params are set in the constructor; params that the parent assigns
		// to this view later replace them.
		this.setLayoutParams(new RelativeLayout.LayoutParams(120, 130));
		
		// The listener is never removed, so width and height are refreshed on every layout pass,
		// not just the first.
		getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()
		{
			@Override
			public void onGlobalLayout()
			{
				width = getWidth();
				height = getHeight();
			}
		});
		this.context=context;
	}

	/**
	 * cX and cY are the offset of this layout's parent. Row 1 picks task status, driver record or
	 * order report; row 2 picks system notice, show map or driver instructment; row 3 picks system
	 * setup, invate and share or recharge online. The method returns false whatever the button
	 * does, so this layout never reports the event as consumed.
	 */
	public boolean onTouch(View v, MotionEvent event, int cX, int cY,
			int rowN, int colN, Activity activity)
	{
		switch (rowN)
		{
		case 1:
			switch (colN)
			{
			case 1:
				item = (TextButton) findViewById(R.id.navigator_tast_status);
				break;
			case 2:
				item = (TextButton) findViewById(R.id.navigator_driver_record);
				break;
			case 3:
				item = (TextButton) findViewById(R.id.navigator_order_report);
				break;
			default:
				break;
			}
			break;
		case 2:
			switch (colN)
			{
			case 1:
				item = (TextButton) findViewById(R.id.navigator_system_notice);
				break;
			case 2:
				item = (TextButton) findViewById(R.id.navigator_show_map);
				break;
			case 3:
				item = (TextButton) findViewById(R.id.navigator_driver_instructment);
				break;
			default:
				break;
			}
			break;
		case 3:
			switch (colN)
			{
			case 1:
				item = (TextButton) findViewById(R.id.navigator_system_setup);
				break;
			case 2:
				item = (TextButton) findViewById(R.id.navigator_invate_and_share);
				break;
			case 3:
				item = (TextButton) findViewById(R.id.navigator_recharge_online);
				break;
			default:
				break;
			}
			break;
		default:
			break;
		}

		// Adds this layout's position to the offset before passing it on. For example, cX 0 with
		// getLeft 40 gives 40, and the button then adds its own left to that.
		item.onTouch(v, event, cX + this.getLeft(), cY + this.getTop(),
				rowN, colN, activity,width,height);
		
		
		return false;

	}
	private void reaction(int rowN, int colN,Activity activity )
	{
		Intent intent=null;
		switch (rowN)
		{
		case 1:
			switch (colN)
			{
			case 1://我的任务状态
				intent=new Intent(context,TaskStatusActivity.class);
				break;
			case 2://我的订单
				intent=new Intent(context,DriverRecordActivity.class);
				break;
			case 3://司机信息
				intent=new Intent(context,DriverInfoActivity.class);
				break;
			default:
				break;
			}
			break;
		case 2:
			switch (colN)
			{
			case 1://我的消息
				intent=new Intent(context,SystemNoticeActivity.class);
				break;
			case 2:
			case 3://定位设备
				intent=new Intent(context,DriverInstructmentActivity.class);
				break;
			default:
				break;
			}
			break;
		case 3:
			switch (colN)
			{
			case 1://司机设置
				intent=new Intent(context,SystemSetupActivity.class);
				break;
			case 2://邀请分享
				intent=new Intent(context,InvateShareActivity.class);
				break;
			case 3://在线充值
				intent=new Intent(context,RechargeOnlineActivity.class);
				break;
			default:
				break;
			}
			break;
		default:
			break;
		}
		if(intent!=null)
		{
			context.startActivity(intent);
		}
		
		
	}
	
}
