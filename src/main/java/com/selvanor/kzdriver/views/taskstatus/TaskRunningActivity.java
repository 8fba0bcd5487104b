/*
 * Runs the in-progress trip screen for the driver's current order: it restores buttons and flags
 * from the order's stored local status, then lets the driver wait, start driving, cancel, call the
 * customer or complete the order. While driving and not waiting, GPS fixes from the platform
 * LocationManager are filtered and passed as mileage into the application's shared charge class.
 * Each accepted step recomputes the fare through setChagerTextView, which also persists mileage
 * and charge. The handler mHandler is where wait-time updates, the connect dialog and the results
 * of the driver-status change arrive. Completing reverse-geocodes the frozen coordinates, saves
 * the finished order and opens the finish screen.
 */
package com.selvanor.kzdriver.views.taskstatus;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.selvanor.kzdriver.R;
import com.selvanor.kzdriver.systempkg.SystemInfo;
import com.selvanor.kzdriver.trans.restpkg.globaldef.DriverStatus;
import com.selvanor.kzdriver.trans.restpkg.globaldef.OrderLocalStatus;
import com.selvanor.kzdriver.trans.restpkg.globaldef.OrderStatus;
import com.selvanor.kzdriver.trans.result.info.OrderInfo;
import com.selvanor.kzdriver.views.NormalButton;
import com.selvanor.kzdriver.views.ViewHelper;
import com.selvanor.kzdriver.views.dialog.ConnectDialog;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Also listens for platform GPS fixes itself; those drive the mileage, while the inherited
 * BDLocation callback only supplies the coordinates used for the address lookup.
 */
public class TaskRunningActivity extends BaseTaskActivity implements LocationListener {
	/**
	 * Fallback text ("network error") returned by initBaiDuManager; on completion it is saved as
	 * the order's destination when the lookup fails.
	 */
	private static final String NETERROR = "网络错误";
	/**
	 * Serves as both label and state: the wait button compares its own text to this string to
	 * decide between starting and ending a wait, so the "end wait" label must stay different.
	 */
	private static final String waitStr = "等  待";
	TextView waitTime_textView;
	TextView charge_textView;
	TextView speed_textView;
	NormalButton cancleOrder;
	TextView vipscore_textView;
	OrderInfo orderInfo;
	NormalButton completeButton;
	NormalButton waitButton;
	NormalButton order_call_customer;
	Date oldDate;
	/**
	 * Last accepted fix; each new fix is measured from it, and it moves only when a step passes
	 * the plausibility check.
	 */
	private Location last_loc;
	/**
	 * Set by the first GPS callback; drivingCar asks for confirmation while it is still false.
	 */
	Boolean isLocation = false;
	String address;
	double oldLatitude, oldLongitude;

	/**
	 * Mileage is counted only while isDriving is true and waitStatus is false.
	 */
	boolean isDriving = false;
	boolean waitStatus = false;
	/**
	 * Coordinates for the address lookup, filled by onReceiveLocation; they stay 0 if no such
	 * callback arrived.
	 */
	double mLatitude = 0, mLongitude = 0;
	// 已等待的秒数
	int mTimeLong = 0;
	Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 3:// 更新时间
				// arg1 carries the waited seconds and is shown as whole minutes, e.g. 125 shows
				// "2".
				mTimeLong = msg.arg1;
				int time = msg.arg1 / 60;
				waitTime_textView.setText(time + "");
				setChagerTextView();
				break;

			case 2:// 百度地址返回
				// Shows the looked-up address only if a connect dialog exists, then closes it.
				if (connectDialog != null) {
					Toast.makeText(getApplicationContext(), address,
							Toast.LENGTH_LONG).show();
					connectDialog.dismiss();
				}
				break;

			case 1:
			case ViewHelper.CHANGE_DRIVER_STATUS_FROM_WORKING_START:// 显示连接对话框
				// One dialog instance is created lazily and reused for later connection messages.
				if (connectDialog == null) {
					connectDialog = new ConnectDialog(TaskRunningActivity.this,
							"正在连接....");
				}
				connectDialog.show();
				break;
			// Sent by driveing so the fare, now including the start charge, is redrawn.
			case 4:
				setChagerTextView();
				break;

