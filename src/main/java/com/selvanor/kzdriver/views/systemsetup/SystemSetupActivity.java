/*
 * Shows the system settings page inside the container that BaseActivity supplies and reacts to
 * broadcasts from AppUpdateService. setSubContentView inflates the layout and builds a
 * SystemSetupHelper, and each onResume binds that helper to the inflated view. Update broadcasts
 * form a chain. A found version closes the system info helper's dialog and may ask the user
 * whether to download. Start, progress, finish and failure broadcasts then open, advance and close
 * the progress display held by that same helper. Messages sent to the handler go to the login
 * helper's password reset dialog when one exists.
 */
package com.selvanor.kzdriver.views.systemsetup;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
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
import com.selvanor.kzdriver.service.AppUpdateService;
import com.selvanor.kzdriver.systempkg.SystemInfo;
import com.selvanor.kzdriver.views.BaseActivity;

/**
 * 系统设置页面
 * 
 */

public class SystemSetupActivity extends BaseActivity {
	private View systemSetupView;
	private LayoutInflater layoutInflater;
	private SystemSetupHelper setupHelper;
	/**
	 * Set to 0 when the update prompt opens and to 1 when either button is pressed, so the dismiss
	 * listener can tell a button answer from a close without one.
	 */
	private int flag = 0;
	/**
	 * 处理任务的handler
	 */
	private Handler handler = new Handler() {

		/**
		 * 任务处理函数
		 */
		public void handleMessage(Message msg) {
			int what = msg.what;

			// Every message is forwarded whatever its what value; the check skips forwarding while
			// the login helper holds no password reset dialog.
			if (setupHelper.getLoginSetupHelper()
					.getPasswordResetDialog() != null) {
				setupHelper.getLoginSetupHelper()
						.getPasswordResetDialog().handleMessage(msg);
			}
		};
	};

	@Override
	public void setPageTitle(TextView title) {
		title.setText("系统设置");
	}

	@Override
	public void setTopLetfBtnText(Button topLetfBtn) {
	}

	@Override
	public void onTopLetfBtnClickListener(@SuppressWarnings("unused") Button topLetfBtn) {
		createNavigate();
	}

	@Override
	public void setSubContentView(LinearLayout v) {
		layoutInflater = LayoutInflater.from(this);
		// 设置系统设置页面的布局信息
		systemSetupView = layoutInflater.inflate(
				R.layout.system_setup_layout, null);

		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		v.setGravity(Gravity.CENTER);
		v.addView(systemSetupView, lp);
		
		// The helper receives this activity's handler, so its sub-helpers post their results back
		// here; it is bound to the inflated view only later, in onResume.
		setupHelper = new SystemSetupHelper(
				handler, this);

	}

	/**
	 * 初始化Baidu地图管理类
	 */
	public void initBMapManager() {

	}

	@Override
	public void onBroadcastReceive(Context context, Intent intent, int resultCode) {

		String action=intent.getAction();
		
		if (AppUpdateService.FOUND_NEW_VERSION_STR.equals(action)) {
			//弹出对话框,是否更新
			{
				if(setupHelper!=null)
				{	
					setupHelper.getsSystemInfoHelper().dismissDialog();
				}
				// This application-wide flag is cleared right after the prompt is shown, so later
				// found-version broadcasts skip the prompt until the flag is set again.
				if(SystemInfo.getApplication(SystemSetupActivity.this).needShowdownDialog)
				{
					flag = 0;

					AlertDialog dialog= new AlertDialog.Builder(SystemSetupActivity.this).setMessage("发现新版"+intent.getStringExtra("VersionInfo")+"，要下载吗？")
							.setNegativeButton("否", new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog, int which) {

									Intent in = new Intent(AppUpdateService.DISAGREE_DOWN_STR);
									sendBroadcast(in);
									flag = 1;
								
								}
							})
							.setPositiveButton("是", new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog, int which) {									
									Intent in = new Intent(AppUpdateService.AGREE_DOWN_STR);
									sendBroadcast(in);
									// Choosing yes sets the install and download-failure flags, so
									// a failure of this download can show its own dialog once.
									SystemInfo.getApplication(SystemSetupActivity.this).needShowSetupDialog=true;
									SystemInfo.getApplication(SystemSetupActivity.this).needShowDownFaliedDialog=true;
									flag = 1;
							
								}
							}).create();
					// Dismiss also fires after a button press; flag is then 1, so disagreement is
					// broadcast here only when the prompt closes another way, e.g. with the back
					// key, and the service gets one answer per prompt.
					dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
						
						@Override
						public void onDismiss(DialogInterface dialog) {
							if (flag == 0) {
								Intent in = new Intent(AppUpdateService.DISAGREE_DOWN_STR);
								sendBroadcast(in);
							}
						}
					});
					dialog.show();
					SystemInfo.getApplication(SystemSetupActivity.this).needShowdownDialog=false;
				}
				
			}

		}
		if(AppUpdateService.NoUPDATE_STR.equals(action))
		{
			Toast.makeText(context,"已经是最新版本了", Toast.LENGTH_SHORT).show();
			if(setupHelper!=null)
			{
				setupHelper.getsSystemInfoHelper().dismissDialog();
			}
		}
		// The failure dialog appears only while its flag is set, e.g. after yes was pressed, and
		// the flag is cleared at once so repeated failure broadcasts show one dialog; the progress
		// display is closed by the separate check further down regardless of the flag.
		if(AppUpdateService.DOWN_LOAD_EXCEPTION_STR.equals(action)&&SystemInfo.getApplication(SystemSetupActivity.this).needShowDownFaliedDialog)
		{
			new AlertDialog.Builder(SystemSetupActivity.this).setMessage("新版本下载失败！")
			.create().show();	
			SystemInfo.getApplication(SystemSetupActivity.this).needShowDownFaliedDialog=false;
		}
		if (AppUpdateService.START_DOWN_STR.equals(action)) {
			// 初始化对话框和进度
			setupHelper.getsSystemInfoHelper().initProgress();
		}
		if (AppUpdateService.DOWN_UPDATE_STR.equals(action)) {
			// Progress defaults to 0 when the broadcast carries no such extra.
			int progress = intent.getIntExtra("Progress", 0);
	
			setupHelper.getsSystemInfoHelper().updateProgress(progress);
		}
		if (AppUpdateService.DOWN_LOAD_FINISH_STR.equals(action)) {
			// 关闭进度条对话框
			setupHelper.getsSystemInfoHelper().goneProgress();
	
		}
		if (AppUpdateService.DOWN_LOAD_EXCEPTION_STR.equals(action)) {
			setupHelper.getsSystemInfoHelper().goneProgress();
		}
	
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (setupHelper != null) {
			// Runs on every resume, so the sub-helpers bind to the page's views again each time it
			// returns to the front; nothing is bound until setSubContentView has built the helper.
			setupHelper.init(systemSetupView);
		}
	}


}
