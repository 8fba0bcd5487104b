/*
 * Fills the account section of the driver info screen. The balance comes from the cached user
 * info, while day, month and year income are fetched from the server on a background thread. The
 * income labels are updated through the inherited handler. The password button opens a new
 * PasswordResetDialog on each tap. init must run before initData, because initData writes to the
 * views that init looks up.
 */
package com.selvanor.kzdriver.views.driverinfo;

import android.app.Activity;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.selvanor.kzdriver.R;
import com.selvanor.kzdriver.systempkg.SystemInfo;
import com.selvanor.kzdriver.trans.restpkg.globaldef.ResultEnum;
import com.selvanor.kzdriver.trans.result.driver.AccountIncomeResult;
import com.selvanor.kzdriver.trans.result.info.DrivingInfo;
import com.selvanor.kzdriver.views.ViewHelper;

/**
 * 
 * 账户信息: 余额、年/月/日收入和修改密码
 *
 */
public class AccountInfoHelper extends ViewHelper implements View.OnClickListener {
	private TextView balanceTv; // 余额
	private TextView dayChargeTv; // 日收入
	private TextView monthChargeTv; // 月收入
	private TextView yearChargeTv; // 年收入
	private PasswordResetDialog pResetDialog; // 修改密码

	public AccountInfoHelper(Handler handler, Activity context) {
		// The handler, context and dataControl fields used below come from ViewHelper.
		super(handler, context, true);
	}

	@Override
	public void init(View v) {
		balanceTv = (TextView) v.findViewById(R.id.driver_info_account_balance_tv);
		dayChargeTv = (TextView) v.findViewById(R.id.driver_info_account_yesterdaycharge_tv);
		monthChargeTv = (TextView) v.findViewById(R.id.driver_info_account_monthcharge_tv);
		yearChargeTv = (TextView) v.findViewById(R.id.driver_info_account_yearcharge_tv);
		((Button) v.findViewById(R.id.driver_info_password_reset_btn)).setOnClickListener(this);
	}

	public void initData() {
		SystemInfo app = SystemInfo.getApplication(context);
		// Both levels are null-checked; without cached info the balance label keeps its layout
		// text.
		if (app.getUserInfoResult() != null) {
			DrivingInfo drivingInfo = app.getUserInfoResult().getDrivingInfo();
			if (drivingInfo != null) {
				balanceTv.setText("账户余额：" + drivingInfo.getAccountBalance() + "元");
			}
		}
		// Credentials are read on the calling thread and captured before the worker starts.
		final String name = app.getUserName();
		final String pwd = app.getPassword();
		new Thread() {
			@Override
			public void run() {
				final AccountIncomeResult result = dataControl.getDriverManager()
						.driver_get_account_income(name, pwd, 0, 0, 0);
				// On a null or failed result nothing is posted, so the income labels keep their
				// current text.
				if (result != null && result.result == ResultEnum.Success) {
					// Posting moves the view updates to the handler's thread instead of touching
					// views from the worker.
					handler.post(new Runnable() {
						@Override
						public void run() {
							dayChargeTv.setText("日收入：" + result.getDayIncome() + "元");
							monthChargeTv.setText("月收入：" + result.getMonthIncom() + "元");
							yearChargeTv.setText("年收入：" + result.getYearIncome() + "元");
						}
					});
				}
			}
		}.start();
	}

	@Override
	public void onClick(View v) {
		// Creates a new dialog on each click. The field keeps only the latest one, and
		// getpResetDialog returns null before the first click.
		pResetDialog = new PasswordResetDialog(context, handler, dataControl);
		pResetDialog.show();
	}

	public PasswordResetDialog getpResetDialog() {
		return pResetDialog;
	}

	@Override
	public void destory() {
	}
}
