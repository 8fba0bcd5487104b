/*
 * Logs a driver in from the login screen and fills the application-wide SystemInfo state. login
 * checks the input on the calling thread, then does all server work on a new thread and reports
 * progress to the screen's Handler. The Handler receives LOGIN_START first and then exactly one
 * outcome: LOGIN_SUCCESS, ACCOUNT_STATUS_SHILED or LOGIN_FAILED. The password is encoded once with
 * encodePassWord, and that encoded form is what is sent, cached and saved. TempData carries the
 * entered values back to the screen when login fails.
 */
package com.selvanor.kzdriver.views.login;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.selvanor.kzdriver.systempkg.EncrptAlgorithm;
import com.selvanor.kzdriver.systempkg.GetPreference;
import com.selvanor.kzdriver.systempkg.SysSetupUtils;
import com.selvanor.kzdriver.systempkg.SystemInfo;
import com.selvanor.kzdriver.trans.restpkg.globaldef.ResultEnum;
import com.selvanor.kzdriver.trans.result.OrderResult;
import com.selvanor.kzdriver.trans.result.SystemCurrentUseScoreResult;
import com.selvanor.kzdriver.trans.result.driver.DriverInfoResult;
import com.selvanor.kzdriver.views.ViewHelper;

/***************************************
 * Class: Login 
 * Description: 登录的相关操作
 **************************************/
public class LoginHelper extends ViewHelper
{

	public LoginHelper(Handler handler, Activity context)
	{
		super(handler, context, false);
	}

