/*
 * Plain holder that LoginHelper attaches to a LOGIN_FAILED message, carrying the user name, the
 * encoded password and the two login options.
 */
package com.selvanor.kzdriver.views.login;

/***************************************
 * Class: TempData 
 * Description: 临时存储用户密码信息用
 **************************************/
final class TempData
{
	public String userName;
	public String pwd;
	public boolean isAutoLogin;
	public boolean isSavePwd;

	public TempData(String userName, String pwd, boolean isAutoLogin,
			boolean isSavepwd)
	{
		this.userName = userName;
		this.pwd = pwd;
		this.isAutoLogin = isAutoLogin;
		this.isSavePwd = isSavepwd;
	}
}
