/*
 * Screen that shows the driver's summary figures and a paged table of past orders.
 * setSubContentView inflates the layout and hands the handler to a DriverRecordHelper, which loads
 * the data. The handler turns the helper's start, success and failure messages into a progress
 * dialog, toasts and view refreshes. After its own switch, it passes every message on to the table
 * helper.
 */
package com.selvanor.kzdriver.views.driverrecord;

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
 * 代驾记录
 */
public class DriverRecordActivity extends BaseActivity {
	private LayoutInflater layoutInflater;
	private View driverRecordView;
	private DriverRecordHelper driverRecordHelper;
	/**
	 * Created without a looper argument, so it delivers on the thread that builds the activity.
	 * handleMessage uses driverRecordHelper, which is set only in setSubContentView, so no message
	 * may arrive before that.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case ViewHelper.DRIVING_INFO_READ_SUCCESS:
				driverRecordHelper.initDrivingInfoData();
				if (connectDialog != null) {
					connectDialog.dismiss();
				}
				break;
			case ViewHelper.DRIVING_INFO_READ_FAILED:
				Toast.makeText(DriverRecordActivity.this,
						ResultEnum.getErrorInformation(msg.arg1),
						Toast.LENGTH_SHORT).show();
				if (connectDialog != null) {
					connectDialog.dismiss();
				}
				break;
			// Both start messages share one progress dialog, created on first use and then reused.
			// It is shown only when not already visible, so repeated starts do not stack it.
			case ViewHelper.DRIVING_INFO_READ_START:
			case ViewHelper.DRIVING_RECORD_DETAIL_READ_START:
				if (connectDialog == null) {
					connectDialog = new ConnectDialog(
							DriverRecordActivity.this, "");
				}
				if (!connectDialog.isShowing()) {
					connectDialog.show();
				}
				break;
			// Sent when a negative page is requested; only the progress dialog is closed.
			case ViewHelper.PAGE_WRONG:
				if (connectDialog != null) {
					connectDialog.dismiss();
				}
				break;
			case ViewHelper.DRIVING_RECORD_DETAIL_READ_FAILED:
				// A NoData result is shown as "no records" instead of the generic error text.
				if (msg.arg1 == ResultEnum.NoData) {
					Toast.makeText(DriverRecordActivity.this, "没有记录",
							Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(DriverRecordActivity.this,
							ResultEnum.getErrorInformation(msg.arg1),
							Toast.LENGTH_SHORT).show();
				}
				if (connectDialog != null) {
					connectDialog.dismiss();
				}
				break;
			case ViewHelper.DRIVING_RECORD_DETAIL_READ_SUCCESS:
				driverRecordHelper.initTable();
				if (connectDialog != null) {
					connectDialog.dismiss();
				}
				break;
			default:
				break;
			}
			// Runs for every message, including those handled above, so the table helper can also
			// react to paging and load results.
			driverRecordHelper.getTableHelper().handleMessage(msg);
		};
	};

	@Override
	public void setPageTitle(TextView titleTv) {
		titleTv.setText("代驾记录");
	}

	@Override
	public void setTopLetfBtnText(Button topLetfBtn) {

	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onTopLetfBtnClickListener(Button topLetfBtn) {
		createNavigate();
	}

	@Override
	public void setSubContentView(LinearLayout subContainerLayout) {
		layoutInflater = LayoutInflater.from(DriverRecordActivity.this);
		driverRecordView = layoutInflater.inflate(
				R.layout.driver_record_layout, null);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		subContainerLayout.setGravity(Gravity.CENTER);
		subContainerLayout.addView(driverRecordView, lp);
		// init binds the summary views, builds the table from any cached records and starts the
		// background driving-info read.
		driverRecordHelper = new DriverRecordHelper(handler,
				DriverRecordActivity.this);
		driverRecordHelper.init(driverRecordView);
	}

	@Override
	public void onBroadcastReceive(Context context, Intent intent,
			int resultCode) {
	}

	@Override
	public void initBMapManager() {
	}
}
