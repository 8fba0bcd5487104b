/*
 * Changes the driver's login password. Confirm runs nullCheck, then a worker thread encodes the
 * typed old and new passwords with LoginHelper.encodePassWord. The thread compares the encoded old
 * password with the stored one and only then calls the server. It saves the new encoded password
 * locally on success. Every outcome is posted to the owner's handler, which must pass it back to
 * handleMessage to drive the progress dialog and close this one.
 */
package com.selvanor.kzdriver.views.driverinfo;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.selvanor.kzdriver.R;
import com.selvanor.kzdriver.datacontrolpkg.IDataControl;
import com.selvanor.kzdriver.systempkg.SystemInfo;
import com.selvanor.kzdriver.trans.restpkg.globaldef.ResultEnum;
import com.selvanor.kzdriver.trans.result.WebResult;
import com.selvanor.kzdriver.views.ViewHelper;
import com.selvanor.kzdriver.views.dialog.ConnectDialog;
import com.selvanor.kzdriver.views.login.LoginHelper;

public class PasswordResetDialog extends Dialog implements View.OnClickListener
{
	/**
	 * Progress dialog, null until the first start message creates it.
	 */
	private ConnectDialog connectDialog;
	private LayoutInflater layoutInflater;
	private EditText originalPwdEt;
	private EditText newPwdEt;
	private EditText newRepeatPwdEt;
	private Button confirmBtn;
	private Button cancleBtn;
	private Activity context;
	private Handler handler;
	private IDataControl dataControl;
	
	public PasswordResetDialog(Activity context,Handler handler,IDataControl dataControl)
	{
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		layoutInflater = LayoutInflater.from(context);
		this.context = context;
		this.handler = handler;
		this.dataControl = dataControl;
		View v = layoutInflater.inflate(R.layout.password_reset_dialog, null);
		originalPwdEt = (EditText)v.findViewById(R.id.password_reset_dialog_origianl_pwd_et);
		newPwdEt = (EditText)v.findViewById(R.id.password_reset_dialog_new_pwd_et);
		newRepeatPwdEt = (EditText)v.findViewById(R.id.password_reset_dialog_new_again_pwd_et);
		confirmBtn = (Button)v.findViewById(R.id.password_reset_dialog_sure_btn);
		cancleBtn = (Button)v.findViewById(R.id.password_reset_dialog_cancle_btn);
		
		confirmBtn.setOnClickListener(this);
		cancleBtn.setOnClickListener(this);
		
		setContentView(v);
	}
	@Override
	public void onClick(View v)
	{
		switch(v.getId())
		{
			case R.id.password_reset_dialog_sure_btn:
				if(nullCheck())
				{
					new Thread()
					{
						public void run()
						{
							handler.sendEmptyMessage(ViewHelper.RESET_PASSWORD_START);
							// The stored password is held in encoded form, so the typed one is
							// encoded before the comparison and before it is sent.
							String originalPwd = LoginHelper.encodePassWord(originalPwdEt.getText().toString());
							String newPwd = LoginHelper.encodePassWord(newPwdEt.getText().toString());
							Message msg = new Message();
							// Preset to failure, so each failure branch below only fills arg1.
							msg.what = ViewHelper.REST_PASSWORD_FAILED;
							// A mismatch reports OriginalPwdError through the failure message
							// without contacting the server.
							if(SystemInfo.getApplication(context).getPassword().equals(originalPwd))
							{
								// Authenticates with the stored credentials rather than the typed
								// original; the encoded new password is the payload.
								WebResult result = dataControl.getDriverManager().driver_change_password(SystemInfo.getApplication(context).getUserName(), SystemInfo.getApplication(context).getPassword(),newPwd);
								if(result!=null&&result.result==ResultEnum.Success)
								{
									// Updates the stored password so later requests authenticate
									// with the new one.
									SystemInfo.getApplication(context).setPassword(newPwd);
									handler.sendEmptyMessage(ViewHelper.REST_PASSWORD_SUCCESS);
								}
								else
								{
									if(result!=null)
										msg.arg1 = result.result;
									else
										msg.arg1 = ResultEnum.Error;
									handler.sendMessage(msg);
								}
							}else{
								msg.arg1 = ResultEnum.OriginalPwdError;
								handler.sendMessage(msg);
							}
						}
					}.start();
				}
				break;
			case R.id.password_reset_dialog_cancle_btn:
				this.dismiss();
				break;
		}
	}
	/**
	 * Returns true only when old and new are non-blank and the repeat equals the new password
	 * exactly. The repeat is compared untrimmed, so "abc " and "abc" differ. Otherwise it toasts
	 * the first check that failed and returns false.
	 */
	private boolean nullCheck()
	{
		boolean result = false;
		if(originalPwdEt!=null&&!originalPwdEt.getText().toString().trim().equals(""))
		{
			if(newPwdEt!=null&&!newPwdEt.getText().toString().trim().equals(""))
			{
				if(newRepeatPwdEt!=null&&newRepeatPwdEt.getText()!=null
						&&newPwdEt.getText().toString().equals(newRepeatPwdEt.getText().toString()))
				{
					return true;
				}else
					Toast.makeText(context, "再次输入的密码不一致!", Toast.LENGTH_SHORT).show();
			}
			else
				Toast.makeText(context, "新密码不能为空！", Toast.LENGTH_SHORT).show();
		}else
		{
			Toast.makeText(context, "原密码不能为空！", Toast.LENGTH_SHORT).show();
		}
		return result;
	}
	
	/**
	 * The owner's handler must forward the password messages here on the UI thread. The start
	 * creates the progress dialog once and reuses it. Success and failure close both dialogs.
	 */
	public void handleMessage(Message msg)
	{
		switch(msg.what)
		{
		case ViewHelper.REST_PASSWORD_SUCCESS:
			this.dismiss();
			Toast.makeText(context, "修改成功", Toast.LENGTH_SHORT).show();
			if(connectDialog!=null)
				connectDialog.dismiss();
			break;
		case ViewHelper.RESET_PASSWORD_START:
			// Created lazily and reused; the isShowing check keeps repeated start messages from
			// calling show again.
			if(connectDialog==null)
				connectDialog = new ConnectDialog(context,"");
			if(!connectDialog.isShowing())
				connectDialog.show();
			break;
		case ViewHelper.REST_PASSWORD_FAILED:
			this.dismiss();
			// Maps arg1, either a server code or Error or OriginalPwdError, to readable text.
			Toast.makeText(context, "修改失败："+ResultEnum.getErrorInformation(msg.arg1), Toast.LENGTH_SHORT).show();
			if(connectDialog!=null)
				connectDialog.dismiss();
			break;
		}
	}
}
