/*
 * Shows the bank, card number and amount of a recharge for the user to confirm, using its own
 * inflated layout without a title bar. Confirm posts RECHARGE_START and then RECHARGE_SUCCESS to
 * the given handler from a new thread; cancel only dismisses the dialog.
 */
package com.selvanor.kzdriver.views.rechargeonline;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.selvanor.kzdriver.R;
import com.selvanor.kzdriver.views.ViewHelper;

public class RechargeInfoConfirmDialog extends Dialog implements
		View.OnClickListener {
	private LayoutInflater layoutInflater;
	private Button confirmBtn;
	private Button cancleBtn;
	private TextView bankTv;
	private TextView cardNumTv;
	private TextView amountTv;
	private Handler handler;
	
	private String bank;
	private String cardNum;
	private String amount;
	
	private String pwd;
	
	public RechargeInfoConfirmDialog(Activity context, Handler handler,
			String bank, String cardNum, String pwd, String amount) {
		super(context);
		this.handler = handler;
		this.bank = bank;
		this.cardNum = cardNum;
		this.amount = amount;
		// Must come before setContentView below, since a window feature cannot be requested once
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		layoutInflater = LayoutInflater.from(context);
		// Inflated without a parent; setContentView at the end attaches it to the dialog.
		View v = layoutInflater.inflate(R.layout.recharge_info_dialog, null);
		confirmBtn = (Button) v.findViewById(R.id.recharge_info_dialog_sure_btn);
		cancleBtn = (Button) v.findViewById(R.id.recharge_info_dialog_cancle_btn);
		cancleBtn.setOnClickListener(this);
		confirmBtn.setOnClickListener(this);
		bankTv = (TextView) v
				.findViewById(R.id.recharge_info_dialog_bank_tv);
		cardNumTv = (TextView) v
				.findViewById(R.id.recharge_info_dialog_card_num_tv);
		amountTv = (TextView) v
				.findViewById(R.id.recharge_info_dialog_amount_tv);
		// The labels are filled once here; nothing in the dialog changes them after construction.
		bankTv.setText("银行：" + bank);
		cardNumTv.setText("卡号：" + cardNum);
		amountTv.setText("金额：" + amount);
		setContentView(v);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.recharge_info_dialog_sure_btn:
			// Confirm posts the recharge start, which shows the connect dialog, then the recharge
			// success, which dismisses it with the helper's confirm dialog; no recharge request is
			// made here.
			new Thread() {
				@Override
				public void run() {
					handler.sendEmptyMessage(ViewHelper.RECHARGE_START);
					handler.sendEmptyMessage(ViewHelper.RECHARGE_SUCCESS);
				}
			}.start();
			break;
		case R.id.recharge_info_dialog_cancle_btn:
			// No message is posted, so the activity's connect dialog does not open for a cancel.
			this.dismiss();
			break;
		default:
			break;
		}
	}
}
