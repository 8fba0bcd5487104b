/*
 * Click handler for the navigation grid. Each known item id maps to one destination activity, and
 * only a mapped tap leaves this screen. After starting the destination it finishes the navigation
 * activity, so each visit to another screen closes this one. init and destory do nothing here.
 */
package com.selvanor.kzdriver.views.navigate;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.view.View;

import com.selvanor.kzdriver.R;
import com.selvanor.kzdriver.systempkg.SystemInfo;
import com.selvanor.kzdriver.views.TextButton;
import com.selvanor.kzdriver.views.ViewHelper;
import com.selvanor.kzdriver.views.driverinfo.DriverInfoActivity;
import com.selvanor.kzdriver.views.driverinstructment.DriverInstructmentActivity;
import com.selvanor.kzdriver.views.driverrecord.DriverRecordActivity;
import com.selvanor.kzdriver.views.invateandshare.InvateShareActivity;
import com.selvanor.kzdriver.views.orderreport.OrderReportActivity;
import com.selvanor.kzdriver.views.rechargeonline.RechargeOnlineActivity;
import com.selvanor.kzdriver.views.systemnotice.SystemNoticeActivity;
import com.selvanor.kzdriver.views.systemsetup.SystemSetupActivity;
import com.selvanor.kzdriver.views.taskstatus.TaskStatusActivity;

/**
 * 
 * Description: 系统导航
 */
public class NavigateHelper extends ViewHelper implements TextButton.ClickListener, View.OnClickListener
{
    SystemInfo mApplication;

	public NavigateHelper(Handler handler, Activity context)
	{
		super(handler, context, true);
		// Assumes the application object is a SystemInfo; any other Application type fails this
		// cast.
		mApplication = (SystemInfo) context.getApplication();
	}

	@Override
	public void onClick(View v)
	{
		Intent intent = null;
		// The ids are those of the grid items, not of the table itself. Any id without a case
		// leaves intent null.
		switch (v.getId())
		{
		case R.id.navigator_tast_status:
			intent = new Intent(context, TaskStatusActivity.class);
			break;
		case R.id.navigator_driver_record:
			intent = new Intent(context, DriverRecordActivity.class);
			break;
		case R.id.navigator_order_report:
			intent = new Intent(context, OrderReportActivity.class);
			break;
		case R.id.navigator_system_notice:
			intent = new Intent(context, SystemNoticeActivity.class);
			break;
		case R.id.navigator_show_map:
			intent = new Intent(context, DriverInfoActivity.class);
			break;
		case R.id.navigator_driver_instructment:
			intent = new Intent(context, DriverInstructmentActivity.class);
			break;
		case R.id.navigator_system_setup:
			intent = new Intent(context, SystemSetupActivity.class);
			break;
		case R.id.navigator_invate_and_share:
			intent = new Intent(context, InvateShareActivity.class);
			break;
		case R.id.navigator_recharge_online:
			intent = new Intent(context, RechargeOnlineActivity.class);
			break;
		default:
			break;
		}
		// Unmapped ids do nothing, so the navigation screen stays open.
		if (intent != null)
		{
			context.startActivity(intent);
			// The navigation activity is closed after starting the destination, so the new screen
			// does not return to it through the back stack.
			context.finish();
		}
	}

	@Override
	public void init(View v) {
		
	}

	@Override
	public void destory() {
		
	}

}
