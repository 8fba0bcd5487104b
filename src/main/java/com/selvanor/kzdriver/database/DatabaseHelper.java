/*
 * Stores a driver's current order, read notice ids and local order status in SQLite, with every
 * table name prefixed by the driver id taken from the application's SystemInfo. The constructor
 * reads that id, drops an outdated order table, then creates the per-driver tables if absent,
 * because onCreate and onUpgrade do nothing. saveCurrentOrder writes a whole order row, and the
 * update methods then patch single columns of rows matched on orderId. getOrderInfoById and
 * readCurrentInfo map a row back into an OrderInfo with from and to LocationInfo objects, removing
 * the N prefix from telephone and vipCardNo.
 */
package com.selvanor.kzdriver.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;
import android.widget.Toast;

import com.selvanor.kzdriver.systempkg.SystemInfo;
import com.selvanor.kzdriver.trans.result.info.LocationInfo;
import com.selvanor.kzdriver.trans.result.info.OrderInfo;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DatabaseHelper extends SQLiteOpenHelper {
    /**
     * Table name suffixes only. getTableName puts T and the driver id in front, and the
     * constructor's create statements spell out the same suffixes by hand.
     */
    public static final String CURRENTORDERTABLE = "currentOrder";
    public static final String CURRENTUSEBYTESTABLE = "MonthUsedBytes";
    public static final String DBNAME = "Driver.db";
    public static final String NEWVSIONTABLE = "newvsiontable";
    public static final String ORDERLOCALSTATUS = "orderLocalStatus";
    public static final String SYSNOTICETABLE = "systemNoticeReaded";
    /**
     * Passed to SQLiteOpenHelper, but onUpgrade is empty, so raising it changes no table. Schema
     * changes depend on isNewVsion and the create-if-absent statements instead.
     */
    static final int version = 6;
    Context mContext;
    /**
     * Set once in the constructor. Every table name is built from it, so the rows of different
     * drivers on one device live in separate tables.
     */
    public int mDriverId;

    /**
     * Throws a plain Exception when the application holds no user info, so the helper can only be
     * built once that info exists. The cast requires the application context to be a SystemInfo,
     * otherwise it throws ClassCastException.
     */
    public DatabaseHelper(Context context) throws Exception {
        super(context, DBNAME, null, version);
        this.mContext = context;
        SystemInfo sys = (SystemInfo) context.getApplicationContext();
        if (sys.getUserInfoResult() == null) {
            throw new Exception();
        }
        int id = sys.getUserInfoResult().getDriverInfo().getId();
        this.mDriverId = id;
        // Must run before the create statements: when it drops an outdated order table, the
        // create-if-not-exists below rebuilds it with the full current column list.
        isNewVsion();
        try {
            // Each statement gets the writable database from the helper. An SQL failure is printed
            // and swallowed, so construction still succeeds even if a table was not created. With
            // driver id 42, this first table is named T42_systemNoticeReaded.
            getWritableDatabase().execSQL("create table if not exists T" + id + "_systemNoticeReaded(_id integer primary key autoincrement,noticeId int)");
            getWritableDatabase().execSQL("create table if not exists T" + id + "_orderLocalStatus(_id integer primary key autoincrement,orderId text,orderLocalStatus int )");
            getWritableDatabase().execSQL("create table if not exists T" + id + "_MonthUsedBytes(_id integer primary key autoincrement,date text,bytes long)");
            getWritableDatabase().execSQL("create table if not exists T" + id + "_currentOrder(_id integer primary key autoincrement,orderId txt,appointmentId txt,customName txt,telephone txt,belongDriver txt,appointmentTime long,beginTime long,orderStatus integer,confirmTime long,completeTime long,logDt long,fromAddr txt,fromLongitude double,fromLatitude double,waitCharge int,startCharge int,mileageCharge int, mileage double, mileageTime long , waitTime int ,  orderLocalStatus int, couponCharge float ,  vipCardNo txt,  useScore txt,  lastLongitude double , lastLatitude double ,toAddr txt,toLongitude double,toLatitude double)");
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    // Drops the current order table when it lacks the newer columns, so it gets recreated.
    public void isNewVsion() {
        try {
            String sql = "select useScore , vipCardNo from " + getTableName(CURRENTORDERTABLE);
            getReadableDatabase().rawQuery(sql, null).close();
        } catch (Exception e) {
            // Any failure of the probe query lands here, including the table not existing yet.
            // DROP TABLE IF EXISTS is then a no-op, so the first run also passes through this
            // branch safely.
            String sql2 = " DROP TABLE IF EXISTS " + getTableName(CURRENTORDERTABLE);
            getWritableDatabase().execSQL(sql2);
        }
    }

    /**
     * Left empty because tables depend on the driver id, which is only known in the constructor,
     * where they are created.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * For example, mDriverId 7 with CURRENTORDERTABLE gives T7_currentOrder. All queries and
     * updates go through this method, except the constructor's create statements.
     */
    private String getTableName(String tableName) {
        return "T" + this.mDriverId + "_" + tableName;
    }

    /**
     * Keeps one row per order: if a row with this order id already exists, that row is
     * overwritten, otherwise a new row is inserted. Null input is ignored.
     */
    public void saveCurrentOrder(OrderInfo currentOrderInfo) {
        if (currentOrderInfo == null) {
            return;
        }
        // This lookup alone decides between update and insert. The order id goes through
        // String.valueOf, so a null id is searched as the text null.
        OrderInfo temp = getOrderInfoById(currentOrderInfo.getOrderId());
        Cursor cursor = getReadableDatabase().query(getTableName(CURRENTORDERTABLE), null, null, null, null, null, null);
        // Keys are column names of the current order table. Every save rewrites all of these
        // columns, including the last position and the charges that the narrower update methods
        // set.
        ContentValues values = new ContentValues();
        values.put("waitTime", currentOrderInfo.getWaitTime());
        values.put("orderId", currentOrderInfo.getOrderId());
        values.put("appointmentId", currentOrderInfo.getAppId());
        // Text values are stored with an "N" prefix, stripped again when read back
        values.put("telephone", "N" + currentOrderInfo.getTelephone());
        values.put("belongDriver", currentOrderInfo.getBelongDriver());
        values.put("appointmentTime", currentOrderInfo.getAppointmentTime());
        values.put("customName", currentOrderInfo.getCustomName());
        values.put("beginTime", currentOrderInfo.getBeginTime());
        // intValue unboxes the status, so a null order status throws NullPointerException here.
        // getFrom and getTo below must also return non-null objects.
        values.put("orderStatus", currentOrderInfo.getOrderStatus().intValue());
        values.put("couponCharge", currentOrderInfo.getCouponCharge());
        values.put("confirmTime", currentOrderInfo.getConfirmTime());
        values.put("completeTime", currentOrderInfo.getCompleteTime());
        values.put("logDt", currentOrderInfo.getLogDt());
        values.put("fromAddr", currentOrderInfo.getFrom().getAddress());
        values.put("fromLongitude", currentOrderInfo.getFrom().getLongitude());
        values.put("orderLocalStatus", currentOrderInfo.getOrderLocalStatus());
        values.put("waitCharge ", currentOrderInfo.getWaitCharge());
        values.put("startCharge ", currentOrderInfo.getStartCharge());
        values.put("mileageTime", currentOrderInfo.getMileageTime());
        values.put("mileageCharge", currentOrderInfo.getDrivingCharge());
        values.put("mileage", currentOrderInfo.getDrivingMileage());
        values.put("fromLatitude", currentOrderInfo.getFrom().getLatitude());
        values.put("toAddr", currentOrderInfo.getTo().getAddress());
        values.put("toLongitude", currentOrderInfo.getTo().getLongitude());
        values.put("toLatitude", currentOrderInfo.getTo().getLatitude());
        values.put("lastLongitude", currentOrderInfo.getLastLongitude());
        values.put("lastLatitude", currentOrderInfo.getLastLatitude());
        values.put("vipCardNo", "N" + currentOrderInfo.getVipCardNo());
        values.put("useScore", currentOrderInfo.getUseScore());
        // An existing order is overwritten in place, matched on orderId. Otherwise the same values
        // become a new row. In both branches the scan cursor is closed before writing.
        if (temp != null && cursor != null) {
            cursor.close();
            getReadableDatabase().close();
            getWritableDatabase().update(getTableName(CURRENTORDERTABLE), values, " orderId =?", new String[]{String.valueOf(currentOrderInfo.getOrderId())});
            return;
        }
        cursor.close();
        getReadableDatabase().close();
        getWritableDatabase().insert(getTableName(CURRENTORDERTABLE), null, values);
    }

    public void saveLastNotice(String noticesId) {
        Cursor cursor = getReadableDatabase().query(getTableName(SYSNOTICETABLE), null, null, null, null, null, null);
        ContentValues values = new ContentValues();
        values.put("noticeId", noticesId);
        getWritableDatabase().insert(getTableName(SYSNOTICETABLE), null, values);
        if (cursor != null) {
            cursor.close();
            getReadableDatabase().close();
            getWritableDatabase().update(getTableName(SYSNOTICETABLE), values, null, null);
            return;
        }
        cursor.close();
        getReadableDatabase().close();
        getWritableDatabase().insert(getTableName(SYSNOTICETABLE), null, values);
    }

    /**
     * Sorting noticeId in descending order puts the largest stored id first. If the table is
     * empty, the result stays 0.
     */
    public int getLastNoticeId() {
        String sqlStr = "select noticeId from " + getTableName(SYSNOTICETABLE) + " order by noticeId desc";
        Cursor cursor = getReadableDatabase().rawQuery(sqlStr, null);
        int id = 0;
        if (cursor != null && cursor.moveToFirst()) {
            id = cursor.getInt(cursor.getColumnIndex("noticeId"));
        }
        if (cursor != null) {
            cursor.close();
        }
        return id;
    }

    /**
     * Patches only the mileage, wait time and charge columns of rows with this orderId. If no row
     * matches, nothing is written and no row is added.
     */
    public void saveCurrentOrderMileage(String orderId, double drivingMileage, int waitTime, int waitCharge, int drivingCharge, int startCharge) {
        ContentValues values = new ContentValues();
        values.put("mileage", drivingMileage);
        values.put("waitCharge", waitCharge);
        values.put("startCharge", startCharge);
        values.put("mileageCharge", drivingCharge);
        values.put("waitTime", waitTime);
        String whereClause = " orderId =?";
        getWritableDatabase().update(getTableName(CURRENTORDERTABLE), values, whereClause, new String[]{String.valueOf(orderId)});
    }

    /**
     * Stores the latest position and mileage time for the order and leaves the other columns
     * alone. An unknown orderId updates zero rows.
     */
    public void updateCurrentPoint(double lastLongitude, double lastLatitude, String orderId, long MileageTime) {
        ContentValues values = new ContentValues();
        values.put("lastLongitude", lastLongitude);
        values.put("lastLatitude", lastLatitude);
        values.put("mileageTime", MileageTime);
        String whereClause = " orderId =?";
        getWritableDatabase().update(getTableName(CURRENTORDERTABLE), values, whereClause, new String[]{String.valueOf(orderId)});
    }

    /**
     * Writes into the current order table's orderLocalStatus column, not into the separate
     * orderLocalStatus table that getOrderLocalStatus reads.
     */
    public void updataLocalOrderStatus(String orderId, int lOStatus) {
        ContentValues values = new ContentValues();
        values.put("orderLocalStatus", lOStatus);
        String whereClause = " orderId =?";
        getWritableDatabase().update(getTableName(CURRENTORDERTABLE), values, whereClause, new String[]{String.valueOf(orderId)});
    }

    /**
     * Sets beginTime only on rows matching orderId. A null Long is stored as SQL NULL.
     */
    public void updataBeginTime(String orderId, Long beginTime) {
        ContentValues values = new ContentValues();
        values.put("beginTime", beginTime);
        String whereClause = " orderId =?";
        getWritableDatabase().update(getTableName(CURRENTORDERTABLE), values, whereClause, new String[]{String.valueOf(orderId)});
    }

    /**
     * Returns null when moveToFirst finds no row with this orderId. If reading a column throws,
     * the message is logged and shown in a Toast, and the partly filled OrderInfo is still
     * returned, with later fields left at their defaults.
     */
    public OrderInfo getOrderInfoById(String orderId) {
        OrderInfo orderInfo = null;
        String sql = "select   * from " + getTableName(CURRENTORDERTABLE) + " where orderId= ? ";
        Cursor cursor = getReadableDatabase().rawQuery(sql, new String[]{String.valueOf(orderId)});
        if (cursor != null && cursor.moveToFirst()) {
            orderInfo = new OrderInfo();
            try {
                orderInfo.setBelongDriver(cursor.getString(cursor.getColumnIndex("belongDriver")));
                orderInfo.setLogDt(cursor.getLong(cursor.getColumnIndex("logDt")));
                orderInfo.setmAppointmentId(cursor.getString(cursor.getColumnIndex("appointmentId")));
                orderInfo.setmAppointmentTime(cursor.getLong(cursor.getColumnIndex("appointmentTime")));
                orderInfo.setmBeginTime(cursor.getLong(cursor.getColumnIndex("beginTime")));
                orderInfo.setmCompleteTime(cursor.getLong(cursor.getColumnIndex("completeTime")));
                orderInfo.setmConfirmTime(cursor.getLong(cursor.getColumnIndex("confirmTime")));
                orderInfo.setmCustomName(cursor.getString(cursor.getColumnIndex("customName")));
                orderInfo.setmOrderId(cursor.getString(cursor.getColumnIndex("orderId")));
                orderInfo.setCouponCharge(cursor.getFloat(cursor.getColumnIndex("couponCharge")));
                orderInfo.setDrivingCharge(cursor.getInt(cursor.getColumnIndex("mileageCharge")));
                orderInfo.setStartCharge(cursor.getInt(cursor.getColumnIndex("startCharge")));
                orderInfo.setWaitCharge(cursor.getInt(cursor.getColumnIndex("waitCharge")));
                orderInfo.setDrivingMileage(cursor.getDouble(cursor.getColumnIndex("mileage")));
                orderInfo.setWaitTime(cursor.getInt(cursor.getColumnIndex("waitTime")));
                orderInfo.setMileageTime(cursor.getLong(cursor.getColumnIndex("mileageTime")));
                orderInfo.setLastLongitude(cursor.getDouble(cursor.getColumnIndex("lastLongitude")));
                orderInfo.setLastLatitude(cursor.getDouble(cursor.getColumnIndex("lastLatitude")));
                orderInfo.setmOrderStatus(cursor.getInt(cursor.getColumnIndex("orderStatus")));
                // Removes the N prefix added on save, so Nabc becomes abc. Null, empty or
                // unprefixed values pass through unchanged.
                String temp = cursor.getString(cursor.getColumnIndex("telephone"));
                if (temp != null && !temp.equals("") && temp.startsWith("N", 0)) {
                    temp = temp.substring(1);
                }
                orderInfo.setmTelephone(temp);
                orderInfo.setmOrderLocalStatus(cursor.getInt(cursor.getColumnIndex("orderLocalStatus")));
                String vipCardNo = cursor.getString(cursor.getColumnIndex("vipCardNo"));
                if (vipCardNo != null && !vipCardNo.equals("") && vipCardNo.startsWith("N", 0)) {
                    vipCardNo = vipCardNo.substring(1);
                }
                orderInfo.setVipCardNo(vipCardNo);
                orderInfo.setUseScore(cursor.getDouble(cursor.getColumnIndex("useScore")));
                // The flat fromX and toX columns are regrouped into two LocationInfo objects,
                // holding address, latitude and longitude for each end of the trip.
                LocationInfo origin = new LocationInfo();
                LocationInfo dest = new LocationInfo();
                origin.setmAddress(cursor.getString(cursor.getColumnIndex("fromAddr")));
                origin.setmLatitude(cursor.getDouble(cursor.getColumnIndex("fromLatitude")));
                origin.setmLongitude(cursor.getDouble(cursor.getColumnIndex("fromLongitude")));
                dest.setmAddress(cursor.getString(cursor.getColumnIndex("toAddr")));
                dest.setmLatitude(cursor.getDouble(cursor.getColumnIndex("toLatitude")));
                dest.setmLongitude(cursor.getDouble(cursor.getColumnIndex("toLongitude")));
                orderInfo.setmFrom(origin);
                orderInfo.setmTo(dest);
            } catch (Exception e) {
                Log.e(e.getMessage(), "");
                Toast.makeText(this.mContext, "2222222222 readCurrentInfo()" + e.getMessage(), Toast.LENGTH_LONG).show();
            }
        }
        if (cursor != null) {
            cursor.close();
        }
        return orderInfo;
    }

    /**
     * Reads only the first row after sorting by orderId in descending order, so with several
     * stored orders it returns the one whose orderId sorts highest. An empty table gives null.
     * Errors are shown in a Toast as in getOrderInfoById, without the log call.
     */
    public OrderInfo readCurrentInfo() {
        OrderInfo orderInfo = null;
        String sql = "select * from " + getTableName(CURRENTORDERTABLE) + " order by orderId desc";
        Cursor cursor = getReadableDatabase().rawQuery(sql, null);
        if (cursor != null && cursor.moveToFirst()) {
            orderInfo = new OrderInfo();
            try {
                orderInfo.setBelongDriver(cursor.getString(cursor.getColumnIndex("belongDriver")));
                orderInfo.setLogDt(cursor.getLong(cursor.getColumnIndex("logDt")));
                orderInfo.setmAppointmentId(cursor.getString(cursor.getColumnIndex("appointmentId")));
                orderInfo.setmAppointmentTime(cursor.getLong(cursor.getColumnIndex("appointmentTime")));
                orderInfo.setmBeginTime(cursor.getLong(cursor.getColumnIndex("beginTime")));
                orderInfo.setmCompleteTime(cursor.getLong(cursor.getColumnIndex("completeTime")));
                orderInfo.setmConfirmTime(cursor.getLong(cursor.getColumnIndex("confirmTime")));
                orderInfo.setmCustomName(cursor.getString(cursor.getColumnIndex("customName")));
                orderInfo.setmOrderId(cursor.getString(cursor.getColumnIndex("orderId")));
                orderInfo.setDrivingCharge(cursor.getInt(cursor.getColumnIndex("mileageCharge")));
                orderInfo.setStartCharge(cursor.getInt(cursor.getColumnIndex("startCharge")));
                orderInfo.setMileageTime(cursor.getLong(cursor.getColumnIndex("mileageTime")));
                orderInfo.setWaitCharge(cursor.getInt(cursor.getColumnIndex("waitCharge")));
                orderInfo.setDrivingMileage(cursor.getDouble(cursor.getColumnIndex("mileage")));
                orderInfo.setmOrderStatus(cursor.getInt(cursor.getColumnIndex("orderStatus")));
                orderInfo.setCouponCharge(cursor.getFloat(cursor.getColumnIndex("couponCharge")));
                String temp2 = cursor.getString(cursor.getColumnIndex("telephone"));
                if (temp2 != null && !temp2.equals("") && temp2.startsWith("N", 0)) {
                    temp2 = temp2.substring(1);
                }
                orderInfo.setmTelephone(temp2);
                orderInfo.setLastLongitude(cursor.getDouble(cursor.getColumnIndex("lastLongitude")));
                orderInfo.setLastLatitude(cursor.getDouble(cursor.getColumnIndex("lastLatitude")));
                String vipCardNo = cursor.getString(cursor.getColumnIndex("vipCardNo"));
                if (vipCardNo != null && !vipCardNo.equals("") && vipCardNo.startsWith("N", 0)) {
                    vipCardNo = vipCardNo.substring(1);
                }
                orderInfo.setVipCardNo(vipCardNo);
                orderInfo.setUseScore(cursor.getDouble(cursor.getColumnIndex("useScore")));
                orderInfo.setmOrderLocalStatus(cursor.getInt(cursor.getColumnIndex("orderLocalStatus")));
                orderInfo.setWaitTime(cursor.getInt(cursor.getColumnIndex("waitTime")));
                LocationInfo from = new LocationInfo();
                LocationInfo to = new LocationInfo();
                from.setmAddress(cursor.getString(cursor.getColumnIndex("fromAddr")));
                from.setmLatitude(cursor.getDouble(cursor.getColumnIndex("fromLatitude")));
                from.setmLongitude(cursor.getDouble(cursor.getColumnIndex("fromLongitude")));
                to.setmAddress(cursor.getString(cursor.getColumnIndex("toAddr")));
                to.setmLatitude(cursor.getDouble(cursor.getColumnIndex("toLatitude")));
                to.setmLongitude(cursor.getDouble(cursor.getColumnIndex("toLongitude")));
                orderInfo.setmFrom(from);
                orderInfo.setmTo(to);
            } catch (Exception e) {
                Toast.makeText(this.mContext, " 111111111111111readCurrentInfo()" + e.getMessage(), Toast.LENGTH_LONG).show();
            }
        }
        if (cursor != null) {
            cursor.close();
        }
        return orderInfo;
    }

    /**
     * Formats the current time as a four-digit year, two-digit month and two-digit day joined by
     * dashes, in the device's default time zone.
     */
    public String getDay() {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        return formatter.format(new Date(System.currentTimeMillis()));
    }

    /**
     * Reads the separate orderLocalStatus table keyed by orderId. Returns 0 when no row matches,
     * and when several rows match, the first one the query returns is used.
     */
    public int getOrderLocalStatus(String orderId) {
        String sql = "select orderLocalStatus from " + getTableName(ORDERLOCALSTATUS) + " WHERE orderId=?";
        int lstatus = 0;
        Cursor cursor = getReadableDatabase().rawQuery(sql, new String[]{String.valueOf(orderId)});
        if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
            lstatus = cursor.getInt(cursor.getColumnIndex("orderLocalStatus"));
        }
        cursor.close();
        return lstatus;
    }
}
