/*
 * Edits one driver detail, the contact number or the email, chosen by the view id passed as which.
 * The constructor splits the info string to fill the title and prefill the field. Confirm
 * validates the text. It then runs the matching change call on a worker thread and reports the
 * outcome to the owner's handler. The dialog does not close itself on success; cancel dismisses
 * it.
 */
package com.selvanor.kzdriver.views.driverinfo;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.selvanor.kzdriver.R;
import com.selvanor.kzdriver.datacontrolpkg.IDataControl;
import com.selvanor.kzdriver.systempkg.SystemInfo;
import com.selvanor.kzdriver.trans.restpkg.globaldef.ResultEnum;
import com.selvanor.kzdriver.trans.result.WebResult;
import com.selvanor.kzdriver.views.ViewHelper;

public class InfoResetDialog extends Dialog implements View.OnClickListener
{
	private LayoutInflater layoutInflater;
	private Handler handler;
	private TextView titleTv;
	private EditText infoEt;
	private Button confirmBtn;
	private Button cancleBtn;
	/**
	 * View id of the tapped driver-info field. It picks the keyboard, the validation rule and the
	 * server call, and it comes back as arg1 on success.
	 */
	private int which;
	private Activity context;
	private IDataControl dataControl;
	
	public InfoResetDialog(Activity context,String info,Handler handler,int which,IDataControl dataControl)
	{
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		layoutInflater = LayoutInflater.from(context);
		this.handler = handler;
		this.which = which;
		this.context = context;
		this.dataControl = dataControl;
		
		View v = layoutInflater.inflate(R.layout.info_reset_dialog, null);
		this.infoEt = (EditText)v.findViewById(R.id.info_reset_new_info_et);
		//设置电话键盘
		if(which==R.id.driver_info_contact_number_tv)
			infoEt.setInputType(InputType.TYPE_CLASS_PHONE);
			
		this.titleTv = (TextView)v.findViewById(R.id.info_reset_title_tv);
		
		this.confirmBtn = (Button)v.findViewById(R.id.info_reset_sure_btn);
		this.cancleBtn = (Button)v.findViewById(R.id.info_reset_cancle_btn);
		
		confirmBtn.setOnClickListener(this);
		cancleBtn.setOnClickListener(this);
		
		String[] infos = info.split("：");
		for(int i=0;i<infos.length;i++)
		{
			if(i==0)
				titleTv.setText(infos[i]);
			else if(i==1)
			{
				infoEt.setText(infos[i]);
				// Moves the cursor to the end of the prefilled text instead of the start.
				if(infos[i].length()>0)
					infoEt.setSelection(infos[i].length());
			}
		}
		setContentView(v);
	}
	@Override
	public void onClick(View v)
	{
		switch(v.getId())
		{
			case R.id.info_reset_sure_btn:
				// Empty or whitespace-only input shows the "cannot be empty" toast and sends
				// nothing.
				if(infoEt != null && infoEt.getText() != null && !infoEt.getText().toString().trim().equals(""))
				{
					// A which value other than the two fields skips validation. In the thread it
					// leaves result null, so it is reported as a failure with Error.
					switch(which)
					{
						case R.id.driver_info_contact_number_tv:
							// The trimmed text must be exactly 11 digits: "12345678901" passes,
							// while "+8612345678" or a 10-digit number fails.
							String pattern="\\d{11}"; 
							boolean isMatch=infoEt.getText().toString().trim().matches(pattern);
							if(!isMatch)
							{
								Toast.makeText(context, "电话号码格式不对！", Toast.LENGTH_SHORT).show();
								return;
							}
							break;
	
						case R.id.driver_info_email_tv:
							
							String pattern1 = "^(\\w)+(\\.\\w+)*@(\\w)+((\\.\\w{2,3}){1,3})$";
							if (!infoEt.getText().toString().matches(pattern1)) {
								Toast.makeText(context, "您输入的邮箱格式不对！", Toast.LENGTH_SHORT).show();
								return;
							}
							break;
					}
					// The network call runs off the UI thread. The handler gets the start first.
					// Then it gets the success (arg1 = field id, obj = new text) on Success, or the
					// failure with the server code. It gets the failure with Error when there is no
					// result.
					new Thread()
					{
						public void run()
						{
							handler.sendEmptyMessage(ViewHelper.RESET_DRIVER_INFO_START);
							WebResult result = null;
							switch(which)
							{
								case R.id.driver_info_contact_number_tv://电话号码
									// Authenticates with the stored user name and password and
									// sends the trimmed number.
									result = dataControl.getDriverManager().driver_change_telephone(
											SystemInfo.getApplication(context).getUserName(), 
											SystemInfo.getApplication(context).getPassword(), 
											infoEt.getText().toString().trim());
									break;
									
								case R.id.driver_info_email_tv://邮箱
									result = dataControl.getDriverManager().driver_change_email(
											SystemInfo.getApplication(context).getUserName(), 
											SystemInfo.getApplication(context).getPassword(), 
											infoEt.getText().toString());
									break;
							}
							Message msg = new Message();
							if(result!=null)
							{
								if(result.result==ResultEnum.Success)
								{
									msg.what = ViewHelper.RESET_DRIVER_INFO_SUCCESS;
									msg.arg1 = which;
									// The field is read again here, so the reported value is
									// whatever the field holds when the call returns, trimmed as sent.
									msg.obj = infoEt.getText().toString().trim();
									handler.sendMessage(msg);
								}
								else
								{
									msg.what = ViewHelper.RESET_DRIVER_INFO_FAILED;
									// Carries the server's result code so the handler can turn it
									// into a message.
									msg.arg1 = result.result;
									handler.sendMessage(msg);
								}
							}else{
								msg.what = ViewHelper.RESET_DRIVER_INFO_FAILED;
								msg.arg1 = ResultEnum.Error;
								handler.sendMessage(msg);
							}
						}
					}.start();
				}
				else
					Toast.makeText(context, "不能为空", Toast.LENGTH_SHORT).show();
				break;
			case R.id.info_reset_cancle_btn:
				this.dismiss();
				break;
		}
	} 
}
