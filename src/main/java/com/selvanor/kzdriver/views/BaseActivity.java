/*
 * Base for the app's screens. It builds a shared frame with a title, a left button, a right status
 * button or progress bar, and a content area, and subclasses fill the frame through abstract
 * hooks. onCreate calls the hooks in a fixed order: setPageTitle, then setTopLetfBtnText, then
 * setSubContentView after screen sizes are recorded. A subclass can therefore compute state in an
 * earlier hook and use it in a later one. One receiver forwards the listed broadcasts to
 * onBroadcastReceive while the activity exists, and the activity is registered as the location
 * listener on each resume.
 */
package com.selvanor.kzdriver.views;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.selvanor.kzdriver.R;
import com.selvanor.kzdriver.service.AppUpdateService;
import com.selvanor.kzdriver.systempkg.SystemInfo;
import com.selvanor.kzdriver.trans.restpkg.globaldef.DriverStatus;
import com.selvanor.kzdriver.views.dialog.ConnectDialog;
import com.selvanor.kzdriver.views.navigate.NavigateActivity;

/**
 * 所有页面的基类: 标题栏(左按钮、标题、右侧状态)、内容区和广播接收
 */
public abstract class BaseActivity extends Activity implements BDLocationListener {
	/** 服务和页面发出的广播 */
	private static final String[] ACTIONS = { ViewHelper.CUSTOMER_CANCLE_TASK, ViewHelper.TASK_TIME_OUT,
			ViewHelper.TASK_EXCEPTION, ViewHelper.NEW_TASK_COUNT_DOWN_START, ViewHelper.NEW_SYSTEM_NOTICE,
			ViewHelper.ACTION_BIND_SUCCESS, AppUpdateService.NoUPDATE_STR, AppUpdateService.START_DOWN_STR,
			AppUpdateService.DOWN_UPDATE_STR, AppUpdateService.DOWN_LOAD_FINISH_STR,
			AppUpdateService.DOWN_LOAD_EXCEPTION_STR, AppUpdateService.FOUND_NEW_VERSION_STR };
	/**
	 * Application object from SystemInfo; it is used here for driver status, screen sizes and
	 * location registration.
	 */
	protected SystemInfo mApplication;
	protected ConnectDialog connectDialog;
	protected NormalButton topRightBtn;
	protected ProgressBar topRightPb;
	private TextView pageTitle;
	private TextView alarmTv;

	/**
	 * Forwards every matching broadcast with getResultCode(), which carries a meaningful value
	 * only for ordered broadcasts.
	 */
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			onBroadcastReceive(context, intent, getResultCode());
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView; Android refuses a window feature request made after
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		mApplication = SystemInfo.getApplication(this);
		setContentView(R.layout.base_layout);
		pageTitle = (TextView) findViewById(R.id.page_title);
		topRightBtn = (NormalButton) findViewById(R.id.top_right_btn);
		topRightPb = (ProgressBar) findViewById(R.id.top_right_pb);
		alarmTv = (TextView) findViewById(R.id.new_task_alarm_tv);
		final Button topLetfBtn = (Button) findViewById(R.id.top_letf_btn);
		// Passes the title view from base_layout to the subclass before the content hook runs.
		setPageTitle(pageTitle);
		setTopLetfBtnText(topLetfBtn);
		topLetfBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onTopLetfBtnClickListener(topLetfBtn);
			}
		});
		IntentFilter filter = new IntentFilter();
		for (String action : ACTIONS) {
			filter.addAction(action);
		}
		// Paired with unregisterReceiver in onDestroy, so broadcasts reach the screen even while
		// it is paused.
		registerReceiver(receiver, filter);
		// 计算layout大小: 每个页面都先于内容设置, 导航表格的图标按它缩放
		ScreenSize.setHeight(mApplication.getScreenSizeHeight(this));
		ScreenSize.setHeightWidth(mApplication.getScreenHeight(this));
		ScreenSize.setWidth(mApplication.getScreenWidth(this));
		ScreenSize.setWidthWith(mApplication.getScreenSizeWidth(this));
		// Runs last, after titles and screen sizes are set.
		setSubContentView((LinearLayout) findViewById(R.id.sub_view));
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 定位结果交给当前页面
		mApplication.registerGpsStatusListener(null, this);
	}

	@Override
	protected void onDestroy() {
		// Balances the registration in onCreate, so the receiver does not outlive the activity.
		unregisterReceiver(receiver);
		super.onDestroy();
	}

	public void setPageTitle(String title) {
		pageTitle.setText(title);
	}

	/** 标题栏右侧显示司机状态: 0 空闲, 1、2 服务中, 3 下班 */
	public void setDriverStatus(int driverStatus) {
		// The status is stored in the application first, so it is kept even when this screen has
		// no status button.
		mApplication.setDriverStatus(driverStatus);
		// Offline maps to the offline badge, assigned or running maps to the serving badge, and
		// any other value maps to the waiting badge.
		int res = driverStatus == DriverStatus.offline ? R.drawable.status_note_offline
				: driverStatus == DriverStatus.assigned || driverStatus == DriverStatus.running
						? R.drawable.status_note_serving
						: R.drawable.status_note_waiting;
		// Showing the button also hides the progress bar that shares its place.
		if (topRightBtn != null) {
			topRightBtn.setUpAndDownImage(res, res);
			topRightBtn.setVisibility(View.VISIBLE);
			topRightPb.setVisibility(View.GONE);
		}
	}

	public void hideAlarmTv() {
		if (alarmTv != null) {
			alarmTv.setVisibility(View.GONE);
		}
	}

	public void hideTopBtn() {
		findViewById(R.id.top_letf_btn).setVisibility(View.INVISIBLE);
		topRightBtn.setVisibility(View.INVISIBLE);
		topRightPb.setVisibility(View.GONE);
	}

	/** 回到导航页 */
	public void createNavigate() {
		Intent intent = new Intent(this, NavigateActivity.class);
		// CLEAR_TOP removes any screens above an existing NavigateActivity, and finish() also
		// closes this screen.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		finish();
	}

	/**
	 * Empty by default; subclasses that need positions override it.
	 */
	public void onReceiveLocation(BDLocation location) {
	}

	public void onReceivePoi(BDLocation location) {
	}

	public abstract void setPageTitle(TextView title);

	public abstract void setTopLetfBtnText(Button topLetfBtn);

	public abstract void onTopLetfBtnClickListener(Button topLetfBtn);

	public abstract void setSubContentView(LinearLayout v);

	/**
	 * Receives each broadcast in ACTIONS together with its result code.
	 */
	public abstract void onBroadcastReceive(Context context, Intent intent, int resultCode);

	public abstract void initBMapManager();
}
