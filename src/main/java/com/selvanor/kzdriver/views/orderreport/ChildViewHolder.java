/*
 * Holds public references to the widgets of one order form: customer, VIP and charge fields, post
 * number, phone and name as both spinners and text fields, invoice and trip fields, one commit
 * button, a radio group and the VIP card row. Unlike CancleChildViewHolder, it has a single commit
 * button and no separate cancel and create panels.
 */
package com.selvanor.kzdriver.views.orderreport;

import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

public class ChildViewHolder {
	
	public EditText customerNameEt;
	public EditText customerPhoneEt;
	public TextView usescord_textview;
	public Button query_vipscore_button;
	public EditText vipCardNoEt;
	public EditText carCondictionEt;
	public EditText realChargeEt;
	public EditText daijianjuanEt;
	public EditText waitChargeEt;
	public Spinner PostNumberSp;
	public Spinner PostPhoneSp;
	
	public Spinner postNameSp;
	
	public EditText useScoreEt;
	public EditText invoiceTitleEt;
	public EditText postNumberEt;
	public EditText postNameEt;
	public EditText postPhoneEt;
	
	public EditText postAddressEt;
	public LinearLayout invoiceLL;
	public EditText invoiceContentEt;
	public EditText  drivingChargeEt;
	public EditText  distanceEt;
	
	public EditText carIdEt;
	public EditText carModelEt;
	public EditText startAddressEt;
	public EditText endAddressEt;
	public EditText callTimeEt;
	public EditText startTimeEt;
	public EditText endTimeEt;
	
	/**
	 * Position of the list group whose record this form shows.
	 */
	public int groupPosition;


	public Button commitBtn;

	public RadioGroup rg;

	
	public LinearLayout vip_no_linearlayout;

}
