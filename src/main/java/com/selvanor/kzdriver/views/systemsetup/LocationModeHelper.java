/*
 * Location mode setting. The checkbox is ticked when SysSetupUtils.getGpsStatus contains "gps".
 * Clicking it does not change any value here; it opens the system GPS settings through
 * SysSetupUtils.
 */
package com.selvanor.kzdriver.views.systemsetup;

import android.app.Activity;
import android.os.Handler;
import android.view.View;
import android.widget.CheckBox;

import com.selvanor.kzdriver.R;
import com.selvanor.kzdriver.systempkg.SysSetupUtils;
import com.selvanor.kzdriver.views.ViewHelper;

public class LocationModeHelper extends ViewHelper implements android.view.View.OnClickListener{
	private CheckBox gpsCb;
	private SysSetupUtils setupUtils;
	public LocationModeHelper(Handler handler, Activity context) {
		super(handler, context, true);
		setupUtils = new SysSetupUtils(context);
	}

	@Override
	public void init(View v) {
		gpsCb = (CheckBox) v.findViewById(R.id.system_setup_start_gps_cb);
		gpsCb.setOnClickListener(this);
		// The ticked state is read only when init runs.
		gpsCb.setChecked(setupUtils.getGpsStatus().contains("gps"));
	}

	@Override
	public void destory() {
		
	}

	@Override
	public void onClick(View v) {
		setupUtils.goInSysGpsSetup();
	}
}
