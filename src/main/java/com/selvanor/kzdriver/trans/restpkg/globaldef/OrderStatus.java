/*
 * Codes for an order's state as assigned and handled, covering dispatch, driver response,
 * completion and cancellation.
 */
package com.selvanor.kzdriver.trans.restpkg.globaldef;

//0:"派单中"
//1:"待接受"
//2:"接受"
//3:"司机无应答"
//4:"司机拒绝"
//5:"完成服务"
//6:"顾客取消"
//7:"司机取消，待提交给服务器"
public class OrderStatus {
    public static final int    assigning  = 0;
    public static final int    waiting     =   1;
    public static final int    accept     =   2;
    public static final int    timeout    =   3;
    public static final int    reject     =   4;
    /**
     * The values are not declared in numeric order: cancel is 6 and complete is 5.
     */
    public static final int    cancel     =   6;
    public static final int    complete   =   5;
    public static final int    driver_cancel = 7;
    /**
     * Codes 8 to 11 go beyond the list in the header comment and describe service and reporting
     * stages.
     */
    public static final int    order_wait_service = 8;
    public static final int    order_running_service = 9;
    public static final int    order_no_report = 10;
    public static final int    order_report = 11;
}
