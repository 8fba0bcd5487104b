/*
 * Checks a remote XML list for a newer driver build, downloads the APK and starts
 * ShowSetupDailogActivity with its path. onCreate registers a receiver for the agree and disagree
 * actions and starts UpdateThread. That thread parses the list, picks a match and posts
 * FOUND_NEW_VERSION or NoUPDATE to the handler. The handler runs on the thread that built the
 * service and either broadcasts each step to a listening screen or, when isBackRun is set, starts
 * the dialog activity itself. An agree broadcast acts only after a version was found: download
 * then runs on a new thread, and its progress, finish or failure messages drive the notification
 * and end in stopSelf.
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
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;
import android.widget.RemoteViews;

import com.selvanor.kzdriver.R;
import com.selvanor.kzdriver.systempkg.SystemInfo;
import com.selvanor.kzdriver.views.ShowSetupDailogActivity;
import com.selvanor.kzdriver.views.login.LoginActivity;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.io.Serializable;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * APP升级服务，主要如下功能： 1.检测比较服务端和本地的APP版本号，是否需要升级 2.提醒客户是否需要进行版本升级及相关信息
 * 3.下载升级包 4.安装APP
 * 
 * 
 */
public class AppUpdateService extends Service {
	/**
	 * Made once in onCreate; it does one check and then ends.
	 */
	private UpdateThread updateThread;

	/**
	 * Static, so it is set from outside. When true, the handler opens ShowSetupDailogActivity and
	 * skips the no-update and error broadcasts; when false, it broadcasts so a visible screen can
	 * react.
	 */
	public static boolean isBackRun = false;
	private boolean isStop;
	/**
	 * These are broadcast actions. The first six go out to listeners; AGREE_DOWN_STR and
	 * DISAGREE_DOWN_STR come back in through broadcastReceiver.
	 */
	public static final String NoUPDATE_STR = "noupdate_str";
	public static final String DOWN_UPDATE_STR = "down_update_str";
	public static final String DOWN_LOAD_FINISH_STR = "down_load_finish_str";
	public static final String DOWN_LOAD_EXCEPTION_STR = "down_load_exception_str";
	public static final String FOUND_NEW_VERSION_STR = "found_new_version_str";
	public static final String START_DOWN_STR = "start_down_str";
	public static final String AGREE_DOWN_STR = "agree_down_str";
	public static final String DISAGREE_DOWN_STR = "disagree_down_str";
	/**
	 * Read once, when the service object is built, and used by UpdateThread.
	 */
	String mRemoteUrl = SystemInfo.getAppUpdateAddress();
	/**
	 * Message codes used only between the worker threads and the handler.
	 */
	private final static int NoUPDATE = 257;
	private final static int DOWN_UPDATE = 258;
	private final static int START_DOWN_LOAD = 259;
	private final static int DOWN_LOAD_FINISH = 260;
	private final static int FOUND_NEW_VERSION = 261;
	private final static int DOWN_LOAD_EXCEPTION = 262;
	private NotificationManager notiManager;
	private Notification noti;
	/**
	 * Next progress percent at which the notification is redrawn. START_DOWN_LOAD resets it, and
	 * DOWN_UPDATE raises it by 10. The local count in download is a different variable.
	 */
	private int count = 0;

	/**
	 * Set by the FOUND_NEW_VERSION case and read by the agree branch of the receiver, which needs
	 * its download URL.
	 */
	private RemoteVersionInfo remoteVersionInfo;

