/*
 * Adds a Baidu map and the order status area to the task pages. setSubContentView inflates the
 * layout and takes the map from it. It centers the map on the position stored in the application,
 * builds the TaskStatusHelper that the inherited handler relies on, and applies the stored driver
 * status. The map view is told of pause, resume and destroy alongside the activity. New-task,
 * timeout, customer-cancel and exception broadcasts refresh the order area and driver status in
 * place instead of leaving the page.
 */
package com.selvanor.kzdriver.views.taskstatus;

import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.selvanor.kzdriver.R;
import com.selvanor.kzdriver.systempkg.SystemInfo;
import com.selvanor.kzdriver.trans.restpkg.globaldef.DriverStatus;
import com.selvanor.kzdriver.views.NormalButton;
import com.selvanor.kzdriver.views.ViewHelper;

/**
 * 司机端基本状态页面
 * 
 */

public class BaseTaskStatusActivity extends BaseTaskActivity {

	private View taskStatusView;

	private LayoutInflater layoutInflater;

	protected MapView mapView;
	protected BaiduMap mBaiduMap;
	/**
	 * Zoom level used each time the map is centered, both at start and from the center button.
	 */
	protected float initCurrentZoom = 18f;
	private NormalButton driverLocation, mGoCurrentPoint;




	@Override
	public void setPageTitle(TextView title) {
	}

	@Override
	public void setTopLetfBtnText(Button topLetfBtn) {
	}

	@Override
	public void onTopLetfBtnClickListener(Button topLetfBtn) {
			createNavigate();

	}

	@Override
	public void setSubContentView(LinearLayout v) {

		layoutInflater = LayoutInflater.from(this);

		// 设置任务状态页面的布局信息
		taskStatusView = layoutInflater.inflate(
				R.layout.base_driver_status_layout, null);

		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		v.setGravity(Gravity.CENTER);
		v.addView(taskStatusView, lp);
		// BaseActivity中的初始化bMapManager
		initBMapManager();
		// 获取地图控件引用
		mapView=(MapView)v.findViewById(R.id.map_mapView);
		mBaiduMap=mapView.getMap();

		mGoCurrentPoint = ((NormalButton) v.findViewById(R.id.mapView_setcenter));
		mGoCurrentPoint.setOnClickListener( new View.OnClickListener() {

			@Override
			public void onClick(@SuppressWarnings("unused") View v) {
				setCenter();
			}
		});

		setCenter();


		LinearLayout view = (LinearLayout) v
				.findViewById(R.id.status_order_base_linearlayout);

		// From here on, the handler's cases that call taskStatusHelper directly have a helper; it
		// is bound to the order area, not to the whole page.
		taskStatusHelper = new TaskStatusHelper(handler, this);

		taskStatusHelper.init(view);
		setDriverStatus(SystemInfo.getApplication(BaseTaskStatusActivity.this)
				.getDriverStatus());

		// 设置相关参数
		setView(view);
	}
	
	private void setCenter(){
		// Any exception while reading the stored position or moving the map is printed and
		// ignored, which leaves the map where it was.
		try {
			LatLng ll=new LatLng(
					SystemInfo.getApplication(BaseTaskStatusActivity.this).getLatitude(),
					SystemInfo.getApplication(BaseTaskStatusActivity.this).getLongitude());
			MapStatusUpdate uZoom=MapStatusUpdateFactory.newLatLngZoom(ll, initCurrentZoom);
			mBaiduMap.setMapStatus(uZoom);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	@Override
	public void setView(@SuppressWarnings("unused") LinearLayout view) {
		

	}
	@Override
	public void onReceiveLocation(@SuppressWarnings("unused") BDLocation location) {
		

	}

	@Override
	protected void onPause() {
		mapView.onPause();
		super.onPause();
	}


	@Override
	protected void onResume() {
		// 地图控件对生命周期管理
		mapView.onResume();
		
		// Resuming with a running order shows the navigation again.
		if (SystemInfo.getApplication(BaseTaskStatusActivity.this)
				.getDriverStatus() == DriverStatus.running) {
			taskStatusHelper.setNavigationVisibility(View.VISIBLE);
		}
		
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		//地图控件对生命周期管理
		mapView.onDestroy();
		super.onDestroy();
	}

	/**
	 * This does not call super, so BaseTaskActivity's redirect on customer cancel does not happen
	 * on this page; the cancel is shown in place instead.
	 */
	@Override
	public void onBroadcastReceive(Context context, Intent intent, @SuppressWarnings("unused") int resultCode) {
		
		String action=intent.getAction();
		
		if (ViewHelper.NEW_TASK_COUNT_DOWN_START.equals(action)
				|| ViewHelper.TASK_TIME_OUT.equals(action)
				|| ViewHelper.CUSTOMER_CANCLE_TASK.equals(action)
						|| ViewHelper.TASK_EXCEPTION.equals(action)) {
				// These broadcasts are ignored until the helper and its order helper exist.
				if (taskStatusHelper != null
						&& taskStatusHelper.getOrderHelper() != null) {
						
						if (ViewHelper.CUSTOMER_CANCLE_TASK.equals(action)) {
							
							// The top-right button gets the waiting image for both its states, and
							// its progress bar is hidden.
							topRightBtn.setUpAndDownImage(R.drawable.status_note_waiting,R.drawable.status_note_waiting);
							topRightBtn.setVisibility(View.VISIBLE);
							topRightPb.setVisibility(View.GONE);
							
							
							taskStatusHelper.changeStatusView();
							
						} else {
							// Other actions load the current order from the application into the
							// order helper, then pass the same order to haveNewOrder.
							taskStatusHelper.getOrderHelper()
									.initOrderData(SystemInfo
											.getApplication(BaseTaskStatusActivity.this)
											.getCurrentOrderInfo(), false);

							taskStatusHelper.haveNewOrder(SystemInfo.getApplication(BaseTaskStatusActivity.this).getCurrentOrderInfo());
						}

						// 给状态赋值
						setDriverStatus(SystemInfo.getApplication(BaseTaskStatusActivity.this)
								.getDriverStatus());

				}
		}

	}


}
