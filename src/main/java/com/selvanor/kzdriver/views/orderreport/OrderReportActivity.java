/*
 * Hosts the order report screen: it inflates the report layout into the base activity's content
 * area and hands it to an OrderReportHelper, which starts background loads and posts their
 * progress back through this activity's handler. The handler runs each message on the main thread
 * and updates the call record list, the report list, their progress bars, the tip icons, a shared
 * connect dialog and toasts. setReportTipe keeps the call record tip icon in step with that list
 * after each change. The back key and the result of the call record screen are routed into the
 * helper's parts before the activity acts on them.
 */
package com.selvanor.kzdriver.views.orderreport;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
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

public class OrderReportActivity extends BaseActivity {
	private View orderReportView;
	private OrderReportHelper orderReportHelper;
	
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
		title.setText("报单补单");
	}

	@Override
	public void onTopLetfBtnClickListener(Button topLetfBtn) {
		createNavigate();
	}

	@Override
	public void setSubContentView(LinearLayout v) {
		// Inflated with no parent, so the layout's own root params are dropped; the MATCH_PARENT
		// params below make it fill the content area.
		orderReportView = LayoutInflater.from(this).inflate(R.layout.order_report_layout, null);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 
				LinearLayout.LayoutParams.MATCH_PARENT);
		v.setGravity(Gravity.CENTER);
		v.addView(orderReportView, lp);
		// The handler field is set when the activity object is built, so it already exists when
		// the helper gets it; the helper needs the inflated view, so it comes after addView.
		orderReportHelper = new OrderReportHelper(handler, this, true);
		// init starts the call record and report loads, so their messages may arrive from here on.
		orderReportHelper.init(orderReportView);
	}
	
	/**
	 * Created without a Looper, so it runs messages on the thread that builds the activity, the
	 * main thread; worker threads only post to it.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// The list is redrawn before setReportTipe reads its size, so the tip matches what is
			// shown.
			case ViewHelper.GET_CALL_RECORD_UNCHECK_SUCCESS:
				orderReportHelper.getCancleHelper().refreshListView();
				setReportTipe();
				orderReportHelper.getCancleHelper().hidePb();
				break;
			// These codes open a connect dialog that is created once and reused; a later failure or
			// success of the cancel or create dismisses it.
			case ViewHelper.ORDER_REPORT_START:
			case ViewHelper.CANCLE_CALL_RECORD_START:
			case ViewHelper.CREATE_ORDER_START:
				orderReportHelper.getCancleHelper().hidePb();
				if(null == connectDialog){
					connectDialog = new ConnectDialog(OrderReportActivity.this, "");
				}
				connectDialog.show();
				break;
			case ViewHelper.CANCLE_CALL_RECORD_FAILED:
			case ViewHelper.CREATE_ORDER_FAILED:
				orderReportHelper.getCancleHelper().hidePb();
				if(null != connectDialog){
					connectDialog.dismiss();
				}
				// arg1 holds the result code the worker put in the failure message.
				Toast.makeText(OrderReportActivity.this, ResultEnum.getErrorInformation(msg.arg1), Toast.LENGTH_SHORT).show();
				break;
			case ViewHelper.CANCLE_CALL_RECORD_SUCCESS:
				orderReportHelper.getCancleHelper().hidePb();
				// Selections are cleared and the tip redone because the cancelled records have
				// changed the list.
				orderReportHelper.getCancleHelper().cleanSelectedItemDatas();
				setReportTipe();
				Toast.makeText(OrderReportActivity.this, "操作成功!", Toast.LENGTH_SHORT).show();
				if(null != connectDialog){
					connectDialog.dismiss();
				}
				break;
			// Unlike a cancel, a created order leaves the call record list and its tip as they
			// are.
			case ViewHelper.CREATE_ORDER_SUCCESS:
				orderReportHelper.getCancleHelper().hidePb();
				Toast.makeText(OrderReportActivity.this, "操作成功!", Toast.LENGTH_SHORT).show();
				if(null != connectDialog){
					connectDialog.dismiss();
				}
				break;
			// 需要报单的订单
			case ViewHelper.GET_ORDER_INFO_NEED_REPORT_START:
				orderReportHelper.getReportHelper().showPb();
				break;
			case ViewHelper.GET_ORDER_INFO_NEED_REPORT_SUCCESS:
				// The success is only posted with at least one record, so refreshList takes its
				// non-empty branch here and also hides the report progress bar.
				orderReportHelper.getReportHelper().refreshList();
				// setReportImgv only makes the report tip visible; the size passed is not used.
				orderReportHelper.setReportImgv(orderReportHelper.getReportHelper().getListData().size());
				setReportTipe();
				break;
			case ViewHelper.GET_ORDER_INFO_NEED_REPORT_FAILED:
				// The failure code in arg1 is not shown here; only the progress bar is hidden.
				orderReportHelper.getReportHelper().hidePb();
				break;
			case ViewHelper.GET_CALL_RECORD_UNCHECK_FAILED:
				orderReportHelper.getCancleHelper().hidePb();
				break;
			case ViewHelper.GET_CALL_RECORD_UNCHECK_START:
				orderReportHelper.getCancleHelper().showPb();
				break;
			}
		}
	};
	
	/**
	 * A null call record list counts as empty: 3 records show the tip (the count is passed but
	 * unused), while 0 or null hide it.
	 */
	private void setReportTipe(){
		if(null != orderReportHelper.getCancleHelper().getListData() 
				&& orderReportHelper.getCancleHelper().getListData().size() > 0){
			orderReportHelper.setCancleImgv(orderReportHelper.getCancleHelper().getListData().size());
		} else {
			orderReportHelper.setCancleImgvDis();
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A true from the helper means it took the key, for example by opening a confirm dialog,
		// so the activity's default back handling is skipped.
		if (orderReportHelper.onKeyDown(keyCode, event)) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The call record screen returning RESULT_OK means the list changed elsewhere, so selections are
		// dropped and the list redrawn.
		if(requestCode == ViewHelper.ASK_CANCLE_RECORD_ACTIVITY && resultCode == RESULT_OK){
			orderReportHelper.getCancleHelper().cleanSelectedItemDatas();
			orderReportHelper.getCancleHelper().refreshListView();
			setReportTipe();
			// 重新读取未处理的来电记录, 已处理的不再列出
			orderReportHelper.getCancleHelper().startNetThread();
		}
	}
}
