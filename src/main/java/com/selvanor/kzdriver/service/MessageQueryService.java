/*
 * Runs in the background to keep an order and notice polling thread alive, start location
 * reporting, and turn the thread's messages into status-bar notifications. onCreate registers the
 * restart receiver, starts the polling thread with this service's handler, then starts the
 * LocationProvider. onDestroy undoes these steps. The thread reports back through handler messages
 * whose what codes come from ViewHelper. Each recognised code posts a notification that opens
 * NavigateActivity when tapped.
 */
package com.selvanor.kzdriver.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.widget.RemoteViews;

import com.selvanor.kzdriver.R;
import com.selvanor.kzdriver.views.ViewHelper;
import com.selvanor.kzdriver.views.navigate.NavigateActivity;
import com.selvanor.location.LocationProvider;

/**
 * 后台服务: 轮询订单和通知(OrderNoticeQueryThread), 汇报位置(LocationProvider)
 */
public class MessageQueryService extends Service {
	/**
	 * Holds only the most recently started thread; each restart replaces it, and onDestroy acts on
	 * this reference alone.
	 */
	private OrderNoticeQueryThread queryThread;
	private LocationProvider locationProvider;

	/** 轮询线程的消息, 以通知栏告诉司机 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Order events share notification id 1, so a newer order notice replaces the older
			// one; system notices use id 2 and sit beside it. Codes not listed here are ignored.
			switch (msg.what) {
			case ViewHelper.NEW_TASK:
				notifyDriver(1, R.layout.notification_order_layout, R.id.order_noti_content_tv, "您有新的订单");
				break;
			case ViewHelper.TASK_TIME_OUT_MSG:
				notifyDriver(1, R.layout.notification_order_layout, R.id.order_noti_content_tv, "订单已超时");
				break;
			case ViewHelper.CUSTOMER_CANCLE_TASK_MSG:
				notifyDriver(1, R.layout.notification_order_layout, R.id.order_noti_content_tv, "客户已取消订单");
				break;
			case ViewHelper.ORDER_EXCEPTION_ORDERSTATUS_ERROR:
				// arg1 carries the status value that is appended to the text.
				notifyDriver(1, R.layout.notification_order_layout, R.id.order_noti_content_tv, "订单状态异常：" + msg.arg1);
				break;
			case ViewHelper.QUERY_SYSTEM_NOTICE_SUCCESS:
				notifyDriver(2, R.layout.notification_app_sign, R.id.remote_view_content_tv, "您有新的系统通知");
				break;
			}
		}
	};

	/** 轮询线程异常退出时重新开始 */
	private BroadcastReceiver restartReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			startQueryThread();
		}
	};

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Registered before the first thread starts, so the receiver is listening for the whole
		// time polling runs.
		registerReceiver(restartReceiver, new IntentFilter("DRIVER_SERVICE_RESTART"));
		startQueryThread();
		locationProvider = new LocationProvider(this);
		locationProvider.startLocation();
	}

	private void startQueryThread() {
		queryThread = new OrderNoticeQueryThread(this, handler);
		// The flag is set before start(), so the value is visible to the new thread from its
		// beginning.
		queryThread.setLoop(true);
		queryThread.start();
	}

	private void notifyDriver(int id, int layout, int textId, String text) {
		RemoteViews views = new RemoteViews(getPackageName(), layout);
		views.setTextViewText(textId, text);
		// Auto-cancel removes the notice once tapped. Request code 0 with no flags makes every
		// notice share one PendingIntent for NavigateActivity.
		Notification notification = new Notification.Builder(this).setSmallIcon(R.drawable.ic_launcher)
				.setContent(views).setContentText(text).setAutoCancel(true)
				.setContentIntent(PendingIntent.getActivity(this, 0, new Intent(this, NavigateActivity.class), 0))
				.build();
		((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).notify(id, notification);
	}

	@Override
	public void onDestroy() {
		// The receiver is unregistered first, so a late restart broadcast cannot start a fresh
		// thread after the loop flag is cleared.
		unregisterReceiver(restartReceiver);
		queryThread.setLoop(false);
		locationProvider.destoryLocation();
		super.onDestroy();
	}
}
