/*
 * Holds the recharge confirm dialog for the recharge screen, so the activity can close it through
 * hideConfirmDialog when a recharge succeeds.
 */
package com.selvanor.kzdriver.views.rechargeonline;

import android.app.Activity;
import android.os.Handler;
import android.view.View;

import com.selvanor.kzdriver.views.ViewHelper;

public class RechargingHelper extends ViewHelper implements View.OnClickListener {
	private RechargeInfoConfirmDialog confirmDialog;

	public RechargingHelper(Handler handler, Activity context) {
		super(handler, context, true);
	}

	@Override
	public void init(View v) {
	}

	/**
	 * Does nothing while no dialog is held.
	 */
	public void hideConfirmDialog() {
		if(null != confirmDialog){
			confirmDialog.dismiss();
		}
	}
	
	@Override
	public void destory() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		}
	}
}
