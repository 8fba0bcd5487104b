/*
 * Task-status map screen for the driver. Each location fix clears the map and redraws a labelled
 * circle for the driver's position. While the current order is in the accept state, it also draws
 * one for the customer's pickup point. The first redraw after each resume also moves the
 * my-location marker to the pickup point and zooms there using initCurrentZoom. Timeout and
 * cancellation broadcasts refresh the status view and the driver status. The map objects and
 * mApplication are inherited from BaseTaskStatusActivity.
 */
package com.selvanor.kzdriver.views.taskstatus;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.map.CircleOptions;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.Stroke;
import com.baidu.mapapi.map.TextOptions;
import com.baidu.mapapi.model.LatLng;
import com.selvanor.kzdriver.systempkg.SystemInfo;
import com.selvanor.kzdriver.trans.restpkg.globaldef.OrderStatus;
import com.selvanor.kzdriver.views.ViewHelper;

public class TaskStatusActivity extends BaseTaskStatusActivity {
	// 我的定位
	private final String myLocationStr = "我的位置";
	// 客户当前位置
	private final String customerLocationStr = "客户位置";
	/**
	 * Reset to true on every resume and cleared after the pickup-centred zoom, so the camera
	 * recentres once per resume rather than on every fix.
	 */
	private Boolean isFrist = true;
	/**
	 * Location fixes redraw the map only while this is true; it is set on start and cleared on
	 * destroy.
	 */
	private boolean isStop = true;

	@Override
	public void onReceiveLocation(BDLocation location) {
		if (isStop) {
			drawCustomer(location.getLatitude(), location.getLongitude());
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		isStop = true;
	}

	@Override
	protected void onResume() {
		super.onResume();
		isFrist = true;
		
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		isStop = false;
	}

	@Override
	public void setView(LinearLayout linearLayout) {
		// Uses the coordinates last stored on the application object, not a fresh fix.
		drawCustomer(mApplication.getLatitude(), mApplication.getLongitude());
	}

	// 绘制客户位置
	private void drawCustomer(double CurrLatitude, double CurrLongitude) {
		// With no map available the whole redraw is skipped.
		if (mapView.getMap() != null) {
			// Clearing first removes the previous fix's overlays, so markers from earlier calls do
			// not pile up.
			mapView.getMap().clear();
			if (mApplication.getCurrentOrderInfo() != null
					&& mApplication.getCurrentOrderInfo().getOrderStatus() == OrderStatus.accept) {
				addOverlay(
						mApplication.getCurrentOrderInfo().getFrom()
								.getLatitude(), mApplication
								.getCurrentOrderInfo().getFrom()
								.getLongitude(), customerLocationStr, false);
				if (isFrist) {
					LatLng ll = new LatLng(mApplication.getCurrentOrderInfo()
							.getFrom().getLatitude(), mApplication
							.getCurrentOrderInfo().getFrom().getLongitude());

					// The my-location marker is placed at the pickup point, not the driver's
					// position, with fixed accuracy and direction values.
					MyLocationData locData = new MyLocationData.Builder()
							.accuracy(1000).direction(100)
							// 此处设置开发者获取到的方向信息，顺时针0-360
							.latitude(
									mApplication.getCurrentOrderInfo()
											.getFrom().getLatitude())
							.longitude(
									mApplication.getCurrentOrderInfo()
											.getFrom().getLongitude()).build();
					mBaiduMap.setMyLocationData(locData);

					MapStatusUpdate uZoom = MapStatusUpdateFactory
							.newLatLngZoom(ll, initCurrentZoom);

					mBaiduMap.setMapStatus(uZoom);
					isFrist = false;
				}
			}
			// The driver's circle is drawn after any customer circle and whatever the order state.
			addOverlay(CurrLatitude, CurrLongitude, myLocationStr, true);
		}
	}

	@Override
	public void setPageTitle(TextView pageTitleView) {
		pageTitleView.setText("任务状态");
	}

	@Override
	public void onTopLetfBtnClickListener(Button topLetfBtn) {
		// 进入导航界面
		createNavigate();

	}

	@Override
	public void onBroadcastReceive(Context context, Intent intent, int resultCode) {
		super.onBroadcastReceive(context, intent, resultCode);
		String action = intent.getAction();
		// NEW_TASK_COUNT_DOWN_START and TASK_EXCEPTION pass this check but only reach the order
		// lookup below; timeout and cancellation also refresh the status view and the driver
		// status.
		if (ViewHelper.NEW_TASK_COUNT_DOWN_START.equals(action)
				|| ViewHelper.TASK_TIME_OUT.equals(action)
				|| ViewHelper.CUSTOMER_CANCLE_TASK.equals(action)
				|| ViewHelper.TASK_EXCEPTION.equals(action)) {
			// 任务超时或客户取消任务
			if (ViewHelper.TASK_TIME_OUT.equals(action)
					|| ViewHelper.CUSTOMER_CANCLE_TASK.equals(action)) {
				taskStatusHelper.changeStatusView();
				// 修改司机状态
				setDriverStatus(SystemInfo.getApplication(this)
						.getDriverStatus());
			}

			SystemInfo.getApplication(this).getCurrentOrderInfo();
		}
	}

	// 添加覆盖物
	private void addOverlay(double lat, double lon, String info, Boolean isMy) {
		LatLng llCircle = new LatLng(lat, lon);

		// Any failure while building or adding the overlays is ignored, so a bad point just leaves
		// that marker off the map instead of ending the callback with an exception.
		try {
			OverlayOptions ooCircle = this.drawCircleOptions(llCircle, isMy);

			mBaiduMap.addOverlay(ooCircle);
		} catch (Exception e) {

		}
	}

	// 绘制覆盖物
	private OverlayOptions drawCircleOptions(LatLng point, boolean isMy) {
		// Customer points get a green fill and the driver's a blue one, both at alpha 126 of 255.
		String text = myLocationStr;
		// 覆盖物背景
		int color = 0;
		// 如果是客户位置则报考背景为绿色
		if (!isMy) {
			text = customerLocationStr;
			color = Color.argb(126, 0, 255, 0);
		} else {
			// 如果是我的位置则背景为蓝色
			color = Color.argb(126, 0, 0, 255);
		}
		// 文本覆盖物
		OverlayOptions ooText = new TextOptions().fontSize(18)
				.fontColor(0xAA000000).text(text).rotate(-30).position(point);
		// The text label is added to the map here; only the circle is returned for the caller to
		// add.
		mBaiduMap.addOverlay(ooText);
		// 圆覆盖物
		OverlayOptions ooCircle = new CircleOptions().fillColor(color)
				.center(point).stroke(new Stroke(1, 0xAA000000)).radius(50);
		return ooCircle;
	}

}
