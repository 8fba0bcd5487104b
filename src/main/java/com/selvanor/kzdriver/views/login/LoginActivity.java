/*
 * Login screen that fills the form from saved preferences, checks GPS, and signs in manually or
 * automatically through LoginHelper. LoginHelper receives the activity's handler and reports
 * progress as messages (start, success, failure, blocked account). The handler turns these into a
 * progress dialog, navigation, the IMEI binding screen or alerts. setSubContentView builds the
 * form and may start an automatic login, onStart then sets the checkboxes from preferences, and
 * onResume refills or clears the password field. A bind-success broadcast closes the screen.
 */
package com.selvanor.kzdriver.views.login;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.selvanor.kzdriver.R;
import com.selvanor.kzdriver.service.AppUpdateService;
import com.selvanor.kzdriver.service.MessageQueryService;
import com.selvanor.kzdriver.systempkg.EncrptAlgorithm;
import com.selvanor.kzdriver.systempkg.GetPreference;
import com.selvanor.kzdriver.systempkg.StringUtil;
import com.selvanor.kzdriver.systempkg.SysSetupUtils;
import com.selvanor.kzdriver.trans.restpkg.globaldef.ResultEnum;
import com.selvanor.kzdriver.trans.result.driver.DriverInfoResult;
import com.selvanor.kzdriver.views.BaseActivity;
import com.selvanor.kzdriver.views.BindIMEIActivity;
import com.selvanor.kzdriver.views.ScreenSize;
import com.selvanor.kzdriver.views.ViewHelper;
import com.selvanor.kzdriver.views.dialog.ConnectDialog;
import com.selvanor.kzdriver.views.navigate.NavigateActivity;

import java.util.Calendar;

