/*
 * Holds public references to the widgets of one order form row: customer and VIP details, charges,
 * invoice and postal fields, trip times, addresses and car data, plus separate cancel and create
 * buttons with their panels. In the shown code it appears only as the holder argument of the
 * adapter's CanCleListViewActionListener callbacks.
 */
package com.selvanor.kzdriver.views.orderreport;

import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

public class CancleChildViewHolder {
	
	public EditText customerNameEt;
	public EditText customerPhoneEt;
	public TextView usescord_textview;
	public Button query_vipscore_button;
	public EditText vipCardNoEt;
	public EditText carCondictionEt;
	public EditText realChargeEt;
	public EditText daijianjuanEt;
	public EditText waitChargeEt;
	public EditText useScoreEt;
	public EditText invoiceTitleEt;
	public EditText postNumberEt;
	public EditText postNameEt;

	public EditText postPhoneEt;
	
	public EditText postAddressEt;
	
	public  Button cancleCommitBtn;
	public  Button createCommitBtn;
	public  EditText cancleReasonEt;
	/**
	 * Position of the list group whose record this form shows.
	 */
	public int groupPosition;


	public RadioGroup rg;
	
	public  CheckBox mlong_distance_CheckBox;
	public LinearLayout invoiceLL;

	public LinearLayout canclepadll;
	public LinearLayout createPadll;
	
	public EditText invoiceContentEt;
	public TextView recordCountTv;
	
	public EditText startTimeEt;
	public EditText callTimeEt;
	public EditText endTimeEt;
	public EditText startAddressEt;
	public EditText endAddressEt;
	public EditText carIdEt;
	public EditText carModelEt;
	
	public EditText distanceEt; // 公里数
	
	public EditText drivingChargeEt; //代驾费用
	
}
