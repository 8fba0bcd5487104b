/*
 * Main navigation screen shown after login, built inside the BaseActivity frame. setSubContentView
 * inflates the icon grid and wires NavigateTable to NavigateHelper for navigation. It shows badges
 * for a waiting order and for new system notices, and starts AppUpdateService. The top-left button
 * logs out on a worker thread, and the handler below turns LOGIN_OUT messages into progress-dialog
 * changes and finally finish(). initSign refreshes the badges after results come back and when
 * matching broadcasts arrive.
 */
package com.selvanor.kzdriver.views.navigate;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.selvanor.kzdriver.R;
import com.selvanor.kzdriver.datacontrolpkg.DataControlManager;
import com.selvanor.kzdriver.service.AppUpdateService;
import com.selvanor.kzdriver.service.MessageQueryService;
import com.selvanor.kzdriver.systempkg.GetPreference;
import com.selvanor.kzdriver.systempkg.SysSetupUtils;
import com.selvanor.kzdriver.trans.restpkg.globaldef.OrderStatus;
import com.selvanor.kzdriver.trans.restpkg.globaldef.ResultEnum;
import com.selvanor.kzdriver.trans.result.WebResult;
import com.selvanor.kzdriver.views.BaseActivity;
import com.selvanor.kzdriver.views.ViewHelper;
import com.selvanor.kzdriver.views.dialog.ConnectDialog;
import com.selvanor.kzdriver.views.taskstatus.ConfirmDialog;

/***************************************
 * Class: Navigate 
 * Description: 系统导航
 **************************************/
public class NavigateActivity extends BaseActivity
{

	private NavigateHelper navigateHelper;
	private NavigateTable navigateTable;

	private LayoutInflater layoutInflater;
	private View navigateView;

	private ImageView newTaskStatusSign; // 新订单提醒
	private ImageView newSystemNoticeSign; // 新系统消息提醒

	private boolean needUpdate = true;

