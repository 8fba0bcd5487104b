/*
 * Ties the two parts of the order report screen together: init builds a CancleHelper and a
 * ReportHelper on the same handler and view, starts the call record load, and finds the two tip
 * icons the activity toggles. The activity reaches each part through the getters, and back keys
 * are offered to both parts in turn.
 */
package com.selvanor.kzdriver.views.orderreport;

import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import com.selvanor.kzdriver.R;
import com.selvanor.kzdriver.views.ViewHelper;

public class OrderReportHelper extends ViewHelper implements View.OnClickListener {
	private ImageView reportImgv;
	private ImageView cancleImgv;
	private CancleHelper cancleHelper;
	private ReportHelper reportHelper;
	private OrderReportActivity mOrderReportActivity;
	
	public OrderReportHelper(Handler handler, OrderReportActivity context,
			boolean isSameDataControl) {
		super(handler, context, isSameDataControl);
		this.mOrderReportActivity = context;
	}
	
	/**
	 * Only shows the icon; the size is ignored.
	 */
	public void setReportImgv(int size){
		reportImgv.setVisibility(View.VISIBLE);
	}
	
	public void setReportImgvDis(){
		reportImgv.setVisibility(View.GONE);
	}
	
	public void setCancleImgv(int size){
		cancleImgv.setVisibility(View.VISIBLE);
	}
	
	public void setCancleImgvDis(){
		cancleImgv.setVisibility(View.GONE);
	}
	
	public CancleHelper getCancleHelper() {
		return cancleHelper;
	}

	public ReportHelper getReportHelper() {
		return reportHelper;
	}

	@Override
	public void init(View v) {
		// The call record load is started here, while the ReportHelper starts its own load inside
		// its init.
		cancleHelper = new CancleHelper(handler, context, true);
		cancleHelper.init(v);
		cancleHelper.startNetThread();
		reportHelper = new ReportHelper(handler, context, true);
		reportHelper.init(v);
		mOrderReportActivity.setPageTitle("未补单");
		reportImgv = (ImageView) v.findViewById(R.id.report_report_order_tip);
		cancleImgv = (ImageView) v.findViewById(R.id.report_cancle_order_tip);
	}

	@Override
	public void destory() {
		
	}

	@Override
	public void onClick(View v) {
	}

	/**
	 * The back key goes to the CancleHelper, then to the ReportHelper; the part with work open
	 * answers.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return cancleHelper.onKeyDown(keyCode, event) || reportHelper.onKeyDown(keyCode, event);
	}
}
