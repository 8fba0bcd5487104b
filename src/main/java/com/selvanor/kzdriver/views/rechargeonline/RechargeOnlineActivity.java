/*
 * Hosts the account detail screen: it inflates the recharge layout into the base activity's
 * content area and hands it to a RechargeOnlineHelper, which loads bill pages and fills a table.
 * The handler runs on the main thread, shows one reused connect dialog on the start messages,
 * closes it on success or failure, redraws the table when a page arrives and toasts failures.
 * After its own switch it passes every message on to the table helper.
 */
package com.selvanor.kzdriver.views.rechargeonline;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.selvanor.kzdriver.R;
import com.selvanor.kzdriver.trans.restpkg.globaldef.ResultEnum;
import com.selvanor.kzdriver.views.BaseActivity;
import com.selvanor.kzdriver.views.ViewHelper;
import com.selvanor.kzdriver.views.dialog.ConnectDialog;

public class RechargeOnlineActivity extends BaseActivity {
	private LayoutInflater layoutInflater;
	private View recharegeOnlineView;
	private RechargeOnlineHelper rechargeOnlineHelper;
	
	@Override
	public void onBroadcastReceive(Context context, Intent intent,
			int resultCode) {

	}

	@Override
	public void initBMapManager() {

	}

	@Override
	public void setTopLetfBtnText(Button topLetfBtn) {
	}

	@Override
	public void setPageTitle(TextView title) {
		title.setText("账户明细");
	}

	@Override
	public void onTopLetfBtnClickListener(Button topLetfBtn) {
		createNavigate();
	}

	@Override
	public void setSubContentView(LinearLayout v) {
		layoutInflater = LayoutInflater.from(this);
		// Inflated with no parent, so the MATCH_PARENT params below supply its size.
		recharegeOnlineView = layoutInflater.inflate(R.layout.recharge_online_layout,
				null);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		v.setGravity(Gravity.CENTER);
		v.addView(recharegeOnlineView, lp);
		rechargeOnlineHelper = new RechargeOnlineHelper(handler, this);
		// init also draws any bill page already cached in the application object.
		rechargeOnlineHelper.init(recharegeOnlineView);
	}
	
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The bill messages come from each page load; the recharge ones from the confirm dialog.
			switch (msg.what) {
			case ViewHelper.RECHARGE_START:
			case ViewHelper.READ_RECHANGE_DETAIL_START:
				if(null == connectDialog){
					connectDialog = new ConnectDialog(RechargeOnlineActivity.this, "");
				}
				connectDialog.show();
				break;
			case ViewHelper.RECHARGE_SUCCESS:
				rechargeOnlineHelper.getRechargingHelper().hideConfirmDialog();
				if(null != connectDialog){
					connectDialog.dismiss();
				}
				break;
			case ViewHelper.READ_RECHANGE_DETAIL_SUCCESS:
				// initTable reads the page the loader just cached, which is why the loader stores
				// it before posting this success.
				rechargeOnlineHelper.initTable();
				if(null != connectDialog){
					connectDialog.dismiss();
				}
				break;
			case ViewHelper.READ_RECHANGE_DETAIL_FAILED:
				// arg1 of NoData means no records; any other value is a server result code for
				// ResultEnum.
				if(msg.arg1 == ResultEnum.NoData){
					Toast.makeText(RechargeOnlineActivity.this, "没有记录", Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(RechargeOnlineActivity.this, "" + ResultEnum.getErrorInformation(msg.arg1), Toast.LENGTH_SHORT).show();
				}
				if(null != connectDialog){
					connectDialog.dismiss();
				}
				break;
			}
			// Runs for every message, including those already handled by the switch above.
			rechargeOnlineHelper.getTableHelper().handleMessage(msg);
		}
	};
}
