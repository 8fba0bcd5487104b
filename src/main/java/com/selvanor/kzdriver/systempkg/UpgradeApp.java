/*
 * Checks a remote XML manifest for a newer build of this app, asks the user, downloads the APK and
 * opens the system installer. upgrade() starts this thread. run() reads the manifest through
 * getRemoteVersoinInfo and parseXML, compares the entries with the installed version code, and
 * posts any match to MyHandler. The handler shows the choice dialog, and a yes answer starts a
 * second thread running mdownApkRunnable. That thread writes driver.apk and posts progress and
 * completion back, and installApk checks the package name and signatures before launching the
 * installer. State shared between threads includes the static isrunning, progress, apkUrl,
 * interceptFlag and mContext.
 */
package com.selvanor.kzdriver.systempkg;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.ProgressBar;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class UpgradeApp extends Thread {

    /**
     * Static, so it is shared by every instance. upgrade() sets it before start() and run() clears
     * it in its finally block, so only one check runs at a time.
     */
    public static Boolean isrunning = false;
    AlertDialog downloadDialog;
    /**
     * Percentage written by the download thread and read by the handler on DOWN_UPDATE, for
     * example 512000 of 1024000 bytes gives 50.
     */
    int progress;
    Thread downLoadThread;
    /**
     * Set by the yes button before the download thread starts, which is the only point where the
     * runnable reads it.
     */
    String apkUrl;
    /**
     * Streams the APK in 1 KB chunks and posts DOWN_UPDATE after every read. When the stream ends
     * it posts DOWN_OVER with the absolute file path, so the install runs on the handler's thread.
     */
    private Runnable mdownApkRunnable = new Runnable() {
        public void run() {
            try {
                URL url = new URL(apkUrl);
                HttpURLConnection conn = (HttpURLConnection) url
                        .openConnection();
                conn.connect();
                int length = conn.getContentLength();
                InputStream is = conn.getInputStream();

                // The target is <storage root>/down/driver.apk, and the directory is created first
                // if it is missing.
                String local_file = getSDPath() + "/down";

                File f = new File(local_file);
                if (!f.exists()) {
                    f.mkdirs();
                }

                String apkFile = local_file + "/driver.apk";
                File ApkFile = new File(apkFile);
                // Any earlier driver.apk is removed so the new bytes are not written over an older
                // file.
                if (ApkFile.exists()) {
                    ApkFile.delete();
                }
                ApkFile.createNewFile();
                RandomAccessFile raf = new RandomAccessFile(apkFile, "rw");
                int count = 0;
                byte[] buf = new byte[1024];

                while (true) {
                    int numread = is.read(buf);
                    count += numread;
                    progress = (int) (((float) count / length) * 100);
                    handler.sendEmptyMessage(DOWN_UPDATE);
                    // A non-positive read count marks the end of the stream, and nothing more is
                    // written.
                    if (numread <= 0) {
                        // 下载完成通知安装
                        Message msg = new Message();
                        msg.what = DOWN_OVER;
                        msg.obj = ApkFile.getAbsolutePath();
                        handler.sendMessage(msg);
                        break;
                    }
                    raf.write(buf, 0, numread);
                    // The flag is checked only after a chunk is written. When the loop stops this
                    // way no DOWN_OVER is sent, so nothing is installed.
                    if (interceptFlag) {
                        break;
                    }
                }
                raf.close();
                is.close();
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                // Failures are only logged; the UI gets no message and the progress bar stays
                // where it was.
                e.printStackTrace();
                String str = e.getMessage();
                Log.i("driver", str);
            }
        }
    };
    Context mContext;
    /**
     * Read once, when the instance is constructed.
     */
    String mRemoteUrl = SystemInfo.getAppUpdateAddress();
    ProgressBar mProgress;
    ProgressDialog dialog;
    /**
     * When true, upgrade() shows a progress dialog and run() ends with a "no update" toast if
     * nothing newer was found.
     */
    boolean mPrompt = false;
    String updateMsg = "有最新的软件包哦，亲快下载吧~";
    /**
     * Message codes for MyHandler; 5 (choice dialog) and 6 (download toast) are used as literals.
     */
    final int DOWN_UPDATE = 1;
    final int DOWN_OVER = 2;
    final int NoUPDATE = 3;
    boolean interceptFlag = false;
    /**
     * Created with no looper argument, so it binds to the looper of the thread that constructs
     * this object, and that thread must have one.
     */
    MyHandler handler = new MyHandler();

    public UpgradeApp() {
        mPrompt = false;
    }

    /**
     * A context set here is replaced by the one passed to upgrade().
     */
    public UpgradeApp(Context context) {
        mContext = context;
    }

    public UpgradeApp(boolean prompt) {
        mPrompt = prompt;
    }

    public UpgradeApp(Context context, boolean prompt) {
        mPrompt = prompt;
        mContext = context;
    }

    /**
     * Returns the installed versionCode, or 0 when the lookup fails or the code is not positive.
     * With 0, any remote pversion of 1 or more counts as newer.
     */
    public int getLocalVersionCode(Context context) {
        int versionCode = 0;
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
            versionCode = pi.versionCode;
            if (versionCode > 0)
                return versionCode;
        } catch (Exception e) {
            Log.e("VersionInfo", "Exception", e);
        }
        return 0;
    }

    /**
     * Always "2.3" whatever the device runs: an entry with osversion "2.2" qualifies, and one with
     * "4.0" does not.
     */
    private String getLocalOsVersion(Context context) {
        String version = "2.3";

        return version;
    }

    /**
     * Holds the five attributes of one download element as strings; run() parses the numeric ones.
     */
    public class RemoteVersionInfo {
        public String mOs = "";
        public String mOsVersion = "";
        public String mProduct = "";
        public String mProductVersion = "";
        public String mDownloadUrl = "";
    }

    /**
     * Returns an empty list, never null, when the URL, the connection or the parse fails.
     */
    private ArrayList<RemoteVersionInfo> getRemoteVersoinInfo(String versionXml) {
        ArrayList<RemoteVersionInfo> versionInfoList = new ArrayList<RemoteVersionInfo>();
        try {
            URL url = new URL(versionXml);
            try {
                HttpURLConnection urlConn = (HttpURLConnection) url
                        .openConnection();
                urlConn.setUseCaches(false);
                try {
                    DocumentBuilderFactory dbf = DocumentBuilderFactory
                            .newInstance();
                    try {
                        // Turns off external entity loading; a parser that rejects these features
                        // is used with its defaults.
                        dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
                        dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                    } catch (ParserConfigurationException e) {
                        // the parser does not support these features
                    }
                    DocumentBuilder docBuilder = dbf.newDocumentBuilder();
                    InputStream stream = urlConn.getInputStream();
                    Element root = docBuilder.parse(stream).getDocumentElement();
                    // Entries are taken from the children of the first KZ element if one exists,
                    // otherwise from the root's children. Only direct children are read.
                    Node kzNode = root.getElementsByTagName("KZ").item(0);
                    NodeList nodeList = null;
                    if (kzNode == null) {
                        nodeList = root.getChildNodes();
                    } else {
                        nodeList = kzNode.getChildNodes();
                    }

                    if (nodeList != null) {
                        for (int i = 0; i < nodeList.getLength(); i++) {
                            Node nd = nodeList.item(i);
                            // Nodes that are not usable download elements, including whitespace
                            // text nodes, yield null and are skipped.
                            RemoteVersionInfo info = parseXML(nd);
                            if (info != null) {
                                versionInfoList.add(info);
                            }
                        }

                    }
                } catch (IOException e) {
                    // These failures are not logged, and the method returns whatever the list
                    // holds, which is empty when parsing fails.
                    e.fillInStackTrace();
                } catch (SAXException e) {
                    e.fillInStackTrace();
                } catch (ParserConfigurationException e) {
                    e.fillInStackTrace();
                }
                urlConn.disconnect();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        return versionInfoList;
    }

    /**
     * Returns null unless the node is named download and carries all of osname, osversion, pname,
     * pversion and url.
     */
    private RemoteVersionInfo parseXML(Node nd) {
        RemoteVersionInfo info = null;

        if ("download".equals(nd.getNodeName())) {
            NamedNodeMap map = nd.getAttributes();
            Node nameNode = map.getNamedItem("osname");
            Node versionNode = map.getNamedItem("osversion");
            Node pnameNode = map.getNamedItem("pname");
            Node pversionNode = map.getNamedItem("pversion");
            Node urlNode = map.getNamedItem("url");

            if (nameNode != null && versionNode != null && pnameNode != null
                    && pversionNode != null && urlNode != null) {
                info = new RemoteVersionInfo();
                info.mOs = nameNode.getNodeValue();
                info.mOsVersion = versionNode.getNodeValue();
                info.mProduct = pnameNode.getNodeValue();
                info.mProductVersion = pversionNode.getNodeValue();
                info.mDownloadUrl = urlNode.getNodeValue();
            }
        }
        return info;
    }

    @Override
    public void run() {
        boolean hasnew = false;
        try {
            // Without a context nothing is checked, but the finally block still runs.
            if (mContext == null) {
                return;
            }
            List<RemoteVersionInfo> remoteVersionList = getRemoteVersoinInfo(mRemoteUrl);
            int localVersionCode = getLocalVersionCode(mContext);
            String localOsVersion = getLocalOsVersion(mContext);

            // Scanned from last to first, so the last qualifying entry in document order wins, not
            // the highest version. With pversion 12 then 11 and local version 10, 11 is chosen.
            for (int i = remoteVersionList.size() - 1; i >= 0; i--) {
                RemoteVersionInfo info = remoteVersionList.get(i);
                // A non-numeric osversion or pversion throws NumberFormatException, which the
                // catch below turns into a logged failure with hasnew still false.
                if ("driver".equals(info.mProduct)
                        && "android".equals(info.mOs)
                        && (Float.parseFloat(info.mOsVersion) <= Float
                        .parseFloat(localOsVersion))
                        && (Integer.parseInt(info.mProductVersion) > localVersionCode)) {
                    hasnew = true;
                    // Does not fetch anything; it only asks the user through the handler.
                    download(info.mDownloadUrl);
                    break;
                }
            }
        } catch (Exception e) {
            Log.e("error", "升级失败");
        } finally {
            // Runs on every exit path, so isrunning is cleared even after an early return or an
            // exception.
            isrunning = false;

            if (mPrompt) {
                if (dialog != null)
                    dialog.dismiss();
                // When prompting and nothing matched, the toast is posted to the handler instead
                // of shown from this worker thread.
                if (!hasnew) {
                    handler.sendEmptyMessage(NoUPDATE);
                }
            }
        }
    }

    /**
     * Starts the check only if this thread is not alive and no instance is running. isrunning is
     * set before start() so a second call sees it. A Thread can be started only once, so each
     * instance checks at most once.
     */
    public void upgrade(Context context) {
        if (!isAlive()) {
            synchronized (isrunning) {
                if (!isrunning) {
                    if (mPrompt){
                        dialog = new ProgressDialog(context);
                        dialog.setTitle("正在检查新版本...");
                        dialog.show();
                    }
                    isrunning = true;
                    mContext = context;
                    setPriority(Thread.MIN_PRIORITY);
                    start();
                }
            }
        }
    }

    /**
     * Code 5 makes the handler build the choice dialog on its own thread.
     */
    private void download(String downloadUrl) {

        Message msg = new Message();
        msg.obj = downloadUrl;
        msg.what = 5;
        handler.sendMessage(msg);

    }

    /**
     * "Yes" stores the URL, posts the download toast (code 6) and starts the download thread; "No"
     * only closes the dialog.
     */
    void showChoiceDialog(final String downloadUrl) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setMessage("下载软件新版本?")
                .setPositiveButton("是", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        apkUrl = downloadUrl;
                        handler.sendEmptyMessage(6);
                        showDownloadDialog();
                    }
                }).setNegativeButton("否", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    void showDownloadDialog() {
        downloadApk();
    }

    /**
     * Uses the external storage root when it is mounted, otherwise the private app directory
     * "apk", which getDir creates if needed.
     */
    public String getSDPath() {
        String sdDir = null;
        boolean sdCardExist = Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED); // 判断sd卡是否存在
        if (sdCardExist) {
            sdDir = Environment.getExternalStorageDirectory().getAbsolutePath();// 获取根目录
        } else {
            sdDir = mContext.getDir("apk", Context.MODE_PRIVATE)
                    .getAbsolutePath();
        }
        return sdDir;
    }

    /**
     * A new thread is made each time, so each confirmation starts its own download.
     */
    private void downloadApk() {
        downLoadThread = new Thread(mdownApkRunnable);
        downLoadThread.start();
    }

    /**
     * A missing file is ignored and a file that fails the signature check is deleted. Otherwise an
     * ACTION_VIEW intent with the package-archive MIME type opens the system installer.
     */
    private void installApk(String path) {
        File apkfile = new File(path);
        if (!apkfile.exists()) {
            return;
        }
        if (!isSignedLikeInstalled(apkfile.getAbsolutePath())) {
            Log.e("driver", "apk package or signature mismatch");
            apkfile.delete();
            return;
        }
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setDataAndType(Uri.parse("file://" + apkfile.toString()),
                "application/vnd.android.package-archive");
        mContext.startActivity(i);
    }

    /**
     * True only when the archive can be read, declares this app's package name, and has signature
     * arrays equal element by element, in order, to the installed app's non-empty array.
     */
    private boolean isSignedLikeInstalled(String path) {
        PackageManager pm = mContext.getPackageManager();
        PackageInfo archive = pm.getPackageArchiveInfo(path, PackageManager.GET_SIGNATURES);
        if (archive == null || archive.signatures == null
                || !mContext.getPackageName().equals(archive.packageName)) {
            return false;
        }
        try {
            PackageInfo installed = pm.getPackageInfo(mContext.getPackageName(),
                    PackageManager.GET_SIGNATURES);
            return installed.signatures != null && installed.signatures.length > 0
                    && Arrays.equals(installed.signatures, archive.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Runs on the looper bound at construction, so every dialog, toast and install step happens
     * there rather than on the worker threads.
     */
    private class MyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case DOWN_UPDATE:
                    // The bar is updated only if one has been assigned.
                    if (mProgress != null) {
                        mProgress.setProgress(progress);
                    }
                    break;
                case DOWN_OVER:
                    installApk((String) msg.obj);
                    break;
                case 5:
                    // Code 5 carries the download URL from run() in obj.
                    showChoiceDialog(msg.obj.toString());
                    break;

                case 6:
                    Toast.makeText(mContext, "开始下载更新数据包", Toast.LENGTH_SHORT)
                            .show();
                    break;

                case NoUPDATE:
                    Toast.makeText(mContext, "没有新版本可供下载!",
                            Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    }
}
