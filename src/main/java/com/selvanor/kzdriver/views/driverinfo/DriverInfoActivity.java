/*
 * Hosts the driver information page. It inflates the page layout into the base activity's content
 * area and creates a DriverInfoHelper, whose init starts reading the driver data. Worker threads
 * and dialogs report through the handler, which runs on the UI thread. The handler updates the
 * helpers, shows or dismisses the shared connect dialog and shows error toasts.
 */
package com.selvanor.kzdriver.views.driverinfo;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.selvanor.kzdriver.R;
import com.selvanor.kzdriver.trans.restpkg.globaldef.ResultEnum;
import com.selvanor.kzdriver.views.BaseActivity;
import com.selvanor.kzdriver.views.ViewHelper;
import com.selvanor.kzdriver.views.dialog.ConnectDialog;

/**
 * 
 * 个人信息  activity
 *
 */
public class DriverInfoActivity extends BaseActivity{
	
	private LayoutInflater layoutInflater;
	private View driverInfoView;
	private DriverInfoHelper driverInfoHelper;
	
	/**
	 * Whatever its case, each message is afterwards also passed to the dialog returned by
	 * getpResetDialog when one exists, so both may act on the same message.
	 */
	private Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			switch(msg.what){
			// An edit succeeded: obj holds the new text and arg1 holds the id of the field to
			// update.
			case ViewHelper.RESET_DRIVER_INFO_SUCCESS:
				driverInfoHelper.getBasicInfoHelper().resetInfo((String)msg.obj,msg.arg1);
				if(connectDialog!=null)connectDialog.dismiss();
				break;
			case ViewHelper.RESET_DRIVER_INFO_START:
			// Both starts of a request share one ConnectDialog, created lazily and reused.
			case ViewHelper.DRIVING_INFO_READ_START:
				if(connectDialog==null){
					connectDialog = new ConnectDialog(DriverInfoActivity.this, "");
				}
				if(!connectDialog.isShowing())connectDialog.show();
				break;
			case ViewHelper.DRIVING_INFO_READ_SUCCESS:
				// The driver data has loaded, so every section is filled from the cached user
				// info.
				driverInfoHelper.initData();
				if(connectDialog!=null)connectDialog.dismiss();
				break;
			case ViewHelper.DRIVING_INFO_READ_FAILED:
				// arg1 carries a result code that ResultEnum turns into the message text; the
				// empty-string prefix makes the toast text a String.
				Toast.makeText(DriverInfoActivity.this, ""+ResultEnum.getErrorInformation(msg.arg1), Toast.LENGTH_SHORT).show();
				if(connectDialog!=null)connectDialog.dismiss();
				break;
			case ViewHelper.RESET_DRIVER_INFO_FAILED:
				Toast.makeText(DriverInfoActivity.this, ""+ResultEnum.getErrorInformation(msg.arg1), Toast.LENGTH_SHORT).show();
				if(connectDialog!=null)connectDialog.dismiss();
				break;
			case ViewHelper.LOAD_HEADPIC_SUCCESS:
				// The loader thread stored the scaled bitmap on the application object before
				// sending this message, so it is read from there.
				driverInfoHelper.getBasicInfoHelper().setHeadBitmap(mApplication.getHeadBitmap());
				break;
			case ViewHelper.LOAD_HEADPIC_FAILED:
				driverInfoHelper.getBasicInfoHelper().hideHeadPb();
				break;
			}
			if(driverInfoHelper.getAccountInfoHelper().getpResetDialog() != null){
				//将消息传递至对话框处理
				driverInfoHelper.getAccountInfoHelper().getpResetDialog().handleMessage(msg);
			}
		};
	};
	
	@Override
	public void setPageTitle(TextView title) {
		title.setText("个人信息");
	}

	@Override
	public void setTopLetfBtnText(Button topLetfBtn) {
	}

	@Override
	public void onTopLetfBtnClickListener(Button topLetfBtn) {
		createNavigate();
	}

	@Override
	public void setSubContentView(LinearLayout v) {
		layoutInflater = LayoutInflater.from(this);
		driverInfoView = layoutInflater.inflate(R.layout.driver_info_layout, null);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
		v.setGravity(Gravity.CENTER);
		v.addView(driverInfoView,lp);
		// The helper is created after the layout is attached and before init starts the read
		// thread, so the handler has a helper to call when replies arrive.
		driverInfoHelper = new DriverInfoHelper(handler,this);
		driverInfoHelper.init(driverInfoView);
	}

	@Override
	public void initBMapManager() {
	}

	@Override
	public void onBroadcastReceive(Context context, Intent intent, int resultCode) {
	}
}
