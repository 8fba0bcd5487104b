/*
 * Shows one of two update dialogs, chosen in onResume by whether the launching intent carries an
 * ApkPath extra. Without the extra, it asks whether to download the version named by VersionInfo
 * and broadcasts the answer. With it, it asks whether to install the file at that path. Dismissing
 * either dialog finishes the activity, so the activity lasts only as long as its dialog.
 */
package com.selvanor.kzdriver.views;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import com.selvanor.kzdriver.service.AppUpdateService;

public class ShowSetupDailogActivity extends Activity {

	AlertDialog dialog = null;
	/**
	 * 0 while the download question is unanswered and 1 once either button is pressed; the dismiss
	 * listener reads this value to decide whether to broadcast a refusal.
	 */
	private int flag = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// onResume runs again whenever the activity returns to the front; this check stops a
		// second dialog from being built over one already showing.
		if (dialog != null && dialog.isShowing()) {
			return;
		}

		final String path = getIntent().getStringExtra("ApkPath");

		if (path == null)
		{
			final String info = getIntent().getStringExtra("VersionInfo");

			// Reset each time a new download dialog is built, so an answer given to an earlier
			// dialog does not count.
			flag = 0;
			dialog = new AlertDialog.Builder(this)
					.setMessage("有新版本:" + info + ",要更新吗？")
					.setNegativeButton("否",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									Intent intent = new Intent(
											AppUpdateService.DISAGREE_DOWN_STR);
									sendBroadcast(intent);

									dialog.dismiss();

									flag = 1;

								}
							})
					.setPositiveButton("是",
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									Intent intent = new Intent(
											AppUpdateService.AGREE_DOWN_STR);
									sendBroadcast(intent);

									dialog.dismiss();

									flag = 1;
								}
							}).create();
			dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

				@Override
				public void onDismiss(DialogInterface dialog) {
					// Closing without a choice is reported as a refusal, so the listener of
					// DISAGREE_DOWN_STR always hears one answer.
					if (flag == 0) {
						Intent intent = new Intent(
								AppUpdateService.DISAGREE_DOWN_STR);
						sendBroadcast(intent);
					}

					finish();
				}
			});
			dialog.show();
		} else {
			dialog = new AlertDialog.Builder(this)
					.setMessage("新版本下载完成，要安装吗？")
					.setNegativeButton("否",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {

									// Declining installation sends no broadcast; the dismiss
									// listener only finishes the activity.
									dialog.dismiss();

								}
							})
					.setPositiveButton("是",
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									// Installs from the path read in onResume, before the dialog
									// is closed.
									AppUpdateService.installApk(
											ShowSetupDailogActivity.this, path);
									dialog.dismiss();

								}
							}).create();

			dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

				@Override
				public void onDismiss(DialogInterface dialog) {
					finish();
				}
			});
			dialog.show();
		}
	}
}
