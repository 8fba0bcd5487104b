/*
 * Codes for the kinds of driver log entry. Values 1 to 6 cover account and status events, and
 * values from 101 up cover task and order events.
 */
package com.selvanor.kzdriver.trans.restpkg.globaldef;

public class DriverLogType {
    public static final int LOG_IN                  =   1;
    public static final int LOG_OUT                 =   2;
    public static final int DRIVER_CHANGE_STATUS    =   3;
    public static final int DRIVER_RECHARGE         =   4;
    public static final int DRIVER_UPDATE_PERSONAL_INFO    =   5;
    public static final int DRIVER_RESET_PWD        =   6;
    /**
     * Task and order events start at 101 and run without a gap through 110, leaving 7 to 100
     * unused.
     */
    public static final int ASSIGN_TASK_TO_DRIVER   =   101;
    public static final int DRIVER_ACCEPT_TASK      =   102;
    public static final int DRIVER_REJECT_TASK      =   103;
    public static final int ASSIGNED_TASK_TIME_OUT  =   104;
    public static final int DRIVER_FINISH_TASK      =   105;
    public static final int DRIVER_REDO_ORDER       =   106;
    public static final int DRIVER_CANCLE_ORDER     =   107;
    public static final int CUSTOMER_CANCLE_ORDER     =   108;
    public static final int DRIVER_CANCEL_ORDER_FROM_WORKING = 109;
    public static final int IMEI_BIND               =  110;
}
