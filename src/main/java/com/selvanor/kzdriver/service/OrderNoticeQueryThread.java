/*
 * Runs a background polling loop for a driver service. Each pass stamps a lock time and then acts
 * on the driver status held in the shared SystemInfo application object: it restores login state
 * from the driver's profile, waits while offline, or polls for new system notices and then for the
 * current order. Order outcomes such as a new waiting order, a customer cancel, a timeout or an
 * unexpected status are written into SystemInfo. Each outcome is announced as a broadcast Intent,
 * a message to the supplied Handler, and a bell or vibration cue that follows the user's
 * preferences. The loop runs only while isLoop is true, so setLoop(true) must come before start().
 */
package com.selvanor.kzdriver.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.selvanor.kzdriver.datacontrolpkg.DataControlManager;
import com.selvanor.kzdriver.datacontrolpkg.IDriverMgr;
import com.selvanor.kzdriver.systempkg.GetPreference;
import com.selvanor.kzdriver.systempkg.SysSetupUtils;
import com.selvanor.kzdriver.systempkg.SystemInfo;
import com.selvanor.kzdriver.trans.restpkg.globaldef.DriverStatus;
import com.selvanor.kzdriver.trans.restpkg.globaldef.NoticeMedia;
import com.selvanor.kzdriver.trans.restpkg.globaldef.OrderStatus;
import com.selvanor.kzdriver.trans.restpkg.globaldef.QueryType;
import com.selvanor.kzdriver.trans.restpkg.globaldef.ResultEnum;
import com.selvanor.kzdriver.trans.result.OrderResult;
import com.selvanor.kzdriver.trans.result.WebResult;
import com.selvanor.kzdriver.trans.result.driver.DriverInfoResult;
import com.selvanor.kzdriver.trans.result.driver.NoticeResult;
import com.selvanor.kzdriver.trans.result.info.NoticeInfo;
import com.selvanor.kzdriver.trans.result.info.OrderInfo;
import com.selvanor.kzdriver.views.ViewHelper;

import java.io.FileNotFoundException;
import java.util.List;

public class OrderNoticeQueryThread extends Thread {

    /**
     * Receives ViewHelper message codes so the UI side learns of each order or notice event.
     */
    private Handler handler;
    private IDriverMgr driverMgr;
    private Service context;
    /**
     * Volatile so that a setLoop call from another thread is seen by the loop; false stops it only
     * after the current pass, sleep included.
     */
    private volatile boolean isLoop;
    private SysSetupUtils setupUtils;
    SystemInfo mApplication;
    /**
     * Set to the notice count of the last broadcast notice result.
     */
    private int size;


    /**
     * The service's Application must be a SystemInfo, otherwise the cast throws before the thread
     * exists.
     */
    public OrderNoticeQueryThread(Service context,
            Handler handler) {
        super();
        this.handler = handler;
        this.context = context;
        mApplication = (SystemInfo) context.getApplication();
        driverMgr = DataControlManager.getInstance().createDataControl(context).getDriverManager();
        setupUtils = new SysSetupUtils(context);
    }

    public void setLoop(boolean isLoop) {
        this.isLoop = isLoop;
    }

