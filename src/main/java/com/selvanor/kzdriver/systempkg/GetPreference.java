/*
 * Static helpers that read and write SharedPreferences. Most settings live in a file named after
 * the current user name, taken either from SystemInfo or from the "current_user_preference" file,
 * so each account on the device keeps its own notice markers, traffic counters and alert switches.
 * The current account, its password, the login flag and the memory record use fixed file names
 * shared by all accounts. Activity and Service overloads do the same work, and every write goes
 * through commit(), which writes at once; its return value is ignored.
 */
package com.selvanor.kzdriver.systempkg;

import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.content.SharedPreferences;

public class GetPreference {

    /**
     * Gives -1 when no time has been stored for this account.
     */
    public static long getLastSysNoticeTime(Activity context) {
        String driverName = SystemInfo.getApplication(context.getApplication()).getUserName();

        SharedPreferences sp = context.getSharedPreferences(driverName,
                Context.MODE_PRIVATE);

        return sp.getLong("LastSysNoticeTime", -1);

    }

    /**
     * Service form, used by the background polling thread.
     */
    public static long getLastSysNoticeTime(Service context) {
        String driverName = SystemInfo.getApplication(context.getApplication()).getUserName();

        SharedPreferences sp = context.getSharedPreferences(driverName,
                Context.MODE_PRIVATE);

        return sp.getLong("LastSysNoticeTime", -1);

    }

    /**
     * Accumulates rather than overwrites: the stored total (0 if absent) plus bytes. For example,
     * a stored 1000 with bytes 250 becomes 1250.
     */
    public static void saveUsedBytes(SystemInfo context, long bytes) {
        SharedPreferences sp = context.getSharedPreferences(context.getUserName(),
                Context.MODE_PRIVATE);
        sp.edit().putLong("UsedBytes", sp.getLong("UsedBytes", 0) + bytes).commit();

    }

    /**
     * 0 when nothing has been accumulated yet.
     */
    public static long getUsedBytes(Activity context) {
        String driverName = SystemInfo.getApplication(context.getApplication()).getUserName();

        SharedPreferences sp = context.getSharedPreferences(driverName,
                Context.MODE_PRIVATE);

        return sp.getLong("UsedBytes", 0L);

    }

    public static long getBeforeUsedBytes(Activity context) {
        String driverName = SystemInfo.getApplication(context).getUserName();

        SharedPreferences sp = context.getSharedPreferences(driverName,
                Context.MODE_PRIVATE);

        return sp.getLong("BeforeUsedBytes", 0L);

    }

    /**
     * Same running total as saveUsedBytes, but under its own key.
     */
    public static void saveBeforeUsedBytes(SystemInfo context, long bytes) {
        SharedPreferences sp = context.getSharedPreferences(context.getUserName(),
                Context.MODE_PRIVATE);
        sp.edit().putLong("BeforeUsedBytes", sp.getLong("BeforeUsedBytes", 0) + bytes).commit();

    }

    /**
     * Overwrites the stored time with the given value.
     */
    public static void saveLastSysNoticeTime(Activity context, long time) {

        SharedPreferences sp2 = context.getSharedPreferences(SystemInfo.getApplication(context.getApplication()).getUserName(),
                Context.MODE_PRIVATE);
        sp2.edit().putLong("LastSysNoticeTime", time).commit();
    }

    public static void saveLastSysNoticeTime(Service context, long time) {

        SharedPreferences sp2 = context.getSharedPreferences(SystemInfo.getApplication(context.getApplication()).getUserName(),
                Context.MODE_PRIVATE);
        sp2.edit().putLong("LastSysNoticeTime", time).commit();
    }

    /**
     * Marks whether an unread system notice exists; read back through hasNew.
     */
    public static void saveSysNoticeHasNew(Activity context, boolean hasNew) {
        SharedPreferences sp2 = context.getSharedPreferences(SystemInfo.getApplication(context.getApplication()).getUserName(),
                Context.MODE_PRIVATE);
        sp2.edit().putBoolean("HasNew", hasNew).commit();

    }

    public static void saveSysNoticeHasNew(Service context, boolean hasNew) {
        SharedPreferences sp2 = context.getSharedPreferences(SystemInfo.getApplication(context.getApplication()).getUserName(),
                Context.MODE_PRIVATE);
        sp2.edit().putBoolean("HasNew", hasNew).commit();

    }

