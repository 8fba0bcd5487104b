/*
 * Shows the fee-standard page inside the BaseActivity frame. The driver_instrument layout fills
 * the content container, and its hotline button opens the phone dialer. The remaining callbacks
 * are left empty.
 */
package com.selvanor.kzdriver.views.driverinstructment;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selvanor.kzdriver.R;
import com.selvanor.kzdriver.views.BaseActivity;

public class DriverInstructmentActivity extends BaseActivity implements
		View.OnClickListener {

	private LayoutInflater layoutInflater;
	private View driverInstructmentView;

	@Override
	public void setPageTitle(TextView tv) {
		tv.setText("收费标准");
	}

	@Override
	public void setTopLetfBtnText(Button btn) {
	}

	@Override
	public void onBroadcastReceive(Context context, Intent intent, int type) {

	}

	@Override
	public void onTopLetfBtnClickListener(Button btn) {
		// The top-left button opens the navigation from createNavigate.
		createNavigate();
	}

	@Override
	public void setSubContentView(LinearLayout linearLayout) {
		layoutInflater = LayoutInflater.from(this);
		driverInstructmentView = layoutInflater.inflate(R.layout.driver_instrument, null);
		
		// MATCH_PARENT both ways plus centre gravity makes the fee layout fill the container.
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		linearLayout.setGravity(Gravity.CENTER);
		linearLayout.addView(driverInstructmentView, lp);
		
		// Looked up through the container after addView, once the inflated view is attached.
		Button hotPhoneTv = (Button)linearLayout.findViewById(R.id.driver_instructment_free_call_tv);
		hotPhoneTv.setText("客服电话：01234567890");
		hotPhoneTv.setOnClickListener(this);
	}

	@Override
	public void initBMapManager() {

	}

	@Override
	public void onClick(View arg0) {
		// ACTION_DIAL only opens the dialer with the number filled in; the user still presses
		// call. The number must match the button label.
		Intent dialIntent = new Intent(Intent.ACTION_DIAL, 
				Uri.parse("tel:" + "01234567890"));  
		startActivity(dialIntent);
	}
}
