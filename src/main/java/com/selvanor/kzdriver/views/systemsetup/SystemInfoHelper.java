/*
 * System information panel. It shows the app version from the package manager, fixed zero traffic
 * labels and a button that checks for updates. Pressing the button clears
 * AppUpdateService.isBackRun, starts that service, sets needShowdownDialog and shows a spinner
 * dialog that dismissDialog closes. A cover button is shrunk across by ScaleAnimation as download
 * progress rises through updateProgress. It is hidden at 100 or by goneProgress.
 */
package com.selvanor.kzdriver.views.systemsetup;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.selvanor.kzdriver.R;
import com.selvanor.kzdriver.service.AppUpdateService;
import com.selvanor.kzdriver.systempkg.SystemInfo;
import com.selvanor.kzdriver.views.NormalButton;
import com.selvanor.kzdriver.views.ViewHelper;

/**
 * 
 * 系统信息
 * 
 *
 */
public class SystemInfoHelper extends ViewHelper implements View.OnClickListener{
	private TextView systemVersion;
	private NormalButton checkAppUpdate;
	private String versionString;
	private Button progressCover;
	/**
	 * This is the cover's current horizontal scale, where -1 means no progress has been drawn yet.
	 */
	private float currentX = -1;
	private TextView dayUsedBytes, monthUsedBytes;
	private AlertDialog dialog;
	public SystemInfoHelper(Handler handler, Activity context) {
		super(handler, context, true);
		versionString = getLocalVersionName(context);
	}

	/**
	 * 从AndroidManifest中获取versionName
	 * @param context
	 * @return
	 */
	public String getLocalVersionName(Context context) {
		String localVersion = "";
		try {
			PackageManager packageManager = context.getPackageManager();
			PackageInfo packageInfo = packageManager.getPackageInfo(
					context.getPackageName(), 0);
			localVersion = packageInfo.versionName;
		} catch (Exception e) {
			Log.e("VersionInfo", "Exception", e);
			// This fallback label is shown if the package lookup throws.
			localVersion = "未知";
		}
		return localVersion;
	}
	
	@Override
	public void init(View v) {
		systemVersion = (TextView) v.findViewById(R.id.system_setup_version_tv);
		dayUsedBytes = (TextView) v.findViewById(R.id.system_day_used_bytes);
		monthUsedBytes = (TextView) v.findViewById(R.id.system_month_used_bytes);
		dayUsedBytes.setText("日使用流量： 0 MB");
		monthUsedBytes.setText("月使用流量：0 MB");
		systemVersion.setText("版本："+versionString);
		checkAppUpdate = (NormalButton) v.findViewById(R.id.system_setup_check_new_version_btn);
		checkAppUpdate.setOnClickListener(this);
		progressCover = (Button) v.findViewById(R.id.system_setup_version_progress);
		// The cover stays hidden until initProgress or updateProgress shows it.
		progressCover.setVisibility(View.GONE);
	}
	
	public void initProgress(){
		if(progressCover != null){
			progressCover.setVisibility(View.VISIBLE);
			// The scale grows from 0 to 1 across with its pivot at the left edge. setFillAfter
			// keeps the full width after the animation ends.
			ScaleAnimation animation = new ScaleAnimation(0, 1, 1, 1, 0, 0);
			animation.setFillAfter(true);
			animation.setDuration(100);
			progressCover.startAnimation(animation);
		}
		currentX = 1.0f;
	
	}
	
	public void goneProgress(){
		if(progressCover != null){
			progressCover.setVisibility(View.GONE);
		}
	}
	public void updateProgress(int progress){
		if(currentX == -1){
			// If initProgress was not called, the first update takes its start scale from the
			// progress it is given.
			currentX = 1 - progress *1.0f/100;
		}
		if(progress < 100){
			// For example, progress 30 gives 0.7. From a scale of 1.0 the cover animates from 1.0
			// to 0.7 in 10 ms, anchored at the left. If progress goes down, only the new scale is
			// recorded, with no animation.
			float toX = 1 - progress *1.0f/100;//进度在缩小
			if(toX <= currentX){
				ScaleAnimation animation = new ScaleAnimation(currentX, toX, 1, 1, 0, 0);
				animation.setFillAfter(true);
				animation.setDuration(10);
				currentX = toX;
				if(progressCover != null){
					progressCover.setVisibility(View.VISIBLE);
					progressCover.startAnimation(animation);
				}
			}else{
				currentX = toX;
			}
		}else{
			// Any progress of 100 or more hides the cover.
			if(progressCover != null){
				progressCover.setVisibility(View.GONE);
			}
		}
	}
	
	@Override
	public void destory() {
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.system_setup_check_new_version_btn:
			
			// isBackRun is cleared before the service starts.
			AppUpdateService.isBackRun = false;
			context.startService(new Intent(context,AppUpdateService.class));
			SystemInfo.getApplication(context).needShowdownDialog = true;
			// Any earlier spinner is dismissed first, so repeated presses leave only one dialog
			// open.
			if(dialog!=null){
				dialog.dismiss();
			}
			 dialog = new AlertDialog.Builder(context).setView(new ProgressBar(context)).create();
			dialog.show();			
			break;
		}
	}
	/**
	 * 结束对话框
	 */
	public void dismissDialog(){
		if(dialog!=null){
			dialog.dismiss();
		}
	}
}