	/**
	 * Started-only service; returning null refuses binding.
	 */
	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}

	@Override
	public void onCreate() {

		super.onCreate();
		// The receiver must be registered before the check starts, so an agree reply can never
		// arrive unheard.
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(AGREE_DOWN_STR);
		intentFilter.addAction(DISAGREE_DOWN_STR);
		registerReceiver(broadcastReceiver, intentFilter);
		// On a fresh instance the field is null, so a new thread is made and started.
		if (null == updateThread) {
			updateThread = new UpdateThread();
		}
		if (!updateThread.isAlive()) {
			updateThread.start();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Undoes the registration made in onCreate. A receiver left registered would leak when the
		// service stops.
		unregisterReceiver(broadcastReceiver);

	}

	/**
	 * onReceive runs on the main thread, so the network download is pushed onto its own thread.
	 */
	private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String receiverAction = intent.getAction();
			if (AGREE_DOWN_STR.equals(receiverAction)) {
				// Without an earlier FOUND_NEW_VERSION there is no URL, so the agree broadcast is
				// ignored.
				if (null != remoteVersionInfo) {
					new Thread() {
						public void run() {
							download(remoteVersionInfo.mDownloadUrl);
						};
					}.start();
				}
			}
			if (DISAGREE_DOWN_STR.equals(receiverAction)) {
				stopSelf();
			}
		}
	};

	/**
	 * A failed lookup or a non-positive code gives 0, so any remote pversion of 1 or more counts
	 * as newer.
	 */
	public int getLocalVersionCode(Context ctx) {
		int id = 0;
		try {
			// 获得包管理器
			PackageManager pm = ctx.getPackageManager();
			// 获得包信息
			PackageInfo pi = pm.getPackageInfo(ctx.getPackageName(), 0);
			// 获得版本号
			id = pi.versionCode;
			if (id <= 0) {
				return 0;
			}
		} catch (Exception e) {
			Log.e("VersionInfo", "Exception", e);
		}
		return id;
	}

	/**
	 * 获取用于比较的操作系统版本（固定为2.2）。
	 * 
	 * @param ctx
	 *            上下文对象。
	 * @return 操作系统版本号。
	 */
	private String getLocalOsVersion(Context ctx) {
		return "2.2";
	}

	/**
	 * Runs off the main thread because getRemoteVersoinInfo does network I/O.
	 */
	private class UpdateThread extends Thread {
		@Override
		public void run() {
			boolean hasnew = false;
			try {
				List<RemoteVersionInfo> remoteVersionList = getRemoteVersoinInfo(mRemoteUrl);
				int localId = getLocalVersionCode(AppUpdateService.this);
				String localOsVersion = getLocalOsVersion(AppUpdateService.this);
				// Scans from the end, so the last matching entry in document order wins. Example:
				// local code 5 and matching entries with pversion 4, 6 and 7 in that order; index
				// 2 (pversion 7) is checked first and is taken.
				for (int idx = remoteVersionList.size() - 1; idx >= 0; --idx) {
					RemoteVersionInfo remoteVersionInfo = remoteVersionList
							.get(idx);
					// All four tests must hold. A remote osversion of "2.1" passes, since 2.1 is
					// at most 2.2, while "2.3" fails. A pversion that is not an integer throws,
					// and the catch turns that into NoUPDATE.
					if ("driver".equals(remoteVersionInfo.mProduct)
							&& "android".equals(remoteVersionInfo.mOs)
							&& Float.parseFloat(remoteVersionInfo.mOsVersion) <= Float
									.parseFloat(localOsVersion)
							&& Integer.parseInt(remoteVersionInfo.mProductVersion) > localId) {
						hasnew = true;
						Message msg = new Message();
						msg.what = FOUND_NEW_VERSION;
						msg.obj = remoteVersionInfo;
						AppUpdateService.this.handler.sendMessage(msg);
						// finally still runs after this return, but hasnew is already true, so
						// NoUPDATE is not sent as well.
						return;
					}
				}
			} catch (Exception e) {
				Log.e("error", "升级失败");
			} finally {
				// Covers three cases: an empty list, no match and an exception. Any of them ends
				// the service through NoUPDATE.
				if (!hasnew) {
					AppUpdateService.this.handler.sendEmptyMessage(NoUPDATE);
				}
			}
		}
	}

	/**
	 * 实时更新升级处理handler。
	 */
	private Handler handler = new Handler() {
		// Messages from UpdateThread and from the download thread are handled here one at a time,
		// in the order they were posted.
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case NoUPDATE:
				if (isBackRun) {
					AppUpdateService.this.stopSelf();
				} else {
					Intent intent = new Intent(NoUPDATE_STR);
					sendBroadcast(intent);
					AppUpdateService.this.stopSelf();
				}
				break;
			// Always handled before any DOWN_UPDATE, because download posts it first. So noti
			// exists by the time progress arrives.
			case START_DOWN_LOAD:
				Intent beginIntent = new Intent(START_DOWN_STR);
				sendBroadcast(beginIntent);

				notiManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
				noti = new Notification(R.drawable.icon_new, AppUpdateService.this
						.getString(R.string.app_name), System
						.currentTimeMillis());
				noti.contentView = new RemoteViews(getPackageName(),
						R.layout.new_version_download_notic);
				// FLAG_NO_CLEAR keeps the user from swiping the progress notification away while
				// the download runs.
				noti.flags = Notification.FLAG_NO_CLEAR;
				Intent intent = new Intent(Intent.ACTION_MAIN);
				intent.setClass(AppUpdateService.this, LoginActivity.class);
				intent.addCategory(Intent.CATEGORY_LAUNCHER);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				// Tapping the notification opens LoginActivity in a new task; FLAG_UPDATE_CURRENT
				// refreshes any earlier PendingIntent for the same target.
				PendingIntent contentIntent = PendingIntent.getActivity(
						AppUpdateService.this, 0, intent,
						PendingIntent.FLAG_UPDATE_CURRENT);
				noti.contentIntent = contentIntent;
				// Id 100 must match the cancel calls in the finish and error cases.
				notiManager.notify(100, noti);
				count = 0;
				break;

			case DOWN_UPDATE:
				Intent intent2 = new Intent(DOWN_UPDATE_STR);
				intent2.putExtra("Progress", msg.arg1);
				// Every progress value is broadcast, but the notification redraws only at 10
				// percent steps. Example: values 0, 3, 9, 10, 15 and 21 redraw at 0, 10 and 21,
				// and count goes from 10 to 20 to 30.
				sendBroadcast(intent2);
				if (noti != null) {
					if ((msg.arg1 >= count)) {
						noti.contentView.setProgressBar(
								R.id.new_version_download_notic_pb, 100,
								msg.arg1, false);
						notiManager.notify(100, noti);
						count += 10;
					}
				}
				break;
			case DOWN_LOAD_FINISH:
				Intent finishIntent = new Intent(DOWN_LOAD_FINISH_STR);
				sendBroadcast(finishIntent);

				Intent activityIntent = new Intent(AppUpdateService.this,
						ShowSetupDailogActivity.class);
				String ApkPath = (String) msg.obj;
				activityIntent.putExtra("ApkPath", ApkPath);
				// A service has no task of its own, so starting an activity from it needs
				// FLAG_ACTIVITY_NEW_TASK.
				activityIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(activityIntent);

				AppUpdateService.this.stopSelf();
				if (noti != null && notiManager != null) {
					notiManager.cancel(100);
				}
				break;
			case DOWN_LOAD_EXCEPTION:
				if (!isBackRun) {
					Intent intent3 = new Intent(DOWN_LOAD_EXCEPTION_STR);
					sendBroadcast(intent3);
				}
				AppUpdateService.this.stopSelf();
				if (noti != null && notiManager != null) {
					notiManager.cancel(100);
				}
				break;
			case FOUND_NEW_VERSION:
				if (isBackRun) {
					// Stored in both branches so that a later agree broadcast can find the
					// download URL. VersionInfo is the vversion text, which is empty when the
					// attribute was missing.
					remoteVersionInfo = (RemoteVersionInfo) msg.obj;
					Intent activityIntent2 = new Intent(AppUpdateService.this,
							ShowSetupDailogActivity.class);
					activityIntent2.putExtra("VersionInfo",
							remoteVersionInfo.mVversion);
					activityIntent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(activityIntent2);
				} else {
					remoteVersionInfo = (RemoteVersionInfo) msg.obj;
					Intent intent3 = new Intent(FOUND_NEW_VERSION_STR);
					intent3.putExtra("VersionInfo",
							remoteVersionInfo.mVversion);
					sendBroadcast(intent3);
				}
			default:
				break;
			}
		}
	};

	/**
	 * Fields default to empty strings, so mVversion stays "" when parseXML finds no vversion
	 * attribute.
	 */
	public class RemoteVersionInfo implements Serializable {
		private static final long serialVersionUID = 1L;
		public String mOs = "";
		public String mOsVersion = "";
		public String mProduct = "";
		public String mProductVersion = "";
		public String mDownloadUrl = "";
		public String mVversion = "";
	}

	/**
	 * 获取服务端APP应用版本信息。
	 * 
	 * @param urlStr
	 *            APP应用所在URL地址。
	 * @return APP应用版本信息集合。
	 */
	private ArrayList<RemoteVersionInfo> getRemoteVersoinInfo(String urlStr) {
		ArrayList<RemoteVersionInfo> remoteVersionInfoList = new ArrayList<AppUpdateService.RemoteVersionInfo>();
		try {
			URL url = new URL(urlStr);
			try {
				HttpURLConnection httpConnection = (HttpURLConnection) url
						.openConnection();
				// Caching is turned off so each check reads the list from the server.
				httpConnection.setUseCaches(false);
				try {
					DocumentBuilderFactory builderFactory = DocumentBuilderFactory
							.newInstance();
					try {
						// Makes the parser reject documents that carry a DOCTYPE. If the parser
						// lacks this feature, the default settings are kept.
						builderFactory.setFeature(
								"http://apache.org/xml/features/disallow-doctype-decl", true);
					} catch (ParserConfigurationException e) {
						// 解析器不支持该特性时继续使用默认配置
					}
					DocumentBuilder builder = builderFactory
							.newDocumentBuilder();
					InputStream in = httpConnection.getInputStream();
					Document document = builder.parse(in);
					Element elm = document.getDocumentElement();
					// getElementsByTagName searches all descendants, so the first KZ element at
					// any depth is used. Without one, the root's own children are read.
					Node kzNode = elm.getElementsByTagName("KZ").item(0);
					NodeList kzChildsNodeList;
					if (null == kzNode) {
						kzChildsNodeList = elm.getChildNodes();
					} else {
						kzChildsNodeList = kzNode.getChildNodes();
					}
					if (null != kzChildsNodeList) {
						for (int i = 0; i < kzChildsNodeList.getLength(); ++i) {
							Node nd = kzChildsNodeList.item(i);
							// Whitespace text and other non-download nodes give null and are
							// skipped.
							RemoteVersionInfo remoteVersionInfo = parseXML(nd);
							if (null != remoteVersionInfo) {
								remoteVersionInfoList.add(remoteVersionInfo);
							}
						}
					}
				} catch (IOException e1) {
					e1.fillInStackTrace();
				} catch (SAXException e) {
					e.fillInStackTrace();
				} catch (ParserConfigurationException e) {
					e.fillInStackTrace();
				}
				// Also reached after a parse or read error, so the connection is closed in those
				// cases too.
				httpConnection.disconnect();
			} catch (IOException e1) {
				e1.printStackTrace();
			}
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
		// Empty when the URL, connection or parse fails, which UpdateThread treats as no update.
		return remoteVersionInfoList;
	}

	/**
	 * 解析服务端XML内容。
	 * 
	 * @param nd
	 *            服务端传递的XML内容。
	 * @return 从服务端获取的APP应用版本信息。
	 */
	private RemoteVersionInfo parseXML(Node nd) {
		RemoteVersionInfo remoteVersionInfo = null;
		String ndName = nd.getNodeName();
		// Only download elements count. They need osname, osversion, pname, pversion and url;
		// vversion is optional.
		if ("download".equals(ndName)) {
			NamedNodeMap map = nd.getAttributes();
			Node osname = map.getNamedItem("osname");
			Node osversion = map.getNamedItem("osversion");
			Node pname = map.getNamedItem("pname");
			Node pversion = map.getNamedItem("pversion");
			Node url = map.getNamedItem("url");
			Node vVsion = map.getNamedItem("vversion");
			if (null != osname && null != osversion && null != pname
					&& null != pversion && null != url) {
				remoteVersionInfo = new RemoteVersionInfo();
				remoteVersionInfo.mOs = osname.getNodeValue();
				remoteVersionInfo.mOsVersion = osversion.getNodeValue();
				remoteVersionInfo.mProduct = pname.getNodeValue();
				remoteVersionInfo.mProductVersion = pversion.getNodeValue();
				remoteVersionInfo.mDownloadUrl = url.getNodeValue();
				if (null != vVsion) {
					remoteVersionInfo.mVversion = vVsion.getNodeValue();
				}
			}
		}
		return remoteVersionInfo;
	}

	/**
	 * 执行应用的下载过程，同时传递进度到handler。
	 * 
	 * @param urlString
	 *            APP应用安装文件对应的URL地址。
	 */
	public void download(String urlString) {
		// Posted before any progress so the handler builds the notification first.
		handler.sendEmptyMessage(START_DOWN_LOAD);
		try {
			URL url = new URL(urlString);
			HttpURLConnection c = (HttpURLConnection) url.openConnection();
			c.connect();
			long length = c.getContentLength();
			InputStream is = c.getInputStream();
			// The file ends up as down/driver.apk under getSDPath, and the down folder is made if
			// it is missing.
			String local_file = getSDPath() + "/" + "down";
			File f = new File(local_file);
			if (!f.exists()) {
				f.mkdirs();
			}
			local_file += "/driver.apk";
			File ApkFile = new File(local_file);
			// RandomAccessFile in rw mode does not shorten an existing file. Deleting first keeps
			// an older, longer APK from leaving stale bytes at the end.
			if (ApkFile.exists()) {
				ApkFile.delete();
			}
			ApkFile.createNewFile();
			RandomAccessFile raf = new RandomAccessFile(local_file, "rw");
			long count = 0;
			byte[] buf = new byte[1024];
			int numread;
			int progress;
			double de;
			while (true) {
				numread = is.read(buf);
				count += numread;
				// Percent of the content length read so far, truncated. Example: 512000 of 1024000
				// bytes gives 0.5, so progress is 50.
				de = count * 1.0 / length;
				progress = Double.valueOf(de * 100).intValue();
				Message msg = new Message();
				msg.what = DOWN_UPDATE;
				msg.arg1 = progress;
				handler.sendMessage(msg);
				// A read result of zero or less ends the loop. FINISH carries the absolute APK
				// path, which the handler passes on as ApkPath.
				if (numread <= 0) {
					Message msg2 = new Message();
					msg2.what = DOWN_LOAD_FINISH;
					msg2.obj = ApkFile.getAbsolutePath();
					handler.sendMessage(msg2);
					break;
				}
				raf.write(buf, 0, numread);
				if (isStop) {
					break;
				}
			}
			raf.close();
			is.close();
		} catch (MalformedURLException e) {
			e.printStackTrace();
			// Each failure path posts DOWN_LOAD_EXCEPTION, so the notification is cancelled and
			// the service stops.
			handler.sendEmptyMessage(DOWN_LOAD_EXCEPTION);
		} catch (IOException e) {
			e.printStackTrace();
			String str = e.getMessage();
			Log.i("driver", str);
			handler.sendEmptyMessage(DOWN_LOAD_EXCEPTION);
		}
	}

	/**
	 * 获得保存APP应用安装文件的SD卡路径。
	 * 
	 * @return SD卡路径。
	 */
	public String getSDPath() {
		File sdDir = null;
		boolean sdCardExist = Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_MOUNTED); // 判断sd卡是否存在
		// A mounted card gives this app's own external files folder; otherwise the private
		// internal folder named apk is used.
		if (sdCardExist) {
			sdDir = getExternalFilesDir(null);// 本应用在SD卡上的目录，别的应用不能改写
			return sdDir.getAbsolutePath();
		}
		sdDir = getDir("apk", Context.MODE_PRIVATE);
		return sdDir.getAbsolutePath();
	}

	/**
	 * 安装APP下载安装包。
	 * 
	 * @param context
	 *            上下文对象。
	 * @param path
	 *            APP应用安装文件路径。
	 */
	public static void installApk(Context context, String path) {
		File apkfile = new File(path);
		// A missing file returns quietly, with no installer started.
		if (!apkfile.exists()) {
			return;
		}
		// The package-archive MIME type makes the system route the file to its package installer.
		Intent i = new Intent(Intent.ACTION_VIEW);
		i.setDataAndType(Uri.parse("file://" + apkfile.toString()),
				"application/vnd.android.package-archive");
		context.startActivity(i);

	}
}
