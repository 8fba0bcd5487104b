/*
 * Shows a read-only invitation text and lets the user send the same text by SMS. setSubContentView
 * records screen sizes in ScreenSize, inflates the layout into the given container, fills and
 * disables the text field, and wires the button to open the messaging app.
 */
package com.selvanor.kzdriver.views.invateandshare;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selvanor.kzdriver.R;
import com.selvanor.kzdriver.views.BaseActivity;
import com.selvanor.kzdriver.views.NormalButton;
import com.selvanor.kzdriver.views.ScreenSize;

/**
 * 邀请朋友加入
 * 
 */
public class InvateShareActivity extends BaseActivity {

	private EditText contentEt;
	private NormalButton smsInviteBtn;
	/**
	 * The same constant fills the field and the SMS body, so editing it changes both.
	 */
	public static final String inviteContent = "速代驾，赚钱易，快快加入代驾司机的队伍，安卓司机端下载：http://www.driverapp.example/download.html";
	@Override
	public void onBroadcastReceive(Context context, Intent intent, int resultCode) {
	}

	@Override
	public void initBMapManager() {
	}

	@Override
	public void setSubContentView(LinearLayout v) {
		ScreenSize.setHeight(mApplication.getScreenSizeHeight(this));
		ScreenSize.setHeightWidth(mApplication.getScreenHeight(this));
		ScreenSize.setWidth(mApplication.getScreenWidth(this));
		ScreenSize.setWidthWith(mApplication.getScreenSizeWidth(this));
		View inviteView = LayoutInflater.from(this).inflate(R.layout.invate_share_layout, null);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT);
		v.setGravity(Gravity.CENTER);
		v.addView(inviteView,lp);
		contentEt = (EditText)inviteView.findViewById(R.id.invite_share_content_et);
		contentEt.setText(inviteContent);
		// The field is disabled so the shown text always matches what the button sends, since the
		// button reads the constant and not the field.
		contentEt.setEnabled(false);
		smsInviteBtn = (NormalButton)inviteView.findViewById(R.id.invate_share_send_invate_btn);
		smsInviteBtn.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// ACTION_SENDTO with a bare smsto: URI opens a compose screen with no recipient,
				// and the sms_body extra pre-fills the message.
				Uri smsToUri = Uri.parse("smsto:");
				Intent intent = new Intent( android.content.Intent.ACTION_SENDTO, smsToUri );   
				intent.putExtra( "sms_body", inviteContent);      
				startActivity( intent );
			}}
		);
	}

	@Override
	public void setPageTitle(TextView title) {
		title.setText("邀请分享");
		
	}

	@Override
	public void setTopLetfBtnText(Button topLetfBtn) {
	
		
	}
	@Override
	public void onTopLetfBtnClickListener(Button topLetfBtn) {
		// The top-left button keeps its text, and its click goes to the inherited createNavigate.
		createNavigate();
	}
}
