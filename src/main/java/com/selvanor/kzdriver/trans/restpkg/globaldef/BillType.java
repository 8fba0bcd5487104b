/*
 * Codes for the two bill kinds: charge (0) and transfer (1).
 */
package com.selvanor.kzdriver.trans.restpkg.globaldef;

// 0:[充值]
// 1:[转账]
public class BillType {
    public static final int charge       = 0;
    public static final int transfer     = 1;
}
