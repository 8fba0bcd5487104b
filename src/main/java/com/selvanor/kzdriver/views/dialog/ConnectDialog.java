/*
 * Dialog with a transparent style that shows the dialog_connect layout and puts the given text in
 * its connecting label.
 */
package com.selvanor.kzdriver.views.dialog;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.selvanor.kzdriver.R;

/**
 * 连接中对话框
 */
public class ConnectDialog extends Dialog {

	public ConnectDialog(Context context, String text) {
		super(context, R.style.transparentDialog);
		setContentView(R.layout.dialog_connect);
		((TextView) findViewById(R.id.connecting)).setText(text);
	}
}
