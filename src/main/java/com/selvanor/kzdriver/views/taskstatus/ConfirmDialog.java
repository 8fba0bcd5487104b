/*
 * Shows a title-less confirmation dialog with up to three text rows and sure/cancel buttons,
 * handing each button press to the supplied ButtonClickListener before dismissing itself.
 */
package com.selvanor.kzdriver.views.taskstatus;

import android.app.Activity;
import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.selvanor.kzdriver.R;

/**
 * 确认提示对话框
 */
public class ConfirmDialog extends Dialog implements android.view.View.OnClickListener{
	private LayoutInflater layoutInflater;
	private Button sureBtn;
	private Button cancleBtn;
	private TextView item1Tv,item2Tv,item3Tv;
	private ButtonClickListener buttonClickListener;
	/**
	 * The listener is called on every button press, so it must not be null.
	 */
	public ConfirmDialog(Activity context, ButtonClickListener buttonClickListener) {
		super(context);
		this.buttonClickListener=buttonClickListener;
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		layoutInflater=LayoutInflater.from(context);
		View v=layoutInflater.inflate(R.layout.confirm_dialog, null);
		this.setContentView(v);
		item1Tv=(TextView) v.findViewById(R.id.confirm_dialog_item1_tv);
		item2Tv=(TextView) v.findViewById(R.id.confirm_dialog_item2_tv);
		item3Tv=(TextView) v.findViewById(R.id.confirm_dialog_item3_tv);
		sureBtn=(Button) v.findViewById(R.id.confirm_dialog_sure_btn);
		cancleBtn=(Button) v.findViewById(R.id.confirm_dialog_cancle_btn);
		sureBtn.setOnClickListener(this);
		cancleBtn.setOnClickListener(this);
	}



	

	@Override
	public void onClick(View v) {
		// The callback runs before dismiss, so it still sees the dialog open.
		switch(v.getId()){
		case R.id.confirm_dialog_sure_btn:
			buttonClickListener.onSureBtnClick(v);
			this.dismiss();
			break;
		case R.id.confirm_dialog_cancle_btn:
			buttonClickListener.onCancleBtnClick(v);
			this.dismiss();
			break;
		}
		
	}
	

	/**
	 * Each setter writes its row's text and makes the row visible, so a row is shown once text is
	 * given for it.
	 */
	public void setItem1(String str){
		if(item1Tv!=null){
			item1Tv.setText(str);
			item1Tv.setVisibility(View.VISIBLE);
		}
		
	}
	public void setItem2(String str){
		if(item1Tv!=null){
			item2Tv.setText(str);
			item2Tv.setVisibility(View.VISIBLE);
		}
		
	}
	public void setItem3(String str){
		if(item3Tv!=null){
			item3Tv.setText(str);
			item3Tv.setVisibility(View.VISIBLE);
		}
		
	}
	/**
	 * Implemented by the caller; both methods receive the pressed button view.
	 */
	public interface ButtonClickListener{
		public void onSureBtnClick(View v);
		public void onCancleBtnClick(View v);
	}
	
}
