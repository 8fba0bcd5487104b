/*
 * Constants for new-message alerts: a minimum bell volume and a vibration length.
 */
package com.selvanor.kzdriver.trans.restpkg.globaldef;

//1:消息提示音
//2:震动时长 (ms)
public class NoticeMedia {
    public static final int MIN_BELL_VOLUM = 50;
    /**
     * Per the header comment this is in milliseconds, so 1000 means a one-second vibration.
     */
    public static final int SHOCK_TIME     = 1000;
}
