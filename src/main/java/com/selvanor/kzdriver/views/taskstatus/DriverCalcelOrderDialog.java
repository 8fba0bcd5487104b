/*
 * Collects a driver's reason for cancelling an order and submits it together with a target status.
 * Typing is capped at 30 characters by WordCountLimitFilter while a TextWatcher keeps the
 * remaining count in the tips text. On commit a background thread calls the driver manager and
 * reports start, success or failure to the caller's Handler, and the dialog closes at once without
 * waiting for the result.
 */
package com.selvanor.kzdriver.views.taskstatus;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.selvanor.kzdriver.R;
import com.selvanor.kzdriver.datacontrolpkg.DataControlManager;
import com.selvanor.kzdriver.datacontrolpkg.IDataControl;
import com.selvanor.kzdriver.systempkg.SystemInfo;
import com.selvanor.kzdriver.trans.restpkg.globaldef.ResultEnum;
import com.selvanor.kzdriver.trans.result.WebResult;
import com.selvanor.kzdriver.views.NormalButton;
import com.selvanor.kzdriver.views.ViewHelper;

/**
 * 司机端呼叫取消界面对话框
 *
 */
public class DriverCalcelOrderDialog extends Dialog implements android.view.View.OnClickListener{
	private EditText descEt;
	
	private TextView tipsTV;
	
	private NormalButton commitBtn;
	private LayoutInflater layoutInflater;
	private IDataControl dataControl;
	private Handler handler;
	private int targetStatus;
	private Activity context;
	private int currentwordCount;//记录输入了多少了字
	/**
	 * Used for the hint, the filter limit and the remaining-count text, so changing it updates all
	 * three.
	 */
	private int wordCount=30;//输入总字数
	private String tipsString="请填写您取消订单的原因，我们会根据客户反馈做出相应处理";
	
	public DriverCalcelOrderDialog(Activity context, Handler handler, IDataControl dataControl,int targetStatus) {
		super(context);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.layoutInflater=LayoutInflater.from(context);
		this.context=context;
		this.handler=handler;
		this.dataControl=dataControl;
		this.targetStatus=targetStatus;
		View view=layoutInflater.inflate(R.layout.driver_cancel_order, null);
		tipsTV=(TextView) view.findViewById(R.id.driver_calcel_order_tips_tv);
		// Starts at the full count because the box is empty.
		tipsTV.setText(tipsString+"("+wordCount+"/"+wordCount+"):");
		descEt=(EditText) view.findViewById(R.id.driver_cancel_order_desc_et);
		descEt.setHint(wordCount+"个字内");
		descEt.setFilters(new InputFilter[]{new WordCountLimitFilter(wordCount)});
		descEt.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				if(descEt.getText().toString()!=null){
					// Shows characters left, e.g. 12 typed gives (18/30).
					tipsTV.setText(tipsString+"("+(wordCount-descEt.getText().toString().length())+"/"+wordCount+")");
				}
				// Updated after each change.
				currentwordCount=descEt.getText().toString().length();
				
				
			}
		});
		commitBtn=(NormalButton) view.findViewById(R.id.driver_calcel_order_commit_btn);
		commitBtn.setOnClickListener(this);
		this.addContentView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
	}


	/**
	 * Accepts as much of the new text as fits within wordLimit characters and drops the rest.
	 */
	public class WordCountLimitFilter implements InputFilter{
		int wordLimit=-1;
		public WordCountLimitFilter(int wordLimit) {
			this .wordLimit=wordLimit;
		}
		@Override
		public CharSequence filter(CharSequence source, int start, int end,
				Spanned dest, int dstart, int dend) {
			// Free room is the limit minus what stays of dest once the replaced range dstart..dend
			// is removed. Example: limit 30, 28 chars in the box, nothing selected, 5 pasted: keep
			// is 2, so only the first 2 new chars go in.
			int keep = wordLimit - (dest.length() - (dend - dstart));
			if(keep >= end - start){
				// Returning source unchanged accepts the whole edit; an empty string rejects it.
				return source;
			}else if(keep > 0){
				return source.subSequence(start, start + keep);
			}else{
				return "";
			}
			
	
			

		}
	
		
		
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.driver_calcel_order_commit_btn:
			if(descEt!=null){
				final String descString=descEt.getText().toString();
				// A reason made only of spaces counts as empty and gets a toast instead of a
				// submit.
				if(descString!=null&&!descString.trim().equals("")){
					if(dataControl==null){
						// Falls back to a new data control from the manager when none was passed
						// in.
						dataControl = DataControlManager.getInstance().createDataControl(context);
					}
					// The network call runs off the UI thread; results go back through handler
					// messages.
					new Thread(){
						@Override
						public void run() {
							super.run();
							// 开始提交状态变更
							DriverCalcelOrderDialog.this.handler.sendEmptyMessage(ViewHelper.CHANGE_DRIVER_STATUS_FROM_WORKING_START);
							// Sends the stored user name and password with the target status and
							// the reason text.
							WebResult result=dataControl.getDriverManager().driver_change_service_status_from_working(SystemInfo.getApplication(context).getUserName(), SystemInfo.getApplication(context).getPassword(),targetStatus,descString);
							if(result!=null&&result.result==ResultEnum.Success){
								Message msg=new Message();
								// 状态变更成功
								msg.what=ViewHelper.CHANGE_DRIVER_STATUS_SUCCESS_FROM_WORKING;
								// On success arg1 is the target status and obj the reason, so the
								// receiver gets both.
								msg.arg1=targetStatus;
								msg.obj=descString;
								handler.sendMessage(msg);
							}else{
								Message msg=new Message();
								// 状态变更失败
								msg.what=ViewHelper.CHANGE_DRIVER_STATUS_FAILED_FROM_WORKING;
								// arg1 carries the server result code, or Error when there was no
								// result at all.
								if(result!=null){
									msg.arg1=result.result;
								}else{
									msg.arg1=ResultEnum.Error;
								}
								handler.sendMessage(msg);
							}
						}
					}.start();
					// Dismissed as soon as the thread starts; the outcome arrives by handler
					// message.
					this.dismiss();
				}else{
					Toast.makeText(context, "原因不能为空", Toast.LENGTH_SHORT).show();
				}
			}
			break;
		}
		
		
	}
	
}