    /**
     * False when never saved, so an account with no notices shows nothing unread.
     */
    public static boolean hasNew(Activity context) {

        String driverName = SystemInfo.getApplication(context.getApplication()).getUserName();
        SharedPreferences sp = context.getSharedPreferences(driverName,
                Context.MODE_PRIVATE);
        return sp.getBoolean("HasNew", false);

    }

    public static void saveLastTime(Service context, long time) {

        SharedPreferences sp2 = context.getSharedPreferences(SystemInfo.getApplication(context.getApplication()).getUserName(),
                Context.MODE_PRIVATE);
        sp2.edit().putLong("LastTime", time).commit();
    }

    /**
     * Holds the highest notice id already announced, compared against each poll's last id.
     */
    public static void saveLastNoticeId(Service context, int noticeId) {

        SharedPreferences sp2 = context.getSharedPreferences(SystemInfo.getApplication(context.getApplication()).getUserName(),
                Context.MODE_PRIVATE);
        sp2.edit().putInt("LastId", noticeId).commit();
    }

    /**
     * The -1 default lets any non-negative notice id count as new on an account's first poll.
     */
    public static int getLastNoticeId(Service context) {
        String driverName = SystemInfo.getApplication(context.getApplication()).getUserName();

        SharedPreferences sp = context.getSharedPreferences(driverName,
                Context.MODE_PRIVATE);

        return sp.getInt("LastId", -1);
    }

    /**
     * Like the other feature switches below, it defaults to true when never set, so a new account
     * starts with the feature on.
     */
    public static boolean isLocationManagerAllow(Activity context) {

        String driverName = SystemInfo.getApplication(context.getApplication()).getUserName();
        SharedPreferences sp = context.getSharedPreferences(driverName,
                Context.MODE_PRIVATE);
        return sp.getBoolean("is_loaclmaanger_allow", true);

    }

    public static boolean isMapShowRemote(Activity context) {
        String driverName = SystemInfo.getApplication(context.getApplication()).getUserName();
        SharedPreferences sp = context.getSharedPreferences(driverName,
                Context.MODE_PRIVATE);
        return sp.getBoolean("map_show_remote", true);
    }

    public static boolean isCommitCity(Activity context) {
        String driverName = SystemInfo.getApplication(context.getApplication()).getUserName();
        SharedPreferences sp = context.getSharedPreferences(driverName,
                Context.MODE_PRIVATE);
        return sp.getBoolean("is_commit_city", true);
    }

    public static boolean isStartGps(Activity context) {
        String driverName = SystemInfo.getApplication(context.getApplication()).getUserName();
        SharedPreferences sp = context.getSharedPreferences(driverName,
                Context.MODE_PRIVATE);
        return sp.getBoolean("start_gps", true);

    }

    /**
     * Checked before every bell cue; also defaults to on.
     */
    public static boolean isBellup(Activity context) {
        String driverName = SystemInfo.getApplication(context.getApplication()).getUserName();
        SharedPreferences sp = context.getSharedPreferences(driverName,
                Context.MODE_PRIVATE);
        return sp.getBoolean("is_bell_up", true);
    }

    public static boolean isBellup(Service context) {
        String driverName = SystemInfo.getApplication(context.getApplication()).getUserName();
        SharedPreferences sp = context.getSharedPreferences(driverName,
                Context.MODE_PRIVATE);
        return sp.getBoolean("is_bell_up", true);
    }


    public static boolean isShockUp(Activity context) {
        String driverName = SystemInfo.getApplication(context.getApplication()).getUserName();
        SharedPreferences sp = context.getSharedPreferences(driverName,
                Context.MODE_PRIVATE);
        return sp.getBoolean("is_shock_up", true);
    }

    public static boolean isShockUp(Service context) {
        String driverName = SystemInfo.getApplication(context.getApplication()).getUserName();
        SharedPreferences sp = context.getSharedPreferences(driverName,
                Context.MODE_PRIVATE);
        return sp.getBoolean("is_shock_up", true);
    }

    /**
     * Defaults to 10 when not set.
     */
    public static int getMaxVedioRecordTime(Activity context) {
        String driverName = SystemInfo.getApplication(context.getApplication()).getUserName();
        SharedPreferences sp = context.getSharedPreferences(driverName,
                Context.MODE_PRIVATE);
        return sp.getInt("vedio_record_max_time", 10);
    }

