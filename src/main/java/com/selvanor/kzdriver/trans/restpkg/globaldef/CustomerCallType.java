/*
 * Codes for how a customer call ended: missed, answered or rejected.
 */
package com.selvanor.kzdriver.trans.restpkg.globaldef;

public class CustomerCallType {
    public static final int Call_Missed = 0;
    public static final int Call_Get = 1;
    public static final int Call_Reject = 2;
}