    /**
     * An interrupt is caught and printed and the loop carries on, so only setLoop(false) or an
     * escaping exception ends the thread.
     */
    void SLEEP(int time) {
        try {
            Thread.sleep(time);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Used while the driver status is -1: fetches the profile with the saved account and password,
     * and on success copies the position into SystemInfo and marks the session as logged in.
     */
    private void getPersonalInfo(){
        DriverInfoResult result = driverMgr.driver_personal_information(GetPreference.getCurrentUserName(context), GetPreference.getCurrentPassword(context));
        if(result != null && result.result == ResultEnum.Success){

            mApplication.setLatitude(result.getDriverInfo().getLat());
            mApplication.setLongitude(result.getDriverInfo().getLon());
            // When the server reports offline, the local status is not overwritten; the server is
            // asked to switch to idle only if the app already holds the driver as idle.
            if(result.getDriverInfo().getStatus()==DriverStatus.offline){
                if(mApplication.getDriverStatus()==DriverStatus.idle){
                    driverMgr.driver_change_service_status(mApplication.getUserName(),
                            mApplication.getPassword(),
                            DriverStatus.idle);
                }
            } else {
                // Copying a non-offline status here is what moves run() out of its not-logged-in
                // branch on the next pass.
                mApplication.setDriverStatus(result.getDriverInfo().getStatus());
                mApplication.setDriverInfoResult(result);
            }

            // These login flags are set on any successful response, whichever status the server
            // reported.
            mApplication.setLogined(true);
            mApplication.setUserName(context, GetPreference.getCurrentUserName(context));
            mApplication.setPassword(GetPreference.getCurrentPassword(context));
            GetPreference.setIsLogin(context, true);
        }
    }

    /**
     * Bell and vibration are each gated by their own preference, and both preferences default to
     * on; a missing bell file is only printed, so the vibration is still tried.
     */
    void TRY_BELL_ONE_TIME_AND_SHOCKUP() {
        if (GetPreference.isBellup(context)) {
            try {
                mApplication.tryBellOneTime();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        }

        if (GetPreference.isShockUp(context)) {
            setupUtils.tryShockOneTime(NoticeMedia.SHOCK_TIME);
        }
    }

    /**
     * A lighter cue than the bell method: it plays a notification instead of the bell, and it
     * vibrates with a fixed 1500 instead of NoticeMedia.SHOCK_TIME.
     */
    void TRY_NOTIFICATION_ONE_TIME() {
        if (GetPreference.isBellup(context))
            mApplication.tryNotification();
        if (GetPreference.isShockUp(context)) {
            setupUtils.tryShockOneTime(1500);
        }
    }

    /**
     * The local status becomes idle only after the server confirms it. On failure or null the
     * status stays as it was, so the same branch runs again on the next pass.
     */
    void CHANGE_DRIVER_IDLE() {
        WebResult result = driverMgr.driver_change_service_status(mApplication.getUserName(),
                mApplication.getPassword(),
                DriverStatus.idle);
        if (result != null && result.result == ResultEnum.Success)
            mApplication.setDriverStatus(DriverStatus.idle);
    }


    /**
     * Asks the server for whatever order it holds for this driver, and adopts it only if it is
     * waiting. That order is stored, the countdown is broadcast, NEW_TASK is sent and the bell
     * rings; any other status is ignored and asked for again next pass.
     */
    public void getOrderWhenDriverIsIdleAndOrderIsCancel() {
        OrderResult result
        = driverMgr.driver_get_order(mApplication.getUserName(), mApplication.getPassword());
        if (result != null && result.result == ResultEnum.Success && result.getOrderInfo() != null &&
            result.getOrderInfo().getOrderStatus() == OrderStatus.waiting) {
            SET_ORDERINFO(result);
            Intent intent = new Intent(ViewHelper.NEW_TASK_COUNT_DOWN_START);
            context.sendBroadcast(intent);
            handler.sendEmptyMessage(ViewHelper.NEW_TASK);
            TRY_BELL_ONE_TIME_AND_SHOCKUP();
        }
    }


    void TIMEOUT_BROADCAST() {
        Intent intent = new Intent(ViewHelper.TASK_TIME_OUT);
        context.sendBroadcast(intent);
        handler.sendEmptyMessage(ViewHelper.TASK_TIME_OUT_MSG);
        TRY_BELL_ONE_TIME_AND_SHOCKUP();
    }

    /**
     * Replaces the order that every branch of queryOrderInfoFromServer reads on the next pass.
     */
    void SET_ORDERINFO(OrderResult result) {
        mApplication.setCurrentOrderInfo(
                        result.getOrderInfo());
    }

    /**
     * Stops a bell that may still be ringing for the new task before it gives the lighter
     * notification cue.
     */
    void CUSTOMER_CANCEL_TASK() {
            // 发送广播
            Intent intent = new Intent(ViewHelper.CUSTOMER_CANCLE_TASK);
            context.sendBroadcast(intent);
            // 提醒铃声和震动
            handler.sendEmptyMessage(ViewHelper.CUSTOMER_CANCLE_TASK_MSG);
            mApplication.stopBell();
            TRY_NOTIFICATION_ONE_TIME();

    }

    /**
     * Refreshes a waiting order by id and syncs the server time, which querySystemNoticeFromServer
     * uses as the upper bound of its time range. For this driver's own order, only cancel or
     * timeout is acted on; any other status leaves the stored order as it is and is checked again
     * in five seconds.
     */
    void getOrderWhenDriverIsIdleAndOrderIsWaiting(OrderInfo order) {
        OrderResult result
                = driverMgr.driver_get_order_by_id(mApplication.getUserName(), mApplication.getPassword(), order.getOrderId());
        if (null != result && result.result == ResultEnum.Success) {
            mApplication.setSystemTime(result.mSystemTime);
            if (result.getOrderInfo() != null) {
                if (result.getOrderInfo().getBelongDriver().equals(mApplication.getUserName())) { // 任务是本次登录的司机发送过来的
                    if (result.getOrderInfo().getOrderStatus() == OrderStatus.cancel) {
                        SET_ORDERINFO(result);
                        CUSTOMER_CANCEL_TASK();
                    } else if (result.getOrderInfo().getOrderStatus() == OrderStatus.timeout) { // 任务已超时
                        SET_ORDERINFO(result);
                        TIMEOUT_BROADCAST();
                    }
                } else { // 非本次登录状态的司机过来的
                    // 改变订单状态为3
                    result.getOrderInfo().setOrderStaus(OrderStatus.timeout);
                    SET_ORDERINFO(result);
                    TIMEOUT_BROADCAST();
                }
            }

        } else if(null != result && result.result == ResultEnum.NoData){
            // The server no longer has the order, so the stored order object (the same one passed
            // in) is marked timeout. On the next pass IS_CURRENT_ORDER_EXCEPTION then returns true
            // and a new order is requested.
            mApplication.getCurrentOrderInfo().setOrderStaus(OrderStatus.timeout);
            TIMEOUT_BROADCAST();
        }
    }

    /**
     * Statuses that mean a running driver's order has left their hands; the caller must already
     * have checked that getOrderInfo() is non-null.
     */
    boolean IS_TASK_EXCEPTION(OrderResult result2) { //任务状态异常
        return ((result2.getOrderInfo().getOrderStatus() == OrderStatus.assigning)
                || (result2.getOrderInfo().getOrderStatus() == OrderStatus.reject)
                || (result2.getOrderInfo().getOrderStatus() == OrderStatus.timeout)
                || (result2.getOrderInfo().getOrderStatus() == OrderStatus.waiting));
    }

    /**
     * Used while the driver is running. The refreshed order is stored on every success, a cancel
     * gives the cancel cue, and the statuses in IS_TASK_EXCEPTION raise an exception alert; both
     * of these cases then return the driver to idle. For example, a complete order is stored but
     * sends nothing, and the driver stays running.
     */
    void getOrderWhenDriverRunningAndOrderNotNull(OrderInfo order) {
        OrderResult result
                = driverMgr.driver_get_order_by_id(mApplication.getUserName(), mApplication.getPassword(), order.getOrderId());
        if (result != null && result.result == ResultEnum.Success) {
            mApplication.setSystemTime(result.mSystemTime);
            if (result.getOrderInfo() != null) {
                mApplication.setCurrentOrderInfo(
                                result.getOrderInfo());
                if (result.getOrderInfo().getOrderStatus() == OrderStatus.cancel) { //客户取消任务
                    CUSTOMER_CANCEL_TASK();
                    CHANGE_DRIVER_IDLE();
                } else if (IS_TASK_EXCEPTION(result)) {
                    Intent intent = new Intent(ViewHelper.TASK_EXCEPTION);
                    context.sendBroadcast(intent);
                    Message msg = new Message();
                    msg.what = ViewHelper.ORDER_EXCEPTION_ORDERSTATUS_ERROR;
                    // Passes the raw status as arg1 so the handler can tell which unexpected
                    // status arrived.
                    msg.arg1 = result.getOrderInfo().getOrderStatus().intValue();
                    handler.sendMessage(msg);
                    TRY_BELL_ONE_TIME_AND_SHOCKUP();
                    CHANGE_DRIVER_IDLE();
                }
            }
        }
    }

    /**
     * Running with no stored order: any order the server returns is stored, but only a cancelled
     * one triggers the cue and the return to idle.
     */
    public void getOrderWhenDriverRunningAndOrderIsNull() {
        OrderResult result
                = driverMgr.driver_get_order(mApplication.getUserName(), mApplication.getPassword());
        if (null != result) {
            if (result.result == ResultEnum.Success && result.getOrderInfo() != null) {
                SET_ORDERINFO(result);
                if (result.getOrderInfo().getOrderStatus() == OrderStatus.cancel) {
                    CUSTOMER_CANCEL_TASK();
                    CHANGE_DRIVER_IDLE();
                }
            }
        }
    }

    /**
     * True when an idle or assigned driver has no live order to follow: no order at all, a
     * finished or cancelled status, or -1. Waiting and assigning give false, so an assigning order
     * matches no branch below and causes no query.
     */
    boolean IS_CURRENT_ORDER_EXCEPTION(OrderInfo order) {
        return ((order == null)
                || (order.getOrderStatus() == OrderStatus.cancel)
                || (order.getOrderStatus() == OrderStatus.timeout)
                || (order.getOrderStatus() == OrderStatus.complete)
                || (order.getOrderStatus() == OrderStatus.reject)
                || (order.getOrderStatus() == OrderStatus.driver_cancel)
                || (order.getOrderStatus() == -1L));
    }

    /**
     * Picks one of four queries from the driver status and the stored order. Idle or assigned with
     * no live order asks for a new one, and idle or assigned with a waiting order refreshes it by
     * id. Running splits on whether an order is stored; any other combination does nothing this
     * pass.
     */
    void queryOrderInfoFromServer() {
        OrderInfo order = mApplication.getCurrentOrderInfo();
        if (((mApplication.getDriverStatus() == DriverStatus.idle)
                || (mApplication.getDriverStatus() == DriverStatus.assigned)) // 空闲状态
                && IS_CURRENT_ORDER_EXCEPTION(order)) { // 无订单或订单被取消
            getOrderWhenDriverIsIdleAndOrderIsCancel();
        } else if (((mApplication.getDriverStatus() == DriverStatus.idle)
                || (mApplication.getDriverStatus() == DriverStatus.assigned))
                && (order != null)
                && (order.getOrderStatus() == OrderStatus.waiting)) { // 订单等待抢单状态

            getOrderWhenDriverIsIdleAndOrderIsWaiting(order);
        } else if (mApplication.getDriverStatus() == DriverStatus.running
                && (mApplication.getCurrentOrderInfo() != null)) { // 服务状态
            getOrderWhenDriverRunningAndOrderNotNull(order);
        } else if (mApplication.getDriverStatus() == DriverStatus.running
                && mApplication.getCurrentOrderInfo() == null) { // 订单被取消
            getOrderWhenDriverRunningAndOrderIsNull();
        }
    }

    /**
     * The HasNew flag is saved before the broadcast, so receivers that read it already see true.
     */
    void SYSTEMNOTICE_BROADCAST(NoticeResult noticeResult) {
        size = noticeResult.getNoticeInfos().size();
        mApplication.setNoticeResult(noticeResult);
        Intent intent = new Intent(ViewHelper.NEW_SYSTEM_NOTICE);

        // 保存未读状态
        GetPreference.saveSysNoticeHasNew(context, true);

        context.sendBroadcast(intent);
        handler.sendEmptyMessage(ViewHelper.QUERY_SYSTEM_NOTICE_SUCCESS);
        TRY_NOTIFICATION_ONE_TIME();
    }

    /**
     * Queries notices by time, from the saved last time up to the server time held in SystemInfo.
     * A result is announced only when the id of its last entry is above the saved id (default -1,
     * so the first notice passes). For example, with 7 saved, a poll whose last id is 7 sends
     * nothing and a poll whose last id is 8 saves 8 and broadcasts. A non-numeric id throws out of
     * the pass to run's catch.
     */
    private void querySystemNoticeFromServer() {

        long lastTime = GetPreference.getLastSysNoticeTime(context);
        int lastId = GetPreference.getLastNoticeId(context);
        NoticeResult noticeResult = driverMgr.driver_system_message(mApplication.getUserName(),
                mApplication.getPassword(), QueryType.time, lastTime, mApplication.getSystemTime(), 0,
                1);
        if (null != noticeResult && noticeResult.result == ResultEnum.Success && noticeResult.getNoticeInfos().size()>0) { // 有系统消息
            List<NoticeInfo> systemNoticeInfos = noticeResult.getNoticeInfos();
            int temp = Integer.parseInt(systemNoticeInfos.get(systemNoticeInfos.size() - 1).getNoticeId());
            if (temp > lastId){
                //保存时间
                GetPreference.saveLastTime(context, lastTime);
                //保存当前消息id
                GetPreference.saveLastNoticeId(context, Integer.parseInt(systemNoticeInfos.get(systemNoticeInfos.size() - 1).getNoticeId()));
                //发送系统消息
                SYSTEMNOTICE_BROADCAST(noticeResult);
            }
        }

    }
    

    /**
     * Each pass sets systemLockTime first, whatever branch follows. A driver who is not logged in
     * retries the profile fetch every 1000, an offline driver only waits 1000, and any other
     * status polls notices, then orders, then waits 5000.
     */
    @Override
    public void run() {
        try {
            while (isLoop) {
                SystemInfo.systemLockTime = System.currentTimeMillis();
                if (mApplication.getDriverStatus() == -1){ //未登录
                    getPersonalInfo();
                    SLEEP(1000);
                    Log.d("ORDER THREAD", "A");
                }else if (mApplication.getDriverStatus() == DriverStatus.offline){
                    SLEEP(1000);
                    Log.d("ORDER THREAD", "B");
                }else{
                    Log.d("ORDER THREAD", "0");
                    querySystemNoticeFromServer();
                    Log.d("ORDER THREAD", "1");
                    queryOrderInfoFromServer();
                    Log.d("ORDER THREAD", "2");
                    SLEEP(5000); // 睡5秒
                    Log.d("ORDER THREAD", "4");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception from a pass, such as a null field in a result or a bad notice id, ends
            // the thread here; a restart request is broadcast for some receiver to handle.
            context.sendBroadcast(new Intent("DRIVER_SERVICE_RESTART"));
        }
    }

}