	public void login(final String userName, final String pwd,
			final boolean isSavePwd, final boolean isAutoLogin)
	{
		// passInputCheck shows its own Toast on failure, so an empty field stops here with no
		// Handler message. Because of that Toast, login has to be called from a thread with a
		// Looper, normally the UI thread.
		if (passInputCheck(userName, pwd))
		{
			final String encodePwd = LoginHelper.encodePassWord(pwd);
			final String IMEINO = SysSetupUtils.getIMEIString(context);

			// Without a device identifier no request is made at all; the else branch only shows a
			// Toast and returns.
			if (IMEINO != null && !IMEINO.equals(""))
			{
				// Network calls are blocking, so they run here. Results reach the UI only through
				// handler messages, never through direct view access.
				new Thread()
				{
					@Override
					public void run()
					{
						handler.sendEmptyMessage(LOGIN_START);
						DriverInfoResult result = dataControl
								.getDriverManager().driver_login(userName,
										encodePwd, IMEINO);
						// The order query is sent right after the login call, before the login
						// result is checked. Its result is only used on the success path.
						OrderResult orderResult = dataControl.getDriverManager()
								.driver_get_order(userName, encodePwd);
						if (result != null && result.result == ResultEnum.Success)
						{
							if (orderResult != null && orderResult.result == ResultEnum.Success
									&& orderResult.result != ResultEnum.NoData)
							{
								// A null order leaves any current order already held in SystemInfo
								// untouched.
								if (orderResult.getOrderInfo() != null)
									SystemInfo.getApplication(context)
											.setCurrentOrderInfo(
													orderResult.getOrderInfo());
							}

							// The score settings are optional. If this call fails, the old score
							// values stay in place and login still succeeds.
							SystemCurrentUseScoreResult scoreResult = dataControl
									.getDriverManager()
									.get_Current_SystemConfigScore(userName,
											encodePwd);
							if (scoreResult != null && scoreResult.result == ResultEnum.Success)
								SystemInfo.getApplication(context)
										.setSystemUseScore(
												scoreResult.getSysConfigUseScore1(),
												scoreResult.getSysConfigUseScore2(),
												scoreResult.getSysConfigUseScore3(),
												scoreResult.getSysConfigUseScore4());
							// From here on, getDriverInfo() is dereferenced without a check, so a
							// successful DriverInfoResult must carry driver info.
							SystemInfo.getApplication(context).setDriverInfo(
									result.getDriverInfo());
							SystemInfo
									.getApplication(context)
									.setLatitude(result.getDriverInfo().getLat());
							SystemInfo
									.getApplication(context)
									.setAccountStauts(
											result.getDriverInfo()
													.getAccountStatus());
							SystemInfo
									.getApplication(context)
									.setLongitude(result.getDriverInfo().getLon());
							SystemInfo
									.getApplication(context)
									.setDriverStatus(
											result.getDriverInfo().getStatus());
							SystemInfo.getApplication(context).setLogined(true);
							// 将用户登录成功的DriverInfoResult存入SystemInfo
							SystemInfo.getApplication(context)
									.setDriverInfoResult(result);

							SystemInfo.getApplication(context).setUserName(
									context, userName);
							// The encoded password is kept in memory even when the user chose not
							// to save it. Later server calls, such as logout in NavigateActivity,
							// reuse it.
							SystemInfo.getApplication(context).setPassword(
									encodePwd);
							SysSetupUtils.getUserNameEditor(context)
									.putString(
											"current_account",
											userName).commit();
							// The stored password is cleared first, so a password saved by an
							// earlier login does not survive when both save and auto-login are now
							// off.
							SysSetupUtils.getUserNameEditor(context)
									.putString(
											"current_password",
											"").commit();

							SysSetupUtils.getEditor(context).putBoolean(
									"login_automatic", isAutoLogin)
									.commit();
							SysSetupUtils.getEditor(context).putBoolean(
									"save_pwd", isSavePwd).commit();
							// Either option alone is enough to persist the encoded password. For
							// example, isSavePwd=false with isAutoLogin=true still stores it.
							if (isSavePwd || isAutoLogin)
							{

								SysSetupUtils.getUserNameEditor(context)
										.putString(
												"current_password",
												encodePwd).commit();
							}
							// The success message is posted before the login flag is written to
							// preferences, so the handler can run before GetPreference.setIsLogin
							// returns.
							handler.sendEmptyMessage(LOGIN_SUCCESS);
							GetPreference.setIsLogin(context, true);
						}
						else if (result != null && result.result == ResultEnum.DriverLoginDeny)
						{
							// A denied account is a separate outcome. The whole result object goes
							// in msg.obj so the screen can read the details.
							Message msg = new Message();
							msg.what = ACCOUNT_STATUS_SHILED;
							msg.obj = result;
							handler.sendMessage(msg);
						}
						else
						{
							Message msg = new Message();
							msg.what = LOGIN_FAILED;
							// arg1 holds the server's result code, or ResultEnum.Error when no
							// result came back at all (for example, on a network failure).
							msg.arg1 = result != null ? result.result : ResultEnum.Error;
							// The screen gets back the user name, the encoded password and both
							// flags, so it can restore or retry the login.
							msg.obj = new TempData(userName, encodePwd,
									isAutoLogin, isSavePwd);
							handler.sendMessage(msg);
						}
					};
				}.start();

			}
			else
			{
				Toast.makeText(context, "电话卡标识获取失败!", Toast.LENGTH_SHORT)
						.show();
				return;
			}
		}
	}

	/**
	 * Returns the DESEncode form of pwd. If encoding throws, the stack trace is printed and the
	 * input is returned unchanged.
	 */
	public static String encodePassWord(String pwd)
	{
		try
		{
			pwd = EncrptAlgorithm.DESEncode(pwd);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		return pwd;
	}

	/**
	 * Checks the user name before the password, so at most one Toast is shown. Returns true only
	 * when both are non-null and non-empty.
	 */
	private boolean passInputCheck(String userName, String pwd)
	{
		boolean isPass = false;
		if (userName == null || userName.equals(""))
		{

			Toast.makeText(context, "工号不能为空！", Toast.LENGTH_SHORT).show();
		}
		else if (pwd == null || pwd.equals(""))
		{
			Toast.makeText(context, "密码不能为空!", Toast.LENGTH_SHORT).show();
		}
		else
		{
			isPass = true;
		}

		return isPass;
	}

	@Override
	public void init(View v)
	{
		
	}

	@Override
	public void destory()
	{
		
	}

}
