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
import com.selvanor.kzdriver.views.dialog.ConnectDialog;

/**
 * 代驾记录
 */
public class DriverRecordActivity extends BaseActivity {
	private LayoutInflater layoutInflater;
	private View driverRecordView;
	private DriverRecordHelper driverRecordHelper;
	/**
	 * Message codes: 51 driving info loaded, 52 driving info error, 53/54 show the progress
	 * dialog, 55 hide it, 56 record query failed, 57 records loaded.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 51:
				driverRecordHelper.initDrivingInfoData();
				if (connectDialog != null) {
					connectDialog.dismiss();
				}
				break;
			case 52:
				Toast.makeText(DriverRecordActivity.this,
						ResultEnum.getErrorInformation(msg.arg1),
						Toast.LENGTH_SHORT).show();
				if (connectDialog != null) {
					connectDialog.dismiss();
				}
				break;
			case 53:
			case 54:
				if (connectDialog == null) {
					connectDialog = new ConnectDialog(
							DriverRecordActivity.this, "");
				}
				if (!connectDialog.isShowing()) {
					connectDialog.show();
				}
				break;
			case 55:
				if (connectDialog != null) {
					connectDialog.dismiss();
				}
				break;
			case 56:
				// A -11 result is shown as "no records" instead of the generic error text.
				if (msg.arg1 == -11) {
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
			case 57:
				driverRecordHelper.initTable();
				if (connectDialog != null) {
					connectDialog.dismiss();
				}
				break;
			default:
				break;
			}
			// Every message, including ones handled above, is also passed on to the table helper.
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
		// The helper needs the inflated view, so it is created only after the layout has been
		// added.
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