    public static int getMaxVedioRealTime(Activity context) {
        String driverName = SystemInfo.getApplication(context.getApplication()).getUserName();
        SharedPreferences sp = context.getSharedPreferences(driverName,
                Context.MODE_PRIVATE);
        return sp.getInt("vedio_real_max_time", 10);
    }

    public static boolean isSaveAccount(Activity context) {
        String driverName = SystemInfo.getApplication(context.getApplication()).getUserName();
        SharedPreferences sp = context.getSharedPreferences(driverName,
                Context.MODE_PRIVATE);
        return sp.getBoolean("login_save_account", true);
    }

    /**
     * The account name comes from "current_user_preference" rather than SystemInfo. Any exception
     * while reading gives false.
     */
    public static boolean isLoginAutomatic(Context context) {
        boolean temp = false;
        try {
            String userName = GetPreference.getCurrentUserName(context);
            temp = context.getSharedPreferences(userName,
                    Context.MODE_PRIVATE).getBoolean("login_automatic", false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return temp;
    }

    /**
     * Maps the stored label to a code: "隐身" gives 1, "仅好友可见" gives 2, and anything else, including
     * the default "在线", gives 0.
     */
    public static int getLoginMode(Context context, String userName) {
        String loginMode = context.getSharedPreferences(userName,
                Context.MODE_PRIVATE).getString("login_statu_mode", "在线");
        if ("隐身".equals(loginMode)) {
            return 1;
        } else if ("仅好友可见".equals(loginMode)) {
            return 2;
        } else {
            return 0;
        }
    }

    /**
     * Stored as a whole percentage (default 80); the cast happens before the division, so 80
     * becomes 0.8 rather than 0.
     */
    public static float getVedioRecordQuanlity(Activity context) {
        String driverName = SystemInfo.getApplication(context.getApplication()).getUserName();
        SharedPreferences sp = context.getSharedPreferences(driverName,
                Context.MODE_PRIVATE);
        return (float) sp.getInt("vedio_record_quanlity", 80) / 100;
    }

    /**
     * Gives an empty string when no account has been saved.
     */
    public static String getCurrentUserName(Context context) {
        SharedPreferences sp = context.getSharedPreferences("current_user_preference",
                Context.MODE_PRIVATE);
        return sp.getString("current_account", "");
    }


    /**
     * A null argument leaves that key untouched, and both values go out in one commit.
     */
    public static void saveMemoryRecord(Context context,String record,String record2) {
        SharedPreferences.Editor editor = context.getSharedPreferences("Memory",
                Context.MODE_PRIVATE).edit();
        if(record!=null)
            editor.putString("available", record);
        if(record2!=null)
            editor.putString("process", record2);
        editor.commit();
    }

    /**
     * Index 0 holds "available" and index 1 holds "process"; a missing key gives an empty string.
     */
    public static String[] getMemoryRecord(Context context) {
        SharedPreferences sp = context.getSharedPreferences("Memory",
                Context.MODE_PRIVATE);
        String[] st = new String[2];
        st[0] = sp.getString("available", "");
        st[1] = sp.getString("process", "");
        return st;
    }

    /**
     * Defaults to true when never written.
     */
    public static boolean getIsLogin(Context context) {
        SharedPreferences sp = context.getSharedPreferences("IsLogin",
                Context.MODE_PRIVATE);

        return sp.getBoolean("IsLogin",
                true);
    }

    public static void setIsLogin(Context context,boolean isLogin) {
        SharedPreferences sp = context.getSharedPreferences("IsLogin",
                Context.MODE_PRIVATE);

        sp.edit().putBoolean("IsLogin",
                isLogin).commit();
    }

    /**
     * Read from the same fixed file as the current account name.
     */
    public static String getCurrentPassword(Context context) {
        SharedPreferences sp = context.getSharedPreferences("current_user_preference",
                Context.MODE_PRIVATE);
        return sp.getString("current_password", "");
    }

    /**
     * Defaults to true for the account; any exception while reading gives false.
     */
    public static boolean isSavePwd(Activity context) {
        boolean temp = false;
        try {
            String userName = GetPreference.getCurrentUserName(context);
            temp = context.getSharedPreferences(userName,
                    Context.MODE_PRIVATE).getBoolean("save_pwd", true);
        } catch (Exception e) {
            e.printStackTrace(); 
        }
        return temp;
    }


}