public class LoginActivity extends BaseActivity {
	private EditText loginNameEt;
	private EditText loginPasswordEt;
	private Button loginBtn;
	private View loginView;
	private LayoutInflater layoutInflater;
	private CheckBox rememberPwd;
	private CheckBox autoLogin;
	private LoginHelper loginHelper;
	/**
	 * Request code for the general settings fallback in goInSysGpsSetup.
	 */
	public static int SETTING_GPS_RESULT = 1000;
	/**
	 * Built with no Looper argument, so it runs on the thread that constructs the activity;
	 * LoginHelper receives it in setSubContentView.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what){
			case ViewHelper.LOGIN_START:
				// The connect dialog is created once and reused by later attempts.
				if (connectDialog == null) {
					connectDialog = new ConnectDialog(LoginActivity.this,"正在连接...");
				}
				connectDialog.show();
				break;
			case ViewHelper.LOGIN_SUCCESS://登陆成功
				// On success the message polling service starts, navigation opens and this screen
				// finishes, so it leaves the back stack.
				startService(new Intent(LoginActivity.this,MessageQueryService.class));
				Intent intent = new Intent(LoginActivity.this,NavigateActivity.class);
				startActivity(intent);
				if (connectDialog != null) {
					connectDialog.dismiss();
				}					
				finish();
				
				break;
			case ViewHelper.LOGIN_FAILED:
				// NeedRebind carries TempData with the credentials and flags, which are forwarded
				// to the binding screen.
				if (msg.arg1 == ResultEnum.NeedRebind && msg.obj != null) {//未绑定IMEI
					TempData data = (TempData) msg.obj;
					Intent i = new Intent(LoginActivity.this,BindIMEIActivity.class);
					i.putExtra("UserName", data.userName);
					i.putExtra("Pwd", data.pwd);
					// Auto login is turned off both in stored settings and in the flag passed on.
					if(data.isAutoLogin){
						SysSetupUtils.getEditor(LoginActivity.this).putBoolean("login_automatic", false).commit();
						data.isAutoLogin = false;
					}
					i.putExtra("IsAutoLogin", data.isAutoLogin);
					i.putExtra("IsSavePwd", data.isSavePwd);
					if (connectDialog != null) {
						connectDialog.dismiss();
					}
					startActivity(i);
				}else if (msg.arg1 == ResultEnum.IMEIError) {//绑定验证失败
					AlertDialog dialog = new AlertDialog.Builder(LoginActivity.this)
					.setIcon(R.drawable.emoji_32)
					.setTitle("警告")
					.setMessage("绑定验证失败，如需重新绑定请与客服联系，一张电话卡只能绑定一个用户!")
					.setNegativeButton("联系客服", new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							Intent intent = new Intent(Intent.ACTION_DIAL,Uri.parse("tel:02000001234"));
							startActivity(intent);
						}
					}).create();
					dialog.show();
					if (connectDialog != null) {
						connectDialog.dismiss();
					}
				}else{
					
					// Password errors get a fixed message, and other codes are mapped by
					// ResultEnum; the + "" turns a null text into "null".
					if(msg.arg1 == ResultEnum.PasswordError){
						Toast.makeText(LoginActivity.this, "用户名或密码错误", Toast.LENGTH_SHORT).show();
						
					}else{
						Toast.makeText(LoginActivity.this, ResultEnum.getErrorInformation(msg.arg1)
								+ "", Toast.LENGTH_SHORT).show();
					}
					if (connectDialog != null) {
						connectDialog.dismiss();
					}
				}
				break;
			//判断是异常
			case ViewHelper.UPDATE_DRIVER_STATUS_FAILED:
				// This case shows the error but leaves any connect dialog open.
				Toast.makeText(LoginActivity.this, ResultEnum.getErrorInformation(msg.arg1) + "", Toast.LENGTH_SHORT).show();
				break;
			case ViewHelper.ACCOUNT_STATUS_SHILED:
				if (connectDialog != null) {
					connectDialog.dismiss();
				}
				// The blocked-account message expects a DriverInfoResult in obj.
				DriverInfoResult result = (DriverInfoResult) msg.obj;
				String text = result.getDenyCause();
				// A zero expiry time means no unblock date is appended.
				if(result.getDenyExpDt()!=0){//如果是0则不显示第二段文字
					Calendar c = Calendar.getInstance();
					// The zone's raw offset is added to the millisecond value before the fields
					// are read in the default zone, and daylight saving is not part of the raw
					// offset.
					c.setTimeInMillis(result.getDenyExpDt()+
							c.getTimeZone().getRawOffset());
					// Month is zero-based, hence the +1, and fields are not padded, so nine
					// minutes past eight prints as 8:9.
					text = text + "\r\n\r\n系统将在"+c.get(Calendar.YEAR)+"-"+(c.get(Calendar.MONTH)+1)+
							"-"+c.get(Calendar.DAY_OF_MONTH)+" "+c.get(Calendar.HOUR_OF_DAY)+":"+
							c.get(Calendar.MINUTE)+":"+c.get(Calendar.SECOND)+"解除屏蔽";
				}
				AlertDialog dialog = new AlertDialog.Builder(LoginActivity.this)
				.setIcon(R.drawable.emoji_32)
				.setTitle("禁止登陆")
				.setMessage(text)
				.setNegativeButton("关闭", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				}).create();
				dialog.show();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Non-cancelable prompt whose only button sends the user to GPS settings; it is posted from
	 * setSubContentView when GPS is off.
	 */
	Runnable mRunnable = new Runnable() {
		public void run() {
			AlertDialog dialog = new AlertDialog.Builder(LoginActivity.this).setTitle(
					"提示").setMessage("必须要开启GPS，点击开启").setCancelable(false).create();
			// 设置开启按钮
			dialog.setButton("开启", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					goInSysGpsSetup();
				}
			});
			dialog.show();
		}
	};

	@Override
	public void setPageTitle(TextView title) {
		title.setTextColor(Color.WHITE);
		title.setText("登录");
	}

	@Override
	public void setTopLetfBtnText(Button topLetfBtn) {
		
	}

	@Override
	public void onTopLetfBtnClickListener(Button topLetfBtn) {

		
	}
	

	@Override
	public void setSubContentView(LinearLayout v) {
		// LOGOUT true marks arrival from a logout, which suppresses automatic login below.
		boolean fromLogout = getIntent().getBooleanExtra("LOGOUT", false);
		// 计算layout大小
		ScreenSize.setHeight(mApplication.getScreenSizeHeight(this));
		ScreenSize.setHeightWidth(mApplication.getScreenHeight(this));
		ScreenSize.setWidth(mApplication.getScreenWidth(this));
		ScreenSize.setWidthWith(mApplication.getScreenSizeWidth(this));
		layoutInflater = LayoutInflater.from(this);
		loginView = layoutInflater.inflate(
				R.layout.login_layout, null);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
		v.setGravity(Gravity.CENTER);
		v.addView(loginView, lp);
		loginNameEt = (EditText) loginView.findViewById(R.id.login_username);
		loginPasswordEt = (EditText) loginView.findViewById(R.id.login_password);
		loginBtn = (Button) loginView.findViewById(R.id.login_login_btn);
		rememberPwd = (CheckBox) loginView.findViewById(R.id.login_remember_pwd);
		rememberPwd.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// Only an unchecking is stored, as false, in a preferences file named after the
				// typed user name, and nothing is written while the name is empty.
				if (!rememberPwd.isChecked() 
						&& loginNameEt.getText().toString() != null 
						&& !"".equals(loginNameEt.getText().toString())) {
					SharedPreferences.Editor editor = getSharedPreferences(loginNameEt.getText().toString(), Context.MODE_PRIVATE).edit();
					editor.putBoolean("save_pwd", rememberPwd.isChecked()).commit();
				}
				
			}
		});
		autoLogin = (CheckBox) loginView.findViewById(R.id.login_auto_login);
		autoLogin.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
				// Same rule for auto login: unchecking writes false to that user's file.
				if (!autoLogin.isChecked() 
						&& loginNameEt.getText().toString() != null 
						&& !"".equals(loginNameEt.getText().toString())) {
					SharedPreferences.Editor editor = getSharedPreferences(loginNameEt.getText().toString(), Context.MODE_PRIVATE).edit();
					editor.putBoolean("login_automatic", autoLogin.isChecked()).commit();
				}
				
			}
		});
		loginBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				
				boolean gpsState = true;
				if (!gpsState) {
					new Handler().postDelayed(mRunnable, 0);
				}else{
					if (loginHelper != null) {
						// The user name is trimmed at both ends and the password is sent as typed;
						// loginHelper is null-checked because it is created after this listener.
						loginHelper.login(StringUtil.filterHeadAndEndTrim(loginNameEt.getText().toString()), loginPasswordEt.getText().toString(),rememberPwd.isChecked(),autoLogin.isChecked());
					}
				}
			}
		});
		loginHelper = new LoginHelper(handler,this);
		loginNameEt.setText(GetPreference.getCurrentUserName(this));
		String pwd = GetPreference.getCurrentPassword(this);
		pwd = deCode(pwd);
		// The checkbox has not been set from preferences yet at this point, so onResume repeats
		// this step after onStart has set it.
		if (rememberPwd.isChecked() && pwd != null) {
			loginPasswordEt.setText(pwd);
		}
		boolean gpsState = getGpsState(LoginActivity.this);
		// With GPS on, no login happens when a session already exists. Otherwise automatic login
		// runs only if it is enabled, a password was decoded and the screen was not opened from
		// logout, sending the untrimmed field text as user name with both flags true.
		if (!gpsState) {
			// The GPS prompt is posted 100 ms later instead of being shown at once, and the login
			// logic in the else branch is skipped.
			new Handler().postDelayed(mRunnable, 100);
		}else {
			//view初始化完成后才开始网络操作
			if(mApplication.isLogined())
				System.out.print("已经登录！");
			//如果没有登录，且设置了自动登录、密码不为空且不是从注销进入，则直接提交登陆
			else if(GetPreference.isLoginAutomatic(this)&& pwd != null
					&& !fromLogout)
				loginHelper.login(loginNameEt.getText().toString(), pwd, 
						true, true);
		}
		
		// Sets the update service's static isBackRun flag each time the form is built.
		AppUpdateService.isBackRun  = true;
	}
	
	/** 判断GPS是否开启?
	 * @param con 上下文
	 * @return  true 表示开启
	 */
	private static boolean getGpsState(Context con) {
		// Reads the GPS provider setting through Settings.Secure.isLocationProviderEnabled and
		// logs it to standard output.
		ContentResolver resolver = con.getContentResolver();
		boolean gpsEnabled = Settings.Secure
				.isLocationProviderEnabled(resolver, LocationManager.GPS_PROVIDER);
		System.out.println("getGpsState:"+gpsEnabled);
		return gpsEnabled;

	}
	/**
	 * Opens location source settings in a new task. If no activity handles that, it falls back to
	 * the general settings screen, started for a result under SETTING_GPS_RESULT, and any further
	 * failure is ignored.
	 */
	void goInSysGpsSetup() {
		Intent intent = new Intent();
		intent.setAction(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			startActivity(intent);
		} catch (ActivityNotFoundException e) {
			intent.setAction(Settings.ACTION_SETTINGS);
			try {
				startActivityForResult(intent, SETTING_GPS_RESULT);
			} catch (Exception e1) {
			}
		}
	}

	/**
	 * 解密保存的密码
	 * 
	 * @param tra 加密的密码
	 * @return 解密后的密码，失败时返回null
	 */
	public static String deCode(String tra) {
		// Any decoding failure yields null, which callers check before filling the field.
		try {
			tra = EncrptAlgorithm.DESDecode(tra);
		} catch (Exception e) {
			e.printStackTrace();
			tra = null;
		}
		return tra;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	
	}


	@Override
	public void onBroadcastReceive(Context context, Intent intent, int resultCode) {
		String action = intent.getAction();
		// A successful IMEI binding broadcast closes this screen.
		if (ViewHelper.ACTION_BIND_SUCCESS.equals(action)) {
			finish();
		}
		
	}

	@Override
	public void initBMapManager() {// 登录页面不需要初始化此类
	}
	
	
	

	@Override
	protected void onStart() {
		super.onStart();
		// Checkbox states come from preferences on every start, after setSubContentView has built
		// the form.
		autoLogin.setChecked(GetPreference.isLoginAutomatic(this));
		rememberPwd.setChecked(GetPreference.isSavePwd(this));
		// An existing session opens navigation again, and this screen itself is not finished here.
		if (mApplication.isLogined()) {
			Intent intent = new Intent(this,NavigateActivity.class);
			startActivity(intent);
		}
		hideTopBtn();
		
	}

	@Override
	protected void onResume() {
		super.onResume();
		String pwd = GetPreference.getCurrentPassword(this);
		pwd = deCode(pwd);
		// The field is cleared when passwords are not remembered or the stored one fails to
		// decode.
		if (rememberPwd.isChecked() && pwd != null) {
			loginPasswordEt.setText(pwd);
		}else{
			loginPasswordEt.setText("");
		}
	}
	
}