	/**
	 * Runs on the thread that created the activity, so the logout worker thread can drive the
	 * dialog only through these messages.
	 */
	private Handler handler = new Handler()
	{
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
			case ViewHelper.LOGIN_OUT:
				// The dialog is created on first use and reused for later logout attempts.
				if (connectDialog == null)
				{
					connectDialog = new ConnectDialog(NavigateActivity.this,
							"正在退出...");
				}
				connectDialog.show();
				break;
			case ViewHelper.LOGIN_OUT_FAILED:
				if (connectDialog != null)
				{
					connectDialog.dismiss();
				}
				Toast.makeText(NavigateActivity.this, "退出失败,请重试", Toast.LENGTH_SHORT)
						.show();
				break;
			case ViewHelper.LOGIN_OUT_SUCCESS:
				if (connectDialog != null)
				{
					connectDialog.dismiss();
				}
				// Finishing is delayed until the success message, so the dialog is dismissed
				// before the activity goes away.
				finish();
				break;
			default:
				break;
			}
		}
	};

	@Override
	public void setPageTitle(TextView pageTitle)
	{
		pageTitle.setTextColor(Color.WHITE);
		pageTitle.setText("系统导航");
	}

	@Override
	public void setSubContentView(LinearLayout subContent)
	{
		// The driver status is pushed to the base frame before the grid is built.
		setDriverStatus(mApplication.getDriverStatus());
		layoutInflater = LayoutInflater.from(this);
		navigateView = layoutInflater.inflate(R.layout.navigator_layout, null);

		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		subContent.setGravity(Gravity.CENTER);
		subContent.addView(navigateView, lp);
		navigateTable = (NavigateTable) navigateView
				.findViewById(R.id.navigator_table);
		navigateHelper = new NavigateHelper(handler, this);
		navigateTable.setClickable(true);
		// Taps on the table go to NavigateHelper.onClick, which opens a screen for the tapped
		// item's id.
		navigateTable.setOnClickListener(navigateHelper);

		newTaskStatusSign = (ImageView) navigateView
				.findViewById(R.id.navigator_tast_status_notice_sign);
		newSystemNoticeSign = (ImageView) navigateView
				.findViewById(R.id.navigator_system_notice_notice_sign);
		initSign();

		// The flag is set before startService, so the service sees background mode from its first
		// start.
		AppUpdateService.isBackRun = true;
		startService(new Intent(this, AppUpdateService.class));
	}

	@Override
	public void setTopLetfBtnText(Button topLetfBtn)
	{
		topLetfBtn.setTextColor(Color.WHITE);
	}

	@Override
	public void onTopLetfBtnClickListener(Button topLetfBtn)
	{
		// Logout is blocked while the current order is waiting or accepted. Any other status, or
		// no order at all, goes to the confirm dialog.
		if (mApplication.getCurrentOrderInfo() != null
				&& (mApplication.getCurrentOrderInfo().getOrderStatus() == OrderStatus.waiting
						|| mApplication.getCurrentOrderInfo().getOrderStatus() == OrderStatus.accept))
		{
			// 此时不能退出
			Toast.makeText(this, "请先处理订单再退出", Toast.LENGTH_SHORT).show();
		}
		else
		{
			ConfirmDialog confirmDialog = new ConfirmDialog(this,new ConfirmDialog.ButtonClickListener(){
				@Override
				public void onSureBtnClick(View sureBtn)
				{
					// driver_logout is a blocking network call, so it runs off the UI thread and
					// reports back through handler.
					new Thread()
					{
						public void run()
						{
							handler.sendEmptyMessage(ViewHelper.LOGIN_OUT);
							WebResult result = DataControlManager
									.getInstance().createDataControl(
											NavigateActivity.this)
									.getDriverManager()
									.driver_logout(mApplication.getUserName(),
											mApplication.getPassword());
							// Logout uses the user name and encoded password cached in SystemInfo
							// by LoginHelper at login.
							if (result != null && result.result == ResultEnum.Success)
							{
								mApplication.saveCurrentOrder();
								// Result code 4 is set before the finish() that follows
								// LOGIN_OUT_SUCCESS, so the calling activity receives it.
								setResult(4);
								NavigateActivity.this.stopService(new Intent(
										NavigateActivity.this,
										MessageQueryService.class));
								mApplication.setLogined(false);
								mApplication.clear();
								GetPreference.setIsLogin(NavigateActivity.this, false);
								// Auto-login is switched off so the next start does not log back
								// in with the saved password.
								SysSetupUtils
										.getEditor(NavigateActivity.this)
										.putBoolean("login_automatic",
												false).commit();
								handler.sendEmptyMessage(ViewHelper.LOGIN_OUT_SUCCESS);

							}
							else
							{
								// The current order is saved on both branches, even though the
								// session stays active after a failed logout.
								mApplication.saveCurrentOrder();
								handler.sendEmptyMessage(ViewHelper.LOGIN_OUT_FAILED);
							}
							
						};
					}.start();
				}

				@Override
				public void onCancleBtnClick(View cancleBtn)
				{
				}});
			confirmDialog.setItem1("您确定要退出吗？");
			confirmDialog.show();
		}
	}

	@Override
	public void initBMapManager()
	{

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		initSign();
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		if (needUpdate)
		{
			needUpdate = false;
		}
	}

	/**
	 * Synchronized because it is reached from several callbacks. The null checks cover calls made
	 * before setSubContentView has found the badge views.
	 */
	private synchronized void initSign()
	{
		// Only a waiting order shows the task badge. An accepted order, or no order, hides it.
		if (mApplication.getCurrentOrderInfo() != null
				&& mApplication.getCurrentOrderInfo().getOrderStatus() == OrderStatus.waiting)
		{
			if (newTaskStatusSign != null)
				newTaskStatusSign.setVisibility(View.VISIBLE);
		}
		else
		{
			if (newTaskStatusSign != null)
				newTaskStatusSign.setVisibility(View.GONE);
		}

		// The notice badge follows the stored flag read through GetPreference.hasNew, so it tracks
		// whatever state the notice screen leaves there.
		if (GetPreference.hasNew(NavigateActivity.this))
		{
			if (newSystemNoticeSign != null)
				newSystemNoticeSign.setVisibility(View.VISIBLE);
		}
		else
		{
			if (newSystemNoticeSign != null)
				newSystemNoticeSign.setVisibility(View.GONE);
		}
	}

	/**
	 * Both the new-task and the new-notice broadcasts just re-run the badge refresh. Other actions
	 * are ignored.
	 */
	@Override
	public void onBroadcastReceive(Context broadcastContext, Intent intent,
			int requestCode)
	{
		String action = intent.getAction();
		if (ViewHelper.NEW_TASK_COUNT_DOWN_START.equals(action))
		{
			initSign();
		}
		else if (ViewHelper.NEW_SYSTEM_NOTICE.equals(action))
		{
			initSign();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Back opens the options menu, but the key is still handed to the superclass afterwards.
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			openOptionsMenu();
		}
		return super.onKeyDown(keyCode, event);
	}

}
