/*
 * Codes for an order's progress as tracked on the device, running from waiting for service through
 * reporting, plus the locally pending reject and cancel states.
 */
package com.selvanor.kzdriver.trans.restpkg.globaldef;

//0:"等待服务"
//1:"开始服务，已发出接客消息"
//2:"开始服务，未出发接客"
//3:"开始服务，出发接客，未服务完成"
//4:"开始服务，服务扫尾，未申报"
//5:"服务完成，等待申报"
//6:"服务完成，已申报"
//7:"拒单,带提交给服务器"
//8:"司机取消,待提交给服务器"
public class OrderLocalStatus {
    public static final int waitingService = 0;
    public static final int statrServiceNoDriving = 1;
    public static final int startSeriveAndWaitting = 2;
    public static final int startServiceAndDriving = 3;
    public static final int startServiceDrivingAndWaiting = 4;
    public static final int finishDrivingWaitReport = 5;
    /**
     * Values 7 and 8 mark actions that are kept locally until they are sent to the server.
     */
    public static final int finishReport = 6;
    public static final int rejectOrder = 7;
    public static final int cancel = 8;
}
