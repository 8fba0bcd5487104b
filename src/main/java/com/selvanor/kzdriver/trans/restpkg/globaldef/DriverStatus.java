/*
 * Codes for a driver's working state, from idle through assigned and running to offline.
 */
package com.selvanor.kzdriver.trans.restpkg.globaldef;

public class DriverStatus {
    public static final int idle       =   0;
    public static final int assigned   =   1;
    public static final int running    =   2;
    public static final int offline    =   3;
}
