/*
 * Asks the driver for a check code and binds this device's IMEI to the account whose user name and
 * password came in as intent extras from the previous screen. A click on the bind button starts a
 * worker thread that calls the driver manager, then reports back through `handler` with start,
 * success or failed messages. The handler runs on the main thread, shows or dismisses the progress
 * dialog, and on success starts the message service, opens the navigation screen, broadcasts the
 * bind-success action and closes this screen. On success the worker also copies the driver data
 * into the shared `SystemInfo` application object and writes the login settings to preferences.
 */
package com.selvanor.kzdriver.views;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.selvanor.kzdriver.R;
import com.selvanor.kzdriver.datacontrolpkg.DataControlManager;
import com.selvanor.kzdriver.datacontrolpkg.IDataControl;
import com.selvanor.kzdriver.service.MessageQueryService;
import com.selvanor.kzdriver.systempkg.GetPreference;
import com.selvanor.kzdriver.systempkg.SysSetupUtils;
import com.selvanor.kzdriver.systempkg.SystemInfo;
import com.selvanor.kzdriver.trans.restpkg.globaldef.ResultEnum;
import com.selvanor.kzdriver.trans.result.driver.DriverInfoResult;
import com.selvanor.kzdriver.views.dialog.ConnectDialog;
import com.selvanor.kzdriver.views.navigate.NavigateActivity;

public class BindIMEIActivity extends Activity implements View.OnClickListener {

	private View bindBtn;
	private View contactBtn;
	private View backBtn;

	private EditText checkCodeInputEt;

	private String userName;
	private String password;
	private boolean isAutoLogin;
	private boolean isSavePwd;

	SystemInfo mApplication;

	protected ConnectDialog connectDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mApplication = (SystemInfo) getApplication();

		// A missing string extra leaves the field null, and missing boolean extras default to
		// false; these four values are reused later by the worker thread.
		userName = getIntent().getStringExtra("UserName");
		password = getIntent().getStringExtra("Pwd");
		isAutoLogin = getIntent().getBooleanExtra("IsAutoLogin", false);
		isSavePwd = getIntent().getBooleanExtra("IsSavePwd", false);

		setContentView(R.layout.bind_imei);
		bindBtn = findViewById(R.id.bind_imei_bind_btn);
		bindBtn.setOnClickListener(this);

		contactBtn = findViewById(R.id.bind_imei_conatct_txt);
		contactBtn.setOnClickListener(this);

		backBtn = findViewById(R.id.bind_imei_back);
		backBtn.setOnClickListener(this);

		checkCodeInputEt = (EditText) findViewById(R.id.bind_imei_check_code_et);
	}

	/**
	 * Handles three controls: back closes the screen, bind starts the request, and the contact
	 * text opens the dialer.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bind_imei_back:
			finish();
			break;
		case R.id.bind_imei_bind_btn:
			if (checkCodeInputEt != null) {
				final String code = checkCodeInputEt.getText().toString();
				final String IMEINO = SysSetupUtils.getIMEIString(this);
				// A bind request needs a non-empty IMEI; without one only a toast is shown and no
				// request is sent.
				if (IMEINO != null && !IMEINO.equals("")) {
					// The trim is used only to reject blank input; the untrimmed text is what gets
					// sent, so "  12 " goes to the server as typed.
					if (code != null && !code.trim().equals("")) {
						// The network call runs off the main thread, so every UI change goes
						// through `handler` as a message.
						new Thread() {
							@Override
							public void run() {
								// Sent before the request so the progress dialog is up while the
								// call blocks.
								handler.sendEmptyMessage(ViewHelper.BINDE_IMEI_START);
								IDataControl dataControl = DataControlManager.getInstance().createDataControl(BindIMEIActivity.this);
								DriverInfoResult result = dataControl.getDriverManager().driver_bind_IMEI(userName, password, IMEINO, code);
								if (result != null && result.result == ResultEnum.Success) {
									// On success the result is expected to carry driver info,
									// since its fields are read without a null check.
									mApplication.setLatitude(result.getDriverInfo().getLat());
									mApplication.setLongitude(result.getDriverInfo().getLon());
									mApplication.setDriverStatus(result.getDriverInfo().getStatus());
									mApplication.setLogined(true);
									mApplication.setDriverInfoResult(result);
									mApplication.setDriverInfo(result.getDriverInfo());
									mApplication.setUserName(BindIMEIActivity.this, userName);
									mApplication.setPassword(password);

									// The account name is always saved, while the stored password
									// is first blanked and only rewritten below. For example,
									// save-password off with auto-login on still stores the
									// password.
									SysSetupUtils.getUserNameEditor(BindIMEIActivity.this).putString("current_account", userName).commit();
									SysSetupUtils.getUserNameEditor(BindIMEIActivity.this).putString("current_password", "").commit();
									SysSetupUtils.getEditor(BindIMEIActivity.this).putBoolean("login_automatic", isAutoLogin).commit();
									SysSetupUtils.getEditor(BindIMEIActivity.this).putBoolean("save_pwd", isSavePwd).commit();
									if (isSavePwd || isAutoLogin) {
										SysSetupUtils.getUserNameEditor(BindIMEIActivity.this).putString("current_password", password).commit();
									}
									handler.sendEmptyMessage(ViewHelper.BINDE_IMEI_SUCCESS);
									GetPreference.setIsLogin(BindIMEIActivity.this, true);
								} else {
									// The failure code travels in `arg1`, which is
									// `ResultEnum.Error` when no response object came back; the
									// handler turns it into text with `getErrorInformation`.
									Message msg = new Message();
									msg.what = ViewHelper.BINDE_IMEI_FAILED;
									if (result != null) {
										msg.arg1 = result.result;
									} else {
										msg.arg1 = ResultEnum.Error;
									}
									handler.sendMessage(msg);
								}
							}

						}.start();
					} else {
						Toast.makeText(this, "验证码不能为空", Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(this, "获取电话卡标识失败!", Toast.LENGTH_SHORT).show();
				}
			}
			break;
		case R.id.bind_imei_conatct_txt:
			// `ACTION_DIAL` only opens the dialer with the hotline number filled in; the user
			// still has to place the call.
			Intent dialIntent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + ViewHelper.HOT_PHONE));
			startActivity(dialIntent);
			break;
		}
	}

	/**
	 * Created during activity construction on the main thread, so the no-argument `Handler` binds
	 * to the main looper and `handleMessage` may touch views.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case ViewHelper.BINDE_IMEI_START:
				// The dialog is created once and then reused on later bind attempts.
				if (connectDialog == null) {
					connectDialog = new ConnectDialog(BindIMEIActivity.this, "正在绑定...");
				}
				connectDialog.show();
				break;
			case ViewHelper.BINDE_IMEI_SUCCESS:
				// The service and the next screen are started before `finish()`, so the user lands
				// on navigation rather than on the previous screen.
				startService(new Intent(BindIMEIActivity.this, MessageQueryService.class));
				Intent intent = new Intent(BindIMEIActivity.this, NavigateActivity.class);
				startActivity(intent);
				if (connectDialog != null) {
					connectDialog.dismiss();
				}
				sendBroadcast(new Intent(ViewHelper.ACTION_BIND_SUCCESS));
				finish();
				break;
			case ViewHelper.BINDE_IMEI_FAILED:
				if (connectDialog != null) {
					connectDialog.dismiss();
				}
				Toast.makeText(BindIMEIActivity.this, "绑定失败：" + ResultEnum.getErrorInformation(msg.arg1), Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		}
	};
}