			case ViewHelper.CHANGE_DRIVER_STATUS_SUCCESS_FROM_WORKING:
				setDriverStatus(msg.arg1);
				orderInfo = SystemInfo.getApplication(
						TaskRunningActivity.this).getCurrentOrderInfo();
				// A cancelled order is saved as cancelled on both statuses before moving to the
				// status screen.
				orderInfo.setOrderStaus(OrderStatus.cancel);
				orderInfo.setmOrderLocalStatus(OrderLocalStatus.cancel);
				SystemInfo.getApplication(TaskRunningActivity.this)
						.saveOrderInfo(orderInfo);
				hideAlarmTv();
				if (connectDialog != null) {
					connectDialog.dismiss();
				}
				Intent intent = new Intent();
				intent.setClass(TaskRunningActivity.this,
						TaskStatusActivity.class);
				// finish comes before startActivity, so this screen is not left on the back stack.
				finish();
				startActivity(intent);
				break;
			case ViewHelper.CHANGE_DRIVER_STATUS_FAILED_FROM_WORKING:
				if (connectDialog != null) {
					connectDialog.dismiss();
				}
				break;
			default:
				break;
			}
		}

	};


	/**
	 * Set once the address lookup begins; from then on onReceiveLocation leaves mLatitude and
	 * mLongitude untouched, so the looked-up point stays fixed.
	 */
	boolean isChangePoint = false;
	@Override
	public void onReceiveLocation(BDLocation arg0) {
		if(!isChangePoint){
			mLatitude = arg0.getLatitude();
			mLongitude = arg0.getLongitude();
		}
	}

	/**
	 * Keeps at most one decimal, e.g. 3.46 becomes "3.5" and 2.0 becomes "2".
	 */
	private String formatStr(Double d) {
		DecimalFormat formater = new DecimalFormat("#0.#");
		return formater.format(d);
	}

	/**
	 * Shrinks the font as the text grows: up to 3 characters gives 80, 4 gives 60, 5 gives 40, 6
	 * gives 30, and longer gives 20.
	 */
	private int setTextViewFontSize(String content) {
		return content.length() <= 3 ? 80 : content.length() == 4 ? 60
				: content.length() == 5 ? 40 : content.length() == 6 ? 30 : 20;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		try {
			// The screen is kept on and locked to landscape while the trip runs.
			getWindow().setFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
					 android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			setContentView(R.layout.driver_distance_charge_layout);
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			// May return null; the null branch only sets the mileage text, and later lines still
			// read orderInfo.
			orderInfo = SystemInfo.getApplication(this).readOrderInfo();
			speed_textView = (TextView) findViewById(R.id.driver_speed_textview);
			vipscore_textView = (TextView) findViewById(R.id.usevip_score);
			vipscore_textView.getPaint().setFakeBoldText(true);
			if (orderInfo != null) {
				vipscore_textView.setText("代金额：" + orderInfo.getUseScore());
				// An existing charge class is kept (a new one starts at zero); the stored order's
				// charges and mileage are loaded when it has a start charge, and the wait count
				// continues from the saved value.
				SystemInfo.getApplication(this).initChargeClass(0, 0, 0, 0.0F, 0.0);
				mTimeLong = orderInfo.getWaitTime();
				SystemInfo.getApplication(this).getChargeClass()
						.setWaitTime(orderInfo.getWaitTime());
				speed_textView.setText(formatStr(orderInfo.getDrivingMileage()));
				speed_textView.setTextSize(setTextViewFontSize(formatStr(orderInfo.getDrivingMileage())));
			} else {
				speed_textView.setText("0.0");
			}

			waitTime_textView = (TextView) findViewById(R.id.waittime_long_textview);
			charge_textView = (TextView) findViewById(R.id.driver_charge_textview);
			// Integer division, so the saved seconds are shown as whole minutes.
			waitTime_textView.setText(mTimeLong / 60 + "");
			// This assumes orderInfo is not null. Any exception during setup ends in the outer
			// catch, which shows a toast and leaves later views and listeners unset.
			int charge = orderInfo.getDrivingCharge()
					+ orderInfo.getWaitCharge()
					+ orderInfo.getStartCharge();
			charge_textView.setText(charge + "");
			charge_textView.setTextSize(setTextViewFontSize(charge + ""));

			waitButton = (NormalButton) findViewById(R.id.order_status_wait);
			order_call_customer = (NormalButton) findViewById(R.id.order_call_customer);
			// ACTION_DIAL opens the dialer with the number filled in; the call itself is left to
			// the driver.
			order_call_customer.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (orderInfo != null) {
						Intent intent = new Intent(Intent.ACTION_DIAL, Uri
								.parse("tel:" + orderInfo.getTelephone()));
						startActivity(intent);
					}
				}
			});

			waitButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Text equal to waitStr means no wait is running; any other text ends the
					// current one.
					if (((NormalButton) v).getText().equals(waitStr)) {
						waitButton.setText("结束等待");
						waitStatus = true;
						SystemInfo.getApplication(TaskRunningActivity.this)
								.getChargeClass().startWait(mHandler);
						// Waiting is stored apart for before and while driving, so a resume picks
						// the matching case.
						if (isDriving) {
							SystemInfo.getApplication(TaskRunningActivity.this)
									.updateOrderLocalStatus(orderInfo.getOrderId(), OrderLocalStatus.startServiceDrivingAndWaiting);
						} else {
							SystemInfo.getApplication(TaskRunningActivity.this)
									.updateOrderLocalStatus(orderInfo.getOrderId(), OrderLocalStatus.startSeriveAndWaitting);
						}
					} else {
						endWait();
					}
				}
			});

			cancleOrder = (NormalButton) findViewById(R.id.order_status_cancel);
			cancleOrder.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// After confirmation, the cancel dialog gets mHandler and the idle status; its
					// outcome comes back as the CHANGE_DRIVER_STATUS messages handled above.
					AlertDialog dialog = null;
					dialog = new AlertDialog.Builder(TaskRunningActivity.this)
							.setIcon(R.drawable.emoji_32).setTitle("警告")
							.setMessage("您的操作会取消当前正在执行的订单，您是要这么做吗？")
							.setPositiveButton("是",
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int which) {
											new DriverCalcelOrderDialog(
													TaskRunningActivity.this,
													mHandler, null, DriverStatus.idle).show();
											dialog.dismiss();
										}
									}).setNegativeButton("否", null).create();
					dialog.show();
				}
			});

			completeButton = (NormalButton) findViewById(R.id.order_status_complete);

			// The local status restores the screen after a restart. The same codes are written by
			// the wait button, endWait and driveing.
			switch (orderInfo.getOrderLocalStatus()) {
			// Waiting before driving: the charge class timer is not started, and the complete
			// button offers to start driving.
			case OrderLocalStatus.statrServiceNoDriving:
				waitStatus = false;
				waitButton.setText(waitStr);
				completeButton.setText("开  车");
				break;
			case OrderLocalStatus.startSeriveAndWaitting:
				waitStatus = true;
				// Resumes the wait timer so ticks keep reaching mHandler after a restart.
				SystemInfo.getApplication(this).getChargeClass().startWait(mHandler);
				waitButton.setText("结束等待");
				break;
			case OrderLocalStatus.startServiceAndDriving:
				isDriving = true;
				// A resumed drive seeds last_loc from the saved point so mileage continues from
				// there.
				initLastLocation();
				cancleOrder.setEnabled(false);
				completeButton.setText("完  成");
				break;
			case OrderLocalStatus.startServiceDrivingAndWaiting:
				waitStatus = true;
				isDriving = true;
				initLastLocation();
			    completeButton.setText("完  成");
				cancleOrder.setEnabled(false);
				SystemInfo.getApplication(this).getChargeClass().startWait(mHandler);
				waitButton.setText("结束等待");
				break;

			default:
				break;
			}

			// Three outcomes: end the wait and start driving, just start driving, or, once
			// driving, complete the order.
			completeButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (waitStatus && !isDriving) {
						AlertDialog dialog = new AlertDialog.Builder(
								TaskRunningActivity.this)
								.setIcon(R.drawable.emoji_32).setTitle("提示")
								.setMessage("是否结束等待？并开车")
								.setPositiveButton("是",
										new DialogInterface.OnClickListener() {
											public void onClick(
													DialogInterface dialog,
													int which) {
												// endWait runs first and writes the not-driving
												// status; driveing then overwrites it with the
												// driving status, so this order leaves the right
												// code stored.
												endWait();
												drivingCar();
											}
										}).setNegativeButton("否", null).create();
						dialog.show();
					} else if (!isDriving){
						AlertDialog dialog = new AlertDialog.Builder(
								TaskRunningActivity.this)
								.setIcon(R.drawable.emoji_32).setTitle("提示")
								.setMessage("是否开车？")
								.setPositiveButton("是",
										new DialogInterface.OnClickListener() {
											public void onClick(
													DialogInterface dialog,
													int which) {
												drivingCar();
											}
										}).setNegativeButton("否", null).create();
						dialog.show();
					}else{
						AlertDialog dialog = null;
						dialog = new AlertDialog.Builder(TaskRunningActivity.this)
								.setIcon(R.drawable.emoji_32).setTitle("提示")
								.setMessage("订单完成将扣除信息费，是否继续")
								.setPositiveButton("是",
										new DialogInterface.OnClickListener() {
											public void onClick(
													DialogInterface dialog,
													int which) {
												// 取地址，保存完成的订单并进入完成页面
												OrderInfo order = SystemInfo.getApplication(TaskRunningActivity.this).readCurrentInfo();
												// Both messages are queued on mHandler, so the
												// dialog shows and hides after this click handler
												// returns, not around the lookup.
												mHandler.sendEmptyMessage(1);
												// Blocking HTTP lookup with 10-second connect and
												// read timeouts; it yields the network-error text on
												// failure.
												address = initBaiDuManager();
												mHandler.sendEmptyMessage(2);
												if(order != null){
													// The order is marked complete. The final wait,
													// mileage and start charges are copied from the
													// charge class before saving.
													order.setOrderStaus(OrderStatus.complete);
													order.setmOrderLocalStatus(OrderLocalStatus.finishDrivingWaitReport);
													order.setTo(address);
													order.setmCompleteTime(System.currentTimeMillis());
													order.setWaitCharge(SystemInfo.getApplication(TaskRunningActivity.this).getChargeClass().getWaitCharge());
													order.setDrivingCharge(SystemInfo.getApplication(TaskRunningActivity.this).getChargeClass().getMileageCharge());
													order.setStartCharge(SystemInfo.getApplication(TaskRunningActivity.this).getChargeClass().getStartCharge());
													order.setDrivingMileage(SystemInfo.getApplication(TaskRunningActivity.this).getChargeClass().getMileage());
													SystemInfo.getApplication(TaskRunningActivity.this).saveOrderInfo(order);
													// After saving, the charge class mileage charge is
													// set to the whole-number value from getCharge.
													SystemInfo.getApplication(TaskRunningActivity.this).getChargeClass().setMileageCharge((int) getCharge());
												}
												
												isDriving = false;
												Intent intent = new Intent();
												intent.setClass(TaskRunningActivity.this, TaskFinishInfoActivity.class);
												finish();
												dialog.dismiss();
												startActivity(intent);
											}
										}).setNegativeButton("否", null).create();
						dialog.show();
					}
				}
			});

			// Runs last, so an exception earlier in setup leaves GPS updates unrequested.
			setupForGPSAutoRefreshing();
		} catch (Exception e) {
			Toast.makeText(this, "Exception" + e.getMessage(), Toast.LENGTH_LONG)
			.show();
		}
	}

	private void drivingCar() {
		// Without a fix yet, the driver must confirm before driving starts.
		if (!isLocation) {
			AlertDialog dialog = null;
			dialog = new AlertDialog.Builder(TaskRunningActivity.this)
					.setIcon(R.drawable.emoji_32)
					.setTitle("提示")
					.setMessage("GPS尚未完成定位，是否继续开车？？")
					.setPositiveButton("是",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									driveing();
								}
							}).setNegativeButton("否", null).create();
			dialog.show();
		} else {
			driveing();
		}
	}

	/**
	 * Flips the screen into driving: complete label, cancel disabled, start charge applied and
	 * driving status stored.
	 */
	private void driveing() {
		completeButton.setText("完  成");
		isDriving = true;
		cancleOrder.setEnabled(false);
		// The start charge is applied when driving starts, and the driving status and the begin
		// time are stored at the same moment.
		SystemInfo.getApplication(this).getChargeClass().setStartCharge();
		SystemInfo.getApplication(TaskRunningActivity.this).updateOrderLocalStatus(orderInfo.getOrderId(), OrderLocalStatus.startServiceAndDriving);
		SystemInfo.getApplication(TaskRunningActivity.this).updateBeginTime(orderInfo.getOrderId(),System.currentTimeMillis());
		// Persists right away, so a restart right after starting keeps the start charge.
		SystemInfo.getApplication(this).saveMileageAndCharge();
		//发送消息
		mHandler.sendEmptyMessage(4);
	}

	/**
	 * 初始化上一点经纬度以便能计算距离
	 */
	private void initLastLocation() {
		// A saved latitude or longitude of 0 counts as "no saved point", and last_loc is left as
		// is.
		if (orderInfo.getLastLatitude() != 0
				&& orderInfo.getLastLongitude() != 0) {
			String serviceString = Context.LOCATION_SERVICE;
			LocationManager locationManager = (LocationManager) getSystemService(serviceString);
			String provider = LocationManager.GPS_PROVIDER;
			// The last known GPS location only serves as a Location object to carry the saved
			// point; if there is none, last_loc stays null and the next fix seeds it.
			last_loc = locationManager.getLastKnownLocation(provider);
			if (last_loc != null) {
				last_loc.setLatitude(orderInfo.getLastLatitude());
				last_loc.setLongitude(orderInfo.getLastLongitude());
				// Restoring the saved time keeps the elapsed-time check in onLocationChanged
				// measured from the saved point.
				last_loc.setTime(orderInfo.getMileageTime());
			}
		}
	}

	/**
	 * Looks up a readable address for the frozen coordinates and returns it, or NETERROR on any
	 * failure.
	 */
	private String initBaiDuManager() {
		isChangePoint = true;
		String address = null;
		String href = SystemInfo.getLocalHost("http://220.181.112.233") + "/geocoder/v2/?ak=YOUR_BAIDU_AK&callback=renderReverse&location="
				+ Double.toString(mLatitude)
				+ ","
				+ Double.toString(mLongitude)
				+ "&output=json&pois=0";
		HttpClient httpClient = null;
		try {
			HttpParams httpParameters = new BasicHttpParams();

			// 设置连接超时和 Socket 超时
			HttpConnectionParams.setConnectionTimeout(httpParameters, 10 * 1000);
			HttpConnectionParams.setSoTimeout(httpParameters, 10 * 1000);
			HttpProtocolParams.setVersion(httpParameters, HttpVersion.HTTP_1_1);
			HttpProtocolParams
			.setContentCharset(httpParameters, "UTF-8");

			httpClient = new DefaultHttpClient(httpParameters);

			HttpGet httpRequest = new HttpGet(href);

			HttpResponse httpResponse = httpClient.execute(httpRequest);

			httpResponse.setLocale(Locale.CHINA);

			int k = httpResponse.getStatusLine().getStatusCode();

			String strResult = null;
			// Only a 200 response body is read.
			if (k == 200) {
				strResult = EntityUtils.toString(httpResponse.getEntity());
			}

			// On a non-200 status strResult is null, so this line throws, and the outer catch
			// returns NETERROR.
			String sms = strResult.toString();
			// The URL asks for a callback wrapper, so the body looks like name(...); splitting on
			// the first "(" and then ")" leaves the JSON text.
			String dir[] = sms.split("\\(");
			String info[] = dir[1].split("\\)");
			// Stays NETERROR if the JSON lacks result or formatted_address.
			address = NETERROR;

			try {
				JSONObject jsonObj = new JSONObject(info[0]);
				JSONObject result_obj = jsonObj.getJSONObject("result");
				address = result_obj.getString("formatted_address");
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
		} catch (Exception e) {
			e.printStackTrace();
			address = NETERROR;
			return address;
		} finally {
			// The connection manager is shut down on both the success and the exception path.
			httpClient.getConnectionManager().shutdown(); 
		}
		return address;
	}

	/**
	 * Stops the timer and resets the label, then stores the not-waiting partner of the current
	 * status; an exception in the first part is swallowed and the status is still written.
	 */
	private void endWait() {
		try {
			waitStatus = false;
			SystemInfo.getApplication(this).getChargeClass().stopWait();
			setChagerTextView();
			waitButton.setText(waitStr);
		} catch (Exception e) {
			Log.println(0, "", "");
		}
		if(isDriving){
			// Ending a wait goes back to the non-waiting partner of the code set when the wait
			// started.
			SystemInfo.getApplication(TaskRunningActivity.this).updateOrderLocalStatus(orderInfo.getOrderId(), OrderLocalStatus.startServiceAndDriving);
		}else{
			SystemInfo.getApplication(TaskRunningActivity.this).updateOrderLocalStatus(orderInfo.getOrderId(), OrderLocalStatus.statrServiceNoDriving);
		}
	}

	/**
	 * Fare shown is the mileage charge from getCharge plus the wait and start charges; e.g.
	 * mileage 25 (charge 40), wait 10 and start 30 display 80.
	 */
	private void setChagerTextView() {
		int charge = (int) getCharge()
				+ +SystemInfo.getApplication(TaskRunningActivity.this).getChargeClass()
				.getWaitCharge()
				+ SystemInfo.getApplication(TaskRunningActivity.this).getChargeClass()
				.getStartCharge();
		charge_textView.setText(charge + "");

		// Writes the mileage charge back and persists on every refresh, so a restart resumes from
		// the last shown fare.
		SystemInfo.getApplication(TaskRunningActivity.this).getChargeClass()
		.setMileageCharge((int) getCharge());
		SystemInfo.getApplication(TaskRunningActivity.this).getChargeClass()
		.setWaitCharge(SystemInfo.getApplication(TaskRunningActivity.this)
				.getChargeClass().getWaitCharge());
		SystemInfo.getApplication(TaskRunningActivity.this).saveMileageAndCharge();
		charge_textView.setTextSize(setTextViewFontSize(charge + ""));
	}

	private double getCharge() {
		double d = 0;
		double distance = SystemInfo.getApplication(this).getChargeClass()
				.getMileage();
		// The first 10 units of mileage are free. After that, each whole 10 units adds 20, plus
		// another 20 for a part of 10 units left over. For example, 25 gives 1.5, so 20 + 20 = 40,
		// and 30 gives 2.0, so 40.
		if (distance <= 10) {
			return 0;
		} else {
			distance = (distance - 10) / 10.0;
			int x = (int) distance;
			// x counts whole 10-unit blocks beyond the free 10; the check below adds one more
			// block for any remainder.
			if (x > 0) {
				d += x * 20;
			}

			if (distance > x) {
				d += 20;
			}

			return d;
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Saves mileage and charge whenever the screen leaves view.
		SystemInfo.getApplication(this).saveMileageAndCharge();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		myLocationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		// Unregisters this listener so GPS updates stop with the activity.
		myLocationManager.removeUpdates(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onBroadcastReceive(Context context, Intent arg1,
			int STATUS_CODE) {
		super.onBroadcastReceive(context, arg1, STATUS_CODE);

	}


	public void setTopLetfBtnText(Button topLetfBtn) {
	}



	public void setPageTitle(TextView title) {

	}

	@Override
	public void onTopLetfBtnClickListener(Button topLetfBtn) {
		// The top-left button opens navigation through the base class.
		this.createNavigate();
	}

	@Override
	public void setSubContentView(LinearLayout v) {
	}

	/**
	 * Set when updates are requested and fetched again in onDestroy.
	 */
	protected LocationManager myLocationManager = null;

	private void setupForGPSAutoRefreshing() {
		myLocationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		// Asks for GPS fixes at most once a second and only after at least 10 metres of movement.
		myLocationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER,
				1000L, 10, this);
	}

	/**
	 * Every fix marks GPS as ready, but distance is counted only while driving and not waiting.
	 */
	@Override
	public void onLocationChanged(Location location) {
		isLocation = true;
		if (isDriving && !waitStatus) {
			if(location != null){
				// The first fix of a drive with no saved point only seeds last_loc and adds no
				// distance.
				if (last_loc == null){
					oldDate = new Date(System.currentTimeMillis());
					@SuppressWarnings("unused")
					Date newDate = new Date(location.getTime());
					last_loc = new Location(location);
				}else if (last_loc != null) {
					@SuppressWarnings("unused")
					Date newDate = new Date(location.getTime());
					float[] results = new float[1];
					try {
						Location.distanceBetween(last_loc.getLatitude(),
								last_loc.getLongitude(),
								location.getLatitude(),
								location.getLongitude(), results);

						double distance = results[0];
						// Elapsed time is split into days, hours, minutes and seconds; differTime
						// rebuilds it in seconds without the whole days, e.g. 5500 ms gives 5.
						long l = location.getTime() - last_loc.getTime();
						long day = l / (1000 * 60 * 60 * 24);
						long hour = (l / (1000 * 60 * 60) - day * 24);
						long min = ((l / (60 * 1000)) - day * 24 * 60 - hour * 60);
						long s = (l / 1000 - day * 24 * 60 * 60 - hour * 60
								* 60 - min * 60);
						double dis_double = 0f;
						long differTime = s + hour * 3600 + min * 60;
						// 可信距离
						if (distance >= 14 && distance <= differTime * 33) {
							// Converted to kilometres before being passed to the charge class.
							dis_double = distance / 1000;
							SystemInfo.getApplication(this).updateCurrentPoint(
									location.getLongitude(),
									location.getLatitude(), location.getTime());
							SystemInfo.getApplication(this).getChargeClass()
							.setMileage(dis_double);
							double distance_str = SystemInfo.getApplication(this).getChargeClass().getMileage();
							speed_textView.setText(formatStr(distance_str));
							speed_textView.setTextSize(setTextViewFontSize(formatStr(distance_str)));
							setChagerTextView();
							newDate = new Date(location.getTime());
							// last_loc moves only on an accepted step, so a rejected fix is
							// measured again from the same point with a longer interval.
							last_loc = new Location(location);
						}
					} catch (Exception ex) {
						Toast.makeText(
								this,
								"出问题了－－－－－－－－－－－－"
										+ ex.getLocalizedMessage(),
										Toast.LENGTH_LONG).show();
					}
				} else {
				}
			}
		}
	}

	@Override
	public void onProviderDisabled(String provider) {
	}

	@Override
	public void onProviderEnabled(String provider) {
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
		// Shows the provider name and new status code on every status change.
		Toast.makeText(this, provider + "sss" + status, Toast.LENGTH_SHORT)
		.show();

	}

	/**
	 * Holds longitude, latitude and time as strings and parses them on each getter call.
	 */
	public class Locations {
		private String lont;
		private String latString;
		private String timeString;

		public Locations(String lont, String latStr, String time) {
			this.lont = lont;
			this.latString = latStr;
			this.timeString = time;
		}

		public long getTime() {
			// Expects text in the form of the pattern below; a string that does not match makes
			// parse fail, dt2 stays null and getTime throws a NullPointerException.
			SimpleDateFormat format = new SimpleDateFormat(
					"yyyy年MM月dd日  HH:mm:ss|SSS");
			Date dt2 = null;
			try {
				dt2 = format.parse(timeString);
			} catch (ParseException e) {
				e.printStackTrace();
			}
			return dt2.getTime();
		}

		public Double getLont() {
			// Throws NumberFormatException if the stored text is not a number.
			return Double.parseDouble(lont);
		}

		public Double getLat() {
			return Double.parseDouble(latString);
		}
	}

	@Override
	public void initBMapManager() {

	}


}
