/*
 * Login setting. An auto-login checkbox is filled from GetPreference.isLoginAutomatic and saved
 * under "login_automatic" on each change. This helper also owns a PasswordResetDialog, built in
 * the constructor with the shared handler and data control. Callers get it through
 * getPasswordResetDialog and close it with hidePasswordResetPad.
 */
package com.selvanor.kzdriver.views.systemsetup;

import android.app.Activity;
import android.os.Handler;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.selvanor.kzdriver.R;
import com.selvanor.kzdriver.systempkg.GetPreference;
import com.selvanor.kzdriver.systempkg.SysSetupUtils;
import com.selvanor.kzdriver.views.ViewHelper;
import com.selvanor.kzdriver.views.driverinfo.PasswordResetDialog;

/**
 * 
 * 系统设置-登录设置
 * 
 *
 */
public class LoginSetupHelper extends ViewHelper implements CompoundButton.OnCheckedChangeListener, View.OnClickListener{
	private CheckBox loginAutonCb;
	private PasswordResetDialog passwordResetDialog;
	public LoginSetupHelper(Handler handler, Activity context) {
		super(handler, context, true);
		passwordResetDialog  = new PasswordResetDialog(context, handler, dataControl);
	}

	@Override
	public void init(View v) {
		loginAutonCb = (CheckBox) v.findViewById(R.id.system_setup_auto_login_cb);
		// The saved state is set before the listener is attached, so filling it in is not saved
		// back as a user change.
		loginAutonCb.setChecked(GetPreference.isLoginAutomatic(context));
		loginAutonCb.setOnCheckedChangeListener(this);
	}

	@Override
	public void destory() {
		
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		switch (buttonView.getId()) {
		case R.id.system_setup_auto_login_cb:
			SysSetupUtils.getEditor(context)
				.putBoolean("login_automatic", isChecked).commit();
			break;
		}
	}
	
	
	
	
	
	
	/********************************接口封装********************************/
	
	
	/**
	 * 隐藏密码重置弹出框
	 */
	public void hidePasswordResetPad(){
		// This is safe to call at any time, because the dialog is created in the constructor and
		// the null check covers a missing one.
		if(passwordResetDialog != null){
			passwordResetDialog.dismiss();
		}
	}
	
	
	
	/********************************接口********************************/
	
	public PasswordResetDialog getPasswordResetDialog() {return passwordResetDialog;}
	
}
